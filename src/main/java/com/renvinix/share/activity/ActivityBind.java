/*
 * Binds a phone number to the account whose unionid is stored in preferences. The phone field must
 * be non-empty and 11 characters long. The code button sends a verification-code request; on
 * success a 60-step countdown runs on that button. The bind button sends phone, code and unionid
 * while a loading dialog is shown. On bind success a User is cached and the main screen opens. On
 * bind failure or timeout the same dialog switches to an error with confirm buttons. Results come
 * back through cmdCallBack, onFail and onTimeout keyed by the PageCallBack tag used when sending.
 */
package com.renvinix.share.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ixvizo.sharesdk.R;
import com.ui.callback.DialogTxt;
import com.ui.callback.PageCallBack;
import com.ui.callback.RunActionSynch;
import com.ui.commonui.BaseActivityIxvizo;
import com.ui.dialog.IxvizoDialog;
import com.ui.dialog.IxvizoLoadingDialog;
import com.ui.dialog.helper.SingleButtonRed;
import com.ui.helper.ActionForward;
import com.ui.helper.PreferenceUtils;
import com.renvinix.share.model.User;
import com.renvinix.znlib.util.MyToast;
import com.renvinix.znlib.util.Repeater;

import sdk.callback.IWifiMsgCallback;
import sdk.manger.PublicMessageManger;

public class ActivityBind extends BaseActivityIxvizo {
    private Button mVerBtn, mBindPhone;
    private EditText mEdtPhone, mEdtVer;
    /**
     * Countdown length in Repeater ticks.
     */
    private final int SUM_TIME = 60;
    private int totalTime = SUM_TIME;
    /**
     * Sent unchanged with the bind request; an empty string if no unionid is stored.
     */
    private String unionid = "";
    private IxvizoLoadingDialog cpd;
    /**
     * Texts for the bind request, used by onFail and onTimeout.
     */
    private DialogTxt txt = new DialogTxt();

    @Override
    public void initView() {
        setContentView(R.layout.activity_bind);
        mVerBtn = (Button) findViewById(R.id.ver_btn);
        mBindPhone = (Button) findViewById(R.id.phone);
        mEdtPhone = (EditText) findViewById(R.id.edt_phone);
        mEdtVer = (EditText) findViewById(R.id.edt_ver);
    }

    @Override
    public void initTitleBar() {
    }

    @Override
    public void initData() {
        unionid = PreferenceUtils.getPrefString("unionid", "");
        // Code 30 also gets a second dialog button in onFail.
        txt.addFailStatus(15, R.string.login_dialog_certimsgwrong);
        txt.addFailStatus(30, R.string.login_phone_binded);

    }

    @Override
    public void initEvent() {
        mBindPhone.setOnClickListener(this);
        mVerBtn.setOnClickListener(this);
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen stops any running countdown and re-enables the code button.
        initCodeBtn();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Both buttons run the same checks in order: empty phone, then length other than 11; only
        // the length is checked, not the characters.
        if (v.getId() == R.id.ver_btn) {
            final String phone = mEdtPhone.getText().toString();
            if (TextUtils.isEmpty(phone)) {
                new SingleButtonRed(this, R.string.login_dialog_nocontent)
                        .show();
            } else if (phone.length() != 11) {
                new SingleButtonRed(this,
                        R.string.login_dialog_phonenumerror).show();
            } else {
                // Texts for the code request; fail codes 16 and 20 get their own messages, the
                // rest use the generic send-error text.
                DialogTxt sendVCodeing = new DialogTxt(
                        R.string.login_dialog_getmsg,
                        R.string.login_dialog_msgsenterror,
                        R.string.login_dialog_msgsenterror);
                sendVCodeing.addFailStatus(16,
                        R.string.login_dialog_certimsgfre);
                sendVCodeing.addFailStatus(20,
                        R.string.login_dialog_phonenumerror);
                // The success reply arrives in cmdCallBack with tag LOGIN_SEND_CODE.
                sendSynchCmd(
                        new RunActionSynch() {

                            @Override
                            public void run(IWifiMsgCallback cb)
                                    throws Exception {
                                PublicMessageManger.SEND_TEXTMSG_NEW(phone, cb);
                            }
                        }, PageCallBack.LOGIN_SEND_CODE, true, sendVCodeing);
            }
        } else if (v.getId() == R.id.phone) {
            final String phone = mEdtPhone.getText().toString();
            final String verCode = mEdtVer.getText().toString();
            if (TextUtils.isEmpty(phone)) {
                new SingleButtonRed(this, R.string.login_dialog_nocontent)
                        .show();
            } else if (phone.length() != 11) {
                new SingleButtonRed(this,
                        R.string.login_dialog_phonenumerror).show();
            } else if (TextUtils.isEmpty(verCode)) {
                new SingleButtonRed(this, R.string.login_dialog_nocontent)
                        .show();
            } else {
                // 绑定手机号
                if (cpd == null) {
                    // Created once and reused for later attempts and for the error states in
                    // onFail and onTimeout.
                    cpd = new IxvizoLoadingDialog(this);
                }
                cpd.setMessage(txt.getLoadingTxt());
                cpd.show();
                // Called without a DialogTxt; the loading dialog above is shown and updated by
                // this activity.
                sendSynchCmd(new RunActionSynch() {

                    @Override
                    public void run(IWifiMsgCallback cb) throws Exception {
                        PublicMessageManger.SEND_BIND_PHONENUM(unionid, phone,
                                verCode, cb);
                    }
                }, PageCallBack.WX_BIND_PHONE);
            }
        }
    }

    /**
     * Left empty; results are handled in the two-argument overload.
     */
    @Override
    protected void cmdCallBack(int tag) {
    }

    /**
     * Each tick counts down one step and refreshes the label; starting at 60, the 60th tick resets
     * the button.
     */
    Repeater repeat = new Repeater(1000) {
        @Override
        public void repeateAction() {
            totalTime--;
            mVerBtn.setText(getTimeStr());
            if (totalTime == 0) {
                initCodeBtn();
            }
        }
    };

    @Override
    public void cmdCallBack(int tag, Bundle b) {
        super.cmdCallBack(tag, b);
        switch (tag) {
            // Relies on the loading dialog made in onClick before this request was sent.
            case PageCallBack.WX_BIND_PHONE:
                // The phone is read again from the field, not taken from the request. The nickname
                // uses its last four characters, so "...5678" gives "ixvizo_5678".
                final String phone = mEdtPhone.getText().toString();
                User user = new User();
                user.setPhone(phone);
                user.setNickname("ixvizo_"
                        + phone.substring(phone.length() - 4));
                user.setLoginType(1);
                user.stoerToCache();
                cpd.dismiss();
                ActionForward.forward(this, R.string.main_aty);
                finish();
                break;
            case PageCallBack.LOGIN_SEND_CODE:
                // The button stays disabled until the countdown ends or the screen stops.
                MyToast.showLong(R.string.login_toast_msgsent);
                mVerBtn.setEnabled(false);
                mVerBtn.setText(getTimeStr());
                repeat.resumeWithDelay();
                break;
        }
    }

    @Override
    public void onFail(int tag, Bundle b) {
        super.onFail(tag, b);
        // Only bind failures are handled here.
        if (tag == PageCallBack.WX_BIND_PHONE) {
            int code = b.getInt("code");
            // A code registered in initData gets its own text; any other code gets the generic
            // failure text.
            if (txt.getFailTip(code) != null) {
                cpd.setMessage(txt.getFailTip(code));
            } else {
                cpd.setMessage(txt.getFailTxt());
            }
            cpd.translateMode(txt.getFailMode(), true);
            cpd.setBtnText(com.ui.commonui.R.string.confirm);
            // Only for code 30 a second button appears; it closes the dialog, opens ActivityLogin
            // and finishes this screen.
            if (code == 30) {
                cpd.setBtnText2(com.ui.commonui.R.string.confirm_login);
            }

            IxvizoDialog.DialogClick o = new IxvizoDialog.DialogClick() {
                @Override
                public void onClick(IxvizoDialog dialog) {
                    dialog.dismiss();
                    forward(ActivityLogin.class);
                    finish();
                }
            };
            // The first button only closes the dialog so the user can retry.
            cpd.dynamicTwoOnClickListener(new IxvizoDialog.DialogClick() {
                @Override
                public void onClick(IxvizoDialog dialog) {
                    dialog.dismiss();
                }
            }, code == 30 ? o : null);
        }
    }

    @Override
    public void onTimeout(int tag) {
        super.onTimeout(tag);
        // Only the bind request has a timeout dialog here; a timed-out code request gets nothing
        // extra.
        if (tag == PageCallBack.WX_BIND_PHONE) {
            cpd.translateMode(IxvizoDialog.Mode.RED, true);
            cpd.setMessage(txt.getTimeoutTxt());
            cpd.setBtnText(com.ui.commonui.R.string.confirm);
            cpd.dynamicTwoOnClickListener(new IxvizoDialog.DialogClick() {
                @Override
                public void onClick(IxvizoDialog dialog) {
                    dialog.dismiss();
                }
            }, null);
        }
    }

    /**
     * 初始化验证码按钮
     */
    private void initCodeBtn() {
        // Pausing first stops a pending tick from changing the label after the reset.
        repeat.pause();
        totalTime = SUM_TIME;
        mVerBtn.setEnabled(true);
        mVerBtn.setText(R.string.get_vcode);
    }

    /**
     * 验证码按钮计时
     */
    private String getTimeStr() {
        // Formats the countdown text with the steps left, e.g. 60 right after a code is sent.
        return getString(R.string.vcode_recapture, totalTime);
    }
}
