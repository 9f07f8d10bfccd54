/*
 * Wraps the device endpoints of the open platform that the EZOpenSDK works with. Most methods post
 * form fields through OkHttpClientManager.postAsyn and pass the reply to a ResponseCallBack,
 * either as the raw body or reduced to a result code. AddDevice is the stateful path. It starts
 * the SDK's Wi-Fi setup, and each setup status restarts a CountDownTimer held in the shared time
 * field. Each tick polls getDeviceStatus, and once the device is online an add request is posted.
 * The final tick either adds the device or reports failure. Inside an add, a reported flag lets
 * only the first outcome reach the caller.
 */
package com.eltavik.data;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.squareup.okhttp.Request;
import com.eltavik.OblatixApplication;
import com.eltavik.okhttpclient.OkHttpClientManager;
import com.eltavik.ui.util.SharePreUtils;
import com.videogo.openapi.EZConstants;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.EZOpenSDKListener;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.Utils;

import tenncher.com.camera.R;

/**
 * 萤石开放平台设备相关接口的封装
 */
public class IxvizoDictionary {
    /**
     * Length in milliseconds of the polling window used while the device is joining Wi-Fi. With a
     * 10 s tick interval, a 50 s window gives several status polls before onFinish makes the final
     * decision.
     */
    private int TimeWifi = 50000;
    private int TimeWifiEvery = 10000;
    /**
     * Shorter window used once the device reports it has registered with the platform. It lasts 20
     * s and ticks every 8 s, so only a few polls run before the final check.
     */
    private int TimeRegis = 20000;
    private int TimeRegisEvery = 8000;

    /**
     * Marker strings that getDeviceStatus hands to onSuccess. Callers compare them with equals, so
     * they must stay distinct from each other and from any real reply text.
     */
    private String DEVICE_STATUS_ERROR = "DEVICE_STATUS_ERROR";
    private String DEVICE_STATUS_SUCCESS = "DEVICE_STATUS_SUCCESS";
    /**
     * Tags passed to onTickDeviceStatus so that one status poll can act differently for a periodic
     * tick and for the end of the window.
     */
    private String ONTICK = "onTick";
    private String ONFINISH = "onFinish";

    /**
     * Set only inside AddDevice, from EZOpenSDK.getInstance(), to carry the access token. The
     * Wi-Fi start and stop calls go through OblatixApplication.getOpenSDK() instead of this field.
     */
    private EZOpenSDK ezOpenSDK;

    //获取accessToken   必须的post解析---------------------------------------------------------------------------------------------------------------accessToken
    public void getAccessToken(final String appKey, String appSecret, final ResponseCallBack responseCallBack) {
        // Posts appKey and appSecret and hands the unparsed reply body to onSuccess, so the caller
        // must extract the token itself. Only a transport error reaches onFailure; an error code
        // in the body still arrives through onSuccess.
        String url = "https://open.ys7.com/api/lapp/token/get";
        OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                e.printStackTrace();
                responseCallBack.onFailure();
            }

            @Override
            public void onResponse(String responsebody) {
                responseCallBack.onSuccess(responsebody);
            }
        }, new OkHttpClientManager.Param("appKey", appKey), new OkHttpClientManager.Param("appSecret", appSecret));
    }

    //设备添加设备操作-----------------------------------设备添加
    public void AddDevice(final Context OppContext, final String accessToken, final String wifiSSID, String wifiPassword, final String deviceSerial
            , final String validateCode, final ResponseCallBack responseCallBack) {
        ((FragmentActivity) OppContext).runOnUiThread(new Runnable() {
            // Runs on the activity's UI thread, so OppContext must be a FragmentActivity or the
            // cast throws before anything starts. The token is set on the SDK instance first, then
            // Wi-Fi setup begins, and every later step is driven by the status callback below.
            @Override
            public void run() {
// 获取EZOpenSDK
                ezOpenSDK = EZOpenSDK.getInstance();
// 设置accessToken
                ezOpenSDK.setAccessToken(accessToken);

                // Sends the SSID and password to the device through the SDK. The listener is
                // created once per AddDevice call, so its reported flag and helper methods belong
                // to this single add attempt.
                OblatixApplication.getOpenSDK().startConfigWifi(OppContext, deviceSerial, wifiSSID, wifiPassword, new EZOpenSDKListener.EZStartConfigWifiCallback() {

                    @Override
                    public void onStartConfigWifiCallback(String s, EZConstants.EZWifiConfigStatus ezWifiConfigStatus) {
                        // Each recognised status restarts the timer, because CountDownTiming
                        // cancels the running timer first. For example, CONNECTING followed 15 s
                        // later by CONNECTED gives a fresh 50 s window counted from CONNECTED. Any
                        // other status is ignored and leaves the current timer running.
                        Log.e("EZWifiConfigStatus状态", "status:" + ezWifiConfigStatus);
                        if (ezWifiConfigStatus == EZConstants.EZWifiConfigStatus.DEVICE_WIFI_CONNECTING) {//设备连接热点中
                            CountDownTiming(TimeWifi, TimeWifiEvery);
                        } else if (ezWifiConfigStatus == EZConstants.EZWifiConfigStatus.DEVICE_WIFI_CONNECTED) {//设备已连上热点
                            CountDownTiming(TimeWifi, TimeWifiEvery);
                        } else if (ezWifiConfigStatus == EZConstants.EZWifiConfigStatus.DEVICE_PLATFORM_REGISTED) {//设备成功注册到EZOpen平台
                            CountDownTiming(TimeRegis, TimeRegisEvery);
                        }
                    }

                    // The time field belongs to the enclosing object, so cancelling before
                    // creating a new timer keeps one timer polling at once. This holds across all
                    // callbacks that call TimeCancle.
                    private void CountDownTiming(int totaltime, int everytime) {
                        TimeCancle();
                        time = new CountDownTimer(totaltime, everytime) {
                            @Override
                            public void onTick(long l) {
                                // Every tick polls the device status. Only an online result leads
                                // to an add attempt, and at this stage a failure of that attempt
                                // is ignored.
                                onTickDeviceStatus(ONTICK);
                            }

                            @Override
                            public void onFinish() {
                                // The end of the window runs one last status poll, which decides
                                // between a reported add attempt and a reported failure.
                                onTickDeviceStatus(ONFINISH);
                            }
                        }.start();
                    }


                    // Starts false for each add attempt. The tick-time add, the final add and the
                    // final failure can all try to report, and this flag lets the first of them
                    // win.
                    private boolean reported;

                    // Only the first outcome of this add reaches the caller.
                    private boolean firstReport() {
                        // Returns true once, flipping the flag as it does so; every later call
                        // returns false. For example, if a tick add succeeds and reports, a reply
                        // arriving later from another add cannot report again.
                        if (reported) {
                            return false;
                        }
                        reported = true;
                        return true;
                    }

                    // getDeviceStatus reports every outcome through onSuccess, including its error
                    // marker, so the empty onFailure here is never reached from that call.
                    private void onTickDeviceStatus(final String countInfo) {
                        getDeviceStatus(accessToken, deviceSerial, new ResponseCallBack() {
                            @Override
                            public void onFailure() {

                            }

                            @Override
                            public void onSuccess(String result) {
                                // During a tick, an error status is ignored and the timer keeps
                                // counting, which gives the device more time to come online.
                                if (countInfo.equals(ONTICK)) {
                                    if (result.equals(DEVICE_STATUS_SUCCESS)) {
                                        AddOppDeviceNoBack();
                                    }
                                } else if (countInfo.equals(ONFINISH)) {
                                    // At the end of the window, an online device gets a final add
                                    // request, which reports its own result. Otherwise the timer
                                    // and the Wi-Fi setup are stopped and the caller gets
                                    // onFailure.
                                    if (result.equals(DEVICE_STATUS_SUCCESS)) {
                                        AddOppDevice();
                                    } else {
                                        // By now the timer has already finished; this clears the
                                        // field so that TimeCancle's null check skips any later
                                        // cancel.
                                        TimeCancle();
                                        OblatixApplication.getOpenSDK().stopConfigWiFi();
                                        if (firstReport()) responseCallBack.onFailure();
                                    }
                                }
                            }
                        });
                    }


                    // Final add attempt. It posts the token, serial and validateCode, then reads
                    // the result code from the reply. Codes 200 and 20017 go to onSuccess as text,
                    // for example "20017". Every path here stops the Wi-Fi setup and cancels the
                    // timer, which ends this add attempt.
                    private void AddOppDevice() {
                        String AddDeviceUrl = "https://open.ys7.com/api/lapp/device/add";
                        OkHttpClientManager.postAsyn(AddDeviceUrl, new OkHttpClientManager.ResultCallback<String>() {
                            @Override
                            public void onError(Request request, Exception e) {
                                // A transport failure on the final add is reported at once,
                                // because no later tick remains to retry.
                                e.printStackTrace();
                                OblatixApplication.getOpenSDK().stopConfigWiFi();
                                if (firstReport()) responseCallBack.onFailure();
                                TimeCancle();
                            }

                            @Override
                            public void onResponse(String AddOppReturn) {
                                GsonBuilder gsonBuilder = new GsonBuilder();
                                gsonBuilder.serializeSpecialFloatingPointValues();
                                Gson gson = gsonBuilder.create();
                                Bean bean = gson.fromJson(AddOppReturn, Bean.class);
                                int code = bean.getCode();
                                Log.e("sd", "sd:" + AddOppReturn);
                                // Both codes count as success. Any other code stops the setup and
                                // reports failure through the same first-report guard.
                                if (code == 200 || code == 20017) {//设备添加成功
                                    OblatixApplication.getOpenSDK().stopConfigWiFi();
                                    if (firstReport()) responseCallBack.onSuccess("" + code);
                                    TimeCancle();
                                } else {
                                    OblatixApplication.getOpenSDK().stopConfigWiFi();
                                    if (firstReport()) responseCallBack.onFailure();
                                    TimeCancle();
                                }
                            }
                        }, new OkHttpClientManager.Param("accessToken", accessToken)
                                , new OkHttpClientManager.Param("deviceSerial", deviceSerial)
                                , new OkHttpClientManager.Param("validateCode", validateCode));
                    }

                    // Add attempt made on a tick. A transport error or a non-success code is
                    // ignored here, so the timer keeps running and the next tick or onFinish tries
                    // again. Only a success code stops the setup, reports and cancels the timer.
                    private void AddOppDeviceNoBack() {
                        String AddDeviceUrl = "https://open.ys7.com/api/lapp/device/add";
                        OkHttpClientManager.postAsyn(AddDeviceUrl, new OkHttpClientManager.ResultCallback<String>() {
                            @Override
                            public void onError(Request request, Exception e) {
                                e.printStackTrace();

                            }

                            @Override
                            public void onResponse(String AddOppReturn) {
                                // Stored under the key "validateCode" before the code is checked,
                                // so any reply, including a rejected add, saves the code to shared
                                // preferences.
                                SharePreUtils.putString(OppContext, "validateCode", validateCode);
                                GsonBuilder gsonBuilder = new GsonBuilder();
                                gsonBuilder.serializeSpecialFloatingPointValues();
                                Gson gson = gsonBuilder.create();
                                Bean bean = gson.fromJson(AddOppReturn, Bean.class);
                                int code = bean.getCode();
                                if (code == 200 || code == 20017) {//设备添加成功
                                    OblatixApplication.getOpenSDK().stopConfigWiFi();
                                    if (firstReport()) responseCallBack.onSuccess("" + code);
                                    TimeCancle();
                                }
                            }
                        }, new OkHttpClientManager.Param("accessToken", accessToken)
                                , new OkHttpClientManager.Param("deviceSerial", deviceSerial)
                                , new OkHttpClientManager.Param("validateCode", validateCode));
                    }

                });
            }
        });
    }
    /**
     * The one timer shared by every callback of this object, or null when none is running.
     */
    private CountDownTimer time;
    /**
     * Cancels the running timer and clears the field. Calling it with no timer does nothing, and
     * clearing the field means a second call skips the cancel.
     */
    private void TimeCancle() {

        if (time!=null){
            time.cancel();
            time = null;
        }
    }

//tencheer挂件操作---------------------------------------------------------------------------------------------------------------------------------------
    // 设备名称设置
    public void setDeviceName(String accessToken, String deviceSerial, String deviceName, final ResponseCallBack responseCallBack) {
        // Posts the new name and passes the raw body on. A server error code inside the body still
        // arrives through onSuccess, so the caller must check the code itself.
        String url = "https://open.ys7.com/api/lapp/device/name/update";
        OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                e.printStackTrace();
                responseCallBack.onFailure();
            }

            @Override
            public void onResponse(String responsebody) {
                responseCallBack.onSuccess(responsebody);
            }
        }, new OkHttpClientManager.Param("accessToken", accessToken),
                new OkHttpClientManager.Param("deviceSerial", deviceSerial),
                new OkHttpClientManager.Param("deviceName", deviceName));
    }

    //操作模式修改
    public void getOperationMode(String accessToken, String deviceSerial, int value, final ResponseCallBack responseCallBack) {
        // The int value is sent as its decimal text, for example 2 becomes "2". The raw reply is
        // passed on unchanged.
        String url = "https://open.ys7.com/api/lapp/device/algorithm/config/set";
        OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                e.printStackTrace();
                responseCallBack.onFailure();
            }

            @Override
            public void onResponse(String responsebody) {
                responseCallBack.onSuccess(responsebody);
            }
        }, new OkHttpClientManager.Param("accessToken", accessToken),
                new OkHttpClientManager.Param("deviceSerial", deviceSerial),
                new OkHttpClientManager.Param("value", value + ""));
    }

    //操作哨兵开关--------------------------------------------------------------------------------------------------------------------------------------------------
    public void getOperationDetector(String accessToken, String deviceSerial, String isDefence, final ResponseCallBack responseCallBack) {
        // isDefence is sent exactly as given, with no check on its value. The raw reply goes to
        // onSuccess.
        String url = "https://open.ys7.com/api/lapp/device/defence/set";
        OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                e.printStackTrace();
                responseCallBack.onFailure();
            }

            @Override
            public void onResponse(String responsebody) {
                responseCallBack.onSuccess(responsebody);
            }
        }, new OkHttpClientManager.Param("accessToken", accessToken),
                new OkHttpClientManager.Param("deviceSerial", deviceSerial),
                new OkHttpClientManager.Param("isDefence", isDefence));
    }

    //获取哨兵开关状态-------------哨兵开关---------------------------------------------------------------------------------------------------------------
    public void getOperationDetectorStatus(String accessToken, String deviceSerial, final ResponseCallBack responseCallBack) {
        // Requests the detector list for one device and hands the whole body to onSuccess for the
        // caller to parse.
        String url = "https://open.ys7.com/api/lapp/detector/list";
        OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                e.printStackTrace();
                responseCallBack.onFailure();
            }

            @Override
            public void onResponse(String responsebody) {
                responseCallBack.onSuccess(responsebody);
            }
        }, new OkHttpClientManager.Param("accessToken", accessToken),
                new OkHttpClientManager.Param("deviceSerial", deviceSerial));
    }

//获取当前在线设备信息---------------------------------检查设备--------------------------------------------------------------------------------------------------------------
    public void getDeviceInfo(String accessToken, String deviceSerial, final ResponseCallBack responseCallBack) {
        // Passes the device info body on first and logs it afterwards. The reply is not parsed
        // here.
        String url = "https://open.ys7.com/api/lapp/device/info";
        OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                e.printStackTrace();
                responseCallBack.onFailure();
            }

            @Override
            public void onResponse(String responsebody) {
                responseCallBack.onSuccess(responsebody);
                Log.e("获取单个设备信息", "responsebody:" + responsebody);
            }
        }, new OkHttpClientManager.Param("accessToken", accessToken),
                new OkHttpClientManager.Param("deviceSerial", deviceSerial));
    }

    //获取设备版本信息-------------------------------------------------------------------------------------------------------------------
    public void getDeviceVersionInfo(String accessToken, String deviceSerial, final ResponseCallBack responseCallBack) {
        // Requests version details and returns the raw body. Only a network error leads to
        // onFailure.
        String url = "https://open.ys7.com/api/lapp/device/version/info";
        OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                e.printStackTrace();
                responseCallBack.onFailure();
            }

            @Override
            public void onResponse(String responsebody) {
                responseCallBack.onSuccess(responsebody);
            }
        }, new OkHttpClientManager.Param("accessToken", accessToken),
                new OkHttpClientManager.Param("deviceSerial", deviceSerial));
    }

    //获取设备当前的在线状态---------获取当前连接用户在线状态-----------------------------------------------------------------------------------------------------
    public void getDeviceStatus(String accessToken, String deviceSerial, final ResponseCallBack responseCallBackStatus) {
        // Uses the same endpoint as getDeviceInfo but reduces the reply to one of the two markers.
        // A network error, a non-200 code other than 20018, or a status other than 1 all give
        // DEVICE_STATUS_ERROR. Code 200 with status 1, or code 20018, gives DEVICE_STATUS_SUCCESS.
        // onFailure is never called.
        String url = "https://open.ys7.com/api/lapp/device/info";
        OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                e.printStackTrace();
                // A network error becomes the error marker through onSuccess, so callers can
                // handle every outcome with one equals check.
                responseCallBackStatus.onSuccess(DEVICE_STATUS_ERROR);
            }

            @Override
            public void onResponse(String result) {
                // If parsing throws, for example when the body has no data object, the catch ends
                // the call with no callback at all. During AddDevice polling, the timer then just
                // moves on to its next tick.
                try {
                    GsonBuilder gsonBuilder = new GsonBuilder();
                    gsonBuilder.serializeSpecialFloatingPointValues();
                    Gson gson = gsonBuilder.create();
                    Bean bean = gson.fromJson(result, Bean.class);
                    int DeviceCode = bean.getCode();
                    if (DeviceCode == 200) {
                        Data data = bean.getData();
                        // Under code 200, status 1 counts as online. Any other status value, such
                        // as 0, gives the error marker.
                        if (data.getStatus() == 1) {
                            responseCallBackStatus.onSuccess(DEVICE_STATUS_SUCCESS);
                        } else {
                            responseCallBackStatus.onSuccess(DEVICE_STATUS_ERROR);
                        }
                    } else if (DeviceCode == 20018) {
                        // Code 20018 is mapped to the same success marker as an online device.
                        responseCallBackStatus.onSuccess(DEVICE_STATUS_SUCCESS);
                    } else {
                        responseCallBackStatus.onSuccess(DEVICE_STATUS_ERROR);
                    }
                } catch (Exception e) {
                }
            }
        }, new OkHttpClientManager.Param("accessToken", accessToken),
                new OkHttpClientManager.Param("deviceSerial", deviceSerial));

    }

    //检查设备更新情况-----------------------------------------------------------------------------------------------------------------------------------------------
    public void getDeviceUpdateInfo(String accessToken, String deviceSerial, final ResponseCallBack responseCallBack) {
        // Fires two posts one after the other without waiting between them. The first reply's body
        // is dropped, and only its network error reaches onFailure. The second reply's body goes
        // to onSuccess. Both callbacks can therefore fire for one call, in an order set by the
        // network.
        String url = "https://open.ys7.com/api/lapp/device/upgrade";
        OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                e.printStackTrace();
                responseCallBack.onFailure();
            }

            @Override
            public void onResponse(String responsebody) {

            }
        }, new OkHttpClientManager.Param("accessToken", accessToken),
                new OkHttpClientManager.Param("deviceSerial", deviceSerial));

        // This second request's body is the one the caller receives through onSuccess.
        String url2 = "https://open.ys7.com/api/lapp/device/upgrade/status";
        OkHttpClientManager.postAsyn(url2, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                e.printStackTrace();
                responseCallBack.onFailure();
            }

            @Override
            public void onResponse(String responsebody) {
                responseCallBack.onSuccess(responsebody);
            }
        }, new OkHttpClientManager.Param("accessToken", accessToken),
                new OkHttpClientManager.Param("deviceSerial", deviceSerial));
    }

    //画面翻转----------画面翻转-------------------------------------------------------------------------------------------------------------------------------
    //channelNo 通道号
    //command 翻转命令
    public void getOverturn(String accessToken, String deviceSerial, int channelNo, int command, final ResponseCallBack responseCallBack) {
        // Sends channelNo and command as decimal text, for example channel 1 becomes "1". The raw
        // reply is returned.
        String url = "https://open.ys7.com/api/lapp/device/ptz/mirror";
        OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                e.printStackTrace();
                responseCallBack.onFailure();
            }

            @Override
            public void onResponse(String responsebody) {
                responseCallBack.onSuccess(responsebody);
            }
        }, new OkHttpClientManager.Param("accessToken", accessToken),
                new OkHttpClientManager.Param("deviceSerial", deviceSerial),
                new OkHttpClientManager.Param("channelNo", channelNo + ""),
                new OkHttpClientManager.Param("command", command + ""));

    }

//——-------------------------------------------tenchheer讯兔操作---------------------------------------------------------------------------------------
    //wifi声音开启状态-----新-设备状态状态设置---------------------------------------------------------------------------------------------------------------------------------------
    public void wifiSoundSettingStatus(String accessToken, String deviceSerial, final ResponseCallBack responseCallBack) {
        // Reads the sound switch state and returns the raw body unparsed.
        String url = "https://open.ys7.com/api/lapp/device/sound/switch/status";
        OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                e.printStackTrace();
                responseCallBack.onFailure();
            }

            @Override
            public void onResponse(String responsebody) {
                responseCallBack.onSuccess(responsebody);
            }
        }, new OkHttpClientManager.Param("accessToken", accessToken),
                new OkHttpClientManager.Param("deviceSerial", deviceSerial));
    }

    //wifi声音开启设置----------开关的设置---------------------------------------------------------------------------------------------------
    public void wifiSoundSetting(String accessToken, String deviceSerial, int enable, final ResponseCallBack responseCallBack) {
        // enable is sent as decimal text, for example 0 becomes "0". The raw reply is passed on.
        String url = "https://open.ys7.com/api/lapp/device/sound/switch/set";
        OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                e.printStackTrace();
                responseCallBack.onFailure();
            }

            @Override
            public void onResponse(String responsebody) {
                responseCallBack.onSuccess(responsebody);
            }
        }, new OkHttpClientManager.Param("accessToken", accessToken),
                new OkHttpClientManager.Param("deviceSerial", deviceSerial),
                new OkHttpClientManager.Param("enable", enable + ""));

    }

    //镜头开关状态---------获取设备当前遮笼开关状态-------------------------------------------------------------------------------------------------------------------------
    public void CarmeraLensSwitch(String accessToken, String deviceSerial, final ResponseCallBack responseCallBack) {
        // Reads the scene switch status. Unlike most methods here, the reply is parsed, and the
        // result is reduced to the enable value.
        String url = "https://open.ys7.com/api/lapp/device/scene/switch/status";
        OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                e.printStackTrace();
                responseCallBack.onFailure();
            }

            @Override
            public void onResponse(String responsebody) {
                // Only the enable value of a 200 reply reaches onSuccess, as text, e.g. 1 becomes
                // "1". A non-200 code or a parse error calls onFailure.
                try {
                    GsonBuilder gsonBuilder = new GsonBuilder();
                    gsonBuilder.serializeSpecialFloatingPointValues();
                    Gson gson = gsonBuilder.create();
                    Bean bean = gson.fromJson(responsebody, Bean.class);
                    if (bean.getCode() == 200) {
                        Data data = bean.getData();
                        int carmeraEnable = data.getEnable();
                        responseCallBack.onSuccess(carmeraEnable + "");
                    } else {
                        responseCallBack.onFailure();
                    }
                } catch (Exception e) {
                    responseCallBack.onFailure();
                }
            }
        }, new OkHttpClientManager.Param("accessToken", accessToken),
                new OkHttpClientManager.Param("deviceSerial", deviceSerial));

    }

    //———————————————————-----------------------飞碟的操作
    //云台操作 开始--------------------------------------------------------------------------------------------------------------
    //direction 操作命令
    //speed 云台速度

    public void ptzOptionStart(String accessToken, String deviceSerial, int channelNo, int direction, int speed, final ResponseCallBack responseCallBack) {
        // Starts a pan-tilt move. channelNo, direction and speed are sent as decimal text. Any
        // parsed result code is passed to onSuccess as text, so a non-200 code such as "10002"
        // still arrives there and the caller must compare it.
        String url = "https://open.ys7.com/api/lapp/device/ptz/start";
        OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                e.printStackTrace();
                responseCallBack.onFailure();
            }

            @Override
            public void onResponse(String responsebody) {

                GsonBuilder gsonBuilder = new GsonBuilder();
                gsonBuilder.serializeSpecialFloatingPointValues();
                Gson gson = gsonBuilder.create();
                Bean bean = gson.fromJson(responsebody, Bean.class);
                int code = bean.getCode();
                responseCallBack.onSuccess(code + "");
            }
        }, new OkHttpClientManager.Param("accessToken", accessToken),
                new OkHttpClientManager.Param("deviceSerial", deviceSerial),
                new OkHttpClientManager.Param("channelNo", channelNo + ""),
                new OkHttpClientManager.Param("direction", direction + ""),
                new OkHttpClientManager.Param("speed", speed + ""));

    }

    //云台操作结束-------------------------------------------------------------------------------------------------
    //channelNo 通道号
    public void ptzOptionStop(String accessToken, String deviceSerial, int channelNo, final ResponseCallBack responseCallBack) {
        // Stops a pan-tilt move on the given channel. As with the start call, every parsed result
        // code goes to onSuccess as text.
        String url = "https://open.ys7.com/api/lapp/device/ptz/stop";
        OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                e.printStackTrace();
                responseCallBack.onFailure();
            }

            @Override
            public void onResponse(String responsebody) {

                GsonBuilder gsonBuilder = new GsonBuilder();
                gsonBuilder.serializeSpecialFloatingPointValues();
                Gson gson = gsonBuilder.create();
                Bean bean = gson.fromJson(responsebody, Bean.class);
                int code = bean.getCode();
                responseCallBack.onSuccess(code + "");
            }
        }, new OkHttpClientManager.Param("accessToken", accessToken),
                new OkHttpClientManager.Param("deviceSerial", deviceSerial),
                new OkHttpClientManager.Param("channelNo", channelNo + ""));
    }

    //修改设备的加密秘钥----------------------------------------------------------------------
    public void UpdatePassword(final Context OppContext, String accessToken, String deviceSerial, String oldPassword, String newPassword, final ResponseCallBack responseCallBack) {
        // Only code 200 reaches onSuccess, as "200". Any other code, or a network error, calls
        // onFailure.
        String url = "https://open.ys7.com/api/lapp/device/password/update";
        OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                e.printStackTrace();
                responseCallBack.onFailure();
            }

            @Override
            public void onResponse(String responsebody) {
                GsonBuilder gsonBuilder = new GsonBuilder();
                gsonBuilder.serializeSpecialFloatingPointValues();
                Gson gson = gsonBuilder.create();
                Bean bean = gson.fromJson(responsebody, Bean.class);
                int code = bean.getCode();
                if (code == 200) {
                    responseCallBack.onSuccess(code + "");
                } else {
                    responseCallBack.onFailure();
                }
            }
        }, new OkHttpClientManager.Param("accessToken", accessToken),
                new OkHttpClientManager.Param("deviceSerial", deviceSerial),
                new OkHttpClientManager.Param("oldPassword", oldPassword),
                new OkHttpClientManager.Param("newPassword", newPassword));

    }

    //告警铃声设置---------------------------------------------------------------------------------------------------------
    //type 铃声类型
    public void BaojingSound(String accessToken, String deviceSerial, int type, final ResponseCallBack responseCallBack) {
        // Sets the alarm sound, sending the int type as decimal text, for example 1 becomes "1".
        String url = "https://open.ys7.com/api/lapp/device/alarm/sound/set";
        OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                e.printStackTrace();
                responseCallBack.onFailure();
            }

            @Override
            public void onResponse(String responsebody) {
                GsonBuilder gsonBuilder = new GsonBuilder();
                gsonBuilder.serializeSpecialFloatingPointValues();
                Gson gson = gsonBuilder.create();
                Bean bean = gson.fromJson(responsebody, Bean.class);
                int code = bean.getCode();
                // Code 200 is reported through onSuccess. Other codes, like transport errors,
                // reach onFailure.
                if (code == 200) {
                    responseCallBack.onSuccess(code + "");
                } else {
                    responseCallBack.onFailure();
                }
            }
        }, new OkHttpClientManager.Param("accessToken", accessToken),
                new OkHttpClientManager.Param("deviceSerial", deviceSerial),
                new OkHttpClientManager.Param("type", type + ""));

    }

    //——————————————————哨兵模式操作
    //撤防时间段获取----------------------------------------------------------------------------------------------------------
    public void getDefencePlan(String accessToken, String deviceSerial, final ResponseCallBack responseCallBack) {
        // Appending "" leaves a string body unchanged, but a null body would become the text
        // "null". The plan is returned unparsed.
        String url = "https://open.ys7.com/api/lapp/device/defence/plan/get";
        OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                e.printStackTrace();
                responseCallBack.onFailure();
            }

            @Override
            public void onResponse(String responsebody) {
                responseCallBack.onSuccess(responsebody + "");
            }
        }, new OkHttpClientManager.Param("accessToken", accessToken),
                new OkHttpClientManager.Param("deviceSerial", deviceSerial));

    }

    //撤防时间段设置---------------------------------------------------------------------------------------------------------
    //startTime 撤防开始时间
    //stopTime 撤防结束时间
    //period 撤防时间段
    //enable 该时间段的设置是否开启
    public void setDefencePlan(String accessToken, String deviceSerial, String startTime, String stopTime, String period
            , final String enable, final ResponseCallBack responseCallBack) {
        // Sends every plan field as the given string with no format checks. The raw reply is
        // returned to the caller.
        String url = "https://open.ys7.com/api/lapp/device/defence/plan/set";
        OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                e.printStackTrace();
                responseCallBack.onFailure();
            }

            @Override
            public void onResponse(String responsebody) {
                responseCallBack.onSuccess(responsebody + "");
            }
        }, new OkHttpClientManager.Param("accessToken", accessToken),
                new OkHttpClientManager.Param("deviceSerial", deviceSerial),
                new OkHttpClientManager.Param("startTime", startTime),
                new OkHttpClientManager.Param("stopTime", stopTime),
                new OkHttpClientManager.Param("period", period),
                new OkHttpClientManager.Param("enable", enable));

    }

    // -————--------------------------------授权相关的操作----------------------------------------------------------------
    //进入播放页面前检查网络及设备在线状态
    public void IntentPlayInterface(final Context OppContext, String accessToken, String deviceSerial
            , final String validateCode, final ResponseCallBack responseCallBack) {
        // When no network is available, it shows a toast and calls onFailure at once, without
        // making any request. Otherwise one status check decides: an online device gives
        // onSuccess("success") and anything else gives onFailure. The empty inner onFailure is
        // never reached, because getDeviceStatus does not call it.
        if (!ConnectionDetector.isNetworkAvailable(OppContext)) {
// 提示没有连接网络
            Utils.showToast(OppContext, R.string.eltavik_realplay_set_fail_network);
            responseCallBack.onFailure();
        } else {
            getDeviceStatus(accessToken, deviceSerial, new ResponseCallBack() {
                @Override
                public void onFailure() {

                }

                @Override
                public void onSuccess(String result) {
                    if (result.equals(DEVICE_STATUS_SUCCESS)) {
                        responseCallBack.onSuccess("success");
                    } else {
                        responseCallBack.onFailure();
                    }
                }
            });

        }

    }

//------------------------------------接口回调------------------------------------------------------------------------------------------------------------
    public interface ResponseCallBack {
        /**
         * Carries no detail; the reason is at most printed to the log by the caller of this
         * method.
         */
        public void onFailure();

        /**
         * The meaning of result depends on the method. It can be a raw reply body, one of the
         * status markers, a result code as text, or the enable value as text.
         */
        public void onSuccess(String result);
    }
}
