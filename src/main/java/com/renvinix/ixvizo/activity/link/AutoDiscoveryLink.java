/*
 * Soft-AP setup reached from a hotspot found earlier: it reads the AP name from the "ap_name"
 * extra and, once the length check passes, saves the password and calls apLink with that name.
 */
package com.renvinix.ixvizo.activity.link;

import com.ixvizo.http.log.LinkLog;
import com.ui.dialog.IxvizoErrorDialog;

import sdk.link.LinkInstance.BaseLink;

public class AutoDiscoveryLink extends BaseSoftAp {

    private String apSsid = "";

    @Override
    public void initData() {
        super.initData();
        // Becomes null if the extra is missing, replacing the empty default.
        apSsid = getIntent().getStringExtra("ap_name");
    }

    @Override
    public void initEvent() {
        super.initEvent();
        nextStep_btn.setOnClickListener(v -> {
            String pwd = pwdEdt.getText().toString();

            if (!BaseLink.CheckSSIDLen(ssid, pwd)) {

                LinkLog.SoftAp_Log("密码或ssid不合法");

                new IxvizoErrorDialog(this).setMessage("SSID或密码长度过长")
                        .setBtnText("确定").setOnClickListener(d -> {
                    d.dismiss();
                }).show();
            } else {
                savePwdBySsid(ssid, pwd);
                apLink(apSsid, pwd);
            }
        });
    }

}
