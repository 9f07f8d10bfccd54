/*
 * Lists the device types that can be added and routes restore-to-factory requests by each item's
 * data position. A value of -2 opens BleGateWayList with "dataPosition", and -1 opens the camera
 * QR restore screen with "item_pos". Every other value is handled by the parent class.
 */
package com.ixvizo.light.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.ixvizo.http.api.LinkManager;
import com.ixvizo.http.log.LinkLog;
import com.ixvizo.http.mode.DeviceItem;
import com.ixvizo.ifttt.R;
import com.ixvizo.light.activity.blegateway.BleGateWayList;
import com.ixvizo.light.adapter.LightAddDeviceAdapter;
import com.renvinix.ixvizo.activity.link.AddDeviceActivity;
import com.renvinix.ixvizo.util.BleHelper;

public class LightAddDeviceActivity extends AddDeviceActivity {

    private ListView mListView;
    private LightAddDeviceAdapter deviceAdapter;

    @Override
    public void initView() {
        setContentView(R.layout.add_device);
        mListView = ((ListView) findViewById(R.id.add_device_listview));
    }

    @Override
    public void initData() {
        // Keeps an adapter that already exists, so repeated initData calls reuse it.
        if (deviceAdapter == null) {
            deviceAdapter = new LightAddDeviceAdapter(this);
        }
        mListView.setAdapter(deviceAdapter);
        // bleHelper is a parent field; it is created here once the list is ready.
        bleHelper = new BleHelper(this);

    }

    @Override
    public void initEvent() {
        deviceAdapter.setOnItemClickListener((position, item) -> {
            // The log name is looked up by click position in LinkManager's list, not taken from
            // the clicked item.
            LinkLog.Default_Log(R.string.log_chose_conn_type, LinkManager.getDeviceItems().get(position).getName());

            // The chosen item's data position is stored in the parent's hardWarePos before
            // forwarding.
            hardWarePos = item.getDatapos();
            forwordInfo(item.getPosition());
        });
    }

    /**
     * 设备恢复出厂设置
     */
    @Override
    protected void forwardRestoreFac(int position) {
        DeviceItem item = LinkManager.getDeviceItems().get(position);
        // The position indexes LinkManager's device list and must be in range.
        if (item.getDatapos() == -2) {

            Bundle b = new Bundle();
            b.putInt("dataPosition", position);
            forward(BleGateWayList.class,b);
        } else if (item.getDatapos() == -1) {
            Bundle b = new Bundle();
            b.putInt("item_pos", position);
            forward(DeviceRestoreFactoryCameraActivity.class, b);
        } else {
            super.forwardRestoreFac(position);
        }
    }
}
