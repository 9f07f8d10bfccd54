/*
 * A loading dialog that never starts its spinner on show. Once its views exist, it switches to the
 * mode it was given, or to blue when none was given, which stops the spinner and shows that mode's
 * icon.
 */
package com.ui.dialog;

import android.content.Context;
import android.view.View;

/**
 * Check Dialog
 */
public class IxvizoCheckDialog extends IxvizoLoadingDialog {
    private IxvizoDialog.Mode mode;

    public IxvizoCheckDialog(Context mContext) {
        super(mContext, false);
    }

    public IxvizoCheckDialog(Context mContext, IxvizoDialog.Mode mode) {
        super(mContext, false);
        this.mode = mode;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        if (mode != null) {
            translateMode(mode);
        } else {
            translateMode(IxvizoDialog.Mode.BLUE);
        }
    }

}
