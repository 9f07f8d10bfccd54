package com.renvinix.ixvizo.activity.gateway;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import sdk.device.BaseDevice;
import sdk.manger.DeviceManger;

/**
 * A screen that embeds other screens as views, with the init order of the control screens:
 * initView, initData (the device named by the "mac" extra), initEvent.
 */
public abstract class ActivityIxvizoGroup extends ActivityGroup {
    protected BaseDevice baseDevice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        initView();
        initData();
        initEvent();
    }

    public void initView() {
    }

    public void initData() {
        byte[] mac = getIntent().getByteArrayExtra("mac");
        if (mac != null && baseDevice == null) {
            baseDevice = DeviceManger.getDeviceByMac(mac);
        }
    }

    public void initEvent() {
    }

    /**
     * Starts the screen of the intent inside this group under the given id and gives its window's
     * view.
     */
    protected View getView(String id, Intent intent) {
        return getLocalActivityManager().startActivity(id, intent).getDecorView();
    }
}
