/*
 * Confirms account cancellation with a code sent to the cached user's phone. initData loads the
 * phone and keeps Next disabled, and the text watcher enables Next once the trimmed input is
 * non-empty. The time button requests a code. A successful USERCANCEL_SEND_CODE callback starts
 * the repeat countdown, which initCodeBtn stops and resets at zero or in onStop. Next sends the
 * phone and code as a USERCANCEL command: success logs out, clears the cached user and opens
 * ActivityLogin, while most failures open ActivityLogin for a result.
 */
package com.renvinix.ixvizo.activity.set;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.talritra.ixvizo.R;
import com.ui.callback.DialogTxt;
import com.ui.callback.PageCallBack;
import com.renvinix.ixvizo.activity.BaseActivityIxvizo;
import com.renvinix.ixvizo.activity.room.manager.PublicRoomManager;
import com.renvinix.share.activity.ActivityLogin;
import com.renvinix.share.model.User;
import com.renvinix.znlib.util.ActivityStackControlUtil;
import com.renvinix.znlib.util.Repeater;

import sdk.manger.PublicMessageManger;

// 验证用户
public class CheckUserActivity extends BaseActivityIxvizo{


    /**
     * Countdown length; initCodeBtn restores totalTime to this value each time it resets the
     * button.
     */
    private final int SUM_TIME = 60;
    /**
     * Remaining countdown, shared by cmdCallBack, repeat and initCodeBtn, and shown on the time
     * button while the countdown runs.
     */
    private int totalTime = SUM_TIME;
    /**
     * Filled from the cached user in initData. It is reused for both commands and for the PHONE
     * extra passed to ActivityLogin.
     */
    private String phone = "";

    private TextView mtvsendcode;
    private Button mbtnnext;
    private Button mbtntime;
    private EditText metphonecode;

    @Override
    public void initView() {
        setContentView(R.layout.checkuser);
        mtvsendcode = (TextView) findViewById(R.id.tv_sendcode);
        mbtnnext = (Button)findViewById(R.id.btn_next);
        mbtntime = (Button)findViewById(R.id.btn_time);
        metphonecode = (EditText) findViewById(R.id.et_phonecode);
    }

    @Override
    public void initTitleBar() {
        setLeftButtonDefaultClick();
    }

    @Override
    public void initData() {
        User user = User.initFromCache();
        phone = user.getPhone();
        mtvsendcode.setText(getString(R.string.sendcodetophone,phone));
        mbtnnext.setEnabled(false);
    }

    @Override
    public void initEvent() {
        metphonecode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String code = s.toString().trim();
                // Whitespace-only input counts as empty, so Next stays disabled until a non-blank
                // code is typed.
                mbtnnext.setEnabled(!"".equals(code));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mbtnnext.setOnClickListener(v ->onUserCancel(phone,metphonecode.getText().toString().trim()));
        mbtntime.setOnClickListener(v -> onSendPhoneCode(phone));
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen pauses the countdown and re-enables the code button, so on return the
        // button is ready and totalTime is back at SUM_TIME.
        initCodeBtn();
    }



    @Override
    public void cmdCallBack(int tag, Bundle b) {
        switch (tag) {
            //验证码已发送
            case PageCallBack.USERCANCEL_SEND_CODE:
                // Runs only after the send-code command reports success. The button is locked and
                // first shows the full totalTime inside the recapture text; repeat then overwrites
                // that with the bare number.
                mbtntime.setEnabled(false);
                mbtntime.setText(getString(R.string.vcode_recapture, totalTime));
                repeat.resumeWithDelay();
                break;
            case PageCallBack.USERCANCEL:
                // A successful cancellation tears down the session: messaging logout, cached user
                // cleared, program activities finished and the public room manager rebuilt. Login
                // then opens with LOGINTYPE 1 and the phone.
                PublicMessageManger.Logout();
                User.clearUser();
                ActivityStackControlUtil.finishProgram();
                PublicRoomManager.reMakePublicManager();
                Intent intent = new Intent(CheckUserActivity.this,ActivityLogin.class);
                intent.putExtra(ActivityLogin.LOGINTYPE ,1);
                intent.putExtra(ActivityLogin.PHONE ,phone);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onFail(int tag, Bundle b) {
        super.onFail(tag, b);
        switch (tag) {
            case PageCallBack.USERCANCEL:
                // Status 115 is the one cancelUserTxt maps to msgcode_fail, so that failure only
                // shows its message. Any other failure opens login with LOGINTYPE 2.
                if(b.getInt("code") != 115) {
                   Intent intent = new Intent(CheckUserActivity.this, ActivityLogin.class);
                    intent.putExtra(ActivityLogin.LOGINTYPE, 2);
                    intent.putExtra(ActivityLogin.PHONE ,phone);
                    startActivityForResult(intent, 98);
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the login started from onFail (request 98) that finishes with result 99 ends the
        // program.
        if(requestCode == 98 && resultCode == 99){
            ActivityStackControlUtil.finishProgram(0);
        }
    }

    /**
     * Each repeateAction run decrements totalTime and shows it. Starting from 60, the 60th run
     * reaches 0, and initCodeBtn pauses repeat and restores the button.
     */
    Repeater repeat = new Repeater(1000) {
        @Override
        public void repeateAction() {
            totalTime--;
            mbtntime.setText(String.valueOf(totalTime));
            if (totalTime == 0) {
                initCodeBtn();
            }
        }
    };

    private void initCodeBtn() {
        repeat.pause();
        totalTime = SUM_TIME;
        mbtntime.setEnabled(true);
        mbtntime.setText(R.string.get_vcode);
    }

    /**
     * 发送手机验证码
     * @param phone
     */
    private void onSendPhoneCode(String phone) {
        // Fail statuses 116 and 114 get their own messages; any other failure falls back to the
        // generic send-error text.
        DialogTxt sendVCodeing = new DialogTxt(R.string.login_dialog_getmsg,
                R.string.login_dialog_msgsenterror,R.string.login_dialog_msgsenterror);
        sendVCodeing.addFailStatus(116,R.string.login_dialog_certimsgfre);
        sendVCodeing.addFailStatus(114,R.string.login_dialog_phonenumerror);
        sendSynchCmd(callBackCmd ->
                PublicMessageManger.SEND_USERCALCEL_SENDCODE(phone, callBackCmd)
                ,PageCallBack.USERCANCEL_SEND_CODE,true,sendVCodeing);
    }

    //用户注销
    private void onUserCancel(String phone,String  code){
        // The code arrives already trimmed by the Next click listener, the same way the text
        // watcher judged it non-empty.
        DialogTxt cancelUserTxt = new DialogTxt(R.string.login_dialog_getmsg,
                R.string.canceluser_error,R.string.canceluser_error);
        cancelUserTxt.addFailStatus(115,R.string.msgcode_fail);
        sendSynchCmd(callBackCmd ->
                PublicMessageManger.SEND_USERCALCEL(phone, code, callBackCmd)
                ,PageCallBack.USERCANCEL,true,cancelUserTxt);
    }
}
