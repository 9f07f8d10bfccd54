/*
 * Adapts the colour-setting screen to a NewCommonWifiLight by hiding each parent control whose
 * interface flag the device reports as false, after the parent has loaded its data. For any other
 * device type, every control stays visible.
 */
package com.renvinix.ixvizo.activity.spec;

import com.renvinix.ixvizo.activity.conlight.ActivitySetColor;

import sdk.device.WIFI.NewCommonWifiLight;

public class ActivityNewCommonWifiLight extends ActivitySetColor {
    private NewCommonWifiLight newCommonWifiLight;
    public void initData() {
        super.initData();
        if(baseDevice instanceof NewCommonWifiLight){
            newCommonWifiLight = (NewCommonWifiLight)baseDevice;
            // Each check is independent, so any mix of switch, brightness, colour temperature,
            // colour, timer and the control removed by hideDel can remain.
            if(!newCommonWifiLight.isInterface_open()){
                hideSwitch();
            }
            if(!newCommonWifiLight.isInterface_bright()){
                hideBright();
            }
            if(!newCommonWifiLight.isInterface_cct()){
                hideCT();
            }
            if(!newCommonWifiLight.isInterface_rgb()){
                hideColor();
            }
            if(!newCommonWifiLight.isInterface_timer()){
                hideTimer();
            }
            if(!newCommonWifiLight.isInterface_autocolor()){
                hideDel();
            }
        }
    }
}
