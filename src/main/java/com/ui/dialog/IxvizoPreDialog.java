/*
 * Shows progress as a percentage that a linear animator raises from 0 to 100 over time
 * milliseconds. startLoading and stopLoading dispatch on the current mode: PERCENT uses this
 * animator and text, LOADING falls back to the inherited spinner, and other modes do nothing.
 * Stopping in PERCENT mode while the animator runs plays a 200 ms fill from the last value to 100
 * and then dismisses the dialog. show starts the count only when time is positive.
 */
package com.ui.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ui.commonui.R;

/**
 * Precent Loading Dialog
 */
public class IxvizoPreDialog extends IxvizoLoadingDialog {
    private FrameLayout mDialogPrecent;
    private TextView txt;
    /**
     * This is the starting point of the closing fill and is reset to 0 on each start.
     */
    private int currValue = 0;//记录当前进度

    private ValueAnimator loadAnim;
    /**
     * Duration in milliseconds; 0, as with the one-argument constructor, means show does not start
     * the count. With 5000, each percent takes about 50 ms.
     */
    private int time;

    public IxvizoPreDialog(Context mContext) {
        super(mContext, false);
        // Replaces the LOADING mode set by the parent constructor, so startLoading and stopLoading
        // take the percent path.
        setCurrMode(Mode.PERCENT);
    }

    public IxvizoPreDialog(Context mContext, int time) {
        super(mContext, false);
        this.time = time;
        setCurrMode(Mode.PERCENT);
    }

    public void setTime(int time) {
        this.time = time;
    }


    @Override
    protected void initView(View view) {
        super.initView(view);
        mDialogPrecent = (FrameLayout) view.findViewById(R.id.dialog_percent);
        // The percent frame's first child must be a TextView.
        txt = (TextView) mDialogPrecent.getChildAt(0);
    }

    @Override
    public void show() {
        super.show();
        if (time > 0)
            startLoading();
    }

    protected void initEvent() {
        super.initEvent();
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
            case PERCENT:
                startLoading();//加载过效，开始动画
                break;
            default:
                break;
        }
        return this;
    }

    @Override
    protected IxvizoDialog setIcon(int drawableRes) {
        super.setIcon(drawableRes);
        mDialogPrecent.setVisibility(View.GONE);
        return this;
    }

    public void startLoading() {
        Mode mode = getCurrMode();
        switch (mode) {
            case PERCENT:
                // Resets the inherited spinner and buttons first, so only the percentage shows.
                super.stopLoading();//父类的停止方法

                currValue = 0;//从0开始
                if (loadAnim != null) {
                    loadAnim.cancel();
                }
                loadAnim = ValueAnimator.ofInt(0, 100);
                // The duration is read from time as it is now, so setTime affects only later
                // starts.
                loadAnim.setDuration(time);
                loadAnim.setRepeatCount(0);
                loadAnim.setInterpolator(new LinearInterpolator());
                loadAnim.addUpdateListener(new Lis());
                loadAnim.start();

                mDialogPrecent.setVisibility(View.VISIBLE);
                mDialogIcon.setVisibility(View.GONE);
                break;
            case LOADING:
                super.startLoading();
                break;
            default:
                break;
        }
    }

    //强制停止，退出界面等
    public void forceStopLoading() {
        // Unlike stopLoading, this skips the fill and closes at once; it needs alertDialog from
        // show.
        if (loadAnim != null && loadAnim.isRunning()) {
            loadAnim.cancel();
        }
        mDialogPrecent.setVisibility(View.GONE);
        mDialogIcon.setVisibility(View.VISIBLE);
        alertDialog.dismiss();
    }

    public void stopLoading() {
        Mode mode = getCurrMode();
        switch (mode) {
            case PERCENT:
                // If the count already reached 100 and ended, nothing happens and the dialog stays
                // open. Example: stopped at 40, the text runs from 40 to 100 in 200 ms, then the
                // icon returns and the window is dismissed.
                if (loadAnim != null && loadAnim.isRunning()) {
                    loadAnim.cancel();

                    ValueAnimator stopAnim = ValueAnimator.ofInt(currValue, 100);
                    stopAnim.setDuration(200);
                    stopAnim.setInterpolator(new LinearInterpolator());
                    stopAnim.addUpdateListener(new Lis());
                    stopAnim.addListener(new AnimatorListenerAdapter() {

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            mDialogPrecent.setVisibility(View.GONE);
                            mDialogIcon.setVisibility(View.VISIBLE);
                            alertDialog.dismiss();
                        }

                    });
                    stopAnim.start();
                }
                break;
            case LOADING:
                super.stopLoading();
                break;
            default:
                break;
        }
    }

    // 侦听器，用来将当前值写入文本框
    private class Lis implements ValueAnimator.AnimatorUpdateListener {

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // The value is an Integer because both animators are built with ofInt.
            currValue = (Integer) animation.getAnimatedValue();
            invadate(currValue);
        }
    }

    protected void invadate(int value) {
        // Example: 42 becomes "42%"; the doubled percent sign is a literal %.
        txt.setText(String.format("%d%%", value));
    }
}
