/*
 * Splash screen that shows the version and, after a short delay, routes the user to login, binding
 * or the main screen. onResume posts the routing step. Without stored privacy consent it shows a
 * non-cancelable protocol dialog, and on first run it goes straight to login. Otherwise checkUser
 * sends the splash check, whose success, failure or timeout callbacks pick the next screen. A
 * login-success broadcast repeats the check.
 */
package com.renvinix.ixvizo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.talritra.ixvizo.R;
import com.ui.callback.PageCallBack;
import com.ui.commonui.VerifyUser;
import com.ui.crons.BroadTag;
import com.ui.helper.ActionForward;
import com.ui.helper.LogAnaHelper;
import com.renvinix.ixvizo.other.utils.SharedPreferencesUtils;
import com.renvinix.ixvizo.util.IsFirstEnter;
import com.renvinix.ixvizo.view.ProtocolDialog;
import com.renvinix.share.activity.ActivityBind;
import com.renvinix.share.activity.ActivityLogin;
import com.renvinix.znlib.util.AppUtils;
import com.renvinix.znlib.util.LogUtils;

import sdk.applicaition.IxvizoApplication;
import sdk.manger.PublicMessageManger;
import sdk.service.WifiService;

public class ActivitySplash extends BaseActivityIxvizo {

    private TextView mTvVersion;

    @Override
    public void initView() {
        launchOptimize();
        // requestWindowFeature has to run before setContentView or Android throws. finish() in
        // launchOptimize only schedules closing, so this setup still runs.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_splash);
        mTvVersion = (TextView) findViewById(R.id.tv_version);
    }

    private void launchOptimize() {
        // 被带到前台重复启动时直接关闭
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
        }
    }

    @Override
    public void initTitleBar() {
    }

    @Override
    public void initData() {
        VerifyUser.disableCompToken();
        String version = getResources().getText(R.string.app_version) +
                ":" +
                AppUtils.getVersionName(this);
        mTvVersion.setText(version);
    }

    @Override
    protected void cmdCallBack(int tag) {
    }

    @Override
    public void onClick(View v) {
        // Only the login button is handled; it opens login and closes the splash.
        if (v.getId() == R.id.login_btn) {
            forward_login();
        }
    }

    public void forward_login() {
        ActionForward.forward(this, "ActivityLogin");
        finish();
    }

    private ProtocolDialog dialog;

    /**
     * Posts the delayed routing step, which onPause clears.
     */
    private final Handler handler = new Handler();

    @Override
    protected void onResume() {
        super.onResume();
        //WifiService.TransHandler为空时补一个空的Handler
        if (WifiService.TransHandler == null) {
            LogUtils.print("handle为null补救下 ");
            WifiService.TransHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                }
            };
        }
        // Runs 800 ms after each resume; onPause removes it, so leaving sooner cancels routing
        // until the next resume posts it again.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // "privacyright" is the same key that PrivacyRightActivity and the dialog's
                // confirm set to true.
                boolean privacyright = (boolean) SharedPreferencesUtils.getParam(ActivitySplash.this, "privacyright", false);
                if (privacyright) {
                    Log.d("ActivitySplash", "已经同意隐私政策，初始化Umeng");
                    IxvizoApplication.getInstance().initUmengPush();
                    // Only the first consented launch goes to login directly; setFirstRun is
                    // called first, so later launches use checkUser.
                    if (IsFirstEnter.isFirst()) {
                        IsFirstEnter.setFirstRun();
                        forward(ActivityLogin.class, null);
                        finish();
                    } else {
                        checkUser();
                    }
                } else {
                    showProtocol();
                }
            }
        }, 800);

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Passing null removes every pending callback and message of this handler.
        handler.removeCallbacksAndMessages(null);
    }

    private void showProtocol() {
        // The dialog is built once and reused; the isShowing check keeps repeated resumes from
        // showing it twice.
        if (dialog == null) {
            dialog = ProtocolDialog.createDialog(this);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.onClickListener(new ProtocolDialog.OnclickListener() {
                @Override
                public void onConfirm() {
                    Log.d("ActivitySplash", "点击同意隐私政策了，初始化Umeng");
                    // As WelcomeActivity does: the services start on consent, not only at the next start.
                    IxvizoApplication.getInstance().initPrivacyAbout();
                    SharedPreferencesUtils.setParam(ActivitySplash.this, "privacyright", true);
                    forward(ActivityLogin.class);
                    finish();
                }

                @Override
                public void onCancel() {
                    // Declining ends the whole process instead of just this screen.
                    System.exit(0);
                }
            });
        }
        if (!dialog.isShowing()) {
            dialog.show();
            final WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            DisplayMetrics outMetrics = new DisplayMetrics();
            //系统Api，可以获取包含虚拟键的屏幕高度
            getWindowManager().getDefaultDisplay().getRealMetrics(outMetrics);
            final int widthPixels = outMetrics.widthPixels;
            // The dialog spans the full real screen width, including system bars, and 70% of its
            // height; for example, 1080x2340 gives 1080x1638.
            final int heightPixels = (int) (outMetrics.heightPixels * 0.7);
            //设置dialog的宽为屏幕宽，高为屏幕高的70%
            lp.width = widthPixels;
            lp.height = heightPixels;
            dialog.getWindow().setAttributes(lp);
        }
    }

    @Override
    public void cmdCallBack(int tag, Bundle b) {
        // Tag PageCallBack.SPLASH is the splash check sent by checkUser; tag 2 is only logged.
        if (tag == 2) {
            LogUtils.print("SEND_CHECK_ILLEGAL onSuccess");
        } else if (tag == PageCallBack.SPLASH) {
            // Without a stored phone number the user is sent to binding first; finish() then runs
            // for both branches.
            if (TextUtils.isEmpty(IxvizoApplication.getSPU().getphone()))
                forward(ActivityBind.class);
            else {
                LogAnaHelper.print(R.string.log_enter_success);
                ActionForward.forward(ActivitySplash.this, R.string.main_aty, null);
            }
            finish();
        }
    }

    @Override
    public void onFail(int tag, Bundle b) {
        if (tag == PageCallBack.SPLASH) {
            int code = b.getInt("code");
            // Code 45 still opens the main screen; any other failure code goes back to login.
            if (code == 45) {
                ActionForward.forward(this, R.string.main_aty, null);
                finish();
            } else {
                forward(ActivityLogin.class, null);
                finish();
            }
        }
    }

    @Override
    public void onTimeout(int tag) {
        // A timed-out check opens the main screen as well.
        if (tag == PageCallBack.SPLASH) {
            ActionForward.forward(this, R.string.main_aty, null);
            finish();

        }
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void dataChangeHander(int tag, Bundle b) {
        // BroadTag.LOGIN_SUCCESS, the login-success broadcast, runs the user check again.
        if (tag == BroadTag.LOGIN_SUCCESS) {
            LogUtils.print("收到登录成功广播！");
            checkUser();
        }
    }

    public void checkUser() {
        LogUtils.print("SEND_SPLASH_PROCESS");
        // Results arrive in cmdCallBack, onFail or onTimeout with tag PageCallBack.SPLASH.
        sendSynchCmd(PublicMessageManger::SEND_SPLASH_PROCESS, PageCallBack.SPLASH);
    }
}
