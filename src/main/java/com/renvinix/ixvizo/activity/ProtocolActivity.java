package com.renvinix.ixvizo.activity;

import com.ui.web.ActivityWebView;

/**
 * The privacy policy or the user protocol: a web page under the title given ("title", "url").
 */
public class ProtocolActivity extends ActivityWebView {

    @Override
    public void initData() {
        getIntent().putExtra("titleName", getIntent().getStringExtra("title"));
        super.initData();
    }
}
