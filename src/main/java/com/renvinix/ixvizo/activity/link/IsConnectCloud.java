package com.renvinix.ixvizo.activity.link;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.talritra.ixvizo.R;
import com.renvinix.ixvizo.activity.BaseActivityIxvizo;

/**
 * Confirmation page before configuring a device's network. Cancel closes the page. Continue
 * forwards the hardWarePos from the intent, default -1, to ConfigNetworkActivity.
 */
public class IsConnectCloud extends BaseActivityIxvizo {

    private Button cancleBtn, contineBtn;
    private int hardWarePos = -1; //待配网设备hardware

    @Override
    public void initView() {
        setContentView(R.layout.config_network_for_cloud);

        cancleBtn = findButtonById(R.id.cancle_btn);
        contineBtn = findButtonById(R.id.continu_btn);
    }

    @Override
    public void initTitleBar() {
        setLeftButtonDefaultClick();
    }

    @Override
    public void initData() {
        hardWarePos = getIntent().getIntExtra("hardWarePos", -1);
    }

    @Override
    public void initEvent() {
        cancleBtn.setOnClickListener(this);
        contineBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both buttons share this listener and are told apart by view id.
        int viewId = v.getId();
        if (viewId == R.id.cancle_btn) {
            finish();
        } else if (viewId == R.id.continu_btn) {
            Bundle bundle = new Bundle();
            bundle.putInt("hardWarePos", hardWarePos);
            forward(ConfigNetworkActivity.class, bundle);
        }
    }
}
