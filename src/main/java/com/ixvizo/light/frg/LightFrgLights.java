/*
 * Lights fragment that adds camera handling to the parent device list. Tapping a camera first runs
 * an availability check tagged 122, carrying the camera's mac in a bundle. On success, cmdCallBack
 * fetches and saves an access token, opens the play interface and then the camera detail screen.
 * If the check fails with code 0x12, onFail removes the device that was tapped. The tapped device
 * is held in sDev between the tap and these callbacks.
 */
package com.ixvizo.light.frg;

import android.os.Bundle;

import com.ixvizo.ifttt.R;
import com.ixvizo.light.activity.LightAddDevice;
import com.ixvizo.light.activity.LightCamera;
import com.ixvizo.light.adapter.LightDeviceAdapter;
import com.ixvizo.light.crons.CameraHelper;
import com.eltavik.data.IxvizoDictionary;
import com.ui.callback.DialogTxt;
import com.ui.callback.RunActionSynch;
import com.videogo.openapi.EZOpenSDK;
import com.renvinix.ixvizo.fragment.Fragment_lights;

import org.json.JSONException;
import org.json.JSONObject;

import sdk.callback.IWifiMsgCallback;
import sdk.device.BaseDevice;
import sdk.device.WIFI.WifiCamera_C6T;
import sdk.manger.DeviceManger;

public class LightFrgLights extends Fragment_lights {

    /**
     * Set by extOnItemClick and read by onFail, so removal acts on the most recently tapped
     * device.
     */
    private BaseDevice sDev;

    @Override
    public void cmdCallBack(int tag, Bundle b) {
        super.cmdCallBack(tag, b);
        switch (tag) {
            case 122:
                // The token request runs as its own blocking command with tag 123, separate from
                // the 122 check that led here.
                sendSynchCmd((IWifiMsgCallback callback) -> new IxvizoDictionary().getAccessToken("YOUR_EZ_APP_KEY", "YOUR_EZ_APP_SECRET", new IxvizoDictionary.ResponseCallBack() {
                    @Override
                    public void onFailure() {
                        callback.onFail_Content(0);
                    }

                    @Override
                    public void onSuccess(String result) {
                        // The camera is looked up again by the mac carried in the bundle from
                        // extOnItemClick.
                        WifiCamera_C6T camera = (WifiCamera_C6T) DeviceManger.getDeviceByMac(b.getByteArray("mac"));
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            JSONObject data = jsonObject.getJSONObject("data");
                            final String token = data.getString("accessToken");
                            CameraHelper.saveToken(token);
                            // The play interface needs the new token plus the camera's serial and
                            // validate code.
                            new IxvizoDictionary().IntentPlayInterface(getActivity(), token, camera.getDeviceSerial(),
                                    camera.getValidateCode(), new IxvizoDictionary.ResponseCallBack() {
                                        @Override
                                        public void onFailure() {
                                            callback.onFail_Content(0);
                                        }

                                        @Override
                                        public void onSuccess(String result) {
                                            // The command is completed before navigating to the
                                            // detail screen.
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
        // The token saved in cmdCallBack is read back from CameraHelper and set on both the
        // EZOpenSDK instance and the camera before LightCamera opens.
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
        switch (tag) {
            case 122:
                // Only failure code 0x12, the one mapped to the out-of-control dialog, triggers
                // removal.
                if (b.getInt("code") == 0x12) {
                    sendSynchCmd(new RunActionSynch() {
                        @Override
                        public void run(IWifiMsgCallback callback) throws Exception {
                            sDev.SEND_REMOVEDEVICE(callback);
                        }
                    }, 512, false);
                }
                break;
        }
    }

    @Override
    protected void addDeviceSuccess() {
        forward(LightAddDevice.class);
    }

    @Override
    protected boolean extOnItemClick(int position) {
        // A true result consumes the tap for cameras; other devices return false and are left to
        // the parent.
        sDev = mDeviceAdp.getDatas().get(position);
        Bundle b = new Bundle();
        b.putByteArray("mac", sDev.getMac());
        // 268439554 is the Wi-Fi camera C6T SKU
        if (sDev.getClassSKU() == 268439554) {
            final WifiCamera_C6T camera = (WifiCamera_C6T) sDev;
            final DialogTxt txt = new DialogTxt();
            // Shows the out-of-control message when the availability check fails with 0x12.
            txt.addFailStatus(0x12, R.string.outofcontrol_dialog);
            sendSynchCmd(new RunActionSynch() {
                             @Override
                             public void run(IWifiMsgCallback callback) throws Exception {
                                 camera.isAvaliable(callback);
                             }
                         },
                    122, true, txt, false, b);
            return true;
        }
        return false;
    }

    @Override
    protected boolean extResponseCall(int tag, Bundle b) {
        Bundle b1 = new Bundle();
        b1.putByteArray("mac", b.getByteArray("mac"));
        int type = b.getInt("sku");
        byte[] mac = b.getByteArray("mac");
        // Always returns false, so every response stays with the parent.
        return false;
    }

    @Override
    protected void extInitAdapter() {
        // The adapter is created and attached once; later calls only reload its data.
        if (mDeviceAdp == null) {
            mDeviceAdp = new LightDeviceAdapter(getActivity(), this);
            mLgtListView.setAdapter(mDeviceAdp);
        } else {
            mDeviceAdp.reload();
        }
    }
}
