/*
 * Syncs the local device list with a cloud service over HTTP and keeps a shared map of share
 * guests. Each call formats an endpoint URL with the stored user ID and cloud password, sends JSON
 * through a new MyOKHttpClient with a 5000 ms timeout, and handles the reply in an anonymous
 * MyServiceHttpCallback. Successful replies are turned into devices by
 * DeviceManger.FormDeviceListFromCloud and merged into local storage before the caller's callback
 * is told. GetBLEID_Upload chains HardwareRegister, which yields an ID, into AddBLEListDevice.
 * AddNewListDevice falls back once to AddListSecondTime on timeout, and CancelShare and
 * GetGuestList both rewrite the static Guestlist.
 */
package sdk.util;

import beacon.ixvizo.com.bluetoothsdk.utils.ByteUtil;

import com.renvinix.znlib.common.ApiConstants;
import com.renvinix.znlib.util.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sdk.applicaition.IxvizoApplication;
import sdk.callback.ADataCallback;
import sdk.callback.AWifiCallback;
import sdk.callback.IWifiMsgCallback;
import sdk.callback.MyServiceHttpCallback;
import sdk.device.BaseDevice;
import sdk.link.IxvizoLinkManger;
import sdk.manger.DeviceManger;
import sdk.model.MyOKHttpClient;

public class SyncDeviceUtil {

    /**
     * Returns the static field itself rather than a copy, so a caller holding the map sees every
     * later refill by CancelShare and GetGuestList.
     */
    public static HashMap<String, Integer> getGuestlist() {
        return Guestlist;
    }

    /**
     * Maps guest name to guest uid for the most recently fetched share list. Each refill clears it
     * first, and if two guests share a name, only the later uid is kept.
     */
    private static HashMap<String, Integer> Guestlist = new HashMap<>();

    //发送请求添加一组数据
    public static void AddNewListDevice(List<BaseDevice> currentdevlist,BaseDevice fatherdev, IWifiMsgCallback callback) {
        // The ApiConstants.ADD_DEVICE pattern takes the user ID and the cloud password as its two
        // format arguments, in that order.
        String resultURL = String.format(ApiConstants.ADD_DEVICE, IxvizoApplication.getSPU().getUserID(), IxvizoApplication.getSPU().getPWDcloud());

        JSONArray jsonArray = new JSONArray();
        // setBind runs on every device before the request goes out, whatever the outcome of the
        // upload, and each device's search data is added as one hex string with no spaces.
        for (int i=0;i<currentdevlist.size();i++) {
            currentdevlist.get(i).setBind();
            jsonArray.put(ByteUtil.byteToHexStringNoBlank(currentdevlist.get(i).getSearchData()));
        }
        JSONObject obj = new JSONObject();
        try {
            // The array is stored as a single JSON string under devicedata, not as a nested array,
            // so an empty list sends the text [].
            obj.put("devicedata", jsonArray.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MyOKHttpClient client = new MyOKHttpClient();
        // The 5000 ms timeout applies to each attempt, and with the single retry below, a sync can
        // wait through two of them.
        client.setTimeOut(5000);

        client.PostMethod(resultURL, obj, new MyServiceHttpCallback(client, callback) {
            @Override
            public void onTimeout() {
                //超时后第二次设备同步云端
                LogUtils.print("AddNewListDevice onTimeout");
                LogAnaUtil.APLink_LogCache(0,"设备同步云端重试");
                // The retry happens only when a callback was given, and a timeout with a null
                // callback ends silently. AddListSecondTime reports its own timeout as failure 4,
                // so at most two requests are made.
                if (callback != null) {
                    AddListSecondTime(currentdevlist,fatherdev,callback);
                }
            }

            @Override
            public void onData() {
                LogUtils.print("AddNewListDevice onData");
                try {
                    JSONObject obj = new JSONObject(client.getResult());
                    int stuta = obj.getInt("status");
                    // Both 0 and 123 count as success. Any other status is logged with its value
                    // and reported as failure 4.
                    if (stuta == 0||stuta == 123) {
                        //更新下本地设备列表
                        if (fatherdev == null) {
                            // With no parent, the whole returned list is merged into local
                            // storage. With a parent, MergeSaveBLEMesh receives the cloud list
                            // together with that parent and the devices that were just sent.
                            DeviceManger.MergeDeviceandSave(DeviceManger.FormDeviceListFromCloud(obj, true));
                        } else {
                            //自添加mesh子设备
                            DeviceManger.MergeSaveBLEMesh(DeviceManger.FormDeviceListFromCloud(obj, true),fatherdev,currentdevlist);
                        }
                        String ssid = NetUtil.getSsid();
                        long  actionend = System.currentTimeMillis();
                        // Elapsed ms since IxvizoLinkManger.start_link_time. For example, a start
                        // of 10000 and a current time of 13500 give 3500. The value is only as
                        // recent as the last write to that field.
                        long interver = actionend - IxvizoLinkManger.start_link_time;
                        // One analytics entry is written per device that was sent, joining the
                        // device's JSON, the current SSID and the elapsed time with ?? separators.
                        for(int i=0;i<currentdevlist.size();i++){
                            String str = "设备发现成功本地??" + JSONUtil.DeviceToJSON(currentdevlist.get(i)).toString() + "??" + ssid
                                    + "??" + interver;
                            LogAnaUtil.APLink_LogCache(0,str);
                        }
                        if(callback!=null){
                            callback.onSucess();
                        }
                    } else {
                        LogAnaUtil.APLink_LogCache(0,"设备同步云端失败??" + stuta);
                        if (callback != null) {
                            LogUtils.print("AddNewListDevice onFail_Content 4");
                            callback.onFail_Content(4);
                        }
                    }
                } catch (JSONException e) {
                    // A body that does not parse as JSON, or that lacks an int status, lands here
                    // and is reported as failure 0.
                    e.printStackTrace();
                    if (callback != null) {
                        LogUtils.print("AddNewListDevice onFail_Content 0");
                        callback.onFail_Content(0);
                    }
                }
            }
        });
    }

    //添加列表超时时 进行第二次操作
    private  static void  AddListSecondTime(List<BaseDevice> currentdevlist,BaseDevice fatherdev, IWifiMsgCallback callback){
        // Repeats AddNewListDevice's request and reply handling with the same list and parent. A
        // second timeout ends the sync with failure 4 instead of retrying again.
        String resultURL = String.format(ApiConstants.ADD_DEVICE, IxvizoApplication.getSPU().getUserID(), IxvizoApplication.getSPU().getPWDcloud());

        JSONArray jsonArray = new JSONArray();
        for (int i=0;i<currentdevlist.size();i++) {
            // setBind is called again on each device for this second attempt.
            currentdevlist.get(i).setBind();
            jsonArray.put(ByteUtil.byteToHexStringNoBlank(currentdevlist.get(i).getSearchData()));
        }
        JSONObject obj = new JSONObject();
        try {
            obj.put("devicedata", jsonArray.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MyOKHttpClient client = new MyOKHttpClient();
        client.setTimeOut(5000);

        client.PostMethod(resultURL, obj, new MyServiceHttpCallback(client, callback) {
            @Override
            public void onTimeout() {
                // No further attempt is made after this timeout.
                LogAnaUtil.APLink_LogCache(0,"设备同步云端超时");
                if (callback != null) {
                    callback.onFail_Content(4);
                }
            }

            @Override
            public void onData() {
                try {
                    JSONObject obj = new JSONObject(client.getResult());
                    int stuta = obj.getInt("status");
                    // Uses the same success rule as the first attempt: 0 or 123. Logging and
                    // merging also match, so a success after a retry looks the same to the caller.
                    if (stuta == 0||stuta == 123) {
                        //更新下本地设备列表
                        if (fatherdev == null) {
                            DeviceManger.MergeDeviceandSave(DeviceManger.FormDeviceListFromCloud(obj, true));
                        } else {
                            //自添加mesh子设备
                            DeviceManger.MergeSaveBLEMesh(DeviceManger.FormDeviceListFromCloud(obj, true),fatherdev,currentdevlist);
                        }
                        String ssid = NetUtil.getSsid();
                        long  actionend = System.currentTimeMillis();
                        long interver = actionend - IxvizoLinkManger.start_link_time;
                        for(int i=0;i<currentdevlist.size();i++){
                            String str = "设备发现成功本地??" + JSONUtil.DeviceToJSON(currentdevlist.get(i)).toString() + "??" + ssid
                                    + "??" + interver;
                            LogAnaUtil.APLink_LogCache(0,str);
                        }
                        if(callback!=null){
                            callback.onSucess();
                        }
                    } else {
                        LogAnaUtil.APLink_LogCache(0,"设备同步云端失败??" + stuta);
                        if (callback != null) {
                            callback.onFail_Content(4);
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

    //配网的时候添加ble同步云端
    private static void AddBLEListDevice(List<BaseDevice> currentdevlist,IWifiMsgCallback callback) {
        // Uses the same payload shape as AddNewListDevice but the ADD_BLEDEVICES endpoint. It has
        // no retry, no parent-device branch and no per-device analytics log.
        String resultURL = String.format(ApiConstants.ADD_BLEDEVICES,IxvizoApplication.getSPU().getUserID(), IxvizoApplication.getSPU().getPWDcloud());

        JSONArray jsonArray = new JSONArray();
        for (int i=0;i<currentdevlist.size();i++) {
            currentdevlist.get(i).setBind();
            jsonArray.put(ByteUtil.byteToHexStringNoBlank(currentdevlist.get(i).getSearchData()));
        }

        JSONObject obj = new JSONObject();
        try {
            obj.put("devicedata", jsonArray.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MyOKHttpClient client = new MyOKHttpClient();
        client.setTimeOut(5000);

        client.PostMethod(resultURL, obj, new MyServiceHttpCallback(client, callback) {
            @Override
            public void onTimeout() {
                // A timeout gives failure 4, the same code a rejected status gives below, so the
                // caller receives the same value in both cases.
                LogAnaUtil.APLink_LogCache(0,"设备同步云端超时");
                if (callback != null) {
                    callback.onFail_Content(4);
                }
            }

            @Override
            public void onData() {
                try {
                    JSONObject obj = new JSONObject(client.getResult());
                    int stuta = obj.getInt("status");
                    // The success rule is 0 or 123, and the merged list is built with true as
                    // FormDeviceListFromCloud's second argument, as in both add paths above.
                    if (stuta == 0||stuta == 123) {
                        //更新下本地设备列表
                        DeviceManger.MergeDeviceandSave(DeviceManger.FormDeviceListFromCloud(obj, true));
                        if(callback!=null){
                            callback.onSucess();
                        }
                    } else {
                        LogAnaUtil.APLink_LogCache(0,"设备同步云端失败??" + stuta);
                        if (callback != null) {
                            callback.onFail_Content(4);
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

    //注册获取ble设备ID并同步云端
    public static void GetBLEID_Upload(BaseDevice bledev,IWifiMsgCallback callback) {
        //自己拼一个fakemac
        byte[] type = ByteUtil.intToByte(DeviceManger.OPENTYPE_OPBLE);
        // The registration ID is the hex of intToByte(OPENTYPE_OPBLE) directly followed by the hex
        // of the BLE MAC, with no separator.
        String blefakemac =ByteUtil.byteToHexStringNoBlank(type)+ByteUtil.byteToHexStringNoBlank(bledev.getMac());

        // The two requests run in sequence. Registration must succeed first, because its Result
        // string becomes the device's IDL before the upload is started.
        HardwareRegister(blefakemac, new AWifiCallback() {
            @Override
            public void onTimeout() {
                callback.onTimeout();
            }

            @Override
            public void onSucess_String(String str) {
                //更新bleIDL
                int idl = Integer.parseInt(str);
                // The IDL is set on the same object that is then wrapped in a one-element list and
                // uploaded, so the local device carries the new ID whether or not the upload
                // succeeds.
                bledev.setIDL(idl);

                List<BaseDevice> list = new ArrayList<>();
                list.add(bledev);
                // This inner callback forwards timeout, success and failure codes to the caller's
                // callback unchanged.
                AddBLEListDevice(list, new AWifiCallback() {
                    @Override
                    public void onTimeout() {
                        callback.onTimeout();
                    }

                    @Override
                    public void onSucess() {
                        callback.onSucess();
                    }

                    @Override
                    public void onFail_Content(int content) {
                        callback.onFail_Content(content);
                    }
                });
            }

            @Override
            public void onFail_Content(int content) {
                callback.onFail_Content(content);
            }
        });
    }

    // 从云端删除设备列表
    public static void DelCloudDeviceList(List<BaseDevice> devlist, IWifiMsgCallback callback) {
        // Devices are identified to the cloud only by IDL. The IDs go as a JSON array serialized
        // to a string under dids.
        String resultURL = String.format(ApiConstants.DELETE_DEVICES, IxvizoApplication.getSPU().getUserID(), IxvizoApplication.getSPU().getPWDcloud());
        JSONArray jarray = new JSONArray();
        for (int i = 0; i < devlist.size(); i++) {
            jarray.put(devlist.get(i).getIDL());
        }
        JSONObject obj = new JSONObject();
        try {
            obj.put("dids", jarray.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MyOKHttpClient client = new MyOKHttpClient();
        client.setTimeOut(5000);

        client.PostMethod(resultURL, obj, new MyServiceHttpCallback(client, callback) {
            @Override
            public void onContinue(JSONObject obj) {
                // The reply's list is built with false as FormDeviceListFromCloud's second
                // argument, as in ModifyDevice, ShareDevice and DownloadDevice. The add paths and
                // PollingDev pass true.
                DeviceManger.MergeDeviceandSave(DeviceManger.FormDeviceListFromCloud(obj, false));
                if(callback!=null){
                    callback.onSucess();
                }
            }
        });
    }


    /**
     * Fetches the cloud list with a GET and hands the built devices to onDevList without saving
     * them, so each caller decides whether to merge. IsSearchDevice is passed straight through to
     * FormDeviceListFromCloud.
     */
    public static void JustGetList(ADataCallback callback,boolean IsSearchDevice){
        MyOKHttpClient clinet = new MyOKHttpClient();
        clinet.setTimeOut(5000);

        String resultURL = String.format(ApiConstants.GET_DEVICES, IxvizoApplication.getSPU().getUserID(), IxvizoApplication.getSPU().getPWDcloud());
        clinet.GetMethod(resultURL, new MyServiceHttpCallback(clinet, callback) {
            @Override
            public void onContinue(JSONObject obj) {
                List<BaseDevice> templist = DeviceManger.FormDeviceListFromCloud(obj, IsSearchDevice);
                if (callback != null) {
                    callback.onDevList(templist);
                }
            }
        });
    }

    //拉取线上列表 并且合并
    public static void PollingDev(IWifiMsgCallback callback){
        // Requests the list with IsSearchDevice true and overrides only onDevList. Timeouts and
        // failures are therefore left to ADataCallback's own handling and do not reach this
        // method's callback here.
        JustGetList(new ADataCallback() {
            @Override
            public void onDevList(List<BaseDevice> list) {

                // The comparison runs before MergeDeviceandSave, so it is made against the local
                // list as it stood before this fetch. A non-zero result is then used as the device
                // ID to look up.
                int devid = DeviceManger.isTwoListSame(DeviceManger.getDeviceList(), list);
                LogUtils.print("设备配网: 接口成功 判断本地列表和最新是否是否一致："+devid);

                DeviceManger.MergeDeviceandSave(list);
                LogUtils.print("设备配网: 是否是安排："+DeviceUtils.isApSearchDevice() +"  状态:"+ DeviceUtils.isListChange);
                // A found ID gets SEND_BINDDEVICE and a success report. When the result is 0,
                // success is reported only if both isApSearchDevice() and isListChange hold;
                // otherwise the callback is not called.
                if (devid != 0) {
                    BaseDevice device = DeviceManger.getDeviceByIDLIDH(devid);
                    device.SEND_BINDDEVICE();
                    LogUtils.print("设备配网: 有新设备"+device.getDeviceInfo());
                    callback.onSucess();
                }else{
                    if(DeviceUtils.isApSearchDevice()&&DeviceUtils.isListChange){
                        LogUtils.print("设备配网: 有新设备 之前列表里面存在的");
                        callback.onSucess();
                    }
                }
            }
        },true);
    }

    // 拉取线上列表并保存
    public static void DownloadDevice( IWifiMsgCallback callback) {
        // Timeouts and failure codes from JustGetList are passed on unchanged. A received list is
        // merged into local storage before success is reported.
        JustGetList(new ADataCallback() {
            @Override
            public void onTimeout() {
                callback.onTimeout();
            }

            @Override
            public void onFail_Content(int content) {
                callback.onFail_Content(content);
            }

            @Override
            public void onDevList(List<BaseDevice> list) {
                DeviceManger.MergeDeviceandSave(list);
                callback.onSucess();
            }
        },false);
    }

    public static void ModifyDevice(BaseDevice devmod, IWifiMsgCallback callback) {
        // Sends one device's hex-encoded search data as a plain string under devicedata, unlike
        // the add paths, which send a serialized array. The reply's list is then merged the same
        // way as a delete reply.
        String resultURL = String.format(ApiConstants.UPDATE_DEVICE, IxvizoApplication.getSPU().getUserID(), IxvizoApplication.getSPU().getPWDcloud());

        JSONObject obj = new JSONObject();
        try {
            obj.put("devicedata",ByteUtil.byteToHexStringNoBlank(devmod.getSearchData()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MyOKHttpClient client = new MyOKHttpClient();
        client.setTimeOut(5000);

        client.PostMethod(resultURL, obj, new MyServiceHttpCallback(client, callback) {
            @Override
            public void onContinue(JSONObject obj) {
                DeviceManger.MergeDeviceandSave(DeviceManger.FormDeviceListFromCloud(obj, false));
                if(callback!=null){
                    callback.onSucess();
                }
            }
        });
    }


    public static void ShareDevice(int did, String sharename, IWifiMsgCallback callback) {
        String resultURL = String.format(ApiConstants.SHAREDEVICE, IxvizoApplication.getSPU().getUserID(), IxvizoApplication.getSPU().getPWDcloud());

        JSONObject obj = new JSONObject();
        try {
            // The did is sent as a decimal string rather than as a JSON number, and friend_name is
            // sent as given.
            obj.put("did", String.valueOf(did));
            obj.put("friend_name", sharename);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        MyOKHttpClient client = new MyOKHttpClient();
        client.setTimeOut(5000);
        client.PostMethod(resultURL, obj, new MyServiceHttpCallback(client, callback) {
            @Override
            public void onData() {
                try {
                    JSONObject obj = new JSONObject(client.getResult());
                    int stuta = obj.getInt("status");
                    // Only status 0 succeeds here; 123 is not accepted as it is for adds. Status
                    // 121 maps to failure 19, and every other status or a parse error maps to 0.
                    if (stuta == 0) {
                        DeviceManger.MergeDeviceandSave(DeviceManger.FormDeviceListFromCloud(obj, false));
                        // The lookup comes after the merge, so the device found by did is the
                        // merged one whose class SKU is logged.
                        BaseDevice dev = DeviceManger.getDeviceByIDLIDH(did);
                        String str = String.format("扫描添加被分享设备%d", dev.getClassSKU());
                        LogAnaUtil.Ana_Msg(str);

                        if (callback != null) {
                            // Success is reported through onSucess_ByteArray, carrying the short 3
                            // as bytes, rather than through onSucess.
                            callback.onSucess_ByteArray(ByteUtil.shortToByte((short) 3));
                        }
                    } else {
                        if (stuta == 121) {
                            if (callback != null) {
                                callback.onFail_Content(19);
                            }
                        } else {
                            if (callback != null) {
                                callback.onFail_Content(0);
                            }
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

    public static void CancelShare(int did, int guestid, IWifiMsgCallback callback) {
        String resultURL = String.format(ApiConstants.CANCELSHARE, IxvizoApplication.getSPU().getUserID(), IxvizoApplication.getSPU().getPWDcloud());

        JSONObject obj = new JSONObject();
        try {
            // Both IDs are sent as decimal strings.
            obj.put("did", String.valueOf(did));
            obj.put("friend_id", String.valueOf(guestid));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        MyOKHttpClient client = new MyOKHttpClient();
        client.setTimeOut(5000);

        client.PostMethod(resultURL, obj, new MyServiceHttpCallback(client, callback) {
            @Override
            public void onContinue(JSONObject obj) {
                try {
                    // Guestlist is rebuilt from the reply's data array, each entry giving a name
                    // and a uid.
                    JSONArray jarray = obj.getJSONArray("data");
                    Guestlist.clear();

                    for (int i = 0; i < jarray.length(); i++) {
                        JSONObject jsonObject = jarray.getJSONObject(i);
                        String guestname = jsonObject.getString("name");
                        // The uid arrives as a JSON string and is parsed to int before it is
                        // stored.
                        int guestid = Integer.parseInt(jsonObject.getString("uid"));
                        Guestlist.put(guestname, guestid);
                    }
                    //做统计
                    LogAnaUtil.Ana_Msg("删除分享");
                    callback.onSucess();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static void GetGuestList(BaseDevice device, IWifiMsgCallback callback) {
        // GETSHARELIST takes the device's IDL as a third format argument after the user ID and
        // password.
        String resultURL = String.format(ApiConstants.GETSHARELIST, IxvizoApplication.getSPU().getUserID(), IxvizoApplication.getSPU().getPWDcloud(), device.getIDL());

        MyOKHttpClient client = new MyOKHttpClient();
        client.setTimeOut(5000);

        client.GetMethod(resultURL, new MyServiceHttpCallback(client, callback) {
            @Override
            public void onContinue(JSONObject obj) {
                try {
                    JSONArray jarray = obj.getJSONArray("data");
                    // Handles the reply the same way as CancelShare: Guestlist is cleared, then
                    // filled from data before success is reported.
                    Guestlist.clear();
                    for (int i = 0; i < jarray.length(); i++) {
                        JSONObject jsonObject = jarray.getJSONObject(i);
                        String guestname = jsonObject.getString("name");
                        int guestid = Integer.parseInt(jsonObject.getString("uid"));
                        Guestlist.put(guestname, guestid);
                    }
                    callback.onSucess();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    public static void HardwareRegister(String fakemac, IWifiMsgCallback callback) {
        // This URL is written here rather than taken from ApiConstants, but it takes the same user
        // ID and token arguments as the others.
        String myurl = "https://iotctrl.vendor.example/api/Device/Register?userid=%d&token=%s";
        String resultURL = String.format(myurl, IxvizoApplication.getSPU().getUserID(), IxvizoApplication.getSPU().getPWDcloud());

        MyOKHttpClient client = new MyOKHttpClient();
        client.setTimeOut(5000);
        JSONObject obj = new JSONObject();
        try {
            // The body carries the caller-built ID under the key Mac.
            obj.put("Mac", fakemac);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        client.PostMethod(resultURL, obj, new MyServiceHttpCallback(client, callback) {
            @Override
            public void onData() {
                String result = client.getResult();
                try {
                    JSONObject obj = new JSONObject(result);
                    // This endpoint replies with StatusCode and Result keys, not the status key
                    // the other calls read. A non-zero StatusCode is passed on unchanged as the
                    // failure code, so the codes here come from the server instead of the fixed 0,
                    // 4 and 19 used elsewhere.
                    int status = obj.getInt("StatusCode");
                    if (status == 0) {

                        String sidl = obj.getString("Result");
                        callback.onSucess_String(sidl);
                    } else {
                        if (callback != null) {
                            callback.onFail_Content(status);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
