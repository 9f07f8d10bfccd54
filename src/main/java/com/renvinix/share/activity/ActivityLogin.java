/*
 * Runs a login screen that signs a user in either with a phone number plus SMS verification code
 * or through WeChat authorization. The phone path first asks the server for a code, then sends a
 * login request with the number and code. The WeChat path sends an SDK authorization request. The
 * returned code arrives as an event and is exchanged over HTTP for a unionId, which is then sent
 * in its own login request. Both login requests share the LOGINING tag and end in cmdCallBack.
 * There the user is cached and the screen forwards either to the main screen or to a bind screen.
 * initData must run before any login, since it loads the app ids and the shared dialog texts.
 */
package com.renvinix.share.activity;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.ixvizo.sharesdk.R;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.ui.callback.DialogTxt;
import com.ui.callback.PageCallBack;
import com.ui.callback.RunActionSynch;
import com.ui.commonui.BaseActivityIxvizo;
import com.ui.commonui.NetChangeNotify;
import com.ui.commonui.VerifyUser;
import com.ui.dialog.IxvizoCheckDialog;
import com.ui.dialog.IxvizoDialog;
import com.ui.dialog.IxvizoLoadingDialog;
import com.ui.dialog.helper.SingleButtonRed;
import com.ui.helper.ActionForward;
import com.ui.helper.PreferenceUtils;
import com.renvinix.share.model.User;
import com.renvinix.share.util.Constant;
import com.renvinix.share.util.EventTag;
import com.renvinix.znlib.common.ApiConstants;
import com.renvinix.znlib.util.AppUtils;
import com.renvinix.znlib.util.LogUtils;
import com.renvinix.znlib.util.MyToast;
import com.renvinix.znlib.util.Repeater;

import org.json.JSONException;
import org.json.JSONObject;

import sdk.applicaition.IxvizoApplication;
import sdk.callback.IWifiMsgCallback;
import sdk.manger.PublicMessageManger;

/**
 * 手机号登录
 *
 */

public class ActivityLogin extends BaseActivityIxvizo {

    private ImageButton mLoginWXBtn;

    private Button mVerBtn;
    private Button mLoginPhone;

    /**
     * Length of the resend countdown in seconds; totalTime counts down from it and initCodeBtn
     * resets totalTime to it.
     */
    private final int SUM_TIME = 60;
    private int totalTime = SUM_TIME;
    private EditText mEdtPhone;
    private EditText mEdtVer;
    /**
     * Intent extra keys read by initData: LOGINTYPE picks the notice shown on entry and PHONE
     * prefills the phone field.
     */
    public static String LOGINTYPE = "logintype";
    public static String PHONE = "phone";
    /**
     * These serve both as values of the LOGINTYPE extra and as the "type" entry in the login
     * Bundle, which cmdCallBack branches on.
     */
    private static final int LOGIN_PHONE = 1;
    private static final int LOGIN_WEIXIN = 2;
    /**
     * Tag given to sendSynchCmd for both login requests; it is compared only against callback
     * tags, never against the login types that share its value.
     */
    private static final int LOGINING = 1;
    /**
     * Shared by the phone and WeChat login requests and built in initData, so onClick and
     * onDataBinding depend on initData having run.
     */
    private DialogTxt loginDialogTxt;
    private IWXAPI api;
    private String IXVIZO_SOFT_NAME = "";
    @Override
    public void initView() {
        setContentView(R.layout.activity_login);
        mLoginWXBtn = (ImageButton) findViewById(R.id.login_btn_wx);
        mVerBtn = (Button) findViewById(R.id.ver_btn);
        mLoginPhone = (Button) findViewById(R.id.phone);
        mEdtPhone = (EditText) findViewById(R.id.edt_phone);
        mEdtVer = (EditText) findViewById(R.id.edt_ver);
    }

    @Override
    public void initTitleBar() {
    }

    @Override
    public void initData() {
        // A missing extra gives type 0, which matches neither branch, so the plain login screen
        // shows with no notice.
        int type=getIntent().getIntExtra(LOGINTYPE,0);
        String phone= getIntent().getStringExtra(PHONE);
        if(type == LOGIN_PHONE){
            mEdtPhone.setText(phone);
            final IxvizoCheckDialog dialog = new IxvizoCheckDialog(this, IxvizoDialog.Mode.BLUE);
            dialog.setMessage(R.string.canceluser_success);
            dialog.show();
            new Thread(()->{
                try {
                    // The notice stays up for five seconds and is then dismissed from this worker
                    // thread.
                    Thread.sleep(5000);
                    dialog.dismiss();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }).start();
        }else if(type ==LOGIN_WEIXIN){
            mEdtPhone.setText(phone);
            final IxvizoCheckDialog dialog = new IxvizoCheckDialog(this, IxvizoDialog.Mode.YELLOW);
            dialog.setMessage(R.string.canceluser_fail);
            dialog.show();
            new Thread(()->{
                try {
                    Thread.sleep(5000);
                    dialog.dismiss();
                    // In this mode the screen also closes itself after the notice, returning
                    // result code 99 to the caller.
                    setResult(99);
                    finish();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }).start();
        }
        // The setup below runs in every mode, so a login started from either notice works as
        // one started from the plain screen.
        VerifyUser.disableCompToken();
        // Status codes 15 and 20 get their own failure texts; other failures fall back to the
        // generic login failure text.
        loginDialogTxt = new DialogTxt(R.string.login_diaog_logining, R.string.login_dialog_fail, R.string.login_dialog_fail);
        loginDialogTxt.addFailStatus(15, R.string.login_dialog_certimsgwrong);
        loginDialogTxt.addFailStatus(20, R.string.login_dialog_phonenumerror);

        // The app ids are read from manifest metadata.
        try {
            // Without GET_META_DATA the metaData bundle is null. The Constant fields are static,
            // so forwardWxLogin reads the WX_APP_ID and WX_STATE set here.
            ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            IXVIZO_SOFT_NAME=   appInfo.metaData.getString("IXVIZO_SOFT_NAME");
            Constant.QQ_APP_ID = appInfo.metaData.getString("QQ_APP_ID");
            Constant.WX_APP_ID = appInfo.metaData.getString("WX_APP_ID");
            Constant.WX_APP_SECRET = appInfo.metaData.getString("WX_APP_SECRET");
            Constant.WX_STATE = appInfo.metaData.getString("WX_STATE");
            Constant.SINA_APP_ID = appInfo.metaData.getString("SINA_APP_ID");
            Constant.SINA_APP_SECRET = appInfo.metaData.getString("SINA_APP_SECRET");
            Constant.SINA_REDIRECT_URL = appInfo.metaData.getString("SINA_REDIRECT_URL");

        } catch (PackageManager.NameNotFoundException e) {
        }
    }

    @Override
    public void initEvent() {
        // The activity is the listener for all three buttons; onClick tells them apart by view id.
        mLoginWXBtn.setOnClickListener(this);
        mLoginPhone.setOnClickListener(this);
        mVerBtn.setOnClickListener(this);
    }

    @Override
    protected void cmdCallBack(int tag) {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.login_btn_wx) {
            // The loading dialog opens before the authorization request. It closes when the SDK
            // app is missing, when a result event reaches dataChangeHander, or in onStop.
            thirdDialog();
            forwardWxLogin();
        } else if (v.getId() == R.id.ver_btn) {
            // Only the length is checked: an empty field or any length other than 11 is rejected
            // with a dialog before a request is sent.
            final String phone = mEdtPhone.getText().toString();
            if (TextUtils.isEmpty(phone)) {
                new SingleButtonRed(this, R.string.login_dialog_nocontent).show();
            } else if (phone.length() != 11) {
                new SingleButtonRed(this, R.string.login_dialog_phonenumerror).show();
            } else {
                DialogTxt sendVCodeing = new DialogTxt(R.string.login_dialog_getmsg, R.string.login_dialog_msgsenterror, R.string.login_dialog_msgsenterror);
                sendVCodeing.addFailStatus(16, R.string.login_dialog_certimsgfre);
                sendVCodeing.addFailStatus(20, R.string.login_dialog_phonenumerror);
                // On success cmdCallBack receives LOGIN_SEND_CODE and starts the countdown; codes
                // 16 and 20 get their own failure texts.
                sendSynchCmd(callback-> PublicMessageManger.SEND_TEXTMSG_NEW(phone,callback), PageCallBack.LOGIN_SEND_CODE, true, sendVCodeing);
            }
        } else if (v.getId() == R.id.phone) {
            String phone = mEdtPhone.getText().toString();
            // Same phone checks as the code button, plus a non-empty verification code; only then
            // is the login request sent.
            String verCode=mEdtVer.getText().toString();
            if (TextUtils.isEmpty(phone)) {
                new SingleButtonRed(this, R.string.login_dialog_nocontent).show();
            } else if (phone.length() != 11) {
                new SingleButtonRed(this, R.string.login_dialog_phonenumerror).show();
            } else if(TextUtils.isEmpty(verCode)) {
                new SingleButtonRed(this,R.string.login_dialog_nocontent).show();
            }else{
                LogUtils.print("登录手机号:"+phone);
                Bundle b=new Bundle();
                // The Bundle comes back in cmdCallBack, where "type" selects the phone branch.
                b.putInt("type",LOGIN_PHONE);
                // Mode 2 carries the phone and code; the WeChat path uses mode 3 with the unionId
                // instead.
                sendSynchCmd(callback-> PublicMessageManger.SEND_REGISTER_New(phone, 2,verCode,callback),LOGINING,true,loginDialogTxt,b);
        }
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen, for example to the authorization app, closes the loading dialog and
        // resets the countdown, so the timer restarts from a full count.
        if(thirdloadingDialog != null){
            thirdloadingDialog.dismiss();
        }
        initCodeBtn();
    }

    @Override
    public void cmdCallBack(int tag, Bundle b) {
        if (tag == PageCallBack.LOGIN_SEND_CODE) {
            MyToast.showLong(R.string.login_toast_msgsent);
            // The button stays disabled until totalTime reaches 0 in repeat or onStop resets it.
            mVerBtn.setEnabled(false);
            mVerBtn.setText(getTimeStr());
            repeat.resumeWithDelay();
        }else if(tag==LOGINING){
            int userId = IxvizoApplication.getSPU().getUserID() ;
            int logintype=b.getInt("type");
            String unionid=b.getString("unionid");
            String phone="";
            User user=new User();
            if(logintype == LOGIN_PHONE){
               phone=mEdtPhone.getText().toString();
               user.setPhone(phone);
               // Needs at least four characters in the phone field, or substring throws. The field
               // is read again here, not taken from the login request. For example, "13800001234"
               // gives the nickname "ixvizo_1234".
               user.setNickname("ixvizo_" + phone.substring(phone.length() - 4));
               user.setLoginType(0);
               user.stoerToCache();
            }else if(logintype == LOGIN_WEIXIN){
                IxvizoApplication.getInstance();
                phone=IxvizoApplication.getSPU().getphone();
                PreferenceUtils.setPrefString("unionid",unionid);
                // A WeChat login with no stored phone number goes to the bind screen instead of
                // the main screen and skips the caching below.
                if(TextUtils.isEmpty(phone)){
                    LogUtils.print("登陆成功userId："+userId+"    logintype:"+logintype+"    unionid:"+unionid+"   phone:"+phone);

                    forward(ActivityBind.class);
                    finish();
                    return;
                }else{
                    user.setPhone(phone);
                    user.setNickname("ixvizo_" + phone.substring(phone.length() - 4));
                    user.setLoginType(1);
                    user.stoerToCache();
                }
            }
            LogUtils.print("登陆成功userId："+userId+"    logintype:"+logintype+"    unionid:"+unionid+"   phone:"+phone);
            // When "data" is present its first byte is read; a value of 1 sets "new_dev" for the
            // main screen. This needs at least one byte whenever the array is not null.
            byte[] data = b.getByteArray("data");
            Bundle b1=new Bundle();
            if (data!=null&&data[0] == 1) {
                b1.putBoolean("new_dev",true);
            }
            // The target screen is given by the main_aty string resource; finishing afterwards
            // keeps Back from returning to login.
            ActionForward.forward(this,R.string.main_aty,b1);
            hideLoading();
            finish();
        }
    }

    @Override
    public void onTimeout(int tag) {
        super.onTimeout(tag);
    }

    @Override
    public void onFail(int tag, Bundle b) {
        super.onFail(tag, b);

    }

    @Override
    protected void onNoNet() {
        hideLoading();
    }

    /**
     * Ticks every 1000 ms while resumed. After a send the button shows 60, then 59, 58 and so on.
     * On the tick where totalTime hits 0, initCodeBtn pauses the repeater and restores the button
     * text.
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

    private void initCodeBtn() {
        // Pausing first stops further ticks; resetting totalTime makes the next send start again
        // at 60.
        repeat.pause();
        totalTime = SUM_TIME;
        mVerBtn.setEnabled(true);
        mVerBtn.setText(R.string.get_vcode);
    }

    private String getTimeStr() {
        // Fills the count into the vcode_recapture format string, e.g. totalTime 59 supplies 59 as
        // its argument.
        return getString(R.string.vcode_recapture, totalTime);
    }

    IxvizoLoadingDialog thirdloadingDialog;

    private void forwardWxLogin() {
        // A new API object is created and registered on each tap, using the app id loaded in
        // initData.
        api = WXAPIFactory.createWXAPI(this, Constant.WX_APP_ID, true);
        api.registerApp(Constant.WX_APP_ID);
        if (!api.isWXAppInstalled()) {//判断是否安装微信
            if(thirdloadingDialog != null){
                thirdloadingDialog.dismiss();
            }
            MyToast.showLong(R.string.tip_install_weixin);
        } else {
            SendAuth.Req req = new SendAuth.Req();
            // The scope asks for user profile access; the state from the manifest is sent with the
            // request for the response to echo.
            req.scope = "snsapi_userinfo";
            req.state = Constant.WX_STATE;
            api.sendReq(req);
        }
    }

    @Override
    public void dataChangeHander(int tag, Bundle b) {
        switch (tag) {
            // A successful authorization hands over a code, which getIxvizoId exchanges for
            // account data by HTTP request.
            case EventTag.WX_LOGIN_SUCCESS_CODE://微信登陆
                final String code = b.getString("wx_code");
                LogUtils.print("收到微信code:" + code);
                getIxvizoId(code);
                if(thirdloadingDialog != null){
                    thirdloadingDialog.dismiss();
                }
                break;
            case EventTag.WX_LOGIN_FAIL:
                if (thirdloadingDialog != null) {
                    thirdloadingDialog.dismiss();
                }
                break;
            case EventTag.SINA_LOGIN_FAIL:
                if(thirdloadingDialog != null){
                    thirdloadingDialog.dismiss();
                }
                break;
        }
        // Every event, whether handled above or not, is also passed on to NetChangeNotify.
        NetChangeNotify.notify(tag,b,this);
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onDataBinding(JSONObject response, int tag) throws JSONException {
        // Tag 1 is the request sent from getIxvizoId. Any missing key throws JSONException.
        if(tag == 1){
            LogUtils.print("json数据_getunionid:" + response.toString());
            // Expected reply shape: data.ixvizoData.Result with a Phone key, and data.wxData with
            // a unionId key.
            JSONObject info = response.getJSONObject("data");
            JSONObject ixvizoInfo = info.getJSONObject("ixvizoData").getJSONObject("Result");
            ixvizoInfo.getString("Phone");
            JSONObject wxInfo = info.getJSONObject("wxData");
            final String unionId = wxInfo.getString("unionId");
            User user=new User();
            // Caches a user with login type 1 before the login request; cmdCallBack caches the
            // user again on success.
            user.setLoginType(1);
            user.stoerToCache();
            Bundle b=new Bundle();
            b.putInt("type",LOGIN_WEIXIN);
            b.putString("unionid", unionId);
            sendSynchCmd(new RunActionSynch() {
                @Override
                public void run(IWifiMsgCallback callback) throws Exception {
                    // Mode 3 carries the unionId; the Bundle holds LOGIN_WEIXIN and the unionId so
                    // cmdCallBack can store it in preferences.
                    PublicMessageManger.SEND_REGISTER_New(unionId,3,callback);
                }
            },LOGINING,true,loginDialogTxt,b);
        }
    }
    private void getIxvizoId(String code){
          // The package name sets the last URL format argument: one specific package gets "light"
          // and every other package gets "home".
          String packagename=  AppUtils.getPackageName(this) ;
            String s;
            if ("com.quaravex.ixvizo".equals(packagename)){
                s="light";
            }else {
                s="home";
            }
             String url=String.format(ApiConstants.GET_OPPLEID,code,"ANDROID",s);
             // Tag 1 routes the JSON reply to onDataBinding.
             requestForGet(url,1,null);

    }


    private void thirdDialog() {
        // Each tap creates a new dialog in this field, so the later dismiss calls close only the
        // latest one.
        thirdloadingDialog = new IxvizoLoadingDialog(this);
        thirdloadingDialog.setMessage(R.string.login_dialog_thirdresister).show();
    }
}
