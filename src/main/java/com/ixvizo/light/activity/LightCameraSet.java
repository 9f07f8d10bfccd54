/*
 * Camera settings page that hides the parent's restore-factory button and both device-update
 * views.
 */
package com.ixvizo.light.activity;

import android.view.View;

import com.ixvizo.ifttt.R;
import com.ui.page.ActivitySetCommon;

public class LightCameraSet extends ActivitySetCommon {
    @Override
    public void initView() {
        super.initView();
        restoreFactorySettingBtn.setVisibility(View.GONE);
        findViewById(R.id.set_device_update_layout).setVisibility(View.GONE);
        findViewById(R.id.set_device_update_txt).setVisibility(View.GONE);
    }
}
