package com.ixvizo.light.frg;

import android.os.Bundle;

import com.ixvizo.ifttt.R;
import com.ixvizo.light.activity.LightAddDeviceActivity;
import com.ixvizo.light.activity.LightCamera;
import com.ixvizo.light.crons.CameraHelper;
import com.eltavik.data.IxvizoDictionary;
import com.ui.callback.DialogTxt;
import com.videogo.openapi.EZOpenSDK;
import com.renvinix.ixvizo.fragment.DeviceFragment;

import org.json.JSONException;
import org.json.JSONObject;

import sdk.callback.IWifiMsgCallback;
import sdk.device.BaseDevice;
import sdk.device.WIFI.WifiCamera_C6T;
import sdk.manger.DeviceManger;

/**
 * The light app's device list: cameras open through an availability check and an access-token
 * fetch, and adding a device goes to the light app's add-device page.
 */
public class LightDeviceFragment extends DeviceFragment {

    private BaseDevice sDev;

    @Override
    public void cmdCallBack(int tag, Bundle b) {
        super.cmdCallBack(tag, b);
        switch (tag) {
            case 122:
                // Tag 122 is sent only from extOnItemClick for camera-SKU items; the token fetch
                // runs under tag 123.
                sendSynchCmd((IWifiMsgCallback callback) -> new IxvizoDictionary().getAccessToken(WifiCamera_C6T.appkey, WifiCamera_C6T.appsecret, new IxvizoDictionary.ResponseCallBack() {
                    @Override
                    public void onFailure() {
                        callback.onFail_Content(0);
                    }

                    @Override
                    public void onSuccess(String result) {
                        WifiCamera_C6T camera = (WifiCamera_C6T) DeviceManger.getDeviceByMac(b.getByteArray("mac"));
                        try {
                            JSONObject data = new JSONObject(result).getJSONObject("data");
                            final String token = data.getString("accessToken");
                            CameraHelper.saveToken(token);
                            new IxvizoDictionary().IntentPlayInterface(getActivity(), token, camera.getDeviceSerial(),
                                    camera.getValidateCode(), new IxvizoDictionary.ResponseCallBack() {
                                        @Override
                                        public void onFailure() {
                                            callback.onFail_Content(0);
                                        }

                                        @Override
                                        public void onSuccess(String result) {
                                            callback.onSucess();
                                            enterToDetail(b.getByteArray("mac"));
                                        }
                                    });
                        } catch (JSONException e) {
                            e.printStackTrace();
                            callback.onFail_Content(0);
                        }
                    }
                }), 123, true);
                break;
        }
    }

    private void enterToDetail(byte[] mac) {
        WifiCamera_C6T camera = (WifiCamera_C6T) DeviceManger.getDeviceByMac(mac);
        String token = CameraHelper.getToken();
        EZOpenSDK.getInstance().setAccessToken(token);
        camera.setAccessToken(token);
        Bundle b = new Bundle();
        b.putByteArray("mac", mac);
        forward(LightCamera.class, b);
    }

    @Override
    public void onFail(int tag, Bundle b) {
        super.onFail(tag, b);
        // A camera out of control (0x12) is removed; sDev is the item clicked last.
        if (tag == 122 && b.getInt("code") == 0x12) {
            sendSynchCmd(callback -> sDev.SEND_REMOVEDEVICE(callback), 512, false);
        }
    }

    @Override
    protected void addDeviceSuccess() {
        forward(LightAddDeviceActivity.class);
    }

    @Override
    protected boolean extOnItemClick(int position) {
        sDev = deviceAdapter.getDatas().get(position).getBaseDevice();
        Bundle b = new Bundle();
        b.putByteArray("mac", sDev.getMac());
        // 268439554 is the Wi-Fi camera C6T SKU
        if (sDev.getClassSKU() == 268439554) {
            final WifiCamera_C6T camera = (WifiCamera_C6T) sDev;
            final DialogTxt txt = new DialogTxt();
            txt.addFailStatus(0x12, R.string.outofcontrol_dialog);
            sendSynchCmd(callback -> camera.isAvaliable(callback), 122, true, txt, false, b);
            return true;
        }
        return false;
    }

    @Override
    protected boolean extResponseCall(int tag, Bundle b) {
        return false;
    }

    /**
     * Rebuilds the rows of the current room and redraws them, after a refresh or a device's
     * report.
     */
    @Override
    protected void extInitAdapter(byte[] mac) {
        loadData();
        deviceAdapter.notifyDataSetChanged();
    }
}
