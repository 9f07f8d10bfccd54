/*
 * A blue-mode check dialog with a single button whose listener only dismisses the dialog. The
 * constructors differ in where the message and button label come from: string resource ids, or a
 * plain message string with the shared confirm label.
 */
package com.ui.dialog.helper;

import android.content.Context;

import com.ui.commonui.R;
import com.ui.dialog.IxvizoCheckDialog;
import com.ui.dialog.IxvizoDialog;

/**
 * 只有确定按钮的蓝色弹窗
 *
 */
public class SingleButtonBlue extends IxvizoCheckDialog {

    public SingleButtonBlue(Context mContext, int message) {
        this(mContext , 0 , message);
    }


    public SingleButtonBlue(Context mContext, int btn, int message) {
        super(mContext, IxvizoDialog.Mode.BLUE);
        // A button id of 0 means no custom label was given, so the shared confirm string is used.
        // The one-int constructor passes 0 for this reason.
        if (btn == 0) {
            setBtnText(R.string.confirm);
        }else {
            setBtnText(btn);
        }
        setMessage(message);
        setOnClickListener(new DialogClick() {
            @Override
            public void onClick(IxvizoDialog dialog) {
                dialog.dismiss();
            }
        });
    }

    public SingleButtonBlue(Context mContext, String message) {
        super(mContext, IxvizoDialog.Mode.BLUE);
        setBtnText(R.string.confirm);
        setMessage(message);
        setOnClickListener(new DialogClick() {
            @Override
            public void onClick(IxvizoDialog dialog) {
                dialog.dismiss();
            }
        });
    }

}
