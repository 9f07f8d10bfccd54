/*
 * Shows a web page for the device's SKU and lets the user continue to ActivityVersion only after
 * ticking a confirmation box; continuing passes the MAC bundle and closes this screen.
 */
package com.ui.page;

import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;

import com.ui.commonui.BaseControlActivity;
import com.ui.commonui.R;

public class ActivityResetUpgrade extends BaseControlActivity {

    private Button continu_btn;
    private WebView webView;
    private CheckBox confirm_checkBox;

    @Override
    public void initTitleBar() {
        setLeftButtonDefaultClick();
    }

    @Override
    public void initView() {
        super.initView();
        setContentView(R.layout.activity_reset_upgrade);
        webView = findViewById(R.id.webView);
        continu_btn = findViewById(R.id.restore_factory_continu_btn);
        confirm_checkBox = findViewById(R.id.restore_factory_operate_confirm_checkbox);
    }

    @Override
    public void initData() {
        super.initData();

        // The SKU is formatted with Integer.toHexString, lowercase and unpadded, so 6699 becomes
        // 1a2b.
        webView.loadUrl(String.format("https://appresource.vendor.example/reset/upgrade/%s",Integer.toHexString(baseDevice.getClassSKU())));
        continu_btn.setEnabled(confirm_checkBox.isChecked());
    }

    @Override
    public void initEvent() {
        continu_btn.setOnClickListener(v -> {
            forward(ActivityVersion.class,getMacBundle());
            finish();
        });

        confirm_checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            continu_btn.setEnabled(isChecked);
        });

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Clears the box each time the screen becomes visible; the change listener then disables
        // continue, so the user must confirm again after returning here.
        confirm_checkBox.setChecked(false);
    }
}
