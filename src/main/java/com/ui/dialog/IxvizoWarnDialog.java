/*
 * Switches the dialog to yellow mode, but only after the parent class has set up its view.
 */
package com.ui.dialog;

import android.content.Context;
import android.view.View;

public class IxvizoWarnDialog extends IxvizoPreDialog {

    public IxvizoWarnDialog(Context mContext) {
        super(mContext);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        translateMode(IxvizoDialog.Mode.YELLOW);
    }


}
