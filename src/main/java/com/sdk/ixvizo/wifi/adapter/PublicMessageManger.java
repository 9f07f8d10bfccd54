/*
 * Static entry points for requests that carry no device argument: local search broadcasts, cloud
 * account HTTP calls, and the refresh, startup and logout sequences. The refresh and startup flows
 * each start their own thread and run a fixed timed sequence: search broadcasts, then per-device
 * queries, then a wait, then a report through the callback. Each HTTP method runs on the
 * application thread pool and enqueues an OkHttp call. It parses the JSON status into onSucess,
 * numbered onFail_Content codes, or onTimeout on network failure. A successful login stores user
 * id, token and phone in the shared preference holder and then runs AppInit; Logout clears that
 * same state. DeviceManger.isTokenCorrect is shared state: the token check sets it false, the
 * startup flow reads it, and Logout resets it.
 */
package com.sdk.ixvizo.wifi.adapter;

import android.text.TextUtils;

import com.sdk.ixvizo.applicaition.IxvizoApplication;
import com.sdk.ixvizo.wifi.callback.IWifiMsgCallback;
import com.sdk.ixvizo.wifi.device.BaseDevice;
import com.sdk.ixvizo.wifi.device.WifiBLEGateway;
import com.sdk.ixvizo.wifi.util.ByteUtil;
import com.sdk.ixvizo.wifi.util.EncryptionUtil_New;
import com.sdk.ixvizo.wifi.util.FastPackageUtil;
import com.sdk.ixvizo.wifi.util.LogAnaUtil;
import com.sdk.ixvizo.wifi.util.NetUtil;
import com.sdk.ixvizo.wifi.util.SyncDeviceUtil;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 协议信息处理管理类
 * 说明：不带设备参数的请求调用该类的方法
 */
public class PublicMessageManger {
    public static final int savefiletype_scene = 1;

    /**
     * 发送搜索设备命令
     */
    public static void SEND_SEARCHDEVICE() {
        // Sends the search broadcast with no payload. Callers sleep after it before reading
        // DeviceManger's list, so that replies have time to arrive.
        FastPackageUtil.SEND_BroadCast(0x02010000, null, 1);
    }

    /**
     * 发送刷新设备命令
     * 1.搜索设备
     * 2.查询状态
     * 3.查询版本
     *
     * @param call 回调函数
     */
    public static void SEND_REFRESHDEVICE(final IWifiMsgCallback call) {
        // Runs on the caller's thread before the worker starts, so the reset always comes before
        // the first broadcast.
        DeviceManger.InitDeviceStata();

        // The sequence blocks on sleeps, so it runs on a new thread. The fixed waits add up to
        // 5000 ms, plus 30 ms per device across the three query passes. For example, 5 devices
        // give about 5150 ms before the database write and the callback.
        new Thread() {
            public void run() {
                try {
                    // Two search broadcasts 100 ms apart give devices a second chance to hear the
                    // search.
                    for (int i = 0; i < 2; i++) {
                        SEND_SEARCHDEVICE();
                        Thread.sleep(100);
                    }
                    Thread.sleep(100);

                    // The list is read only after the search wait, so devices found in that window
                    // are queried. len is fixed here, so entries added later in this run are not
                    // reached.
                    List<BaseDevice> sdlist = DeviceManger.getWifiList();
                    int len = sdlist.size();
                    for (int j = 0; j < len; j++) {
                        sdlist.get(j).SEND_QUERYDEVICESTATE(null);
                        Thread.sleep(10);
                    }

                    Thread.sleep(100);
                    for (int i = 0; i < len; i++) {
                        sdlist.get(i).SEND_CHECKOTA(null);
                        Thread.sleep(10);
                    }

                    Thread.sleep(100);
                    for (int i = 0; i < len; i++) {
                        sdlist.get(i).SEND_CHECKOTA(null);
                        Thread.sleep(10);
                    }

                    // The final 4.5 s wait lets state and version replies land before the state is
                    // persisted and success is reported.
                    Thread.sleep(4500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Reached even after an interruption, because the catch only logs. The database
                // write and the callback still happen.
                IxvizoApplication.getDBM().WriteDataBase();

                // The callback fires before the gateway binding and the network check, so the
                // caller is not held for the extra 2 s.
                if (call != null) {
                    call.onSucess();
                }

                // The cast assumes every entry in the gateway list is a WifiBLEGateway. Each
                // gateway is told to bind its children after a further 2 s delay.
                List<BaseDevice> gatelist = DeviceManger.GetBLEGateWayList();
                if (gatelist.size() > 0) {
                    try {
                        Thread.sleep(2000);
                        for (int i = 0; i < gatelist.size(); i++) {
                            ((WifiBLEGateway) gatelist.get(i)).BindAllChildDev(null);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                NetUtil.CheckNetWork(null);
            }
        }.start();
    }

    /**
     * 发送界面启动动程处理命令
     * 1.搜索设备
     * 2.检查Token
     * 3.检查云端设备并同步到本地
     *
     * @param call 回调函数
     */
    public static void SEND_SPLASH_PROCESS(final IWifiMsgCallback call) {
        // With no stored user id or phone there is no session to resume. Local state is cleared
        // and onFail_Content(0) is delivered on the calling thread. call must be non-null for this
        // path and for the worker below.
        if (IxvizoApplication.getSPU().getUserID() == 0 || TextUtils.isEmpty(IxvizoApplication.getSPU().getphone())) {
            Logout();
            call.onFail_Content(0);
            return;
        }

        DeviceManger.InitDeviceStata();
        DeviceManger.getDeviceList().size();

        new Thread() {
            public void run() {

                try {
                    // The list is captured before the search broadcasts, so only devices already
                    // known at this point get a state query.
                    List<BaseDevice> sdlist = DeviceManger.getWifiList();
                    // The token check runs asynchronously with no callback. Its result reaches
                    // this thread only through DeviceManger.isTokenCorrect, and only if the reply
                    // lands within the waits below.
                    SEND_CHECKTOKEN(null);

                    int len = sdlist.size();
                    // Unlike the refresh flow, the two searches here go out back to back with no
                    // gap between them.
                    for (int i = 0; i < 2; i++) {
                        SEND_SEARCHDEVICE();
                    }
                    Thread.sleep(50);
                    for (int j = 0; j < len; j++) {
                        sdlist.get(j).SEND_QUERYDEVICESTATE(null);
                        Thread.sleep(10);
                    }
                    Thread.sleep(2500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // The flag stays true unless the token check saw StatusCode 104 or a packet header
                // reported a token error. A network failure of the check leaves the flag
                // unchanged, so the flow proceeds as valid.
                if (DeviceManger.isTokenCorrect) {
                    call.onSucess();
                    try {
                        // Waits 1.5 s after reporting success before the network check and the
                        // cloud device download with mode 3.
                        Thread.sleep(1500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    NetUtil.CheckNetWork(null);
                    SyncDeviceUtil.DownloadDevice(3, null);

                } else {
                    // Logout also resets isTokenCorrect to true, so the next startup does not
                    // inherit this failure.
                    Logout();
                    call.onFail_Content(0);
                }
            }
        }.start();
    }

    /**
     * 发送注册请求（新版）
     *
     * @param OpenID   用户凭证（微信号或者手机号）
     * @param Regtype  注册类型（2：手机）
     * @param callback 回调接口
     */
    public static void SEND_REGISTER_New(String OpenID, int Regtype, IWifiMsgCallback callback) {
        // Delegates with an empty verification code. That empty code is still concatenated into
        // the signature and sent as a form field.
        SEND_REGISTER_New(OpenID, Regtype, "", callback);
    }

    /**
     * 发送注册请求（新版）
     *
     * @param OpenID   用户凭证（微信号或者手机号）
     * @param Regtype  注册类型（2：手机）
     * @param veryficode   验证码
     * @param callback 回调接口
     */
    public static void SEND_REGISTER_New(String OpenID, int Regtype, String veryficode,final IWifiMsgCallback callback) {
        // The pool thread only builds the request. enqueue hands the call to OkHttp's dispatcher,
        // so every callback below runs on an OkHttp background thread, not the caller's.
        IxvizoApplication.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                String myurl = "https://iot-api.example/api/UserAccount/Register";
                // The signature is the MD5 of OpenID, Regtype in decimal and the code,
                // concatenated with no separators, followed by a fixed suffix. For example, "abc",
                // 2 and "9" hash "abc29" plus the suffix.
                String sig = EncryptionUtil_New.MD5(OpenID + Regtype + veryficode + "SIGN_SALT_PLACEHOLDER");

                RequestBody formbody = new FormBody.Builder()
                        .add("userid", OpenID)
                        .add("regtype", String.valueOf(Regtype))
                        .add("verifycode", veryficode)
                        .add("sign", sig).build();

                Request request = new Request.Builder().url(myurl).post(formbody).build();
                // The derived client keeps the shared client's setup but uses 10 s connect, read
                // and write timeouts for this request only.
                OkHttpClient clinet = IxvizoApplication.getOkclient().newBuilder()
                        .connectTimeout(10000, TimeUnit.MILLISECONDS)
                        .readTimeout(10000, TimeUnit.MILLISECONDS)
                        .writeTimeout(10000, TimeUnit.MILLISECONDS)
                        .build();
                Call call = clinet.newCall(request);
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        LogAnaUtil.Ana_Msg("登录失败");
                        // Any IOException, including a timeout, is reported as onTimeout, never as
                        // onFail_Content.
                        callback.onTimeout();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // string() consumes the body, so it is read exactly once and then parsed.
                        String data = response.body().string();
                        try {
                            JSONObject obj = new JSONObject(data);
                            // Both StatusCode and Result are required. A missing field throws
                            // JSONException, which ends in onFail_Content(0).
                            int status = obj.getInt("StatusCode");
                            String result = obj.getString("Result");
                            if (status == 0) {
                                // Result holds a JSON string that is parsed a second time to reach
                                // the account fields.
                                JSONObject res = new JSONObject(result);
                                int userid = res.getInt("IxvizoId");
                                boolean isnew = res.getBoolean("IsNew");
                                if (isnew) {
                                    // The new-registration flag is set only when IsNew is true. A
                                    // false value leaves any earlier flag as it was.
                                    UserInfoManger.setNewregister(1);
                                }
                                IxvizoApplication.getSPU().setUserID(userid);
                                String hextoken = res.getString("IxvizoToken");
                                // The stored token is the one that SEND_CHECKTOKEN and
                                // CheckShareAvaliable later hex-encode into their query strings.
                                IxvizoApplication.getSPU().setPWDcloud(hextoken);

                                LogAnaUtil.Ana_Msg(0, 0, IxvizoApplication.getSPU().getPWDcloud(), "获取", null);

                                // Type 2 treats OpenID as the phone number and hands the callback
                                // to AppInit, so success waits for the device download. Other
                                // types take the phone from the response and succeed immediately,
                                // without syncing.
                                if (Regtype == 2) {
                                    IxvizoApplication.getSPU().setphone(OpenID);
                                    AppInit(callback);
                                } else {
                                    String phone = res.getString("Phone");
                                    IxvizoApplication.getSPU().setphone(phone);
                                    callback.onSucess();
                                }

                            } else if (status == 115) {
                                // Server status 115 maps to client code 15. SEND_BIND_PHONENUM
                                // uses the same mapping.
                                callback.onFail_Content(15);
                            } else {
                                callback.onFail_Content(0);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();

                            if (callback != null) {
                                callback.onFail_Content(0);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * 发送校验登录Token请求
     *
     * @param callback 回调接口
     */
    public static void SEND_CHECKTOKEN(final IWifiMsgCallback callback) {
        IxvizoApplication.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                // User id and token travel in the query string. No custom timeouts are set, so the
                // shared client's settings apply.
                String myurl = "https://iot-api.example/api/UserAccount/CheckToken?userid=%d&token=%s";
                String stoken = ByteUtil.byteToHexStringNoBlank(IxvizoApplication.getSPU().getPWDcloud());
                int uid = IxvizoApplication.getSPU().getUserID();

                Request request = new Request.Builder().url(String.format(myurl, uid, stoken)).build();
                Call call = IxvizoApplication.getOkclient().newCall(request);
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {

                        if (callback != null) {
                            callback.onTimeout();
                        }
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String data = response.body().string();
                        try {
                            JSONObject obj = new JSONObject(data);
                            int status = obj.getInt("StatusCode");
                            // On status 0 no callback is invoked at all; callers learn the outcome
                            // only through isTokenCorrect staying unchanged.
                            if (status == 0) {
                                // Token 有效，不做处理
                            } else if (status == 104) {
                                // Only status 104 marks the token invalid. Other statuses and
                                // parse errors report failure but leave the flag alone.
                                DeviceManger.isTokenCorrect = false;

                                if (callback != null) {
                                    callback.onFail_Content(0);
                                }
                            } else {

                                if (callback != null) {
                                    callback.onFail_Content(0);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();

                            if (callback != null) {
                                callback.onFail_Content(0);
                            }
                        }
                    }
                });

            }
        });
    }

    /**
     * 绑定微信帐号与手机号
     *
     * @param WXOpenID   微信ID
     * @param Phonenum   手机号
     * @param verifycode 验证码
     * @param callback   回调接口
     */
    public static void SEND_BIND_PHONENUM(final String WXOpenID, final String Phonenum, final String verifycode, final IWifiMsgCallback callback) {
        IxvizoApplication.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                String myurl = "https://iot-api.example/api/UserAccount/wxmobilebind";
                // The signature is the MD5 of the account id, phone and code concatenated in that
                // order, plus the fixed suffix.
                String sig = EncryptionUtil_New.MD5(WXOpenID + Phonenum + verifycode + "SIGN_SALT_PLACEHOLDER");

                RequestBody formbody = new FormBody.Builder()
                        .add("wxnumber", WXOpenID)
                        .add("mobile", Phonenum)
                        .add("verifycode", verifycode)
                        .add("sign", sig).build();

                Request request = new Request.Builder().url(myurl).post(formbody).build();
                OkHttpClient clinet = IxvizoApplication.getOkclient().newBuilder()
                        .connectTimeout(10000, TimeUnit.MILLISECONDS)
                        .readTimeout(10000, TimeUnit.MILLISECONDS)
                        .writeTimeout(10000, TimeUnit.MILLISECONDS)
                        .build();
                Call call = clinet.newCall(request);
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        LogAnaUtil.Ana_Msg("绑定失败");
                        callback.onTimeout();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String data = response.body().string();
                        try {
                            JSONObject obj = new JSONObject(data);
                            int status = obj.getInt("StatusCode");
                            // A missing Result throws here, so the response ends in
                            // onFail_Content(0) even when the status is 0.
                            obj.getString("Result");
                            if (status == 0) {
                                // The post-login sync runs only when a callback is supplied. With
                                // a null callback, a successful bind starts no sync.
                                if (callback != null) {
                                    AppInit(callback);
                                }
                            } else if (status == 115) {
                                callback.onFail_Content(15);
                            } else if (status == 311) {
                                // Server status 311 maps to client code 30.
                                callback.onFail_Content(30);
                            } else {
                                callback.onFail_Content(0);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();

                            if (callback != null) {
                                callback.onFail_Content(0);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * 发送握手命令
     *
     * @param call 回调函数
     */
    public static void SEND_SHAKEHAND(IWifiMsgCallback call) {
        int dlistype = 0x12789AF0;
        // The payload is a 132-byte array left at its default values. 3000 is passed to
        // FastPackageUtil together with the callback.
        byte[] buffer = new byte[132];
        int transtype = 0;
        FastPackageUtil.SEND_CloudOnly(null, dlistype, buffer, 1, 3000, call, transtype, null);
    }

    /**
     * 发送短信验证码
     *
     * @param PhoneNum 手机号
     * @param callback 回调函数
     */
    public static void SEND_TEXTMSG_NEW(final String PhoneNum, final IWifiMsgCallback callback) {
        IxvizoApplication.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                String myurl = "https://iot-api.example/api/Sms/SendVerifyCode";
                // The signature covers only the phone number plus the fixed suffix.
                String sig = EncryptionUtil_New.MD5(PhoneNum + "SIGN_SALT_PLACEHOLDER");

                RequestBody formbody = new FormBody.Builder()
                        .add("destmobile", PhoneNum)
                        .add("sign", sig).build();

                Request request = new Request.Builder().url(myurl).post(formbody).build();
                OkHttpClient clinet = IxvizoApplication.getOkclient().newBuilder()
                        .connectTimeout(10000, TimeUnit.MILLISECONDS)
                        .readTimeout(10000, TimeUnit.MILLISECONDS)
                        .writeTimeout(10000, TimeUnit.MILLISECONDS)
                        .build();
                Call call = clinet.newCall(request);
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        LogAnaUtil.Ana_Msg("短信验证码发送失败");
                        callback.onTimeout();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String data = response.body().string();
                        try {
                            JSONObject obj = new JSONObject(data);
                            int status = obj.getInt("StatusCode");
                            if (status == 0) {
                                callback.onSucess();
                            } else if (status == 116) {
                                // Server statuses 116 and 114 map to client codes 16 and 20.
                                callback.onFail_Content(16);
                            } else if (status == 114) {
                                callback.onFail_Content(20);
                            } else {
                                callback.onFail_Content(0);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();

                            if (callback != null) {
                                callback.onFail_Content(0);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * 检查分享设备是否可用
     *
     * @param dev      设备
     * @param callback 回调
     */
    public static void CheckShareAvaliable(final BaseDevice dev, final IWifiMsgCallback callback) {

        IxvizoApplication.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                // Credentials go in the query string, while the device's IDL is posted as the
                // deviceid form field.
                String myurl = "https://iot-api.example/api/Device/CheckShare?userid=%d&token=%s";
                String stoken = ByteUtil.byteToHexStringNoBlank(IxvizoApplication.getSPU().getPWDcloud());
                int uid = IxvizoApplication.getSPU().getUserID();
                RequestBody formbody = new FormBody.Builder()
                        .add("deviceid", String.valueOf(dev.getIDL())).build();
                Request request = new Request.Builder().url(String.format(myurl, uid, stoken))
                        .post(formbody).build();
                Call call = IxvizoApplication.getOkclient().newCall(request);

                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {

                        callback.onTimeout();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String data = response.body().string();
                        try {
                            JSONObject obj = new JSONObject(data);
                            int status = obj.getInt("StatusCode");
                            if (status == 0) {
                                // Here Result is a boolean. A value of false with status 0 becomes
                                // client code 18.
                                boolean result = obj.getBoolean("Result");
                                if (result == true) {
                                    callback.onSucess();
                                } else {
                                    callback.onFail_Content(18);
                                }

                            } else {
                                callback.onFail_Content(0);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();

                            if (callback != null) {
                                callback.onFail_Content(0);
                            }
                        }
                    }
                });
            }
        });

    }

    /**
     * 发起Estore认证命令
     *
     * @param phonenum 手机号
     * @param callback 回调函数
     */
    public static void EStore_Register(String phonenum, final IWifiMsgCallback callback) {
        final String mobile = phonenum;
        IxvizoApplication.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                String myurl = "https://shop-api.example/ouser-web/api/user/login.do";
                // Takes the last four characters of the number; "13812345678" gives "5678", which
                // is hashed for the sign field. A number shorter than four characters throws on
                // the pool thread before any request is sent, and the callback is then never
                // called.
                String phoneshort = mobile.substring(mobile.length() - 4, mobile.length());
                RequestBody formbody = new FormBody.Builder()
                        .add("mobile", mobile)
                        .add("encryptMobile", EncryptionUtil_New.Encode_ESTORE(mobile))
                        .add("encryptMobileSign", EncryptionUtil_New.MD5(phoneshort)).build();
                Request request = new Request.Builder().url(myurl).post(formbody).build();

                Call call = IxvizoApplication.getOkclient().newCall(request);
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        if (callback != null) {
                            callback.onTimeout();
                        }
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String data = response.body().string();
                        try {
                            JSONObject obj = new JSONObject(data);
                            // This service reports success in "code" rather than StatusCode. The
                            // returned "ut" value is stored in the preferences.
                            int status = obj.getInt("code");
                            if (status == 0) {
                                String ut = obj.getString("ut");
                                IxvizoApplication.getSPU().setEstore_ut(ut);
                                if (callback != null) {
                                    callback.onSucess();
                                }
                            } else {
                                obj.getString("message");
                                if (callback != null) {
                                    callback.onFail_Content(0);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();

                            if (callback != null) {
                                callback.onFail_Content(0);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * 登录后同步设备、场景和联动
     *
     * @param callback 回调函数
     */
    private static void AppInit(final IWifiMsgCallback callback) {
        // Three syncs start, but only the device download receives the callback. The caller's
        // result therefore reflects the device sync alone, and the scene and rule downloads are
        // not awaited.
        SyncDeviceUtil.DownloadDevice(1, callback);
        SceneManger.SEND_GETSCENECLOUD(null);
        IFTTTManger.GetALLIFTTT(null);
    }


    /**
     * 退出登录的同步处理
     */
    public static void Logout() {
        ClearLocalStorage();
        // The flag is reset to true so later flows start from a valid state; SEND_SPLASH_PROCESS
        // re-checks the token each run.
        DeviceManger.isTokenCorrect = true;
    }

    /**
     * Clears preferences, then the in-memory scenes and rules. It disconnects BLE devices while
     * the device list still holds them, empties the list, then writes the database so the stored
     * copy matches the emptied state.
     */
    private static void ClearLocalStorage() {
        IxvizoApplication.getSPU().ClearAll();
        SceneManger.getScenelist().clear();
        IFTTTManger.IFTList.clear();
        DeviceManger.DisconectBLEDev();
        DeviceManger.getDeviceList().clear();
        IxvizoApplication.getDBM().WriteDataBase();
    }


}
