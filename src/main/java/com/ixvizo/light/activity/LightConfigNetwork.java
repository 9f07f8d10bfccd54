/*
 * Finishes camera setup for a serial and validate code passed in the intent, using the token saved
 * by the QR restore screen. When the next button is pressed, the Wi-Fi password is saved for the
 * SSID and a synchronous command with tag 1 runs three steps in order. It adds the device with the
 * SSID and password, changes its validate code to one derived from the user ID, then uploads a
 * WifiCamera_C6T built from the serial and the new code. Success arrives in cmdCallBack with tag
 * 1.
 */
package com.ixvizo.light.activity;

import android.os.Bundle;
import android.view.View;

import com.ixvizo.ifttt.R;
import com.ixvizo.light.crons.CameraHelper;
import com.eltavik.data.IxvizoDictionary;
import com.ui.callback.DialogTxt;
import com.ui.callback.RunActionSynch;
import com.ui.crons.BroadTag;
import com.ui.helper.LogAnaHelper;
import com.renvinix.ixvizo.activity.link.ConfigNetworkActivity;
import com.renvinix.ixvizo.activity.room.manager.PublicRoomManager;
import com.renvinix.znlib.util.ActivityStackControlUtil;

import sdk.applicaition.IxvizoApplication;
import sdk.callback.IWifiMsgCallback;
import sdk.device.WIFI.WifiCamera_C6T;
import sdk.model.SearchData;
import beacon.ixvizo.com.bluetoothsdk.utils.ByteUtil;
import sdk.util.SKUUtil;

public class LightConfigNetwork extends ConfigNetworkActivity {
    private String ser;
    private String code;
    private String token;

    @Override
    public void initData() {
        super.initData();
        // The token is read from CameraHelper, where DeviceRestoreFactoryCameraActivity saved it;
        // the "ser" and "code" extras come from its bundle.
        token=CameraHelper.getToken();
        ser = getIntent().getStringExtra("ser");
        code = getIntent().getStringExtra("code");
    }

    @Override
    public void initEvent() {
        super.initEvent();
        nextStep_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogAnaHelper.print(R.string.log_start_conn);
                // The password is trimmed, and the trimmed value is both saved and sent.
                final String pwd = pwdEdt.getText().toString().trim();
                savePwdBySsid(ssid, pwd);
                final DialogTxt txt=new DialogTxt();
                // A persistent dialog is passed to sendSynchCmd for this long chain.
                txt.setPersis(true);
                sendSynchCmd(new RunActionSynch() {
                    @Override
                    public void run(final IWifiMsgCallback callback) throws Exception {
                        final IxvizoDictionary addtenchee = new IxvizoDictionary();
                        addtenchee.AddDevice(LightConfigNetwork.this, token,ssid,pwd,ser, code, new IxvizoDictionary.ResponseCallBack() {
                            @Override
                            public void onFailure() {
                                // Every failure in the chain is reported as a timeout, not as a
                                // failure with content.
                                callback.onTimeout();
                            }

                            @Override
                            public void onSuccess(String result) {
                                // The new validate code is the user ID converted to bytes, then
                                // written as hex without spaces. It is computed once and used for
                                // both the update and the uploaded camera, so the two must match.
                                final String newCode = ByteUtil.byteToHexStringNoBlank(ByteUtil.intToByte(IxvizoApplication.getSPU().getUserID()));
                                // The password change runs only after AddDevice succeeds, and it
                                // sends the old code alongside the new one.
                                new IxvizoDictionary().UpdatePassword(LightConfigNetwork.this, token,ser, code,newCode, new IxvizoDictionary.ResponseCallBack() {
                                    @Override
                                    public void onFailure() {
                                        callback.onTimeout();
                                    }

                                    @Override
                                    public void onSuccess(String result) {
                                        byte[] searchdata = SearchData.GetDevSearchData(0x10001002);
                                        // The device object is built from search data, and the
                                        // cast assumes SKUUtil returns a WifiCamera_C6T for this
                                        // value.
                                        WifiCamera_C6T camera_c6T = (WifiCamera_C6T) SKUUtil.getDeviceTypeBySearcgData(searchdata);
                                        camera_c6T.setDeviceSerial(ser);
                                        camera_c6T.setValidateCode(newCode);
                                        // The MAC is the serial's bytes in the platform default
                                        // charset.
                                        camera_c6T.setMac(ser.getBytes());
                                        // UploadCamera receives the command's callback, so its
                                        // result ends tag 1.
                                        camera_c6T.UploadCamera(callback);
                                    }
                                });
                            }
                        });
                    }
                }, 1, true,txt);
            }
        });
    }

    @Override
    public void cmdCallBack(int tag, Bundle b) {
        super.cmdCallBack(tag, b);
        // Tag 1 matches the sendSynchCmd above. On success the room resets, the list refresh
        // broadcast (RE_DRAW) goes out, and the pages are closed.
        if (tag == 1) {
            PublicRoomManager.getInstance().reSetCurrentRoom();
            sendDataChangeBroadcast(BroadTag.RE_DRAW, null);
            ActivityStackControlUtil.finishProgram(0);
        }
    }

}
