/*
 * Base class for mesh devices that are reached through a parent gateway. The parent's MAC is kept
 * in father_mac and also stored as JSON under Father_MAC inside extra3. setExtra3 and
 * setFather_mac each keep the two copies in step. getFatherDev resolves the MAC to a device in
 * DeviceManger. UpdateSmartDevice merges a freshly discovered device into this one and syncs or
 * broadcasts when something relevant changed.
 */
package com.sdk.opple.wifi.device.BLEMesh;

import android.content.Intent;

import com.sdk.opple.applicaition.IxvizoApplication;
import com.sdk.opple.wifi.adapter.DeviceManger;
import com.sdk.opple.wifi.device.BaseDevice;
import com.sdk.opple.wifi.device.BaseWifiDevice;
import com.sdk.opple.wifi.macro.BroadcastMacro;
import com.sdk.opple.wifi.util.ByteUtil;
import com.sdk.opple.wifi.util.SyncDeviceUtil;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseBLEMeshDevice extends BaseWifiDevice {
    public static final String dict_fathermac = "Father_MAC";
    /**
     * Starts as eight zero bytes until extra3 or setFather_mac supplies a value.
     */
    byte[] father_mac = new byte[8];

    @Override
    public byte[] getExtra3() {
        return super.getExtra3();
    }

    @Override
    public void setExtra3(byte[] extra3) {
        super.setExtra3(extra3);
        // 更新father_mac
        if (getExtra3() != null && getExtra3().length > 1) {
            try {
                JSONObject devinfo = new JSONObject(ByteUtil.byteToString(getExtra3()));
                father_mac = ByteUtil.hexStrToByte(devinfo.getString(dict_fathermac));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public byte[] getFather_mac() {
        return father_mac;
    }

    /**
     * Merges the MAC into existing extra3 JSON, or creates new JSON. The call to setExtra3 then
     * parses it back into father_mac. If the existing extra3 is not valid JSON, the field is
     * updated but extra3 is left unchanged.
     */
    public void setFather_mac(byte[] father_mac) {
        this.father_mac = father_mac;
        // 写入到extra3中去
        try {
            if (getExtra3() != null && getExtra3().length > 1) {
                JSONObject devinfo = new JSONObject(ByteUtil.byteToString(getExtra3()));
                devinfo.put(dict_fathermac, ByteUtil.byteToHexStringNoBlank(father_mac));
                setExtra3(ByteUtil.StringTobyte(devinfo.toString()));
            } else {
                JSONObject devinfo = new JSONObject();
                devinfo.put(dict_fathermac, ByteUtil.byteToHexStringNoBlank(father_mac));
                setExtra3(ByteUtil.StringTobyte(devinfo.toString()));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Linear search by MAC that returns the first match, or null when no listed device has this
     * parent MAC.
     */
    public BaseDevice getFatherDev() {
        BaseDevice device = null;
        for (int i = 0; i < DeviceManger.getDeviceList().size(); i++) {
            if (Arrays.equals(((BaseDevice) DeviceManger.getDeviceList().get(i)).getMac(), father_mac)) {
                device = (BaseDevice) DeviceManger.getDeviceList().get(i);
                break;
            }
        }
        return device;
    }

    @Override
    public void UpdateSmartDevice(BaseDevice sd) {
        // When the SKU differs, the device is re-registered under the new SKU and synced, and
        // listeners get a WIFI_CHANGESKU broadcast carrying the MAC. None of the other fields are
        // copied in this case.
        if (classSKU != sd.getClassSKU()) {
            //出现SKU改变的情况，需要在DeviceManger中进行操作
            DeviceManger.ChangeDevSKU(sd);
            SyncDeviceUtil.ModifyDevice(sd, null);
            Intent intent = new Intent();
            intent.setAction(BroadcastMacro.WIFI_CHANGESKU);
            intent.putExtra("Mac", sd.getMac());
            IxvizoApplication.getLocalBroadManger().sendBroadcast(intent);
        } else {
            boolean needupdate = false;
            // Version and parent MAC are compared before the fields below overwrite them; moving
            // the copies earlier would hide every change.
            if (version != sd.getVersion()) {
                needupdate = true;
            }
            // In this branch sd must be a BaseBLEMeshDevice, or the cast throws
            // ClassCastException.
            if (!Arrays.equals(getFather_mac(), ((BaseBLEMeshDevice) sd).getFather_mac()))
                needupdate = true;
            objectIDL = sd.getIDL();
            objectIDH = sd.getIDH();
            version = sd.getVersion();
            localIP = sd.getLocalIP();
            localPort = sd.getLocalPort();
            aucDesc = sd.getAucDesc();
            setIsNear(true);
            agentFlag = sd.getAgentFlag();
            sourceType = sd.getSourceType();
            objectType = sd.getObjectType();
            setFather_mac(((BaseBLEMeshDevice) sd).getFather_mac());
            // The device is synced only when the version or the parent changed, not when only the
            // address or description changed.
            if (needupdate)
                SyncDeviceUtil.ModifyDevice(this, null);
        }

    }
}
