/*
 * Device-type picker for the light app. It fills a list from LinkManager's device items, and when
 * a factory restore is requested it routes by each item's datapos. Gateway and camera entries get
 * their own screens, and all other entries go to the parent flow.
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
import com.renvinix.ixvizo.activity.link.AddDevice;
import com.renvinix.ixvizo.util.BleHelper;

public class LightAddDevice extends AddDevice {

    private LightAddDeviceAdapter deviceAdapter;
    private ListView mListView;

    @Override
    public void initView() {
        setContentView(R.layout.add_device);
        mListView = findViewById(R.id.add_device_listview);
    }

    @Override
    public void initData() {
        if (deviceAdapter == null) {
            // The adapter is built only once, so calling initData again just reattaches the same
            // instance.
            deviceAdapter = new LightAddDeviceAdapter(this) {
                @Override
                public void click(final int position, DeviceItem item) {
                    // The log reads the name from LinkManager's list at the clicked position,
                    // while the navigation below uses the item's own datapos and position.
                    LinkLog.Default_Log(R.string.log_chose_conn_type, LinkManager.getDeviceItems().get(position).getName());
                    hardWarePos = item.getDatapos();
                    forwordInfo(item.getPosition());
                }
            };
        }
        mListView.setAdapter(deviceAdapter);
        bleHelper = new BleHelper(this);
    }

    @Override
    protected void forwardRestoreFac(int position) {
        DeviceItem item = LinkManager.getDeviceItems().get(position);
        // datapos -2 marks a BLE gateway and -1 a camera. Both get the list position under
        // different bundle keys: "dataPosition" for the gateway and "item_pos" for the camera.
        if (item.getDatapos() == -2) {
            Bundle bundle = new Bundle();
            bundle.putInt("dataPosition", position);
            forward(BleGateWayList.class, bundle);
        } else if (item.getDatapos() == -1) {
            Bundle bundle = new Bundle();
            bundle.putInt("item_pos", position);
            forward(DeviceRestoreFactoryCamera.class, bundle);
        } else {
            super.forwardRestoreFac(position);
        }
    }

    @Override
    public void initEvent() {
    }
}
