/*
 * A two-button dialog with a checkbox that remembers a choice per tag. show first reads the
 * boolean preference "dialog_" plus tag; when it is true, show calls the callback right away and
 * displays nothing. Otherwise it builds a bottom dialog in which button1 just dismisses, while
 * button2 stores the checkbox state under the same key and calls the callback without closing the
 * window itself.
 */
package com.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;

import com.ui.commonui.R;
import com.ui.helper.PreferenceUtils;

/**
 * Remember Dialog
 */
public class IxvizoRememberDialog {
    protected Context mContext;
    // Alert Dialog
    protected android.app.AlertDialog alertDialog;
    private CheckBox nextCb;
    private Button button1;
    private Button button2;
    /**
     * Example: the tag "delete" gives the key "dialog_delete".
     */
    private static final String keyPre = "dialog_";
    private String tag;
    private DialogClick dialogClick;

    /**
     * @param mContext context
     * @param tag      区分不同的dialog用来存sp
     */
    public IxvizoRememberDialog(Context mContext, String tag) {
        this.mContext = mContext;
        this.tag = tag;
    }

    public void show() {
        // setDialogClick must come before show, since this path fires the callback immediately;
        // with no callback the call does nothing.
        boolean check = PreferenceUtils.getPrefBoolean(keyPre+tag, false);
        if (check){
            if (dialogClick != null) {
                dialogClick.onClick();
            }
            return;
        }

        alertDialog = new android.app.AlertDialog.Builder(mContext, R.style.ixvizoDialog).create();
        alertDialog.show();
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_rem_ixvizo, null);
        alertDialog.getWindow().setContentView(view);
        initView(view);
        initData();
        initEvent();
        setScreenBrightness(alertDialog);
        alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        // Unlike IxvizoDialog it stays cancelable, so Back can close it without saving anything.
        alertDialog.setCanceledOnTouchOutside(false);
    }

    protected void initView(View view) {
        nextCb = (CheckBox)view.findViewById(R.id.cb);
        button1 = (Button) view.findViewById(R.id.button1);
        button2 = (Button) view.findViewById(R.id.button2);
    }

    protected void initData() {
        //保持默认
    }


    protected void initEvent() {
        // Both buttons are always wired, and button1 keeps the left-half background.
        button1.setBackgroundResource(R.drawable.selector_btn_left);
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is only reached when the stored value is false, so checking the box writes
                // true and suppresses later dialogs, while leaving it unchecked writes false
                // again.
                boolean check = nextCb.isChecked();
                PreferenceUtils.setPrefBoolean(keyPre+tag, check);
                if (dialogClick != null) {
                    // The dialog stays open here; the callback must call dismiss to close it.
                    dialogClick.onClick();
                }
            }
        });
    }
    public void setDialogClick(DialogClick click) {
        this.dialogClick = click;
    }

    /**
     * Does nothing if no window was ever built.
     */
    public void dismiss() {
        if (alertDialog != null){
            alertDialog.dismiss();
        }
    }

    /**
     * 背景全屏遮挡
     */
    private void setScreenBrightness(android.app.AlertDialog alertDialog) {
        Window window = alertDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Dims the background at half strength and pins the full-width dialog to the bottom.
        lp.dimAmount = 0.5f;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.BOTTOM;// 底部位置
        window.setWindowAnimations(R.style.textDialogStyle);
        window.setAttributes(lp);
    }

    public interface DialogClick{
        void onClick();
    }


}
