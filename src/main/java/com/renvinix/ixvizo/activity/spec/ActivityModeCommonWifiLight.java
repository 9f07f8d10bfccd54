/*
 * Reuses ActivityModeWifiLight's mode screen and only swaps its layout for
 * activity_set_mode_common_wifi_light through initLayout.
 */
package com.renvinix.ixvizo.activity.spec;

import com.talritra.ixvizo.R;

/**
 * 通用 wifi灯 模式调节界面。
 */
public class ActivityModeCommonWifiLight extends ActivityModeWifiLight
{

    @Override
    protected void initLayout()
    {
        //加载通用wifi灯模式布局。
        setContentView(R.layout.activity_set_mode_common_wifi_light);
    }

}
