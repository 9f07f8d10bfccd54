/*
 * Failure screen that ConfigNetworkActivity opens after a link timeout: it shows an error image,
 * and its confirm button closes the flow with finishProgram(0), the same exit the success path
 * uses.
 */
package com.renvinix.ixvizo.activity.link;

import android.widget.Button;
import android.widget.ImageView;

import com.talritra.ixvizo.R;
import com.renvinix.ixvizo.activity.BaseActivityIxvizo;
import com.renvinix.znlib.util.ActivityStackControlUtil;

/**
 * 配网异常页面
 */

public class ConfigNetworkStatusActivity extends BaseActivityIxvizo {

    private Button confirm_btn;
    private ImageView status_img;

    @Override
    public void initView() {
        setContentView(R.layout.config_network_status);
        status_img = (ImageView) findViewById(R.id.status_img);
        confirm_btn = (Button) findViewById(R.id.confirm_btn);
    }

    @Override
    public void initTitleBar() {
        setLeftButtonDefaultClick();
    }

    @Override
    public void initData() {
        // The image is the same on every visit; nothing from the intent is read.
        status_img.setImageResource(R.drawable.link_wrong);
    }

    @Override
    public void initEvent() {
        confirm_btn.setOnClickListener(v -> {
            ActivityStackControlUtil.finishProgram(0);
        });
    }
}
