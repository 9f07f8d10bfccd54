/*
 * Builds a bottom-anchored alert dialog from a custom layout with a coloured circle, an icon and
 * up to two buttons. Setters store text, colours and listeners, then call initData, which copies
 * them only into views that already exist. show creates the window and then runs initView,
 * initData and initEvent, so values set before show are applied there and values set afterwards
 * take effect at once. translateMode recolours the circle, shadow and icon and records currMode,
 * which subclasses read to choose their behaviour.
 */
package com.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ui.commonui.R;
import com.ui.view.DialogCircleView;
import com.ui.view.ShadowImageView;
import com.renvinix.znlib.util.MyApplication;
import com.renvinix.znlib.util.StringUtil;

/**
 * Base Alert Dialog
 */
public class IxvizoDialog implements BaseDialog {
    protected Context mContext;
    protected DialogCircleView circleView;
    protected Button button1;
    protected Button button2;
    protected FrameLayout mDialogIcon;
    protected Mode currMode;
    // Alert Dialog
    protected android.app.AlertDialog alertDialog;
    protected ShadowImageView shadow;
    protected ImageView mNoButImg;
    /**
     * The palette is resolved once in the constructor from the application context, not from
     * mContext, and translateMode picks from it.
     */
    private int CORLOR_RED;
    private int CORLOR_YELLOW;
    private int CORLOR_BLUE;
    private TextView textName;
    private String message;
    private String btnText;
    private String btnText2;
    /**
     * -1 marks "no colour set", so initData skips it; a resolved colour equal to -1 (opaque white,
     * 0xFFFFFFFF) is therefore never applied.
     */
    private int btnTextColor = -1;
    private int btnTextColor2 = -1;
    /**
     * A button is shown only when its listener is non-null at the moment initEvent runs.
     */
    private DialogClick lis1;
    private DialogClick lis2;

    public IxvizoDialog(Context mContext) {
        this.mContext = mContext;
        CORLOR_RED = ContextCompat.getColor(MyApplication.mApplicationContext, R.color.dialog_red);
        CORLOR_YELLOW = ContextCompat.getColor(MyApplication.mApplicationContext, R.color.dialog_yellow);
        CORLOR_BLUE = ContextCompat.getColor(MyApplication.mApplicationContext, R.color.dialog_blue);
    }

    /**
     * The title is neither stored nor shown; the call only returns this for chaining.
     */
    @Override
    public IxvizoDialog setTitle(String title) {
        return this;
    }

    public IxvizoDialog setTitle(int title) {
        return this;
    }

    @Override
    public IxvizoDialog setBtnText(String btnText) {
        this.btnText = btnText;
        initData();
        return this;
    }

    @Override
    public IxvizoDialog setBtnText2(String btnText) {
        this.btnText2 = btnText;
        initData();
        return this;
    }

    public IxvizoDialog setBtnText(int btnTextRes) {
        this.btnText = mContext.getString(btnTextRes);
        initData();
        return this;
    }

    public IxvizoDialog setBtnText2(int btnTextRes2) {
        this.btnText2 = mContext.getString(btnTextRes2);
        initData();
        return this;
    }

    public IxvizoDialog setBtnTextColor(int textColorRes) {
        this.btnTextColor = ContextCompat.getColor(mContext, textColorRes);
        initData();
        return this;
    }

    public IxvizoDialog setBtnText2Color(int textColorRes2) {
        this.btnTextColor2 = ContextCompat.getColor(mContext, textColorRes2);
        initData();
        return this;
    }

    /**
     * This only stores the listener and does not rerun initEvent, so after show the button stays
     * as it was until dynamicTwoOnClickListener runs.
     */
    public IxvizoDialog setOnClickListener(DialogClick listener) {
        this.lis1 = listener;
        return this;
    }

    public IxvizoDialog setOnClickListener2(DialogClick listener2) {
        this.lis2 = listener2;
        return this;
    }

    /**
     * Replaces both listeners and reruns initEvent, so visibility and click handlers match them at
     * once. Passing two nulls hides both buttons and shows the no-button image. It needs the views
     * from show, because initEvent reads both buttons.
     */
    public IxvizoDialog dynamicTwoOnClickListener(DialogClick lis1, DialogClick lis2) {
        this.lis1 = lis1;
        this.lis2 = lis2;
        initEvent();
        return this;
    }

    public IxvizoDialog setMessage(String message) {
        this.message = message;
        initData();
        return this;
    }

    public IxvizoDialog setMessage(int resId){
        // -1 is treated as "no resource" and leaves the message unchanged.
        if (resId != -1){
            this.message =  mContext.getResources().getString(resId);
            initData();
        }
        return this;
    }

    @Override
    public void show() {
        alertDialog = new android.app.AlertDialog.Builder(mContext, R.style.ixvizoDialog).create();
        alertDialog.show();
        // The views exist only after this inflation, so initView must come before initData and
        // initEvent.
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_ixvizo, null);
        alertDialog.getWindow().setContentView(view);
        initView(view);
        initData();
        initEvent();
        setScreenBrightness(alertDialog);
        // Clearing these two flags lets the window take focus and raise the soft keyboard, which
        // SOFT_INPUT_STATE_VISIBLE then requests.
        alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        // Neither an outside touch nor Back closes it; only dismiss does, for example from a
        // button listener.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(false);
    }

    protected void initView(View view) {
        textName = (TextView) view.findViewById(R.id.dialog_desc);
        circleView = (DialogCircleView) view.findViewById(R.id.circle_view);
        button1 = (Button) view.findViewById(R.id.button1);
        button2 = (Button) view.findViewById(R.id.button2);
        mDialogIcon = (FrameLayout) view.findViewById(R.id.dialog_icon);
        shadow = (ShadowImageView) view.findViewById(R.id.shadow);
        mNoButImg = (ImageView) view.findViewById(R.id.no_button_img);
    }

    protected void initData() {
        // Values rejected by StringUtil.isNotNullString are skipped, so the layout's own text
        // stays in place.
        if (textName != null && StringUtil.isNotNullString(message)) {
            textName.setText(message);
        }
        if (button1 != null && StringUtil.isNotNullString(btnText)) {
            button1.setText(btnText);

        }
        if (button1 != null && btnTextColor != -1) {
            button1.setTextColor(btnTextColor);
        }
        if (button2 != null && StringUtil.isNotNullString(btnText2)) {
            button2.setText(btnText2);

        }
        if (button2 != null && btnTextColor2 != -1) {
            button2.setTextColor(btnTextColor2);
        }
    }

    protected void initEvent() {

        if (button1 != null) {
            button1.setVisibility(View.GONE);
        }
        if (button2 != null) {
            button2.setVisibility(View.GONE);
        }

        if (mNoButImg != null) {
            mNoButImg.setVisibility(View.GONE);
        }
        // The left-half background assumes a second button; it is swapped for the single-button
        // background below when button2 gets no listener.
        if (button1 != null) {
            button1.setBackgroundResource(R.drawable.selector_btn_left);
        }
        if (this.lis1 != null && (button1 != null)) {
            button1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    lis1.onClick(IxvizoDialog.this);
                }
            });
            button1.setVisibility(View.VISIBLE);
        }
        if (this.lis2 != null && (button2 != null)) {
            button2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    lis2.onClick(IxvizoDialog.this);
                }
            });
            button2.setVisibility(View.VISIBLE);
        } else if (button1 != null) {
            button1.setBackgroundResource(R.drawable.selector_btn_one);
        }
        // When neither button is visible, as with no listeners at all, the no-button image is
        // shown instead. Both buttons are read here without null checks, so initView must have
        // run.
        if (button1.getVisibility() == View.GONE && button2.getVisibility() == View.GONE) {//当没有底部的按钮了
            if (mNoButImg != null) {
                mNoButImg.setVisibility(View.VISIBLE);
            }
        }
    }

    protected Mode getCurrMode() {
        return currMode;
    }

    public void setCurrMode(Mode mode) {
        this.currMode = mode;
    }

    public IxvizoDialog translateMode(final Mode mode) {
        translateMode(mode, false);
        return this;
    }

    /**
     * Needs circleView, shadow and mDialogIcon, so call it only once initView has run. BLUE,
     * LOADING and PERCENT share the blue look; DELETE is red like RED but uses the warning icon.
     */
    public IxvizoDialog translateMode(final Mode mode, boolean anim) {
        currMode = mode;
        switch (mode) {
            case BLUE:
            case LOADING:
            case PERCENT:
                circleView.setColor(CORLOR_BLUE, anim);
                setShadow(R.drawable.dialog_shadow_blue);
                setIcon(R.drawable.dialog_smile);
                break;
            case YELLOW:
                circleView.setColor(CORLOR_YELLOW, anim);
                setShadow(R.drawable.dialog_shadow_yel);
                setIcon(R.drawable.dialog_warn);
                break;
            case RED:
                circleView.setColor(CORLOR_RED, anim);
                setShadow(R.drawable.dialog_shadow_red);
                setIcon(R.drawable.dialog_error);
                break;
            case DELETE:
                circleView.setColor(CORLOR_RED, anim);
                setShadow(R.drawable.dialog_shadow_red);
                setIcon(R.drawable.dialog_warn);
                break;
            default:
                break;
        }
        return this;
    }

    private void setShadow(int drawableRes) {
        shadow.replaceResource(drawableRes);
    }

    /**
     * Assumes the icon frame's first child is an ImageView. It also makes the frame visible, and
     * subclasses override it to hide their own indicator.
     */
    protected IxvizoDialog setIcon(int drawableRes) {
        ((ImageView) mDialogIcon.getChildAt(0)).setImageResource(drawableRes);
        mDialogIcon.setVisibility(View.VISIBLE);
        return this;
    }

    public void dismiss() {
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }

    /**
     * 背景全屏遮挡
     */
    private void setScreenBrightness(AlertDialog alertDialog) {
        Window window = alertDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Dims what lies behind to 0.6 and stretches the dialog to full width at the bottom edge.
        lp.dimAmount = 0.6f;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.BOTTOM;// 底部位置
        window.setWindowAnimations(R.style.textDialogStyle);
        window.setAttributes(lp);
    }

    /**
     * Toggles only button1 and dereferences it, so it must run after show; a later initEvent
     * resets it from the listeners.
     */
    public void setvisible(boolean isshow) {
        this.button1.setVisibility(isshow?View.VISIBLE:View.GONE);
    }

    /**
     * The handler receives the dialog itself, so it can call dismiss or translateMode on it.
     */
    public interface DialogClick {
        void onClick(IxvizoDialog dialog);
    }

    // 几个模式
    public enum Mode {
        RED, BLUE, YELLOW, LOADING, PERCENT, DELETE
    }

}
