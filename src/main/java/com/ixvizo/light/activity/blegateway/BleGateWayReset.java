/*
 * Overrides the reset page's next step: an item whose data position is 8 goes to
 * BleAssitantConfigNet with its list position as "item_pos", and every other item takes the
 * parent's route.
 */
package com.ixvizo.light.activity.blegateway;

import android.os.Bundle;

import com.renvinix.ixvizo.activity.web.ResetPageActivity;

/**
 * 蓝牙网关重置页面
 */
@Deprecated
public class BleGateWayReset extends ResetPageActivity {
    @Override
    protected void forwardConfig() {
        if (item.getDatapos() == 8) {
            //蓝牙助手
            Bundle bundle = new Bundle();
            bundle.putInt("item_pos", item.getPosition());
            forward(BleAssitantConfigNet.class, bundle);
        } else {
            super.forwardConfig();
        }
    }
}
