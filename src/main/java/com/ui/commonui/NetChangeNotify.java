/*
 * Marks the title bar while offline by appending NET_TIP and switching to the red background, and
 * removes the tip with the blue background once online. The broadcast version reads net_status
 * from the bundle: 0 means offline, 1 means online, and any other value changes nothing. The
 * version without a tag queries NetUtil directly when an activity or fragment is created.
 */
package com.ui.commonui;

import android.os.Bundle;

import com.renvinix.znlib.base.BaseInterface;
import com.renvinix.znlib.view.TitleView;
import com.ui.crons.BroadTag;

import sdk.util.NetUtil;

/**
 * 断网提示
 */
public class NetChangeNotify {
    private static final String NET_TIP = "(未连接云)";

    public static void notify(int tag, Bundle b, BaseInterface bi) {
        if (tag == BroadTag.NET_CHANGE) {
            int status = b.getInt("net_status");
            TitleView tv = bi.getTitleBar();
            if (tv == null) return;
            // The endsWith checks keep repeated broadcasts from appending the tip twice or
            // recoloring a title that is already in the right state.
            String title = tv.getTitle();
            // 断网
            if (status == 0 && !title.endsWith(NET_TIP)) {
                title = String.format("%s%s", title,
                        NET_TIP);
                tv.setTitle(title);
                tv.setRedBack();
                // 网络连接
            } else if (status == 1 && title.endsWith(NET_TIP)) {
                title = title.replace(NET_TIP, "");
                tv.setTitle(title);
                tv.setBlueBack();
            }
        }
    }

    /**
     * 利用UI上的对象主动触发当前界面进行网络状态的判断
     */
    public static void notify(BaseInterface bi) {
        if (bi.getTitleBar() == null) return;
        TitleView tv = bi.getTitleBar();
        String title = tv.getTitle();
        if (NetUtil.isIsNetConnect()) {
            tv.setBlueBack();
            title = title.replace(NET_TIP, "");
            tv.setTitle(title);
        } else {
            tv.setRedBack();
            title = String.format("%s%s", title,
                    NET_TIP);
            tv.setTitle(title);
        }
    }
}
