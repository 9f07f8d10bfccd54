/*
 * Adds a spinning indicator that takes the icon's place while work runs. With auto true, which the
 * one-argument constructor uses, show starts the spinner. translateMode to LOADING removes both
 * listeners and starts it, and any other mode stops it. startLoading and stopLoading swap the
 * spinner frame with the icon and dim and disable the buttons, then restore them. The spinner is
 * stopped both by dismiss and by a dismiss listener, so closing the window any other way still
 * stops it.
 */
package com.ui.dialog;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ui.commonui.R;

/**
 * Loading Dialog
 */
public class IxvizoLoadingDialog extends IxvizoDialog {
    private FrameLayout mDialogLoadingParent;
    /**
     * When true, show starts the spinner right after the base show.
     */
    private boolean auto;

    private ObjectAnimator loadAnim;

    public IxvizoLoadingDialog(Context mContext) {
        this(mContext, true);
        setCurrMode(Mode.LOADING);
    }

    public IxvizoLoadingDialog(Context mContext, boolean auto) {
        super(mContext);
        this.auto = auto;
        setCurrMode(Mode.LOADING);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        mDialogLoadingParent = (FrameLayout) view.findViewById(R.id.dialog_loading);
    }

    @Override
    public void show() {
        super.show();
        if (auto)
            startLoading();
    }

    protected void initEvent() {
        super.initEvent();
        // This runs inside show and inside dynamicTwoOnClickListener, so alertDialog must already
        // exist; each run replaces the previous listener.
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                stopLoading();
            }
        });
    }

    @Override
    public void dismiss() {
        stopLoading();
        super.dismiss();
    }

    @Override
    public IxvizoDialog translateMode(final Mode mode, boolean anim) {
        super.translateMode(mode, anim);
        switch (mode) {
            case LOADING:
                // Through initEvent, the two nulls hide both buttons and show the no-button image.
                dynamicTwoOnClickListener(null, null);// 加载过程不允许屏幕点击
                startLoading();//加载过效，开始动画
                break;
            default:
                stopLoading();//不是加载过程，停止动画
                break;
        }
        return this;
    }

    @Override
    protected IxvizoDialog setIcon(int drawableRes) {
        super.setIcon(drawableRes);
        // Keeps the icon and the spinner exclusive; in LOADING mode, startLoading runs right after
        // and hides the icon again.
        mDialogLoadingParent.setVisibility(View.GONE);
        return this;
    }

    public void startLoading() {
        ImageView iv = (ImageView) mDialogLoadingParent.getChildAt(0);
        // Cancelling the old animator before replacing it stops two animators from rotating the
        // same view.
        if (loadAnim != null) {
            loadAnim.cancel();
        }
        // One linear turn from 0 to 360 degrees every 1000 ms, repeated without end.
        loadAnim = ObjectAnimator.ofFloat(iv, "rotation", 0.0f, 360f);
        loadAnim.setDuration(1000);
        loadAnim.setRepeatCount(-1);//无限循环
        loadAnim.setInterpolator(new LinearInterpolator());
        loadAnim.start();
        if (button1 != null) {
            button1.setAlpha(0.5f);
            button1.setEnabled(false);
        }
        if (button2 != null) {
            button2.setAlpha(0.5f);
            button2.setEnabled(false);
        }
        mDialogLoadingParent.setVisibility(View.VISIBLE);
        mDialogIcon.setVisibility(View.GONE);
    }

    public void stopLoading() {
        if (button1 != null) {
            button1.setAlpha(1f);
            button1.setEnabled(true);
        }
        if (button2 != null) {
            button2.setAlpha(1f);
            button2.setEnabled(true);
        }
        mDialogLoadingParent.setVisibility(View.GONE);
        mDialogIcon.setVisibility(View.VISIBLE);


        // The animator is cancelled only while it runs, so a stop before any start just resets the
        // views, which must already exist from show.
        if (loadAnim != null && loadAnim.isRunning()) {
            loadAnim.cancel();
        }
    }

}
