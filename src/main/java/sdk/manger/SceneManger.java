/*
 * Keeps the in-memory scene list and the list of devices usable in scenes, and syncs scenes
 * between local storage and a cloud HTTP service. Scenes are stored locally as one JSON array
 * string of {"data": ...} entries. WriteSceneFile serializes scenelist into that string, and
 * ReadSceneFile rebuilds scenelist from it. SEND_SAVESCENE uploads the stored string and, on a
 * success reply, overwrites it with the server's Result and reloads; SEND_GETSCENECLOUD only
 * downloads and reloads. deleteScenes removes scenes one at a time through deleteScene, which
 * writes locally and then uploads with a delete list built by getdeletedata.
 */
package sdk.manger;

import com.renvinix.znlib.util.LogUtils;
import com.renvinix.znlib.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sdk.applicaition.IxvizoApplication;
import sdk.callback.IWifiMsgCallback;
import sdk.callback.MyServiceHttpCallback;
import sdk.callback.OKHttpCallback;
import sdk.device.BLEMesh.BaseBLEMeshDevice;
import sdk.device.BaseDevice;
import sdk.model.MyOKHttpClient;
import sdk.model.Scene;
import sdk.util.DeviceUtils;
import sdk.util.LogAnaUtil;

public class SceneManger {
    /**
     * Change codes sent as "changecode" in the save request. They also decide which rollback
     * onfailAction performs and whether a new scene waits before success is reported.
     */
    public static int changecode_new = 0;
    public static int changecode_changeconfig = 1;
    public static int changecode_changepicname = 2;
    /**
     * Base HTTP timeout in milliseconds. SEND_SAVESCENE multiplies it by the scene's device count,
     * and SEND_GETSCENECLOUD multiplies it by three.
     */
    private static int timeouttime = 5 * 1000;
    /**
     * Shared by every method here and cleared and refilled by ReadSceneFile. getScenelist returns
     * this live list itself, not a copy.
     */
    private static List<Scene> scenelist = new ArrayList<>();
    // 可用设备列表
    private static List<BaseDevice> Avalist = new ArrayList<>();

    public static List<Scene> getScenelist() {
        return scenelist;
    }

    /**
     * Returns the live list, which GetDeviceList clears and refills on a pool thread, so it can be
     * partly filled while a refresh is running.
     */
    public static List<BaseDevice> getAvalist() {
        return Avalist;
    }

    /**
     * Refreshes Avalist in the background: it queries every known device, waits a fixed delay,
     * then keeps the devices that DeviceUtils.isSupportScene accepts. The callback is invoked on
     * the pool thread and is called without a null check, so it must be non-null.
     */
    public static void GetDeviceList(final IWifiMsgCallback callback) {
        //线程池执行异步消息处理
        IxvizoApplication.getThreadPool().execute(() -> {
            // Cleared before the device list is read, so the empty-device failure also leaves
            // Avalist empty.
            Avalist.clear();
            //获取所有设备
            final List<BaseDevice> listall = DeviceManger.getDeviceList();
            if (listall.size() == 0) {
                LogAnaUtil.Ana_Msg("场景无设备，请添加设备");
                callback.onFail_Content(IWifiMsgCallback.fail_emptylist);
            } else {
                for (int i = 0; i < listall.size(); i++) {
                    final int finalI = i;
                    // Replies are ignored by this callback. Only a timeout is acted on, with
                    // exactly one retry whose outcome is also ignored.
                    listall.get(i).SEND_QUERYDEVICESTATE(1, new IWifiMsgCallback() {
                        @Override
                        public void onTimeout() {
                            //超时重新做一次状态获取，
                            listall.get(finalI).SEND_QUERYDEVICESTATE(1, new IWifiMsgCallback() {
                                @Override
                                public void onTimeout() {
                                }

                                @Override
                                public void onSucess() {
                                }

                                @Override
                                public void onSucess_ByteArray(byte[] Barray) {
                                }

                                @Override
                                public void onSucess_String(String str) {
                                }

                                @Override
                                public void onFail_Content(int code) {
                                }
                            });
                        }

                        @Override
                        public void onSucess() {
                        }

                        @Override
                        public void onSucess_ByteArray(byte[] Barray) {
                        }

                        @Override
                        public void onSucess_String(String str) {
                        }

                        @Override
                        public void onFail_Content(int code) {
                        }
                    });
                    try {
                        // Spaces the queries 50 ms apart per device, so ten devices add about half
                        // a second before the 2000 ms wait below.
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // BLE mesh devices get only the state query; every other device also gets
                    // SEND_SEARCH.
                    if (!(listall.get(i) instanceof BaseBLEMeshDevice)){
                        listall.get(i).SEND_SEARCH(1);
                    }
                }
                try {
                    // Fixed 2000 ms wait for device replies; the support test below runs
                    // afterwards whether or not replies arrived.
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                for (BaseDevice baseDevice : listall) {
                    if ((DeviceUtils.isSupportScene(baseDevice))) {
                        // Adds the instance DeviceManger currently holds for that MAC rather than
                        // the one from the snapshot list.
                        BaseDevice newdevice = DeviceManger.getDeviceByMac(baseDevice.getMac());
                        Avalist.add(newdevice);
                    }
                }
                // fail_noscenedevice means devices exist but none pass the scene-support test, as
                // opposed to fail_emptylist for no devices at all.
                if (Avalist.size() > 0) {
                    callback.onSucess();
                } else {
                    LogAnaUtil.Ana_Msg("场景无可用设备，请尝试升级设备");
                    callback.onFail_Content(IWifiMsgCallback.fail_noscenedevice);
                }
            }
        });
    }

    /**
     * Uploads the stored scene string and, on a StatusCode 0 reply, stores the returned Result and
     * reloads scenelist. The body carries the stored string, not scenelist, so a change reaches
     * the server only after WriteSceneFile has stored it, as deleteScene does. isDelete or
     * isEditContent adds a deletescenes list, and sleeptime only affects changecode_new.
     */
    public static void SEND_SAVESCENE(final int changecode, final Scene scene, final long sleeptime, boolean isDelete, boolean isEditContent, final IWifiMsgCallback callback) {
        String file = IxvizoApplication.getSPU().getScene_data();
        String myurl = "https://iotctrl.vendor.example/api/UserAccount/AddAppConfig?userid=%d&token=%s";
        String resultURL = String.format(myurl, IxvizoApplication.getSPU().getUserID(), IxvizoApplication.getSPU().getPWDcloud());
        final MyOKHttpClient client = new MyOKHttpClient();
        // Timeout scales with device count, with a floor of one: a scene with 3 devices gets 15000
        // ms, and an empty scene gets 5000 ms.
        client.setTimeOut(timeouttime * (scene.getDeviceList().size() == 0 ? 1 : scene.getDeviceList().size()));
        // Built even when neither flag is set, but only sent when one of them is.
        JSONArray deleteDataObj = getdeletedata(scene, isDelete, isEditContent);
        final JSONObject obj = new JSONObject();
        try {
            obj.put("datatype", String.valueOf(1));
            obj.put("datainfo", file);
            obj.put("changecode", String.valueOf(changecode));
            obj.put("scenename", scene.getName());
            if(isDelete || isEditContent) {
                obj.put("deletescenes", deleteDataObj.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String str = obj.toString();
        LogUtils.print("场景数据请求obj:" + str);
        LogAnaUtil.Ana_Scene(str);
        client.PostMethod(resultURL, obj, new OKHttpCallback() {

            @Override
            public void onTimeout() {
                // The rollback in onfailAction runs only when a callback was given, here and in
                // the other failure branches.
                if (callback != null) {
                    onfailAction();
                    callback.onTimeout();
                }
            }

            @Override
            public void onData() {
                String data = client.getResult();
                try {
                    JSONObject obj = new JSONObject(data);
                    int status = obj.getInt("StatusCode");
                    // StatusCode 0 means success; any other code is passed to onFail_Content
                    // unchanged.
                    if (status == 0) {
                        String result = obj.getString("Result");
                        LogUtils.print("场景数据成功返回:" + result);
                        //云端更新成功后，重新写本地
                        IxvizoApplication.getSPU().setScene_data(result);
                        //读场景
                        ReadSceneFile();
                        if (callback != null) {
                            if (changecode == changecode_new) {
                                try {
                                    // For a new scene, success is reported only after sleeping
                                    // sleeptime ms on the thread that delivers this reply.
                                    Thread.sleep(sleeptime);
                                    callback.onSucess();
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                callback.onSucess();
                            }
                        }
                    } else {
                        if (callback != null) {
                            onfailAction();
                            callback.onFail_Content(status);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (callback != null) {
                        onfailAction();
                        // 0 signals an unreadable reply or a missing field, as distinct from a
                        // server status code.
                        callback.onFail_Content(0);
                    }
                }
            }

            // Undoes the local effect of a failed save. A new scene is removed via RemoveScene,
            // and a config or picture-name change reloads scenelist from storage. Any other change
            // code gets no rollback.
            public void onfailAction() {
                if (changecode == changecode_new) {
                    scene.RemoveScene();
                }
                if (changecode == changecode_changepicname || changecode == changecode_changeconfig) {
                    ReadSceneFile();
                }
            }
        });
    }

    /**
     * Serializes scenelist into the stored form, an array of {"data": toJString()} objects,
     * replacing whatever was stored. An empty list stores "[]".
     */
    public static void WriteSceneFile() {
        JSONArray jarray = new JSONArray();
        for (int i = 0; i < scenelist.size(); i++) {
            JSONObject jdata = new JSONObject();
            String data = scenelist.get(i).toJString();
            try {
                jdata.put("data", data);
                jarray.put(jdata);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // This local string shadows the scenelist field for the rest of the method.
        String scenelist = jarray.toString();
        IxvizoApplication.getSPU().setScene_data(scenelist);
    }

    /**
     * Rebuilds scenelist from storage. The list is cleared first, so unreadable stored text leaves
     * it empty, and a bad entry midway keeps only the scenes parsed before it.
     */
    public static void ReadSceneFile() {
        String strscenelist = IxvizoApplication.getSPU().getScene_data();
        scenelist.clear();
        try {
            JSONArray jarray = new JSONArray(strscenelist);
            for (int i = 0; i < jarray.length(); i++) {
                String sdata = jarray.getJSONObject(i).getString("data");
                Scene scene = new Scene(sdata);
                scenelist.add(scene);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the scene name at a position in the stored data without touching scenelist, so it
     * reflects the last stored state even after in-memory edits. An index past the end returns an
     * empty string; for example, index 3 does so when three scenes are stored.
     */
    public static String GetOldSceneName(int index) {
        String strscenelist = IxvizoApplication.getSPU().getScene_data();
        List<Scene> templist = new ArrayList<>();
        try {
            JSONArray jarray = new JSONArray(strscenelist);
            for (int i = 0; i < jarray.length(); i++) {
                String sdata = jarray.getJSONObject(i).getString("data");
                Scene scene = new Scene(sdata);
                templist.add(scene);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String name;
        if (index <= templist.size() - 1)
            name = templist.get(index).getName();
        else
            name = "";
        return name;
    }

    /**
     * Downloads the scene string, stores it and reloads scenelist. Unlike SEND_SAVESCENE it has no
     * rollback, and its timeout is a fixed 15000 ms.
     */
    public static void SEND_GETSCENECLOUD(final IWifiMsgCallback callback) {
        String myurl = "https://iotctrl.vendor.example/api/UserAccount/GetAppConfig?userid=%d&token=%s";
        String resultURL = String.format(myurl, IxvizoApplication.getSPU().getUserID(), IxvizoApplication.getSPU().getPWDcloud());
        MyOKHttpClient client = new MyOKHttpClient();
        client.setTimeOut(timeouttime * 3);
        JSONObject obj = new JSONObject();
        try {
            obj.put("datatype", String.valueOf(1));
        } catch (JSONException e) {
            e.printStackTrace();
        }


        client.PostMethod(resultURL, obj, new MyServiceHttpCallback(client, callback) {

            @Override
            public void onData() {
                String data = client.getResult();
                try {
                    JSONObject obj = new JSONObject(data);
                    int status = obj.getInt("StatusCode");
                    if (status == 0) {
                        String sdata = obj.getString("Result");
                        IxvizoApplication.getSPU().setScene_data(sdata);
                        //读场景
                        ReadSceneFile();
                        if (callback != null) {
                            callback.onSucess();
                        }
                    } else {
                        if (callback != null) {
                            callback.onFail_Content(status);
                        }
                    }
                } catch (JSONException e) {
                    // Code 0 here means the reply was unreadable or lacked a field.
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onFail_Content(0);
                    }
                }
            }
        });
    }

    /**
     * 生成需要删除的数据 isDelete true：删除场景
     * isEditContent true：编辑场景
     **/
    private static JSONArray getdeletedata(final Scene scene, boolean isDelete, boolean isEditContent) {
        // Deletion mode queues every current entry, while edit mode (checked only when isDelete is
        // false) queues only old entries whose device MAC is absent from the current ones. With
        // neither flag set, the array stays empty.
        JSONArray deleteDataObj = new JSONArray();
        //获取最新的数据
        List<JSONObject> jsonlist = scene.getJasonlist();
        //获取修改前的数据
        List<JSONObject> lastlist = scene.getLastlist();
        LogUtils.print("需要处理的数据  lastlist:" + lastlist.size() + "  new:" + jsonlist.size());
        List<JSONObject> templist = new ArrayList<>();
        if(isDelete) {
            templist.addAll(jsonlist);
        }else if(isEditContent){
            List<JSONObject> deletelist = new ArrayList<>();
            // Example: if lastlist has devices A and B and the current list only A, only B's entry
            // is queued. Old entries without "device" are never queued, and a current entry
            // lacking "device" throws, which skips the old entry being checked.
            for (JSONObject oldobj : lastlist) {
                if (oldobj.has("device")) {
                    try {
                        String oldmac = oldobj.getString("device");
                        boolean isexist = false;
                        for (JSONObject currentobject : jsonlist) {
                            String currentmac = currentobject.getString("device");
                            if (oldmac.equals(currentmac)) {
                                isexist = true;
                                break;
                            }
                        }
                        LogUtils.print("需要处理的数据  " + oldmac + "  是否存在:" + isexist);
                        if (!isexist) {
                            deletelist.add(oldobj);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            LogUtils.print("需要处理的数据  deletelist:" + deletelist.size());
            templist.addAll(deletelist);
        }
        LogUtils.print("需要处理的数据:" + templist.size());
        // Each queued entry becomes {"mac": device or "", "parentId" only when non-empty,
        // "sceneid" only when non-zero}. For example, device B in scene 7 with no parent gives
        // {"mac":"B","sceneid":7}.
        for (JSONObject jsonObject : templist) {
            JSONObject object = new JSONObject();
            try {
                String mac = "";
                if (jsonObject.has("device")) {
                    mac = jsonObject.getString("device");
                }
                String parentId = "";
                if (jsonObject.has("parentId")) {
                    parentId = jsonObject.getString("parentId");
                }
                object.put("mac", mac);
                if (StringUtil.isNotNullString(parentId)) {
                    LogUtils.print("parentId是否为空：" + parentId + "    " + StringUtil.isNotNullString(parentId));
                    object.put("parentId", parentId);
                }
                int sceneid = scene.getSceneid();
                if(sceneid != 0) {
                    LogUtils.print("sceneid是否为空：" + sceneid);
                    object.put("sceneid", sceneid);
                }

                deleteDataObj.put(object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        LogUtils.print("deleteDataObjjson数据：" + deleteDataObj.toString() + "   isDelete:" + isDelete + "  isEditContent:" + isEditContent);
        return deleteDataObj;
    }


    /**
     * Progress counters for deleteScenes: reset at the start of each batch and advanced by its
     * callback.
     */
    private static int failDeviceCount = 0;
    private static int nowDealDevice = 0;

    /**
     * Removes the first scene whose name matches exactly (case-sensitive), stores the list, then
     * uploads with isDelete true so every entry of that scene is sent for deletion. The given
     * scene object builds the delete list even if no name matched.
     */
    private static void deleteScene(final Scene scene, final IWifiMsgCallback callback) {
        for (int i = 0; i < scenelist.size(); i++) {
            if (scenelist.get(i).getName().equals(scene.getName())) {
                scenelist.remove(i);
                break;
            }
        }
        //写本地
        WriteSceneFile();
        //同步到云端
        SEND_SAVESCENE(changecode_changeconfig, scene, 0, true, false,callback);
    }

    /**
     * Deletes scenes strictly one after another: each next deleteScene starts only from the
     * previous one's callback, and the same callback object is passed on via this so the counters
     * carry through. The list must be non-empty because the first element is fetched
     * unconditionally. The batch ends with onSucess if nothing failed, otherwise with
     * onFail_Content carrying the failure count rather than a server status; for example, three
     * scenes with one timeout end in onFail_Content(1).
     */
    public static void deleteScenes(final List<Scene> scenes, final IWifiMsgCallback callback) {
        LogUtils.print("批量删除scene数目：" + scenes.size());
        failDeviceCount = 0;
        nowDealDevice = 0;
        deleteScene(scenes.get(nowDealDevice), new IWifiMsgCallback() {
            @Override
            public void onTimeout() {
                failDeviceCount++;
                nextDevice();
            }

            @Override
            public void onSucess() {
                nextDevice();
            }

            @Override
            public void onSucess_ByteArray(byte[] Barray) {
                nextDevice();
            }

            @Override
            public void onSucess_String(String str) {
                nextDevice();
            }

            @Override
            public void onFail_Content(int code) {
                failDeviceCount++;
                nextDevice();
            }

            private void nextDevice() {
                nowDealDevice++;
                if (nowDealDevice == scenes.size()) {
                    if (failDeviceCount == 0) {
                        if (callback != null) {
                            LogUtils.print("批量删除scene 全部成功：");
                            callback.onSucess();
                        }
                    } else {
                        if (callback != null) {
                            LogUtils.print("批量删除scene 失败数目：" + failDeviceCount);
                            callback.onFail_Content(failDeviceCount);
                        }
                    }
                } else {
                    deleteScene(scenes.get(nowDealDevice), this);
                }
            }
        });
    }

    //判断选中的scene里面是不是所有的灯都是BLE的灯
    public static boolean isBLEScene(String name) {
        // The name lookup ignores case. An unknown name gives false, while a found scene with no
        // devices gives true.
        boolean isBLESences = false;
        Scene targetScene = null;
        for (int i = 0; i < scenelist.size(); i++) {
            if (scenelist.get(i).getName().equalsIgnoreCase(name)) {
                targetScene = scenelist.get(i);
                break;
            }
        }
        if (targetScene != null) {
            isBLESences = true;
            List<BaseDevice> sceneDevices = targetScene.getDeviceList();
            for (int i = 0; i < sceneDevices.size(); i++) {
                if (!(sceneDevices.get(i) instanceof BaseBLEMeshDevice)) {
                    isBLESences = false;
                    break;
                }
            }
        }
        return isBLESences;
    }

    /**
     * Returns the first scene whose name matches ignoring case, or null; deleteScene matches
     * case-sensitively instead.
     */
    public static Scene getSceneByName(String name) {
        for (int i = 0; i < scenelist.size(); i++) {
            if (scenelist.get(i).getName().equalsIgnoreCase(name)) {
                return scenelist.get(i);
            }
        }
        return null;
    }
}
