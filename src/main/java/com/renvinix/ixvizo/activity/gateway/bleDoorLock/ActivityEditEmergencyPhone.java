/*
 * Phone-number editor built on the shared EditName page. The field uses phone input, and a valid
 * entry is returned trimmed under "data" with RESULT_OK, which closes the page.
 */
package com.renvinix.ixvizo.activity.gateway.bleDoorLock;

import android.app.Activity;
import android.content.Intent;
import android.text.InputType;
import android.text.TextUtils;

import com.talritra.ixvizo.R;
import com.ui.page.EditName;
import com.renvinix.znlib.util.MyToast;

public class ActivityEditEmergencyPhone extends EditName {
    @Override
    public void initView() {
        super.initView();
        // Only the input type changes here; validate still checks the text itself.
        shareNameEdt.setInputType(InputType.TYPE_CLASS_PHONE);
    }

    @Override
    protected void handler() {
        // While validate fails, no result is set and the page stays open.
        if (validate()) {
            Intent intent = new Intent();
            intent.putExtra("data", shareNameEdt.getText().toString().trim());
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }


    @Override
    protected boolean validate() {
        String phone = shareNameEdt.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            MyToast.showShort("手机号不能为空");
            return false;
        }
        // After trimming, the text must be exactly 11 characters long, so a 10-character or a
        // 12-character entry is rejected with a toast.
        if (phone.length() != 11) {
            MyToast.showShort(R.string.login_dialog_phonenumerror);
            return false;
        }
        return true;
    }


}
