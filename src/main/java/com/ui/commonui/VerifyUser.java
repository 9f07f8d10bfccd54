/*
 * Gates commands on the token flag in DeviceManger. verifyToken passes while the token is correct
 * or filterVal is set. Otherwise it shows an error dialog whose button finishes all activities,
 * logs out and opens the login screen, and it returns false at once.
 */
package com.ui.commonui;

import android.app.Activity;

import com.ui.dialog.IxvizoDialog;
import com.ui.dialog.IxvizoErrorDialog;
import com.ui.helper.ActionForward;
import com.renvinix.znlib.util.ActivityStackControlUtil;

import sdk.manger.DeviceManger;
import sdk.manger.PublicMessageManger;

/**
 * 校验用户token操作
 */
public class VerifyUser {
    /**
     * Static switch that DeviceListChangeNotify also reads; while it is true, both this check and
     * the invalid-token dialog there are skipped.
     */
    public static boolean filterVal = false;

    /**
     * 禁用组件验证token
     */
    public static void disableCompToken() {
        filterVal = true;
    }

    /**
     * 启用token状态
     */
    public static void enableCompToken() {
        filterVal = false;
    }

    /**
     * 验证用户的token是否过期，这里主要封装过期后进行登录跳转，退出系统的操作
     */
    public static boolean verifyToken(Activity activity) {
        if (DeviceManger.isTokenCorrect || filterVal) return true;

        new IxvizoErrorDialog(activity)
                .setMessage(R.string.tokenincorrect_dialog)
                .setBtnText(R.string.confirm)
                .setOnClickListener(new IxvizoDialog.DialogClick() {
                    @Override
                    public void onClick(IxvizoDialog dialog) {
                        dialog.dismiss();
                        ActivityStackControlUtil.finishProgram();
                        PublicMessageManger.Logout();
                        ActionForward.forward(activity, "ActivityLogin");
                    }
                }).show();
        return false;
    }

}
