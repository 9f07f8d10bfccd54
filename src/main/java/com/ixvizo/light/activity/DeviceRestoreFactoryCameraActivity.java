/*
 * Restores a camera by scanning its QR code and then hands it to network setup. forwardConfig
 * starts CaptureActivity. The scanned text comes back through onActivityResult and is checked. A
 * synchronous command with tag 1 then fetches an access token, saves it through CameraHelper, and
 * resolves the scan text into a serial and a validate code. addDevice passes that pair to
 * LightConfigNetwork, which reads the saved token.
 */
package com.ixvizo.light.activity;

import android.content.Intent;
import android.os.Bundle;

import com.ixvizo.ifttt.R;
import com.ixvizo.light.crons.CameraHelper;
import com.eltavik.data.IxvizoDictionary;
import com.eltavik.data.EltavikDictionary;
import com.ui.callback.RunActionSynch;
import com.ui.dialog.helper.SingleButtonRed;
import com.renvinix.ixvizo.activity.web.ResetPageActivity;
import com.renvinix.znlib.activity.CaptureActivity;
import com.renvinix.znlib.util.MyToast;

import org.json.JSONObject;

import sdk.callback.IWifiMsgCallback;

/**
 * 恢复出厂设置
 */
public class DeviceRestoreFactoryCameraActivity extends ResetPageActivity {
    /**
     * Request code that links the scan started in scan() to its case in onActivityResult.
     */
    private final int reqCode = 101;
    /**
     * Written from the token response and also saved through CameraHelper, because
     * LightConfigNetwork reads the token from there rather than from the bundle.
     */
    private String token;

    @Override
    protected void forwardConfig() {
        scan();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Nothing here breaks, so the case falls through to default's break.
            case reqCode:
                if (resultCode == RESULT_OK) {
                    final String datas = data.getStringExtra("deviceinfo");

                    // Rejects null or short text, and any text that does not split on carriage
                    // returns into exactly four parts. Java's split drops trailing empty strings,
                    // so "a\rb\rc\rd\r" still counts as four parts; the length check applies
                    // separately.
                    if (datas == null || datas.length() < 20 || datas.split("\r").length != 4) {
                        new SingleButtonRed(this, R.string.scan_dialog_qrillegal).show();
                        return;
                    }

                    // Runs under tag 1, and the outcome is reported through the passed callback.
                    sendSynchCmd(new RunActionSynch() {
                        @Override
                        public void run(final IWifiMsgCallback callback) throws Exception {

                            final IxvizoDictionary addtenchee = new IxvizoDictionary();
                            addtenchee.getAccessToken("YOUR_APP_KEY", "YOUR_APP_SECRET", new IxvizoDictionary.ResponseCallBack() {
                                @Override
                                public void onFailure() {
                                    callback.onFail_Content(0);
                                }

                                @Override
                                public void onSuccess(String result) {
                                    try {
                                        // Expects a body shaped like {"data":{"accessToken":...}}.
                                        // A missing key throws, and the catch below reports
                                        // failure.
                                        JSONObject entity = new JSONObject(result);
                                        JSONObject dicdata = entity.getJSONObject("data");
                                        token = dicdata.getString("accessToken");
                                        CameraHelper.saveToken((token));
                                        EltavikDictionary eltavik = new EltavikDictionary();
                                        eltavik.getSerialCode(datas, new EltavikDictionary.ResponseCallBack() {
                                            @Override
                                            public void onSuccessSerial(String dataser, String datacode) {
                                                // Success is reported before forwarding, so the
                                                // synchronous command finishes first.
                                                callback.onSucess();
                                                addDevice(dataser, datacode);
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
                } else if (resultCode == 120) {
                    MyToast.showShort(R.string.scan_tip_camera_problem_or_occupied);
                }
            default:
                break;
        }
        // Runs for every result except a rejected QR code, where the early return skips it.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Key names "ser" and "code" must match what LightConfigNetwork.initData reads.
     */
    private void addDevice(String deviceSerial, String validateCode) {
        Bundle b = new Bundle();
        b.putString("ser", deviceSerial);
        b.putString("code", validateCode);
        forward(LightConfigNetwork.class, b);
    }

    private void scan() {
        Intent intent = new Intent(DeviceRestoreFactoryCameraActivity.this, CaptureActivity.class);
        // The description is passed as a string resource id, not as text.
        intent.putExtra("scanDesc", com.quaravex.ixvizo.R.string.scan_camera_desc);
        startActivityForResult(intent, reqCode);
    }
}
