package com.ui.dialog;

import android.content.Context;
import android.view.View;

/**
 * Error Dialog
 */
public class IxvizoErrorDialog extends IxvizoLoadingDialog {
    public IxvizoErrorDialog(Context mContext) {
        super(mContext, false);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // Switches to RED when the view is built. Any mode other than LOADING also stops the
        // spinner.
        translateMode(IxvizoDialog.Mode.RED);
    }

}
