/*
 * Detail screen for a BLE mesh relay that shows its signal source and connection strength.
 */
package com.renvinix.ixvizo.activity.gateway;

import android.widget.TextView;

import com.talritra.ixvizo.R;
import com.renvinix.ixvizo.activity.conlight.BaseDeviceDetail;

import sdk.device.BLEMesh.BLEMesh_RELAY;

public class ActivityBleRelay extends BaseDeviceDetail {

    private BLEMesh_RELAY bleMesh_relay;
    private TextView mSignalSourceTxt;
    private TextView mConnectStateTxt;


    @Override
    public void initView() {
        super.initView();
        setContentView(R.layout.activity_ble_relay);
        mSignalSourceTxt = findViewById(R.id.signal_source_txt);
        mConnectStateTxt = findViewById(R.id.connect_state_txt);

    }


    @Override
    public void initData() {
        super.initData();
        if (baseDevice instanceof BLEMesh_RELAY) {
            bleMesh_relay = (BLEMesh_RELAY) baseDevice;
        }
        // The signal source is filled in only when the relay has a parent device.
        if(bleMesh_relay.getFatherDev() != null){
            mSignalSourceTxt.setText(bleMesh_relay.getFatherDev().getAucDesc());
        }
        // The strength is cast to int, dropping any fraction, and shown with a percent sign, for
        // example 73.8 becomes "73%".
        mConnectStateTxt.setText((int) bleMesh_relay.GetStrenth() + "%");
    }
}
