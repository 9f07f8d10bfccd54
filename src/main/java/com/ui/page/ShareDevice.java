/*
 * Validates the name typed into the edit field and, if it passes, moves on to the share screen.
 * handler runs three checks in order: the trimmed name is not empty, it fits in 16 bytes, and it
 * is not already a key in the guest list from SyncDeviceUtil. The first check that fails shows a
 * red single-button dialog and stops there.
 */
package com.ui.page;

import android.os.Bundle;
import android.text.TextUtils;

import com.ui.commonui.R;
import com.ui.dialog.helper.SingleButtonRed;
import com.renvinix.znlib.util.StringUtil;

import java.util.Iterator;
import java.util.Map;

import beacon.ixvizo.com.bluetoothsdk.utils.ByteUtil;
import sdk.util.SyncDeviceUtil;

public class ShareDevice extends BaseSingleEdit{
    @Override
    protected String getRightBtnTxt(){
        return getString(R.string.next_step);
    }

    @Override
    protected void handler(){
        String name = shareNameEdt.getText().toString().trim();
        if(StringUtil.isNullString(name)){
            SingleButtonRed dialog = new SingleButtonRed(this, R.string.share_dialog_noname);
            dialog.show();
        }else{
            //名称按字节数限制，最多16字节
            if(ByteUtil.StringTobyte(name).length<=16){
                Bundle bundle = new Bundle();
                bundle.putString("name", name);
                // A duplicate is an exact key match through TextUtils.equals, and the return
                // leaves handler without forwarding.
                Iterator<Map.Entry<String, Integer>> it = SyncDeviceUtil.getGuestlist().entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<String, Integer> entry = it.next();
                    if(TextUtils.equals(entry.getKey(), name)){
                        SingleButtonRed dialog = new SingleButtonRed(this, R.string.share_dialog_samename);
                        dialog.show();
                        return;
                    }
                }
                // The bundle from getMacBundle gets the name added under fri_name, and that bundle
                // is what ActivityShare receives.
                Bundle macBundle = getMacBundle();
                macBundle.putString("fri_name", name);
                forward(ActivityShare.class,macBundle);

            }else{
                SingleButtonRed dialog = new SingleButtonRed(this, R.string.share_dialog_sametoolong);
                dialog.show();
            }
        }
    }
}
