/*
 * Reacts only to the socket-dead broadcast tag. With the screen off it finishes every activity and
 * ends the process; otherwise the top activity shows a one-button dialog whose click stops the
 * whole app, and other activities show nothing.
 */
package com.ui.commonui;

import android.app.Activity;
import android.content.Context;
import android.os.PowerManager;

import com.ui.crons.BroadTag;
import com.ui.dialog.IxvizoDialog;
import com.ui.dialog.helper.SingleButtonYellow;
import com.renvinix.znlib.util.ActivityStackControlUtil;

import sdk.applicaition.IxvizoApplication;

/**
 * 用来统一处理socket断开连接以后出现对话框提示
 *
 */
public class AppSocketDeadNotify {

    public static void notify(int tag, final Activity aty) {
        if (tag == BroadTag.SOCKE_DEAD) {
            // 屏幕关闭时直接结束所有界面并退出进程
            PowerManager pm = (PowerManager) aty.getSystemService(Context.POWER_SERVICE);
            boolean screen = pm.isScreenOn();
            if (!screen) {
                ActivityStackControlUtil.finishProgram();
                // System.exit does not return normally, so the dialog below is reached only while
                // the screen is on.
                System.exit(0);
            }

            if (ActivityStackControlUtil.isTop(aty)) {
                new SingleButtonYellow(aty, R.string.socket_exception)
                        .setOnClickListener(new IxvizoDialog.DialogClick() {
                            @Override
                            public void onClick(IxvizoDialog dialog) {
                                dialog.dismiss();
                                IxvizoApplication.StopWholeAPP();
                            }
                        }).show();
            }
        }
    }
}
