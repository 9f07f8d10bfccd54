/*
 * Name editor built on the shared EditName page; it rejects a name that StringUtil.isNullString
 * flags after trimming, and shows a single-button dialog when it does.
 */
package com.renvinix.ixvizo.activity.gateway.bleDoorLock;

import com.ui.commonui.R;
import com.ui.dialog.helper.SingleButtonRed;
import com.ui.page.EditName;
import com.renvinix.znlib.util.StringUtil;

public class ActivityEditRemarkname extends EditName {

    protected boolean validate() {
        boolean flag = true;
        // Trimming first means surrounding spaces are not counted when the name is checked.
        String name = shareNameEdt.getText().toString().trim();
        if (StringUtil.isNullString(name)) {
            new SingleButtonRed(this, R.string.rename_dialog_nameempty).show();
            flag = false;
        }
        return flag;
    }
}
