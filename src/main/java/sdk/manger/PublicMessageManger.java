/*
 * Static entry points for account and device-refresh flows. Login-style calls post signed JSON to
 * HTTP endpoints through MyOKHttpClient. On success they store the user id and token in the app
 * preferences and hand the token to OWebSocket. DowanLoadDevIFTTTSCENE then fetches scenes,
 * linkages and devices, and SEND_Local_Refresh searches and queries every device before reporting
 * back. Logout reads the stored id and token before ClearLocalStorage wipes them, so that order
 * must be kept.
 */
package sdk.manger;

import android.text.TextUtils;
import android.util.Log;

import com.renvinix.znlib.common.ApiConstants;
import com.renvinix.znlib.util.LogUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import sdk.applicaition.IxvizoApplication;
import sdk.callback.AWifiCallback;
import sdk.callback.IWifiMsgCallback;
import sdk.callback.MyServiceHttpCallback;
import sdk.device.BaseDevice;
import sdk.model.MyOKHttpClient;
import sdk.service.OWebSocket;
import beacon.ixvizo.com.bluetoothsdk.utils.ByteUtil;
import sdk.util.EncryptionUtil;
import sdk.util.FastPackageUtil;
import sdk.util.LogAnaUtil;
import sdk.util.SyncDeviceUtil;

public class PublicMessageManger {

    public static final int savefiletype_scene = 1;


    //发送广播
    public static void SEND_SEARCHDEVICE() {

        // Broadcasts one search with no content so devices on the network can answer; the numeric
        // arguments are fixed protocol values passed through unchanged.
        FastPackageUtil.SEND_BroadCast(33619968, null, 1);
    }


    //发送握手包
    public static void SEND_SHAKEHAND() {
        int msgType = 309893872;
        // The handshake content is a freshly allocated, zero-filled 132-byte buffer sent only
        // through the cloud path.
        byte[] Syn_Content = new byte[132];
        FastPackageUtil.SEND_CloudOnly(null, msgType, Syn_Content, 2, 3000, null, 0, null);
    }

    /**
     * 发送查询状态
     */
    public static void SEND_Local_Refresh(final IWifiMsgCallback call) {
        LogUtils.print("====================================查询状态刷新===================================");
        // Runs on the caller's thread before the pool task is queued, so the device states are
        // reset before any search or query below goes out.
        DeviceManger.InitDeviceStata();
        // The rest runs on the shared pool, so the caller returns at once and learns the outcome
        // only through call.
        IxvizoApplication.getThreadPool().execute(() -> {

            try {
                //1 获取列表
                List<BaseDevice> sdlist = DeviceManger.getWifiList();
                int len = sdlist.size();
                //2 批量搜索设备并检查升级
                for (int i = 0; i < len; i++) {
                    BaseDevice device = sdlist.get(i);
                    device.SEND_SEARCH(1);
                    device.SEND_CHECKOTA(null);
                    Thread.sleep(10);
                }

                // State queries run on their own thread, 50 ms apart, and this task never joins
                // it. It only sleeps 2000 ms, so call.onSucess fires after about two seconds
                // whether or not every device has answered. With 50 devices (50 × 50 ms = 2.5 s),
                // the callback fires while queries are still being sent.
                Thread myThread = new Thread(() -> {
                    try {
                        for (int i = 0; i < len; i++) {
                            BaseDevice device = sdlist.get(i);
                            device.SEND_QUERYDEVICESTATE(1, new IWifiMsgCallback() {

                                @Override
                                public void onTimeout() {
                                    // A missing reply gets exactly one resend; a second timeout
                                    // only logs, so each device is queried at most twice per
                                    // refresh.
                                    LogUtils.print(device.getDeviceInfo() + "查询状态未回复-设备离线 重发一次");
                                    device.SEND_QUERYDEVICESTATE(1, new IWifiMsgCallback() {
                                        @Override
                                        public void onTimeout() {
                                            LogUtils.print(device.getDeviceInfo() + "查询状态未回复-设备离线 重发未回");
                                        }

                                        @Override
                                        public void onSucess() {

                                            LogUtils.print(device.getDeviceInfo() + "查询状态重发回复-设备状态：" + device.getIsConnect());
                                        }

                                        @Override
                                        public void onSucess_ByteArray(byte[] Barray) {

                                        }

                                        @Override
                                        public void onSucess_String(String str) {

                                        }

                                        @Override
                                        public void onFail_Content(int j) {

                                        }
                                    });
                                }

                                @Override
                                public void onSucess() {
                                    // The logged state is whatever the device object holds once
                                    // its reply has been handled; nothing is returned to call from
                                    // here.
                                    LogUtils.print(device.getDeviceInfo() + " 查询状态回复-设备状态：" + device.getIsConnect());
                                }

                                @Override
                                public void onSucess_ByteArray(byte[] Barray) {

                                }

                                @Override
                                public void onSucess_String(String str) {

                                }

                                @Override
                                public void onFail_Content(int j) {

                                }
                            });
                            Thread.sleep(50);
                        }
                        LogUtils.print("====================================查询状态刷新结束===================================");
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                });
                myThread.start();
                // This fixed wait is what paces the final callback; shortening it makes call fire
                // earlier relative to the state queries.
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Reached even after an interruption, because the catch falls through; a null call is
            // allowed and simply skips the notification.
            if (call != null) {
                call.onSucess();
            }
        });
    }

    /**
     * 刷新数据并更新状态
     */
    public static void SEND_REFRESHDEVICE(final IWifiMsgCallback call) {
        // The device list is first downloaded from the cloud. A success refreshes locally and
        // passes call straight through. A timeout still refreshes the locally held list, but then
        // reports 45 instead of success. An outright failure forwards the error code and skips the
        // local refresh.
        SyncDeviceUtil.DownloadDevice(new AWifiCallback() {
            @Override
            public void onTimeout() {

                LogUtils.print("查询状态========11刷新");
                SEND_Local_Refresh(new AWifiCallback() {

                    @Override
                    public void onSucess() {

                        // The caller therefore sees a failure with code 45 even though the local
                        // refresh has run.
                        call.onFail_Content(45);
                    }

                });
            }

            @Override
            public void onSucess() {

                LogUtils.print("查询状态========12刷新");
                SEND_Local_Refresh(call);
            }

            @Override
            public void onFail_Content(int Errorcode) {
                call.onFail_Content(Errorcode);
            }

        });



    }

    /**
     * 启动图处理流程
     */
    public static void SEND_SPLASH_PROCESS(final IWifiMsgCallback call) {

        // A stored user id of 0 or an empty phone number counts as "not logged in": state is
        // cleared through Logout and the caller gets 0 without any network call.
        if (IxvizoApplication.getSPU().getUserID() == 0 || TextUtils.isEmpty(IxvizoApplication.getSPU().getphone())) {
            Logout();
            call.onFail_Content(0);

        } else {
            System.currentTimeMillis();
            // Same sequence as SEND_REFRESHDEVICE, except that a download failure here logs the
            // user out and always reports 0, dropping the original error code.
            SyncDeviceUtil.DownloadDevice(new AWifiCallback() {

                @Override
                public void onTimeout() {
                    LogUtils.print("查询状态========21进入app");
                    SEND_Local_Refresh(new AWifiCallback() {
                        @Override
                        public void onSucess() {
                            call.onFail_Content(45);
                        }

                    });
                }

                @Override
                public void onSucess() {
                    LogUtils.print("查询状态========22进入app");

                    SEND_Local_Refresh(call);
                }

                @Override
                public void onFail_Content(int Errorcode) {
                    Logout();
                    call.onFail_Content(0);
                }
            });


        }
    }

    /**
     * 手机/Openid登录
     */
    public static void SEND_REGISTER_New(String OpenID, int Regtype, IWifiMsgCallback callback) {
        // Convenience overload for logins that need no verification code; the code is sent as an
        // empty string, so the signature covers only OpenID, Regtype and the fixed suffix.
        SEND_REGISTER_New(OpenID, Regtype, "", callback);
    }


    /**
     * 手机登录
     */
    public static void SEND_REGISTER_New(final String OpenID, final int Regtype, String veryficode, final IWifiMsgCallback callback) {

        String myurl = "https://iot-api.example/api/UserAccount/Register";
        // The signature is MD5 over OpenID, Regtype as decimal digits, the code and a fixed
        // suffix, concatenated in that order; the server must build the same string, so reordering
        // any part breaks verification.
        String sig = EncryptionUtil.MD5(OpenID + Regtype + veryficode + "<SIGN_SALT>"); //STATIC_KEY
        JSONObject obj = new JSONObject();
        try {
            obj.put("userid", OpenID);
            obj.put("regtype", String.valueOf(Regtype));
            obj.put("verifycode", veryficode);
            obj.put("sign", sig);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        MyOKHttpClient client = new MyOKHttpClient();
        client.setTimeOut(10 * 1000);
        // MyServiceHttpCallback receives both the client and callback; onData reads the raw body
        // back from client.getResult().
        client.PostMethod(myurl, obj, new MyServiceHttpCallback(client, callback) {

            @Override
            public void onData() {

                String data = client.getResult();
                try {
                    JSONObject obj = new JSONObject(data);
                    // StatusCode 0 means success, and Result is itself a JSON string that is
                    // parsed a second time below.
                    int status = obj.getInt("StatusCode");
                    String result = obj.getString("Result");
                    if (status == 0) {
                        JSONObject res = new JSONObject(result);


                        //检测新注册
                        boolean isnew = res.getBoolean("IsNew");
                        if (isnew) {
                            // Only a true IsNew marks a fresh registration; a false value leaves
                            // the existing flag untouched.
                            UserInfoManger.setNewregister(1);
                        }


                        int userid = res.getInt("IxvizoId");
                        String hextoken = res.getString("IxvizoToken");
                        // The websocket handshake uses the new id and token before they are
                        // written to preferences, so it does not depend on previously stored
                        // values.
                        OWebSocket.ShakeHand(userid, hextoken);
                        IxvizoApplication.getSPU().setUserID(userid);
                        IxvizoApplication.getSPU().setPWDcloud(hextoken);
                        // The token is read back from preferences and converted from hex to bytes,
                        // so it must be a valid hex string at this point.
                        LogAnaUtil.Ana_Msg(0, 0, ByteUtil.hexStrToByte(IxvizoApplication.getSPU().getPWDcloud()), "获取" + res.getString("IxvizoToken"), null);

                        IxvizoApplication.getInstance().initUmengPush();
                        //成功
                        DowanLoadDevIFTTTSCENE(callback);
                        // For Regtype 2 the OpenID itself is the phone number; other login types
                        // take the number from the response's Phone field. This runs after the
                        // asynchronous download has been started.
                        if (Regtype == 2) {
                            IxvizoApplication.getSPU().setphone(OpenID);
                        } else {
                            String phone = res.getString("Phone");
                            IxvizoApplication.getSPU().setphone(phone);
                        }

                    } else if (status == 115) {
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


    /**
     * 绑定手机到微信账号
     */
    public static void SEND_BIND_PHONENUM(String WXOpenID, final String Phonenum, String verifycode, final IWifiMsgCallback callback) {
        String myurl = "https://iot-api.example/api/UserAccount/wxmobilebind";
        // Signed the same way as registration but over the WeChat id, phone number and code, in
        // that order.
        String sig = EncryptionUtil.MD5(WXOpenID + Phonenum + verifycode + "<SIGN_SALT>"); //STATIC_KEY
        JSONObject obj = new JSONObject();
        try {
            obj.put("wxnumber", WXOpenID);
            obj.put("mobile", Phonenum);
            obj.put("verifycode", verifycode);
            obj.put("sign", sig);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        MyOKHttpClient client = new MyOKHttpClient();
        client.setTimeOut(10 * 1000);
        client.PostMethod(myurl, obj, new MyServiceHttpCallback(client, callback) {

            @Override
            public void onData() {

                String data = client.getResult();
                try {
                    Log.d("----", "======: response received");
                    JSONObject obj = new JSONObject(data);
                    int status = obj.getInt("StatusCode");
                    String result = obj.getString("Result");
                    if (status == 0) {
                        JSONObject obj1 = new JSONObject(result);
                        String hextoken = obj1.getString("IxvizoToken");
                        // A successful bind replaces the stored token; the user id is left as it
                        // is.
                        IxvizoApplication.getSPU().setPWDcloud(hextoken);
                        // Only the success path and the parse-error path check for null; the
                        // status branches call callback directly, so it must be non-null whenever
                        // the server reports an error.
                        if (callback != null) {
                            //成功
                            DowanLoadDevIFTTTSCENE(callback);
                        }

                    } else if (status == 115) {
                        callback.onFail_Content(15);
                    } else if (status == 311) {
                        // Statuses 311 and 12036 both map to 30, 115 maps to 15, and any other
                        // status is passed through unchanged, unlike registration, which collapses
                        // them to 0.
                        callback.onFail_Content(30);
                    } else if (status == 12036) {
                        callback.onFail_Content(30);
                    } else {
                        callback.onFail_Content(status);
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

    /**
     * 发送验证码
     */
    public static void SEND_TEXTMSG_NEW(String PhoneNum, final IWifiMsgCallback callback) {
        String myurl = "https://iot-api.example/api/Sms/SendVerifyCode";
        String sig = EncryptionUtil.MD5(PhoneNum + "<SIGN_SALT>"); //STATIC_KEY
        JSONObject obj = new JSONObject();
        try {
            obj.put("destmobile", PhoneNum);
            obj.put("sign", sig);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        MyOKHttpClient client = new MyOKHttpClient();
        client.setTimeOut(10 * 1000);
        client.PostMethod(myurl, obj, new MyServiceHttpCallback(client, callback) {

            @Override
            public void onData() {

                String data = client.getResult();
                try {
                    JSONObject obj = new JSONObject(data);
                    int status = obj.getInt("StatusCode");
                    // Status 0 succeeds, 116 maps to 16 and 114 to 20. A body that fails to parse
                    // only prints the stack trace, and callback receives no call at all.
                    if (status == 0) {
                        callback.onSucess();
                    } else if (status == 116) {

                        callback.onFail_Content(16);
                    } else if (status == 114) {
                        callback.onFail_Content(20);
                    } else {
                        callback.onFail_Content(0);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });

    }

    /**
     * 注销账号，发送验证码
     */
    public static void SEND_USERCALCEL_SENDCODE(String mobile, final IWifiMsgCallback callback) {
        String sign = EncryptionUtil.MD5(mobile + "<SIGN_SALT>");
        // The URL comes from a format template in ApiConstants; the phone number and its signature
        // fill its placeholders in that order.
        String resultURL = String.format(ApiConstants.GET_USERCANCEL_SENDCODE, mobile, sign);
        MyOKHttpClient client = new MyOKHttpClient();
        client.setTimeOut(5 * 1000);
        client.GetMethod(resultURL, new MyServiceHttpCallback(client, callback) {
            @Override
            public void onData() {
                String data = client.getResult();
                try {
                    JSONObject obj = new JSONObject(data);
                    int statusCode = obj.getInt("StatusCode");
                    if (statusCode == 0) {
                        callback.onSucess();
                    } else if (statusCode == 116) {
                        // Unlike SEND_TEXTMSG_NEW, the codes 116 and 114 are passed through raw
                        // rather than remapped.
                        callback.onFail_Content(116);
                    } else if (statusCode == 114) {
                        callback.onFail_Content(114);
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
    /**
     * 注销提交
     */
    public static void SEND_USERCALCEL(String mobile, String verifyCode, final IWifiMsgCallback callback) {
        int userId = IxvizoApplication.getSPU().getUserID();
        String token = IxvizoApplication.getSPU().getPWDcloud();
        // The signature order (user id, mobile, token, code) differs from the URL argument order
        // (user id, token, code, mobile, sign), which must match the placeholders in
        // GET_USERCANCEL.
        String sign = EncryptionUtil.MD5(userId + mobile + token + verifyCode + "<SIGN_SALT>");
        String resultURL = String.format(ApiConstants.GET_USERCANCEL, userId, token, verifyCode, mobile, sign);
        MyOKHttpClient client = new MyOKHttpClient();
        client.setTimeOut(5 * 1000);
        client.GetMethod(resultURL, new MyServiceHttpCallback(client, callback) {
            @Override
            public void onData() {
                String data = client.getResult();
                try {
                    JSONObject obj = new JSONObject(data);
                    int statusCode = obj.getInt("StatusCode");
                    // Status 0 is reported as success; any other status is handed to callback
                    // unchanged.
                    if (statusCode == 0) {
                        if (statusCode == 0) {
                            callback.onSucess();
                        } else if (statusCode == 115) {
                            callback.onFail_Content(115);
                        } else {
                            callback.onFail_Content(0);
                        }
                    } else {

                        if (callback != null) {
                            callback.onFail_Content(statusCode);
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

    public static void EStore_Register(String phonenum, final IWifiMsgCallback callback) {

        String myurl = "https://shop-api.example/ouser-web/api/user/login.do";

        // The sign covers only the last four characters; for "5550001234" it is MD5 of "1234". A
        // number shorter than four characters makes substring throw before any request is sent.
        String phoneshort = phonenum.substring(phonenum.length() - 4, phonenum.length());
        JSONObject obj = new JSONObject();
        try {
            obj.put("mobile", phonenum);
            obj.put("encryptMobile", EncryptionUtil.Encode_ESTORE(phonenum));
            obj.put("encryptMobileSign", EncryptionUtil.MD5(phoneshort));
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        MyOKHttpClient client = new MyOKHttpClient();
        client.setTimeOut(10 * 1000);
        client.PostMethod(myurl, obj, new MyServiceHttpCallback(client, callback) {

            @Override
            public void onData() {

                String data = client.getResult();
                try {
                    JSONObject obj = new JSONObject(data);
                    // This service reports its result in "code" rather than StatusCode, and on
                    // success returns a "ut" value that is stored in preferences for later store
                    // calls.
                    int status = obj.getInt("code");


                    if (status == 0) {

                        String ut = obj.getString("ut");
                        IxvizoApplication.getSPU().setEstore_ut(ut);


                        if (callback != null) {
                            //成功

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

    /**
     * 从云端下载场景和IFTTT设备
     */
    private static void DowanLoadDevIFTTTSCENE(IWifiMsgCallback callback) {

        // Scenes and linkages are requested with null callbacks, so their outcome never reaches
        // callback; only the device download decides what the caller hears.
        SceneManger.SEND_GETSCENECLOUD(null);

        IFTTTManger.GetALLIFTTT(null);

        SyncDeviceUtil.DownloadDevice(new AWifiCallback() {
            @Override
            public void onTimeout() {
                // Here a download timeout is forwarded as onTimeout, whereas the refresh and
                // splash flows turn it into failure code 45.
                callback.onTimeout();
            }

            @Override
            public void onSucess() {
                LogUtils.print("查询状态========3登录");
                // After a successful download, the login's callback is completed by the local
                // refresh, roughly two seconds later.
                SEND_Local_Refresh(callback);
            }

            @Override
            public void onFail_Content(int Errorcode) {
                callback.onFail_Content(Errorcode);
            }

        });
    }

    /**
     * 退出登陆
     */
    public static void Logout() {

        // The de-handshake reads the user id and token from preferences, so it has to run before
        // ClearLocalStorage erases them.
        OWebSocket.DeShakeHand(IxvizoApplication.getSPU().getUserID(), IxvizoApplication.getSPU().getPWDcloud());
        ClearLocalStorage();
        // The token flag is set back to true so that the next login starts from a correct-token
        // state.
        DeviceManger.isTokenCorrect = true;

    }


    private static void ClearLocalStorage() {

        //清空sharedpreference
        IxvizoApplication.getSPU().ClearAll();
        //清空场景
        SceneManger.getScenelist().clear();
        //清空联动
        IFTTTManger.IFTList.clear();
        // BLE devices are disconnected while the device list is still populated; the list is
        // cleared only afterwards.
        DeviceManger.DisconectBLEDev();
        DeviceManger.getDeviceList().clear();
    }


}
