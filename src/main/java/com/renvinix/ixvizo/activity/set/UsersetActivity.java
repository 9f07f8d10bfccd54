/*
 * A settings screen whose only action is the cancel-user button. That button forwards to
 * UserCancelActivity to begin account cancellation, and initData has nothing to load.
 */
package com.renvinix.ixvizo.activity.set;

import android.widget.Button;

import com.talritra.ixvizo.R;
import com.renvinix.ixvizo.activity.BaseActivityIxvizo;

// 用户设置
public class UsersetActivity extends BaseActivityIxvizo {
    private Button mbtncanceluser;

    @Override
    public void initView() {
        setContentView(R.layout.userset);
        mbtncanceluser = (Button) findViewById(R.id.btn_canceluser);
    }
    @Override
    public void initTitleBar() {
        setLeftButtonDefaultClick();
    }

    @Override
    public void initData() {

    }

    @Override
    public void initEvent() {
        // Opens the first step of the cancellation chain, UserCancelActivity, which then leads to
        // CheckUserActivity.
        mbtncanceluser.setOnClickListener(v -> forward(UserCancelActivity.class));
    }

    @Override
    protected void cmdCallBack(int tag) {

    }
}
