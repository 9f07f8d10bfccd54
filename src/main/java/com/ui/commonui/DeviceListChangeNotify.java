/*
 * Turns three broadcast tags into dialogs on the activity at the top of the stack. A SKU change
 * and a device-list change each show a one-button notice that closes every activity and sends
 * RE_DRAW. An invalid token shows an error dialog that logs out and opens the login screen.
 * Activities that are not on top show nothing, and other tags fall through the switch.
 */
package com.ui.commonui;

import android.app.Activity;

import com.ui.crons.BroadTag;
import com.ui.dialog.IxvizoDialog;
import com.ui.dialog.IxvizoErrorDialog;
import com.ui.dialog.helper.SingleButtonYellow;
import com.ui.helper.ActionForward;
import com.renvinix.znlib.base.BaseInterface;
import com.renvinix.znlib.util.ActivityStackControlUtil;

import sdk.manger.PublicMessageManger;

public class DeviceListChangeNotify {
    /**
     * 设备列表、设备型号变化以及token失效的提示处理
     *
     * @param tag
     * @param aty
     */
    public static void notify(int tag, final Activity aty) {
        // Each BaseActivityIxvizo forwards its broadcasts here, and the isTop checks limit the
        // dialog to the top activity.
        switch (tag) {
            case BroadTag.CHANGE_SKU:
                if (ActivityStackControlUtil.isTop(aty)) {
                    new SingleButtonYellow(aty, R.string.device_sku_change)
                            .setOnClickListener(dialog -> {
                                // The stack is closed first, then broadcast RE_DRAW is sent through aty;
                                // aty must implement BaseInterface or the cast fails.
                                dialog.dismiss();
                                // 不加判断关闭所有界面
                                ActivityStackControlUtil.finishProgram(0);
                                ((BaseInterface) aty).sendDataChangeBroadcast(BroadTag.RE_DRAW, null);
                            }).show();
                }
                break;
            // The filterVal check returns with no dialog while token checks are disabled;
            // verifyToken also passes in that state.
            case BroadTag.USER_TOKEN_INVALID:
                // token失效时退出并回到登录界面
                if (ActivityStackControlUtil.isTop(aty)) {
                    // 增加过滤token验证处理
                    if (VerifyUser.filterVal) return;

                    new IxvizoErrorDialog(aty).setMessage(R.string.tokenincorrect_dialog).setBtnText(R.string.confirm).setOnClickListener(new IxvizoDialog.DialogClick() {
                        @Override
                        public void onClick(IxvizoDialog dialog) {
                            dialog.dismiss();
                            // Same sequence as VerifyUser.verifyToken: finish activities, log out,
                            // then open ActivityLogin with aty as the context.
                            ActivityStackControlUtil.finishProgram();
                            PublicMessageManger.Logout();
                            ActionForward.forward(aty, "ActivityLogin");
                        }
                    }).show();
                }
                break;
            case BroadTag.DEV_LIST_CHANGE:
                if (ActivityStackControlUtil.isTop(aty)) {
                    new SingleButtonYellow(aty, R.string.device_list_change)
                            .setOnClickListener(dialog -> {
                                // Identical to the SKU-change branch apart from the message text.
                                dialog.dismiss();
                                // 不加判断关闭所有界面
                                ActivityStackControlUtil.finishProgram(0);
                                ((BaseInterface) aty).sendDataChangeBroadcast(BroadTag.RE_DRAW, null);
                            }).show();
                }
                break;
        }
    }
}
