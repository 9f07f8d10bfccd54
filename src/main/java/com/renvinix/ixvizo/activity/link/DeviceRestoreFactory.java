/*
 * Deprecated intermediate page shown while the device is reset. initData reads dataPosition from
 * the intent and uses it to index LinkManager.getDeviceItems(), taking that DeviceItem's datapos
 * as hardWarePos. The continue button logs a click and forwards hardWarePos to
 * ConfigNetworkActivity.
 */
package com.renvinix.ixvizo.activity.link;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talritra.ixvizo.R;
import com.ixvizo.http.api.LinkManager;
import com.ixvizo.http.mode.DeviceItem;
import com.ui.dialog.IxvizoPreDialog;
import com.ui.helper.LogAnaHelper;
import com.renvinix.ixvizo.activity.BaseActivityIxvizo;
import com.renvinix.ixvizo.util.BleHelper;

/**
 * 设备复位中转页面
 */
@Deprecated
public class DeviceRestoreFactory extends BaseActivityIxvizo {

    private ImageView imageView;
    private TextView desc_txt;
    private Button continu_btn;

    /**
     * Filled from the selected DeviceItem's datapos, not from the intent.
     */
    private int hardWarePos = -1;
    //上个界面传递过来的item position
    private int dataPosition = -1;

    private BleHelper bleHelper;

    private IxvizoPreDialog ixvizoPreDialog;
    private boolean isCallback=false;


    @Override
    public void initTitleBar() {
        setLeftButtonDefaultClick();
    }

    @Override
    public void initView() {
        setContentView(R.layout.device_restore_factory);
        imageView = (ImageView) findViewById(R.id.restore_factory_set_img);
        desc_txt = (TextView) findViewById(R.id.restore_factory_desc_txt);
        continu_btn = (Button) findViewById(R.id.restore_factory_continu_btn);
    }

    @Override
    public void initData() {
        super.initData();
        // If the extra is missing, -1 is kept, so callers must pass a valid index into the device
        // list.
        dataPosition = getIntent().getIntExtra("dataPosition", dataPosition);
        // The list elements are cast to DeviceItem to read datapos.
        hardWarePos = ((DeviceItem) LinkManager.getDeviceItems().get(dataPosition)).getDatapos();

        bleHelper = new BleHelper(this);

    }

    @Override
    public void onResume() {
        super.onResume();

        // initData runs again on each resume, which rereads the intent and builds a fresh
        // BleHelper each time.
        initData();

    }

    @Override
    public void initEvent() {
        continu_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogAnaHelper.print(R.string.log_click_restore_factort_set);
                forwardConfig();

            }
        });
    }

    protected void forwardConfig() {
        // When dataPosition is 5 the button does nothing.
        if (dataPosition != 5) {
            Bundle bundle = new Bundle();
            bundle.putInt("hardWarePos", hardWarePos);
            forward(ConfigNetworkActivity.class, bundle);
        }
    }
}
