/*
 * Builds analytics and crash reports as JSON and posts them with OkHttp to paths under one log
 * host, sending each from a task on the application thread pool. Ana_Info, Ana_Msg, EMall_Log and
 * UploadAllCacheLog check the log switch in shared preferences first; Ana_Crash does not.
 * Operation events share one envelope: uid, an MD5 of the stored cloud password as token, open
 * count, timestamp, log version, a target device object and an operate object. Link attempts are
 * not sent at once. APLink_LogCache queues them in IxvizoLinkManger.aplinkLog, and
 * MultiUploadAllCacheLog later takes them out of that queue and sends them as one batch through
 * UploadAllCacheLog.
 */
package sdk.util;

import beacon.ixvizo.com.bluetoothsdk.utils.ByteUtil;

import sdk.applicaition.IxvizoApplication;
import sdk.manger.CrashAdapter;
import sdk.manger.UserInfoManger;
import sdk.callback.IWifiMsgCallback;
import sdk.device.BaseDevice;
import sdk.link.IxvizoLinkManger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LogAnaUtil {

    /**
     * Base address only; each sender appends its own /api path, for example /api/app_oper for
     * operation events and batches.
     */
    public static final String hosturl = "https://logapp.lamp-vendor.example";
    //当前版本
    public static final int log_version = 3;
    public static final int discover_tbd = -1;
    public static final int discover_manu = 0;
    public static final int discover_auto = 1;
    /**
     * ui_op tags UI and scene events, and device_op (1) tags driver-level byte messages; either
     * value is written to operate.operatetype.
     */
    public static final int ui_op = 2;
    //设备信息
    public static final int device_op = 1;

    /**
     * Sends the exception's type and message, added to the user info object, to /api/log_error.
     * This runs even when the log switch is off. The callback hears only of network failures,
     * through onTimeout, and any exception thrown while the request is built is caught and dropped
     * by the outer catch.
     */
    public static void Ana_Crash(final Throwable ex, final IWifiMsgCallback callback) {
        IxvizoApplication.getThreadPool().execute(() -> {
            try {
                JSONObject jsinfo = UserInfoManger.getUserInfo();
                String expType = CrashAdapter.getExType(ex);
                String expMsg = CrashAdapter.getExMsg(ex);
                try {
                    // If either put fails, the JSONException is printed and the report is still
                    // posted without the error fields.
                    jsinfo.put("error_type", expType);
                    jsinfo.put("error_msg", expMsg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String strresult = jsinfo.toString();
                RequestBody body = RequestBody.create(JSONUtil.JSONTYPE, strresult);
                Request request = new Request.Builder().url(hosturl + "/api/log_error").post(body).build();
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
                        // The reply is closed without being read, so any HTTP status counts as
                        // delivered and the callback is not told of success.
                        response.close();
                    }
                });
            } catch (Exception e1) {

            }
        });
    }

    /**
     * Posts the bare user info object to /api/user_info when the log switch is on. With the switch
     * off nothing is sent and the callback is never called; a network failure calls onTimeout.
     */
    public static void Ana_Info(final IWifiMsgCallback callback) {
        if (IxvizoApplication.getSPU().getLogSwitch()) {
            IxvizoApplication.getThreadPool().execute(() -> {
                try {
                    JSONObject jsinfo = UserInfoManger.getUserInfo();
                    String strresult = jsinfo.toString();
                    RequestBody body = RequestBody.create(JSONUtil.JSONTYPE, strresult);
                    Request request = new Request.Builder().url(hosturl + "/api/user_info").post(body).build();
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
                            response.close();
                        }
                    });
                } catch (Exception e1) {

                }
            });
        }
    }

    //UI层埋点
    public static void Ana_Msg(String comment) {
        // A UI event carries msgtype 0, no byte content and operatetype ui_op, so its content
        // field is sent as an empty string.
        Ana_Msg(0, ui_op, null, comment, null);
    }

    //UI层埋点，带设备
    public static void Ana_Msg(String comment, BaseDevice dev) {
        Ana_Msg(0, ui_op, null, comment, dev);
    }

    /**
     * Builds the same envelope as Ana_Msg(comment, dev).
     */
    public static void Ana_Msg_UI(String comment, BaseDevice dev) {
        Ana_Msg(0, ui_op, null, comment, dev);
    }

    //场景日志
    public static void Ana_Scene(String comment) {
        // A scene log goes out exactly like a UI event without a device, so its envelope matches
        // Ana_Msg(comment).
        Ana_Msg(0, ui_op, null, comment, null);
    }

    //驱动层埋点
    public static void Ana_Msg(int msgtype, byte[] content, BaseDevice dev) {
        // Driver-level events carry the raw bytes as hex content, operatetype device_op and an
        // empty comment.
        Ana_Msg(msgtype, device_op, content, "", dev);
    }

    //通用埋点方法
    public static void Ana_Msg(int msgtype, int operatetype, byte[] content, String comment, BaseDevice dev) {
        // When the log switch is on, a pool task builds the envelope and posts it to
        // /api/app_oper. Network failures are ignored and the reply is closed unread, so the
        // caller gets no result.
        if (IxvizoApplication.getSPU().getLogSwitch()) {
            IxvizoApplication.getThreadPool().execute(() -> {
                // Preferences and the clock are read inside the task, so uid, open count, token
                // and timestamp reflect the moment the task runs, not the moment Ana_Msg was
                // called.
                int uid = IxvizoApplication.getSPU().getUserID();
                int times = IxvizoApplication.getSPU().getOpenTimes();
                String token = EncryptionUtil.MD5(IxvizoApplication.getSPU().getPWDcloud());
                long timestamp = System.currentTimeMillis();
                // A null device gives an empty JSON object, so dest_device is always present.
                JSONObject jdev = Dev2String(dev);
                JSONObject joperate = new JSONObject();
                JSONObject jsonObject = new JSONObject();
                String scontent = "";
                // Null content is sent as an empty string instead of being left out of the operate
                // object.
                if (content != null) {
                    scontent = ByteUtil.byteToHexStringNoBlank(content);
                }
                // A JSONException stops the remaining puts, but the partly filled envelope is
                // still posted.
                try {
                    joperate.put("operatetype", operatetype);
                    joperate.put("msgtype", msgtype);
                    joperate.put("content", scontent);
                    joperate.put("comment", comment);
                    jsonObject.put("uid", uid);
                    jsonObject.put("token", token);
                    jsonObject.put("count", times);
                    jsonObject.put("timestamp", timestamp);
                    jsonObject.put("logversion", log_version);
                    jsonObject.put("dest_device", jdev);
                    jsonObject.put("operate", joperate);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String strresult = jsonObject.toString();
                RequestBody body = RequestBody.create(JSONUtil.JSONTYPE, strresult);
                Request request = new Request.Builder().url(hosturl + "/api/app_oper").post(body).build();
                Call call = IxvizoApplication.getOkclient().newCall(request);
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {

                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        response.close();
                    }
                });
            });
        }
    }

    //电商
    public static void EMall_Log(String templatenum, int templateversion, int itemtype, int itemnum, String comment) {
        // Sends a shop event under the "Emall" key, with the same uid, token, count, timestamp and
        // logversion fields as Ana_Msg, to /api/emall. It has no dest_device or operate object,
        // and failures are ignored.
        if (IxvizoApplication.getSPU().getLogSwitch()) {
            IxvizoApplication.getThreadPool().execute(() -> {
                int uid = IxvizoApplication.getSPU().getUserID();
                int times = IxvizoApplication.getSPU().getOpenTimes();
                String token = EncryptionUtil.MD5(IxvizoApplication.getSPU().getPWDcloud());
                long timestamp = System.currentTimeMillis();
                JSONObject jsonObject = new JSONObject();
                JSONObject emalljson = new JSONObject();
                try {
                    // Key names are sent exactly as written here, so renaming one changes the
                    // payload the server receives.
                    emalljson.put("TemplateNum", templatenum);
                    emalljson.put("TempateVersion", templateversion);
                    emalljson.put("ItemType", itemtype);
                    emalljson.put("ItemNum", itemnum);
                    // Phone manufacturer and model are joined with a colon.
                    emalljson.put("mp_type", UserInfoManger.getMp_manufacture() + ":" + UserInfoManger.getMp_mode());  //手机信息
                    emalljson.put("mp_os", "android");
                    emalljson.put("comment", comment);
                    jsonObject.put("uid", uid);
                    jsonObject.put("token", token);
                    jsonObject.put("count", times);
                    jsonObject.put("timestamp", timestamp);
                    jsonObject.put("logversion", log_version);
                    jsonObject.put("Emall", emalljson);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String strresult = jsonObject.toString();
                RequestBody body = RequestBody.create(JSONUtil.JSONTYPE, strresult);
                Request request = new Request.Builder().url(hosturl + "/api/emall").post(body).build();
                Call call = IxvizoApplication.getOkclient().newCall(request);
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {

                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        response.close();
                    }
                });
            });
        }
    }

    //连接动作，成功与失败
    public static void APLink_LogCache(int isauto, String linkoperation) {
        // Runs on the caller's thread and only appends one record to the shared
        // IxvizoLinkManger.aplinkLog queue; nothing is sent until MultiUploadAllCacheLog runs. The
        // log switch is not checked at this stage.
        long timestamp = System.currentTimeMillis();
        JSONObject aplinkinfo = new JSONObject();
        try {
            // network_type is -1 when Wi-Fi is not connected, 1 when connected on the 5 GHz band
            // and 0 otherwise; for example 5180 MHz gives 1 and 2437 MHz gives 0.
            int fre = 0;
            boolean contain5g = false;
            if (NetUtil.isWifiConnected(IxvizoApplication.getInstance().getApplicationContext())) {
                boolean is5G = NetUtil.isWifi5G(IxvizoApplication.getInstance().getApplicationContext());
                String ssid = NetUtil.getSsid();
                // Only the exact substrings "5G" and "5g" set the flag, and only while Wi-Fi is
                // connected; otherwise it stays false.
                if (ssid.contains("5G") || ssid.contains("5g")) {
                    contain5g = true;
                }
                if (is5G) {
                    fre = 1;
                }
            } else {
                fre = -1;
            }
            aplinkinfo.put("needGPS", PermissionUtil.isNeedGPS());
            aplinkinfo.put("GPSopen", PermissionUtil.isGPSOpen());
            aplinkinfo.put("isloc", PermissionUtil.CheckPermission("android.permission.ACCESS_FINE_LOCATION"));//定位权限
            aplinkinfo.put("isauto", isauto);
            aplinkinfo.put("network_type", fre);
            aplinkinfo.put("5G_in_ssid", contain5g);
            // This method always reports 5G_action as 1.
            aplinkinfo.put("5G_action", 1);
            // getSsid is called again here and returns an empty string when Wi-Fi is not
            // connected.
            aplinkinfo.put("ssid", NetUtil.getSsid());
            aplinkinfo.put("mp_os", "android");
            aplinkinfo.put("mp_type", UserInfoManger.getMp_manufacture() + ":" + UserInfoManger.getMp_mode());  //手机信息
            aplinkinfo.put("os_version", String.valueOf(UserInfoManger.getMp_version()));
            aplinkinfo.put("linkoperation", linkoperation);
            aplinkinfo.put("timestamp", timestamp);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The record is queued even when a JSONException left it partly filled.
        IxvizoLinkManger.aplinkLog.add(aplinkinfo);
    }

    public static void UploadAllCacheLog(int linktpe, List<JSONObject> loglist, final IWifiMsgCallback callback) {
        // An empty list returns at once and the callback is never called. Otherwise every entry
        // goes into one JSONArray sent as operate.comment to /api/app_oper. Status 1 in the
        // reply's head clears the list and calls onSucess; any other status calls
        // onFail_Content(0); a network failure calls onTimeout; a malformed reply only prints the
        // exception.
        if (loglist.size() > 0) {
            // The array is built before the log switch check, so with the switch off the work is
            // done but nothing is sent and the list is left unchanged.
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < loglist.size(); i++) {
                JSONObject tempjs = loglist.get(i);
                jsonArray.put(tempjs);
            }
            if (IxvizoApplication.getSPU().getLogSwitch()) {
                IxvizoApplication.getThreadPool().execute(() -> {
                    int uid = IxvizoApplication.getSPU().getUserID();
                    int times = IxvizoApplication.getSPU().getOpenTimes();
                    String token = EncryptionUtil.MD5(IxvizoApplication.getSPU().getPWDcloud());
                    long timestamp = System.currentTimeMillis();
                    JSONObject joperate = new JSONObject();
                    JSONObject jsonObject = new JSONObject();
                    JSONObject fakedev = new JSONObject();
                    try {
                        // dest_device carries only the link type here, not the device fields that
                        // Dev2String produces.
                        fakedev.put("linktype", linktpe);
                        joperate.put("comment", jsonArray);
                        jsonObject.put("uid", uid);
                        jsonObject.put("token", token);
                        jsonObject.put("count", times);
                        jsonObject.put("timestamp", timestamp);
                        jsonObject.put("logversion", log_version);
                        jsonObject.put("dest_device", fakedev);
                        jsonObject.put("operate", joperate);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String strresult = jsonObject.toString();
                    RequestBody body = RequestBody.create(JSONUtil.JSONTYPE, strresult);
                    Request request = new Request.Builder().url(hosturl + "/api/app_oper").post(body).build();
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
                            // string() reads the whole body and closes it, so no separate close is
                            // needed on this path.
                            String data = response.body().string();
                            try {
                                JSONObject dataobject = new JSONObject(data);
                                JSONObject headobject = dataobject.getJSONObject("head");
                                int statut = headobject.getInt("status");
                                if (statut == 1) {
                                    // In MultiUploadAllCacheLog the list passed in is a private
                                    // copy, so clearing it here does not affect records queued
                                    // after the batch was taken.
                                    loglist.clear();
                                    if (callback != null) {
                                        callback.onSucess();
                                    }
                                } else {
                                    if (callback != null) {
                                        callback.onFail_Content(0);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                });
            }
        }
    }

    public static void MultiUploadAllCacheLog() {
        // The queue is copied and then emptied, so records added by APLink_LogCache during the
        // upload build up for the next batch. Taken records are not put back on failure, and with
        // the log switch off they are dropped.
        List<JSONObject> templist = new ArrayList<>(IxvizoLinkManger.aplinkLog.size());
        templist.addAll(IxvizoLinkManger.aplinkLog);
        IxvizoLinkManger.aplinkLog.clear();
        // The link type is read now, so a later change of IxvizoLinkManger.LinkType does not alter this
        // batch.
        int currentlinktype = IxvizoLinkManger.LinkType;
        // UploadAllCacheLog submits its own pool task, so this task only starts that upload.
        IxvizoApplication.getThreadPool().execute(() -> UploadAllCacheLog(currentlinktype, templist, new IWifiMsgCallback() {
            @Override
            public void onSucess_ByteArray(byte[] Barray) {

            }

            @Override
            public void onSucess_String(String msg) {

            }

            public void onFail_String(String msg) {

            }

            @Override
            public void onFail_Content(int errcode) {

            }

            @Override
            public void onTimeout() {
                // A network failure triggers exactly one retry; passing null as the callback means
                // a second failure is not retried and the batch is lost.
                UploadAllCacheLog(currentlinktype, templist, null);
            }

            @Override
            public void onSucess() {

            }
        }));
    }

    /**
     * Returns an empty object for a null device; otherwise writes the MAC as hex text and the
     * name, IDL, IDH, ClassSKU and DeviceType read from the device.
     */
    public static JSONObject Dev2String(BaseDevice device) {
        JSONObject jsonObject = new JSONObject();
        if (device != null) {
            try {
                jsonObject.put("Mac", ByteUtil.byteToHexStringNoBlank(device.getMac()));
                jsonObject.put("Name", device.getAucDesc());
                jsonObject.put("IDL", device.getIDL());
                jsonObject.put("IDH", device.getIDH());
                jsonObject.put("ClassSKU", device.getClassSKU());
                jsonObject.put("DeviceType", device.getDeviceType());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonObject;
    }
}
