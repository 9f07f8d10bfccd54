/*
 * Shows the account about to be cancelled: the cached user's nickname and the stored user ID, plus
 * explanatory text that embeds the app name. It asks for confirmation before moving on. The red
 * continue button dismisses the dialog and forwards to CheckUserActivity, where the cancellation
 * is verified by code; the second button only dismisses.
 */
package com.renvinix.ixvizo.activity.set;

import android.widget.Button;
import android.widget.TextView;

import com.talritra.ixvizo.R;
import com.ui.dialog.IxvizoCheckDialog;
import com.ui.dialog.IxvizoDialog;
import com.renvinix.ixvizo.activity.BaseActivityIxvizo;
import com.renvinix.share.model.User;

import sdk.applicaition.IxvizoApplication;

// 注销用户
public class UserCancelActivity extends BaseActivityIxvizo{
    private TextView mtvname;
    private TextView mtvuserid;
    private TextView mtvtitleonecontent;
    private TextView mtvdetail;

    private Button mbtncanceluser;
    @Override
    public void initView() {
        setContentView(R.layout.usercancel);
        mtvname = (TextView) findViewById(R.id.tv_name);
        mtvuserid = (TextView) findViewById(R.id.tv_userid);
        mtvtitleonecontent = (TextView) findViewById(R.id.tv_title_one_content);
        mtvdetail = (TextView) findViewById(R.id.tv_detail);
        mbtncanceluser = (Button) findViewById(R.id.btn_canceluser);
    }

    @Override
    public void initTitleBar() {
        setLeftButtonDefaultClick();
    }

    @Override
    public void initData() {
        String appname = getString(R.string.app_name);
        User user = User.initFromCache();
        mtvname.setText(user.getNickname());
        // The ID comes from the application's stored preferences rather than the cached User, and
        // is converted to a string for display.
        mtvuserid.setText(String.valueOf(IxvizoApplication.getSPU().getUserID()));
        mtvtitleonecontent.setText(getString(R.string.canceluser_one_content,appname));
        mtvdetail.setText(getString(R.string.canceluser_detail,appname));
    }

    @Override
    public void initEvent() {
        // In this dialog the first button is the continue action in the red colour and the second
        // is cancel; only the first leads on to verification.
        mbtncanceluser.setOnClickListener(v -> new IxvizoCheckDialog(UserCancelActivity.this, IxvizoDialog.Mode.YELLOW)
                .setMessage(R.string.dialog_canceluser)
                .setBtnText(R.string.continu).setBtnTextColor(R.color.color_FA4848)
                .setBtnText2(R.string.cancle)
                .setOnClickListener(dialog -> {
                    dialog.dismiss();
                    forward(CheckUserActivity.class);
                }).setOnClickListener2(dialog -> dialog.dismiss()).show()
        );
    }

    /**
     * Empty because this screen issues no commands, so it has no callback to handle.
     */
    @Override
    protected void cmdCallBack(int tag) {

    }
}
