/*
 * Shows a web page whose address comes from the launching intent's "url" extra and asks the user
 * to confirm before continuing. The continue button is enabled only while the checkbox is checked,
 * and tapping it finishes the screen with RESULT_OK.
 */
package com.ui.page;

import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;

import com.ixvizo.http.mode.DeviceItem;
import com.ui.commonui.BaseControlActivity;
import com.ui.commonui.R;

public class UpdatePageActivity extends BaseControlActivity {
    private String url;
    private Button continu_btn;
    private WebView webView;
    private CheckBox confirm_checkBox;
    protected DeviceItem item;
    @Override
    public void initView(){
        this.setContentView(R.layout.update_web);
        webView = (WebView)findViewById(R.id.webView);
        continu_btn = (Button)findViewById(R.id.restore_factory_continu_btn);
        confirm_checkBox = (CheckBox)findViewById(R.id.restore_factory_operate_confirm_checkbox);
    }

    @Override
    public void initTitleBar(){
        setLeftButtonDefaultClick();
    }

    @Override
    public void initData(){
        // initData uses webView and continu_btn, so initView must already have assigned them.
        super.initData();
        url = getIntent().getStringExtra("url");
        webView.loadUrl(url);
        continu_btn.setEnabled(false);
    }

    @Override
    public void initEvent(){
        continu_btn.setOnClickListener(v -> {
            setResult(RESULT_OK);
            finish();
        });
        confirm_checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> continu_btn.setEnabled(isChecked));
    }

    @Override
    public void onResume(){
        super.onResume();
    }

    @Override
    protected void onStart(){
        super.onStart();
        // Clearing the box each time the screen starts fires the checkbox listener if the box was
        // checked. That disables the button again, so confirmation is asked anew.
        confirm_checkBox.setChecked(false);
    }
}
