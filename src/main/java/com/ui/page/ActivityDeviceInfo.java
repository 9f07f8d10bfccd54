/*
 * Shows identifying details of the current device: MAC, SKU, cloud ID, local IP, firmware version
 * and, for mesh devices, a gateway MAC. initView finds the value views and their parent rows.
 * initData fills the values and hides rows that do not apply: first by device type, then by empty
 * data in setVisible, then for one camera model.
 */
package com.ui.page;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ui.commonui.BaseControlActivity;
import com.ui.commonui.R;
import com.ui.helper.Util;

import sdk.device.BLEMesh.BLEMeshDoorLock;
import sdk.device.BLEMesh.BaseBLEMeshDevice;
import sdk.device.WIFI.WifiCamera_C6T;
import beacon.ixvizo.com.bluetoothsdk.utils.ByteUtil;

public class ActivityDeviceInfo extends BaseControlActivity {
    private TextView mac_address_txt;
    private TextView cloud_id_txt;
    private TextView location_ip_txt;
    private TextView version_code_txt;
    private TextView sku_code_txt;
    private TextView gateway_mac;

    private LinearLayout version_code_layout;
    private LinearLayout gateway_mac_layout;
    private LinearLayout cloud_id_layout;
    private LinearLayout location_ip_layout;
    private TextView mVersionCodeTitleTxt;

    /**
     * Subclasses may override this to inflate another layout, which must keep the same view ids.
     */
    protected void initLayout() {
        setContentView(R.layout.activity_device_info);
    }

    @Override
    public void initView() {
        initLayout();
        mac_address_txt = (TextView) findViewById(R.id.mac_address_txt);
        cloud_id_txt = (TextView) findViewById(R.id.cloud_id_txt);
        location_ip_txt = (TextView) findViewById(R.id.location_ip_txt);
        version_code_txt = (TextView) findViewById(R.id.version_code_txt);
        sku_code_txt = (TextView) findViewById(R.id.sku_code_txt);
        gateway_mac = (TextView) findViewById(R.id.gateway_mac);
        mVersionCodeTitleTxt = (TextView) findViewById(R.id.version_code_title_txt);

        // Rows are hidden through the parent of each value view, so each of these views must sit
        // directly inside a LinearLayout.
        cloud_id_layout = (LinearLayout) cloud_id_txt.getParent();
        location_ip_layout = (LinearLayout) location_ip_txt.getParent();
        version_code_layout = (LinearLayout) version_code_txt.getParent();
        gateway_mac_layout = (LinearLayout) gateway_mac.getParent();

    }

    @Override
    public void initTitleBar() {
        setLeftButtonClick(R.drawable.back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityDeviceInfo.this.finish();
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
        // Door locks show a different title on the version row.
        if (baseDevice instanceof BLEMeshDoorLock) {
            mVersionCodeTitleTxt.setText(R.string.version_code_ble_moudle);
        }

        mac_address_txt.setText(ByteUtil.byteToHexStringNoBlank(baseDevice.getMac()));
        // The SKU int is turned into bytes and printed as hex without spaces.
        sku_code_txt.setText(ByteUtil.byteToHexStringNoBlank(ByteUtil.intToByte(baseDevice.getClassSKU())));
        // For device types 1 and 4 the cloud, IP and version rows are hidden and left unfilled.
        if (baseDevice.getDeviceType() == 1 || baseDevice.getDeviceType() == 4) {
            cloud_id_layout.setVisibility(View.GONE);
            location_ip_layout.setVisibility(View.GONE);
            version_code_layout.setVisibility(View.GONE);
        } else {
            cloud_id_txt.setText(String.valueOf(baseDevice.getIDL()));
            location_ip_txt.setText(baseDevice.getLocalIP());
            String currVer = Util.toVerStr(baseDevice.getVersion());
            version_code_txt.setText(currVer);
        }
        // Runs after the type check; it can only hide the IP and version rows or reveal the
        // gateway row, so it never shows a row hidden above.
        setVisible();

        if (baseDevice instanceof WifiCamera_C6T) {
            location_ip_layout.setVisibility(View.GONE);
        }


    }

    private void setVisible() {
        if (TextUtils.isEmpty(baseDevice.getLocalIP())) {
            location_ip_layout.setVisibility(View.GONE);
        }
        // A version of 0 hides the version row.
        if (baseDevice.getVersion() == 0) {
            version_code_layout.setVisibility(View.GONE);
        }

        // Only mesh devices show the gateway row, filled with getFather_mac printed as hex.
        if (baseDevice instanceof BaseBLEMeshDevice) {
            BaseBLEMeshDevice meshDevice = (BaseBLEMeshDevice) baseDevice;
            byte[] m = meshDevice.getFather_mac();
            gateway_mac.setText(ByteUtil.byteToHexStringNoBlank(m));
            gateway_mac_layout.setVisibility(View.VISIBLE);
        }


    }
}
