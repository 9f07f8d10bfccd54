/*
 * Lets the user add a camera by scanning its QR code and then sends them on to network setup.
 * Configuration starts the scanner, and the scan result comes back through onActivityResult. A
 * well-formed payload starts a blocking chain of callbacks: fetch an access token, store it, turn
 * the payload into a serial and validate code, then forward them. A malformed payload shows an
 * error dialog instead.
 */
package com.ixvizo.light.activity;

import android.content.Intent;
import android.os.Bundle;

import com.ixvizo.light.crons.CameraHelper;
import com.eltavik.data.IxvizoDictionary;
import com.eltavik.data.EltavikDictionary;
import com.ui.callback.RunActionSynch;
import com.ui.dialog.helper.SingleButtonRed;
import com.renvinix.ixvizo.activity.web.ResetPage;
import com.renvinix.znlib.common.MyToast;
import com.renvinix.znlib.view_activity.CaptureActivity;

import org.json.JSONObject;

import sdk.callback.IWifiMsgCallback;

public class DeviceRestoreFactoryCamera extends ResetPage {

    private String token;
    /**
     * Request code that pairs the scanner launch in scan with the branch in onActivityResult.
     */
    private final int reqCode = 0x65;

    @Override
    protected void forwardConfig() {
        // Instead of the parent's configuration step, this screen opens the QR scanner.
        scan();
    }

    private void scan() {
        Intent intent = new Intent(this, CaptureActivity.class);
        // Passes a string resource id, not text, as the scanner's description.
        intent.putExtra("scanDesc", com.quaravex.ixvizo.R.string.scan_camera_desc);
        startActivityForResult(intent, reqCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case reqCode: {
                if (RESULT_OK == resultCode) {
                    // The payload is captured by the nested callbacks below and later handed to
                    // getSerialCode unchanged.
                    String datas = data.getStringExtra("deviceinfo");
                    // A valid camera QR payload has four CR-separated fields
                    if (datas != null && datas.length() >= 20 && datas.split("\r").length == 4) {
                        // The whole chain runs inside one synchronous command. The command only
                        // ends when onSucess or onFail_Content is called on callback, so every
                        // branch below must call one of them.
                        sendSynchCmd(new RunActionSynch() {
                            @Override
                            public void run(IWifiMsgCallback callback) throws Exception {
                                new IxvizoDictionary().getAccessToken("YOUR_EZ_APP_KEY", "YOUR_EZ_APP_SECRET", new IxvizoDictionary.ResponseCallBack() {
                                    @Override
                                    public void onFailure() {
                                        callback.onFail_Content(0);
                                    }

                                    @Override
                                    public void onSuccess(String result) {
                                        try {
                                            JSONObject jsonObject = new JSONObject(result);
                                            JSONObject data = jsonObject.getJSONObject("data");
                                            // The token is kept both in this field and in
                                            // CameraHelper, so later screens can read it without
                                            // repeating the request.
                                            token = data.getString("accessToken");
                                            CameraHelper.saveToken(token);
                                            new EltavikDictionary().getSerialCode(datas, new EltavikDictionary.ResponseCallBack() {
                                                @Override
                                                public void onSuccessSerial(String deviceSerial, String validateCode) {
                                                    // Success is reported before navigating, so the
                                                    // command finishes before LightConfigNetwork is
                                                    // opened.
                                                    callback.onSucess();
                                                    addDevice(deviceSerial, validateCode);
                                                }
                                            });
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            callback.onFail_Content(0);
                                        }
                                    }
                                });
                            }
                        }, 1, true);
                    } else {
                        // The return skips super.onActivityResult for an illegal scan, so the
                        // parent never sees this result.
                        new SingleButtonRed(this, com.ixvizo.ifttt.R.string.scan_dialog_qrillegal).show();
                        return;
                    }
                } else if (resultCode == 0x78) {
                    MyToast.showShort(com.ixvizo.ifttt.R.string.scan_tip_camera_problem_or_occupied);
                }
            }
        }
        // Reached for other request codes, for cancelled scans and after a valid scan has started
        // the token chain.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * LightConfigNetwork receives the serial under "ser" and the validate code under "code".
     */
    private void addDevice(String deviceSerial, final String validateCode) {
        Bundle b = new Bundle();
        b.putString("ser", deviceSerial);
        b.putString("code", validateCode);
        forward(LightConfigNetwork.class, b);
    }

}
