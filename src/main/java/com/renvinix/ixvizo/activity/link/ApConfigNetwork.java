/*
 * Soft-AP network setup that first scans for a device hotspot and links through it when one is
 * found. Once the SSID and password pass the length check, the password is saved for the SSID, a
 * loading dialog appears, and sendSynchCmd with tag 1 wraps the scan. On success the command
 * completes and apLink runs. fail, needGPS and needPermission each complete it as failed and
 * forward to ConfigSoftAp with the password and SSID. ssid, pwdEdt and nextStep_btn come from the
 * parent classes.
 */
package com.renvinix.ixvizo.activity.link;

import android.os.Bundle;
import android.widget.Toast;

import com.talritra.ixvizo.R;
import com.ixvizo.http.log.LinkLog;
import com.ui.dialog.IxvizoErrorDialog;
import com.ui.dialog.IxvizoLoadingDialog;
import com.renvinix.znlib.util.LogUtils;

import sdk.link.APLinkHelper.IxvizoWifiManager;
import sdk.link.LinkInstance.BaseLink;
import sdk.util.LogAnaUtil;

public class ApConfigNetwork extends BaseSoftAp {
    @Override
    public void initData() {
        super.initData();

        // An empty ssid only triggers a toast; the button still works, and the length check then
        // judges the empty SSID.
        if ("".equals(ssid)) {
            Toast.makeText(this, "请连接wifi", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void initEvent() {
        super.initEvent();
        nextStep_btn.setOnClickListener(v -> {
            String pwd = pwdEdt.getText().toString();
            if (!BaseLink.CheckSSIDLen(ssid, pwd)) {

                new IxvizoErrorDialog(this).setMessage("SSID或密码长度过长")
                        .setBtnText("确定").setOnClickListener(d -> {
                    LinkLog.SoftAp_Log("密码或ssid不合法");
                    d.dismiss();
                }).show();
            } else {

                // The password is saved before any scan, so it is kept even if linking later
                // fails.
                savePwdBySsid(ssid, pwd);

                IxvizoLoadingDialog loading = new IxvizoLoadingDialog(this);
                loading.setMessage(R.string.discovery_devices);
                loading.show();
                // cab is the callback that sendSynchCmd hands in; calling onSucess or
                // onFail_Content on it completes the command.
                sendSynchCmd(cab -> {
                    LinkLog.SoftAp_Log("开始扫描列表");
                    new IxvizoWifiManager().getIxvizoAp(new IxvizoWifiManager.OpApCallback() {
                        @Override
                        public void success(String apName) {
                            // Dialog and command updates are posted to the UI thread, but apLink
                            // is called straight from the scan callback after that post is queued.
                            runOnUiThread(() -> {
                                loading.dismiss();
                                cab.onSucess();
                            });
                            apLink(apName, pwd);
                        }

                        @Override
                        public void fail() {
                            LogAnaUtil.APLink_LogCache(-1, "扫描到Wifi列表不含欧普AP热点");
                            runOnUiThread(() -> {
                                loading.dismiss();
                                // onFail_Content(0) ends the command as failed with code 0 before
                                // forwarding.
                                cab.onFail_Content(0);
                                // Carries the typed password and the current ssid on to
                                // ConfigSoftAp.
                                Bundle b = new Bundle();
                                b.putString("pwd", pwd);
                                b.putString("ssid", ssid);
                                forward(ConfigSoftAp.class, b);
                            });
                        }

                        @Override
                        public void needGPS() {
                            LogUtils.print("needGPS");
                            runOnUiThread(() -> {
                                loading.dismiss();
                                cab.onFail_Content(0);
                                Bundle b = new Bundle();
                                b.putString("pwd", pwd);
                                b.putString("ssid", ssid);
                                forward(ConfigSoftAp.class, b);
                            });
                        }

                        @Override
                        public void needPermission() {
                            LogUtils.print("needPermission");
                            runOnUiThread(() -> {
                                loading.dismiss();
                                cab.onFail_Content(0);
                                Bundle b = new Bundle();
                                b.putString("pwd", pwd);
                                b.putString("ssid", ssid);
                                forward(ConfigSoftAp.class, b);
                            });
                        }
                    }, IxvizoWifiManager.AP_SSID_ALL_OP_SUPPORT);
                }, 1, false);
            }
        });
    }
}
