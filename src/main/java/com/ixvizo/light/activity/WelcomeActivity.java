package com.ixvizo.light.activity;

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

import com.ixvizo.ifttt.R;
import com.ixvizo.light.app.LightApplication;
import com.ui.commonui.VerifyUser;
import com.ui.helper.ActionForward;
import com.ui.helper.LogAnaHelper;
import com.renvinix.ixvizo.activity.BaseActivityIxvizo;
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

/**
 * Splash screen that shows the app version and then, after an 800 ms delay, routes the user by
 * privacy consent and login state. Without stored consent, a non-cancelable protocol dialog is
 * shown. With consent, the privacy-related setup runs; a first run opens login, and later runs
 * send a check command with tag 20. That command's result chooses the next screen. A tag-3
 * broadcast reruns the check.
 */
public class WelcomeActivity extends BaseActivityIxvizo {

    private TextView mTvVersion;
    private ProtocolDialog dialog;
    /**
     * One handler holds the delayed routing task, so it can be cleared on pause and before each
     * new post.
     */
    private final Handler handler = new Handler();

    @Override
    public void initView() {
        // Runs before the content view is set, and the rest of initView still runs after it
        // finishes the activity.
        launchOptimize();
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_splash);
        mTvVersion = (TextView) findViewById(R.id.tv_version);
    }

    @Override
    public void initTitleBar() {

    }

    @Override
    public void initData() {
        // Token verification is disabled before any routing.
        VerifyUser.disableCompToken();
        String version = getResources().getText(R.string.app_version) + ":" + AppUtils.getVersionName(this);
        mTvVersion.setText(version);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A placeholder handler that ignores every message is installed when WifiService has none.
        if (WifiService.TransHandler == null) {
            LogUtils.print("handle为null补救下 ");
            WifiService.TransHandler = new Handler() {
                public void handleMessage(Message msg) {
                };
            };
        }

        // Clearing first keeps only one pending routing task when onResume runs again.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Consent is stored under "privacyright", and a missing value counts as not
                // agreed.
                boolean isAgree = (boolean) SharedPreferencesUtils.getParam(getApplicationContext(), "privacyright", false);
                if (isAgree) {
                    Log.d("ActivitySplash", "已经同意隐私政策，初始化Umeng");
                    LightApplication.getLightApplication().initPrivacyAbout();
                    if (IsFirstEnter.isFirst()) {
                        // The first-run mark is set before leaving, so later launches go to
                        // checkUser.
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
        handler.removeCallbacksAndMessages(null);
    }

    private void showProtocol() {
        // The dialog is built once and reused on later resumes.
        if (dialog == null) {
            dialog = ProtocolDialog.createDialog(this);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.onClickListener(new ProtocolDialog.OnclickListener() {
                @Override
                public void onConfirm() {
                    Log.d("ActivitySplash", "点击同意隐私政策了，初始化Umeng");
                    // On confirm, the privacy-related setup runs and consent is stored, then login
                    // opens; the first-run mark is not set here.
                    IxvizoApplication.getInstance().initPrivacyAbout();
                    SharedPreferencesUtils.setParam(WelcomeActivity.this, "privacyright", true);
                    forward(ActivityLogin.class);
                    finish();
                }

                @Override
                public void onCancel() {
                    // Declining ends the whole process.
                    System.exit(0);
                }
            });
        }

        if (!dialog.isShowing()) {
            dialog.show();
            // The dialog spans the full real screen width and 70% of its height, reapplied each
            // time it is shown. A 1080×2340 screen gives a 1080×1638 dialog.
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            DisplayMetrics outMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getRealMetrics(outMetrics);
            lp.width = outMetrics.widthPixels;
            lp.height = (int) (outMetrics.heightPixels * 0.7);
            dialog.getWindow().setAttributes(lp);
        }
    }


    @Override
    public void cmdCallBack(int tag, Bundle b) {
        // Tag 2 only logs; the tag 20 success opens bind when no phone number is stored, else the
        // main screen.
        if (tag == 2) {
            LogUtils.print("SEND_CHECK_ILLEGAL onSuccess");
        } else if (tag == 20) {
            if (TextUtils.isEmpty(IxvizoApplication.getInstance().getSPU().getphone())) {
                forward(ActivityBind.class);
            } else {
                LogAnaHelper.print(R.string.log_enter_success);
                ActionForward.forward(this, R.string.main_aty, null);
            }
            finish();
        }
    }

    @Override
    public void onFail(int tag, Bundle b) {
        if (tag == 20) {
            // A failure with code 45 still opens the main screen; any other code returns to login.
            int code = b.getInt("code");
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
        // A timeout on the check opens the main screen.
        if (tag == 20) {

            ActionForward.forward(this, R.string.main_aty, null);
            finish();
        }
    }

    @Override
    public void dataChangeHander(int tag, Bundle b) {
        // Tag 3 is the login-success broadcast, and it reruns the tag 20 check.
        if (tag == 3) {
            LogUtils.print("收到登录成功广播！");
            checkUser();
        }
    }

    public void checkUser() {
        LogUtils.print("SEND_SPLASH_PROCESS");
        // Its result comes back through cmdCallBack, onFail or onTimeout with tag 20.
        sendSynchCmd(PublicMessageManger::SEND_SPLASH_PROCESS, 20);
    }

    /**
     * Left empty, so no loading view is shown from this screen.
     */
    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    protected void cmdCallBack(int tag) {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.login_btn) {
            forward_login();
        }
    }

    public void forward_login() {
        // Login is opened by its class name string through ActionForward, then the splash closes.
        ActionForward.forward(this, "ActivityLogin");
        finish();
    }

    private void launchOptimize() {
        // The screen closes when the launch intent carries FLAG_ACTIVITY_BROUGHT_TO_FRONT.
        if ((getIntent().getFlags() &
                Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
        }
    }
}
