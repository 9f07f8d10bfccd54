/*
 * Shows the privacy authorization text. Opened without a "type" extra, it shows the bottom agree
 * area and no back button. With a type, the bottom area is hidden and a back button closes the
 * screen. Agreeing stores the "privacyright" flag and opens login.
 */
package com.renvinix.ixvizo.activity;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talritra.ixvizo.R;
import com.renvinix.ixvizo.other.utils.SharedPreferencesUtils;
import com.renvinix.share.activity.ActivityLogin;

/**
 * Extends com.ui.commonui.BaseActivityIxvizo, not the same-named class in this package.
 */
public class PrivacyRightActivity extends com.ui.commonui.BaseActivityIxvizo {

    private Button agreeBtn;
    private CheckBox readCheckBox;
    private TextView contentTv;
    private LinearLayout mllbottom;
    public static String TYPE = "type";
    /**
     * -1 means no type was passed; initData reads the extra into this field.
     */
    private int type=-1;

    @Override
    public void initView() {
        setContentView(R.layout.activity_privacy_right);
        agreeBtn = findViewById(R.id.authorize_agree_btn);
        contentTv = findViewById(R.id.authorize_content_tv);
        readCheckBox = findViewById(R.id.authorize_read_checkbox);
        mllbottom=findViewById(R.id.ll_bottom);
    }

    @Override
    public void initTitleBar() {
        setTitle(R.string.authorize_title);
        if (this.type!=-1){
            setLeftButtonClick(R.drawable.back,v->finish());
        }

    }

    @Override
    public void initData() {
        type=getIntent().getIntExtra(TYPE,-1);
        // The bottom area appears only when no type was passed.
        mllbottom.setVisibility(this.type==-1?View.VISIBLE:View.GONE);
        contentTv.setText(R.string.label_authorize_content);
        // Agree starts enabled only if the checkbox is already checked, then follows each checkbox
        // change.
        agreeBtn.setEnabled(readCheckBox.isChecked());
    }

    @Override
    public void initEvent() {
        agreeBtn.setOnClickListener(view -> {
            // Stores the same "privacyright" flag that ActivitySplash checks before routing.
            SharedPreferencesUtils.setParam(this, "privacyright", true);
            forward(ActivityLogin.class);
            finish();
        });
        readCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            agreeBtn.setEnabled(isChecked);
        });
    }

    @Override
    protected void cmdCallBack(int tag) {

    }
}
