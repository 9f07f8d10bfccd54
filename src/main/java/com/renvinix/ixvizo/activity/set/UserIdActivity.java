/*
 * Displays the stored user ID and turns the whole ID row into a link to UsersetActivity. UserInfo
 * reaches this screen, and it leads on toward the cancellation screens.
 */
package com.renvinix.ixvizo.activity.set;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.talritra.ixvizo.R;
import com.renvinix.ixvizo.activity.BaseActivityIxvizo;

import sdk.applicaition.IxvizoApplication;

//用户id
public class UserIdActivity extends BaseActivityIxvizo {
    private TextView accountTxt;
    private LinearLayout mllid;

    @Override
    public void initView() {
        setContentView(R.layout.userid);
        accountTxt = (TextView) findViewById(R.id.user_info_account);
        mllid = (LinearLayout) findViewById(R.id.ll_id);
    }
    @Override
    public void initTitleBar() {
        setLeftButtonDefaultClick();
    }

    @Override
    public void initData() {
        accountTxt.setText(String.valueOf(IxvizoApplication.getSPU().getUserID()));
    }

    @Override
    public void initEvent() {
        // Tapping anywhere on the row, not only the number, opens the user settings screen.
        mllid.setOnClickListener(v -> forward(UsersetActivity.class));
    }
}
