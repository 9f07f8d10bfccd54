/*
 * Keeps the phone's device list in step with the cloud account through one HTTP call per
 * operation. The calls cover adding, sharing, deleting, downloading, polling, modifying and
 * registering devices. Each method builds its request on the application thread pool, puts the
 * user id and the hex-encoded cloud password into the query string, and enqueues the call on the
 * shared OkHttp client. Because of this, the result always comes back on OkHttp's callback thread,
 * never on the caller's thread. A reply counts as accepted when its JSON StatusCode passes the
 * method's check. Only after that does the method change the local device list, persist it through
 * WriteDataBase and report to the callback. The static guest map is the one piece of state held
 * here: GetGuestList refills it and getGuestlist exposes it.
 */
package com.sdk.ixvizo.wifi.util;

import com.sdk.ixvizo.applicaition.IxvizoApplication;
import com.sdk.ixvizo.wifi.adapter.BroadcastManger;
import com.sdk.ixvizo.wifi.adapter.DeviceManger;
import com.sdk.ixvizo.wifi.adapter.PublicMessageManger;
import com.sdk.ixvizo.wifi.callback.IWifiMsgCallback;
import com.sdk.ixvizo.wifi.device.BaseDevice;
import com.sdk.ixvizo.wifi.link.IxvizoLink;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SyncDeviceUtil {

    /**
     * Maps guest name to guest id for the device most recently passed to GetGuestList. If two
     * guests share a name, the later entry's id wins.
     */
    private static HashMap<String,Integer> Guestlist = new HashMap<>();

    /**
     * Values for the processmethod argument of DownloadDevice, which also accepts 2 and 3. Only
     * method_force has its own branch there; with method_auto no branch matches, so the downloaded
     * list is parsed and no merge, broadcast or callback follows.
     */
    public static final int method_auto = 0;
    public static final int method_force = 1;

    public SyncDeviceUtil() {
    }

    /**
     * Returns the live map rather than a copy, so a holder sees each later refill made by
     * GetGuestList.
     */
    public static HashMap<String, Integer> getGuestlist() {
        return Guestlist;
    }

    /**
     * Replaces the map reference itself, so the next GetGuestList clears and fills the map passed
     * in here.
     */
    public static void setGuestlist(HashMap<String, Integer> guestlist) {
        Guestlist = guestlist;
    }
    //可多个设备同步云端
    public static void AddNewDevice(BaseDevice dev, final IWifiMsgCallback callback) {
        List<BaseDevice> list = new ArrayList<>();
        list.add(dev);
        AddNewListDevice(list,null, callback);
    }

    /*
    同一层级设备批量同步云端
     */
    public static void AddNewListDevice(List<BaseDevice> list, BaseDevice fatherdev, final IWifiMsgCallback callback) {
        // Returns at once; the upload and all local changes happen later on pool and OkHttp
        // threads.
        IxvizoApplication.getThreadPool().execute(() -> {
            String myurl = "https://iotctrl.example/api/Device/BatchAdd?userid=%d&token=%s";
            // The token is the stored cloud password bytes as one hex string without separators;
            // it and uid fill the %s and %d slots of the query string.
            String stoken = ByteUtil.byteToHexStringNoBlank(IxvizoApplication.getSPU().getPWDcloud());
            int uid = IxvizoApplication.getSPU().getUserID();

            JSONArray jsonArray = new JSONArray();
            // Each device becomes an object with its full JSON as a string, its description and
            // its IDL as text, and the whole array goes in one form field. For two devices the
            // field holds an array of two such objects. A JSONException while filling an object is
            // only printed, and the object is still appended.
            for (int i = 0;i < list.size();i ++){
                JSONObject jsonObject = new JSONObject();
                String devicedata = JSONUtil.DeviceToJSON(list.get(i)).toString();
                try {
                    jsonObject.put("jsondata", devicedata);
                    jsonObject.put("devicename", list.get(i).getAucDesc());
                    jsonObject.put("deviceid", String.valueOf(list.get(i).getIDL()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                jsonArray.put(jsonObject);
            }

            RequestBody formbody = new FormBody.Builder()
                    .add("devicedata", jsonArray.toString())
                    .build();

            Request request = new Request.Builder()
                    .url(String.format(myurl, uid, stoken))
                    .post(formbody)
                    .build();

            Call call = IxvizoApplication.getOkclient().newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // A network failure reports code 4, the same code used when the server rejects
                    // the batch.
                    LogAnaUtil.APLink_LogCache(0,"设备同步云端超时");
                    callback.onFail_Content(4);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String data = response.body().string();
                    try {
                        JSONObject obj = new JSONObject(data);
                        int status = obj.getInt("StatusCode");
                        // Both status values count as accepted here; any other value takes the
                        // failure branch below.
                        if (status == 0 || status == 123) {
                            // With a parent, the whole list is handed over together with it.
                            // Without one, only the first entry is bound and added locally, so
                            // callers with no parent pass a single device, as AddNewDevice does.
                            if (fatherdev != null){
                                DeviceManger.ProcessBLENewDevList(list,fatherdev);
                            }
                            else{
                                BaseDevice dev = list.get(0);
                                // Devices of type 1 are marked disconnected before the bind
                                // command is sent.
                                if (dev.getDeviceType() == 1) {
                                    dev.setIsConnect(false);
                                }
                                dev.SEND_BINDDEVICE();
                                // The IDL check keeps the same device from being listed twice; an
                                // already-listed device is still sent the bind command but no
                                // database write follows.
                                if (!DeviceManger.isDeviceInlist(dev.getIDL())){
                                    DeviceManger.getDeviceList().add(dev);
                                    IxvizoApplication.getDBM().WriteDataBase();
                                }
                            }

                            // One log entry is written per uploaded device, holding its JSON, the
                            // current SSID and the milliseconds since start_link_time. For
                            // example, with a start time of 1000 and a current time of 4500, the
                            // entry carries 3500.
                            final String ssid = NetUtil.getSsid();
                            long curtime = System.currentTimeMillis();
                            long inter = curtime - IxvizoLink.start_link_time;
                            for (int i = 0;i < list.size();i ++){
                                LogAnaUtil.APLink_LogCache(0, "设备发现成功本地??"
                                        + JSONUtil.DeviceToJSON(list.get(i)).toString()
                                        + "??"+ssid+"??"+inter);
                            }
                            // Success is reported only after the local list and database have been
                            // updated.
                            callback.onSucess();

                        }
                        else{
                            LogAnaUtil.APLink_LogCache(0,"设备同步云端失败"+"??"+status);
                            callback.onFail_Content(4);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Code 0 covers a body that is not JSON or that lacks StatusCode.
                        callback.onFail_Content(0);
                    }
                }
            });
        });

    }

    /**
     * Asks the cloud to share a device with the named guest. On acceptance the reply carries the
     * shared device, which is then added locally and flagged as shared.
     */
    public static void ShareDevice(final int did, final String devname, final String guestname, final IWifiMsgCallback callback) {
        IxvizoApplication.getThreadPool().execute(() -> {
            String myurl = "https://iotctrl.example/api/Device/Share?userid=%d&token=%s";
            String stoken = ByteUtil.byteToHexStringNoBlank(IxvizoApplication.getSPU().getPWDcloud());
            int uid = IxvizoApplication.getSPU().getUserID();
            RequestBody formbody = new FormBody.Builder()
                    .add("devicename", devname)
                    .add("deviceid", String.valueOf(did))
                    .add("guestname", guestname)
                    .build();

            Request request = new Request.Builder()
                    .url(String.format(myurl, uid, stoken))
                    .post(formbody)
                    .build();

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
                            // Result holds the device as a JSON string rather than a nested
                            // object, so it is parsed a second time.
                            JSONObject jdev = new JSONObject(obj.getString("Result"));
                            BaseDevice dev = JSONUtil.JSONtoDevice(jdev);
                            dev.setShare(true);
                            // Only when addDeviceByMac returns false is the device appended,
                            // persisted and queried for its state; otherwise those steps are
                            // skipped, and the log entry and success report below still follow.
                            boolean issame = DeviceManger.addDeviceByMac(dev);
                            if (!issame) {
                                DeviceManger.getDeviceList().add(dev);
                                IxvizoApplication.getDBM().WriteDataBase();
                                dev.SEND_QUERYDEVICESTATE(null);
                                // Devices with this ClassSKU also trigger the gateway-init
                                // broadcast.
                                if (dev.getClassSKU() == 16777473) {
                                    BroadcastManger.BroadCast_EGatewayInit();//数据刷新
                                }
                                // This 500 ms pause runs on the OkHttp callback thread and delays
                                // the success report that follows the state query; it only happens
                                // for newly added devices.
                                try {
                                    Thread.sleep(500);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                            String str = String.format("扫描添加被分享设备%d", dev.getClassSKU());
                            LogAnaUtil.Ana_Msg(str);
                            // Success is reported as the bytes ByteUtil produces for the short
                            // value 3, not through onSucess.
                            callback.onSucess_ByteArray(ByteUtil.shortToByte((short) 3));
                        } else if (status == 121) {
                            callback.onFail_Content(19);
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
        });

    }

    /*
   删除的最上层父接点设备
    */
    public static void DelCloudDevice(final BaseDevice dev, final IWifiMsgCallback callback) {
        // Wraps one device in a list so that single and batch deletes share one request path.
        List<BaseDevice> list = new ArrayList<>();
        list.add(dev);
        DelCloudDeviceList(list,callback);
    }

    public static void DelCloudDeviceList(final List<BaseDevice> list, final IWifiMsgCallback callback) {
        IxvizoApplication.getThreadPool().execute(() -> {
            String myurl = "https://iotctrl.example/api/Device/BatchDelete?userid=%d&token=%s";
            String stoken = ByteUtil.byteToHexStringNoBlank(IxvizoApplication.getSPU().getPWDcloud());
            int uid = IxvizoApplication.getSPU().getUserID();

            String devlist = "";
            // Joins the IDLs with commas and trims the trailing one, so IDLs 5 and 9 become "5,9".
            // The list must not be empty: with no entries devlist stays empty, and substring(0,
            // -1) throws before any request is made.
            for (int i = 0;i < list.size();i ++){
                devlist += String.valueOf(list.get(i).getIDL())+",";
            }
            devlist = devlist.substring(0,devlist.length()-1);

            RequestBody formbody = new FormBody.Builder()
                    .add("devicelist", devlist)
                    .build();

            Request request = new Request.Builder()
                    .url(String.format(myurl, uid, stoken))
                    .post(formbody)
                    .build();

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
                        if (status == 0) {
                            // Devices leave the local list and database only after the cloud
                            // confirms the delete, so a failed call leaves local state unchanged.
                            DeviceManger.RemoveDevlist(list);//过滤删除任务
                            IxvizoApplication.getDBM().WriteDataBase();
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
                        if (callback != null) {
                            callback.onFail_Content(0);
                        }
                    }
                }
            });
        });

    }

    /**
     * Removes one guest's access to one device. A rejection passes the server's StatusCode through
     * unchanged as the failure code.
     */
    public static void CancelShare(final int deviceid, final int guestid, final IWifiMsgCallback callback) {
        IxvizoApplication.getThreadPool().execute(() -> {
            String myurl = "https://iotctrl.example/api/Device/CancelShare?userid=%d&token=%s";
            String stoken = ByteUtil.byteToHexStringNoBlank(IxvizoApplication.getSPU().getPWDcloud());
            int uid = IxvizoApplication.getSPU().getUserID();
            RequestBody formbody = new FormBody.Builder()
                    .add("deviceid", String.valueOf(deviceid))
                    .add("frienduserid", String.valueOf(guestid))
                    .build();

            Request request = new Request.Builder()
                    .url(String.format(myurl, uid, stoken))
                    .post(formbody)
                    .build();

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
                            LogAnaUtil.Ana_Msg("删除分享");
                            callback.onSucess();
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
        });

    }

    /**
     * Fetches the account's full device list with a GET request, since the builder is given no
     * body. processmethod then picks how the result is applied.
     */
    public static void DownloadDevice(final int processmethod, final IWifiMsgCallback callback) {
        IxvizoApplication.getThreadPool().execute(() -> {
            String myurl = "https://iotctrl.example/api/Device/GetDeviceList?userid=%d&token=%s";
            String stoken = ByteUtil.byteToHexStringNoBlank(IxvizoApplication.getSPU().getPWDcloud());
            int uid = IxvizoApplication.getSPU().getUserID();

            Request request = new Request.Builder()
                    .url(String.format(myurl, uid, stoken))
                    .build();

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
                        if (status == 0) {
                            // Each Result entry holds the device JSON as a string under JsonData
                            // plus an IsShare flag, which is copied onto the rebuilt device.
                            List<BaseDevice> templist = new ArrayList<BaseDevice>();
                            JSONArray jarray
                                    = obj.getJSONArray("Result");

                            // The size before merging is kept so that the force branch can tell
                            // whether the merge added devices.
                            int orisize = DeviceManger.getDeviceList().size();

                            if (jarray != null) {
                                if (jarray.length() > 0) {
                                    for (int i = 0; i < jarray.length(); i++) {
                                        JSONObject jdata = new JSONObject(jarray.getJSONObject(i).getString("JsonData"));
                                        BaseDevice dev = JSONUtil.JSONtoDevice(jdata);
                                        boolean isshared = jarray.getJSONObject(i).getBoolean("IsShare");
                                        dev.setShare(isshared);
                                        templist.add(dev);
                                    }
                                }
                                // In force mode the cloud list is merged into the local one and
                                // written to the database. The gateway-init broadcast follows if
                                // any BLE gateways exist afterward. If the list grew, for example
                                // from 3 to 4 entries, the callback goes to SEND_REFRESHDEVICE;
                                // otherwise success is reported directly.
                                if (processmethod == method_force) {//以云端为准
                                    DeviceManger.setTemplist(templist);
                                    DeviceManger.MergeDeviceWriteDB();//合并设备列表并且写到数据库
                                    int egatesize = DeviceManger.GetBLEGateWayList().size();

                                    if (egatesize > 0) {
                                        BroadcastManger.BroadCast_EGatewayInit();
                                    }
                                    int newsize = DeviceManger.getDeviceList().size();
                                    if (newsize > orisize) {
                                        PublicMessageManger.SEND_REFRESHDEVICE(callback);
                                    } else {
                                        if (callback != null) {
                                            callback.onSucess();
                                        }
                                    }
                                } else if (processmethod == 2) {
                                    DeviceManger.setTemplist(templist);
                                    BroadcastManger.BroadCast_DevListChange();
                                } else if (processmethod == 3) {
                                    int diffDeviD = DeviceManger.isTwoListSame(DeviceManger.getDeviceList(), templist);//注意获取值为0是跳过
                                    if (diffDeviD != 0) {
                                        DeviceManger.setTemplist(templist);
                                        BroadcastManger.BroadCast_DevListChange();
                                    }
                                }
                            }
                        } else {
                            if (callback != null) {
                                callback.onFail_Content(status);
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
        });
    }

    /**
     * Loads the guests of one device into the static guest map. It posts the device IDL and
     * expects Result as an array of objects with GuestName and IxvizoId.
     */
    public static void GetGuestList(final BaseDevice device, final IWifiMsgCallback callback) {
        IxvizoApplication.getThreadPool().execute(() -> {
            String myurl = "https://iotctrl.example/api/Device/GetGuestList?userid=%d&token=%s";
            String stoken = ByteUtil.byteToHexStringNoBlank(IxvizoApplication.getSPU().getPWDcloud());
            int uid = IxvizoApplication.getSPU().getUserID();
            RequestBody formbody = new FormBody.Builder()
                    .add("deviceid", String.valueOf(device.getIDL()))
                    .build();

            Request request = new Request.Builder()
                    .url(String.format(myurl, uid, stoken))
                    .post(formbody)
                    .build();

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
                            JSONArray jarray
                                    = obj.getJSONArray("Result");
                            // The map is cleared first, so it ends up holding only this device's
                            // guests. A JSON error partway through the loop leaves the map partly
                            // filled.
                            SyncDeviceUtil.getGuestlist().clear();
                            for (int i = 0; i < jarray.length(); i++) {
                                JSONObject jsonObject = jarray.getJSONObject(i);
                                String guestname = jsonObject.getString("GuestName");
                                // IxvizoId arrives as a string and is parsed with parseInt; a
                                // non-numeric value raises NumberFormatException, which the
                                // JSONException handler does not catch.
                                int guestid = Integer.parseInt(jsonObject.getString("IxvizoId"));
                                SyncDeviceUtil.getGuestlist().put(guestname, guestid);
                            }
                            callback.onSucess();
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
        });

    }

    /**
     * Uploads the device's current JSON, description and IDL to replace the cloud copy.
     */
    public static void ModifyDevice(final BaseDevice dev, final IWifiMsgCallback callback) {
        IxvizoApplication.getThreadPool().execute(() -> {
            String myurl = "https://iotctrl.example/api/Device/Modify?userid=%d&token=%s";
            String stoken = ByteUtil.byteToHexStringNoBlank(IxvizoApplication.getSPU().getPWDcloud());
            int uid = IxvizoApplication.getSPU().getUserID();
            String devicedata = JSONUtil.DeviceToJSON(dev).toString();
            RequestBody formbody = new FormBody.Builder()
                    .add("devicedata", devicedata)
                    .add("devicename", dev.getAucDesc())
                    .add("deviceid", String.valueOf(dev.getIDL()))
                    .build();

            Request request = new Request.Builder()
                    .url(String.format(myurl, uid, stoken))
                    .post(formbody)
                    .build();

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
                        if (status == 0) {
                            // On acceptance only the local database is rewritten; no device field
                            // is changed here.
                            IxvizoApplication.getDBM().WriteDataBase();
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
                        if (callback != null) {
                            callback.onFail_Content(0);
                        }
                    }
                }
            });
        });
    }

    /*
    轮询监听云端
     */
    public static void PollingDevice(final IWifiMsgCallback callback) {

        // Uses the same list request as DownloadDevice, but failures, rejections and JSON errors
        // are dropped without calling the callback. The callback is reached only when a difference
        // is found while a link is still in progress.
        IxvizoApplication.getThreadPool().execute(() -> {
            String myurl = "https://iotctrl.example/api/Device/GetDeviceList?userid=%d&token=%s";
            String stoken = ByteUtil.byteToHexStringNoBlank(IxvizoApplication.getSPU().getPWDcloud());
            int uid = IxvizoApplication.getSPU().getUserID();

            Request request = new Request.Builder()
                    .url(String.format(myurl, uid, stoken))
                    .build();

            Call call = IxvizoApplication.getOkclient().newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {

                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String data = response.body().string();
                    try {
                        JSONObject obj = new JSONObject(data);
                        int status = obj.getInt("StatusCode");
                        if (status == 0) {
                            List<BaseDevice> templist = new ArrayList<>();
                            JSONArray jarray
                                    = obj.getJSONArray("Result");

                            if (jarray != null) {
                                if (jarray.length() > 0) {
                                    for (int i = 0; i < jarray.length(); i++) {
                                        JSONObject jdata = new JSONObject(jarray.getJSONObject(i).getString("JsonData"));
                                        BaseDevice dev = JSONUtil.JSONtoDevice(jdata);
                                        boolean isshared = jarray.getJSONObject(i).getBoolean("IsShare");
                                        dev.setShare(isshared);
                                        templist.add(dev);
                                    }
                                }
                                // A non-zero result means the lists differ; the merge and database
                                // write happen whether or not a link is running.
                                int diffDeviD = DeviceManger.isTwoListSame(DeviceManger.getDeviceList(), templist);//注意获取值为0是跳过
                                if (diffDeviD != 0) {
                                    DeviceManger.setTemplist(templist);
                                    DeviceManger.MergeDeviceWriteDB();//合并设备列表并且写到数据库

                                    if (IxvizoLink.isContinue()){
                                        // The value returned by isTwoListSame is used directly as
                                        // the lookup key for the device that is bound and logged.
                                        BaseDevice diffdev = DeviceManger.getDeviceByIDLIDH(diffDeviD);
                                        diffdev.SEND_BINDDEVICE();
                                        final String ssid = NetUtil.getSsid();
                                        long curtime = System.currentTimeMillis();
                                        long inter = curtime - IxvizoLink.start_link_time;
                                        // isContinue is checked again after the bind and SSID
                                        // lookup, so a link that stops in between gets no log
                                        // entry and no success report, even though the bind was
                                        // already sent.
                                        if (IxvizoLink.isContinue()){
                                            LogAnaUtil.APLink_LogCache(-1, "设备发现成功云端??"
                                                    + JSONUtil.DeviceToJSON(diffdev).toString()+"??"+ssid+"??"+inter);
                                            callback.onSucess();
                                        }
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

        });

    }

    /**
     * Asks the cloud to issue a device id for the given MAC string, returned as text in Result.
     * The id is stored on dev only when no local device already has it; otherwise the method
     * reports code 9. The device is not added to the local list here.
     */
    public static void HardwareRegister(final BaseDevice dev, final String fakemac, final IWifiMsgCallback callback) {
        IxvizoApplication.getThreadPool().execute(() -> {
            String myurl = "https://iotctrl.example/api/Device/Register?userid=%d&token=%s";
            String stoken = ByteUtil.byteToHexStringNoBlank(IxvizoApplication.getSPU().getPWDcloud());
            int uid = IxvizoApplication.getSPU().getUserID();

            RequestBody formbody = new FormBody.Builder()
                    .add("Mac", fakemac)
                    .build();

            Request request = new Request.Builder()
                    .url(String.format(myurl, uid, stoken))
                    .post(formbody)
                    .build();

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
                        if (status == 0) {
                            String sdata = obj.getString("Result");
                            // A non-numeric Result raises NumberFormatException, which the
                            // JSONException handler does not catch, so no callback follows.
                            int idl = Integer.parseInt(sdata);
                            if (!DeviceManger.isDeviceInlist(idl)) {
                                dev.setIDL(idl);
                                callback.onSucess();
                            } else {
                                callback.onFail_Content(9);
                            }
                        } else {
                            if (callback != null) {
                                callback.onFail_Content(status);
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
        });
    }

}
