/*
 * A yellow-mode single-button check dialog whose button only dismisses it. The message comes from
 * a plain string or a resource id; the context-only constructor supplies no message.
 */
package com.ui.dialog.helper;

import android.content.Context;

import com.ui.commonui.R;
import com.ui.dialog.IxvizoCheckDialog;
import com.ui.dialog.IxvizoDialog;

/**
 * 只有确定按钮的黄色弹窗
 *
 */
public class SingleButtonYellow extends IxvizoCheckDialog {
    public SingleButtonYellow(Context mContext) {
        // Passes 0 so the button gets the confirm label, and -1 as the message id because the
        // caller supplied no message.
        this(mContext, 0, -1);
    }

    public SingleButtonYellow(Context mContext, String message) {
        super(mContext, IxvizoDialog.Mode.YELLOW);
        setBtnText(R.string.confirm);
        setMessage(message);
        setOnClickListener(new DialogClick() {
            @Override
            public void onClick(IxvizoDialog dialog) {
                dialog.dismiss();
            }
        });
    }

    public SingleButtonYellow(Context mContext, int message) {
        this(mContext, 0, message);
    }

    public SingleButtonYellow(Context mContext, int btn, int message) {
        super(mContext, IxvizoDialog.Mode.YELLOW);
        // Any nonzero btn is used as a string resource id for the button label; the one-int and
        // context-only constructors pass 0 here.
        if (btn == 0) {
            setBtnText(R.string.confirm);
        } else {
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
}
