/*
 * Keeps the in-memory scene list and the list of devices that can take part in scenes, and syncs
 * scenes with a cloud service. Scene data lives in three places: the static scenelist, a JSON
 * string stored through IxvizoApplication.getSPU(), and the server. Every successful cloud reply
 * overwrites the stored string, and ReadSceneFile then rebuilds scenelist from it. GetDeviceList,
 * SEND_GETSCENECLOUD and SEND_SAVESCENE run on the application thread pool and report through
 * IWifiMsgCallback from background threads. When a save fails, a new scene is dropped with
 * Scene.RemoveScene, and a picture change is reverted by reloading the stored copy.
 */
package com.sdk.opple.wifi.adapter;

import com.sdk.opple.applicaition.IxvizoApplication;
import com.sdk.opple.wifi.callback.IWifiMsgCallback;
import com.sdk.opple.wifi.device.BaseDevice;
import com.sdk.opple.wifi.imethod.ISceneApp;
import com.sdk.opple.wifi.model.Scene;
import com.sdk.opple.wifi.util.ByteUtil;
import com.sdk.opple.wifi.util.LogAnaUtil;

import java.io.IOException;
import java.util.ArrayList;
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

public class SceneManger {
    /**
     * These codes are sent as the changecode form field. changecode_new also turns on the delay
     * before success and the RemoveScene rollback in SEND_SAVESCENE, and changecode_changepic
     * turns on the reload rollback.
     */
    public static int changecode_new=0;//添加新场景更换的code
    public static int changecode_changeconfig=1;//固定，当数据为空时所使用的changecode
    public static int changecode_changepic=2;//换图片时所使用的changecode
    /**
     * getScenelist returns this same list object, so a reload by ReadSceneFile changes the list
     * that callers already hold.
     */
    private static List<Scene> scenelist=new ArrayList<>();//记录WIFI和云端的场景

    public static List<BaseDevice> getAvalist() {
        return Avalist;
    }

    /**
     * GetDeviceList clears and refills this list on a pool thread after about two seconds, so read
     * it only after that run's onSucess.
     */
    private static List<BaseDevice> Avalist=new ArrayList<>();//记录场景下可用的设备


    public static List<Scene> getScenelist() {
        return scenelist;
    }
    /**
     * Queries every known device, waits, then keeps only the devices that qualify for scenes. It
     * reports 10 when there are no devices at all, 11 when there are devices but none qualify, and
     * otherwise onSucess.
     */
    public static void GetDeviceList(final IWifiMsgCallback callback){
        IxvizoApplication.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                // The list is cleared before the queries go out, so the previous result is gone
                // even if this run ends in a failure.
                Avalist.clear();
                List<BaseDevice> listall = DeviceManger.getDeviceList();
                if(listall.size()==0){
                    LogAnaUtil.Ana_Msg("场景无设备，请添加设备");
                    callback.onFail_Content(10);//标记下场景没有灯
                }else{
                    for (int i = 0; i <listall.size() ; i++) {
                        // Each device gets a state query, a 10 ms pause and then a search, so the
                        // requests to the devices are spread out rather than sent in one burst.
                        listall.get(i).SEND_QUERYDEVICESTATE(null);
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        listall.get(i).SEND_SEARCH(1);
                    }
                    try {
                        // Gives the devices time to answer the queries above before their version
                        // and connection flags are read by the filter below.
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    //过滤下设备列表
                    for (int i = 0; i <listall.size() ; i++) {
                        BaseDevice temp=listall.get(i);
                        // A device is kept only if its version is at least 500, it is connected
                        // and it implements ISceneApp. Devices of type 3 are also dropped when
                        // they are shared. Example: a connected, shared type-3 device at version
                        // 520 is excluded, and so is a type-1 device at version 499.
                        if(temp.getVersion()>=500&&temp.getIsConnect()){
                            if (temp instanceof ISceneApp) {
                                if(temp.getDeviceType()==3){//类型3的设备，过滤掉共享的
                                    if(temp.isShared()==false){
                                        Avalist.add(temp);
                                    }
                                }else{
                                    Avalist.add(temp);
                                }
                            }
                        }
                    }
                    if(Avalist.size()>0){
                        callback.onSucess();
                    }else{
                        LogAnaUtil.Ana_Msg("场景无可用设备，请尝试升级设备");
                        callback.onFail_Content(11);//标记为小于v500设备
                    }
                }
            }
        });
    }

    /**
     * Uploads with changecode_new. On success, onSucess is delayed by sleeptime milliseconds on
     * the HTTP callback thread.
     */
    public static void SaveNewSceneCloud(String allscenedata, final Scene scene, long sleeptime, IWifiMsgCallback callback){
            SEND_SAVESCENE(allscenedata,changecode_new,scene,sleeptime,callback);
    }
    /**
     * Uploads with changecode_changepic and no delay. On failure, scenelist is reloaded from
     * storage.
     */
    public static void ChangeSceneCloud(String allscenedata, final Scene scene, IWifiMsgCallback callback){
            SEND_SAVESCENE(allscenedata, changecode_changepic, scene, 0, callback);
    }
    //保存本地场景列表
    public static void WriteSceneFile(){
        // Each scene is wrapped as an object with a single "data" string taken from toJString(),
        // the shape that ReadSceneFile and GetOldSceneName parse back. An empty scenelist is
        // stored as an empty JSON array.
        JSONArray jarray=new JSONArray();
        for (int i = 0; i <scenelist.size() ; i++) {
            JSONObject jdata=new JSONObject();
            String data=scenelist.get(i).toJString();
            try {
                jdata.put("data",data);
                jarray.put(jdata);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // This local variable shadows the static scenelist field; only the JSON text is stored.
        String scenelist=jarray.toString();
        IxvizoApplication.getSPU().setScene_data(scenelist);
    }
    /**
     * 根据本地存储读取参数
     */
    public static void ReadSceneFile(){
        String strscenelist=IxvizoApplication.getSPU().getScene_data();
        // The list is cleared before parsing. If the stored text is not a valid array, it stays
        // empty; if one entry fails, the scenes parsed before that entry remain.
        scenelist.clear();
        try {
            JSONArray jarray=new JSONArray(strscenelist);
            for (int i = 0; i <jarray.length() ; i++) {
                String sdata=jarray.getJSONObject(i).getString("data");
                Scene scene=new Scene(sdata);
                scenelist.add(scene);
            }
        } catch (JSONException e) {
           e.printStackTrace();
        }
    }
    /**
     * 获取更换前的场景名称，主要处理删除场景时要用的上
     */
    public static String GetOldSceneName(int index){
        // Parses the stored copy rather than scenelist, so the name comes from the last persisted
        // state even after in-memory edits.
        String strscenelist=IxvizoApplication.getSPU().getScene_data();
        List<Scene> templist=new ArrayList<>();
        try {
            JSONArray jarray=new JSONArray(strscenelist);
            for (int i = 0; i <jarray.length() ; i++) {
                String sdata=jarray.getJSONObject(i).getString("data");
                Scene scene=new Scene(sdata);
                templist.add(scene);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String name="";
        // An index past the end of the stored list, or a parse failure that leaves templist empty,
        // returns an empty string.
        if(index<=templist.size()-1){
            name=templist.get(index).getName();
        }
        return name;
    }
    /**
     * 根据云端服务器读取参数
     */
    public static void SEND_GETSCENECLOUD(final IWifiMsgCallback callback){
        IxvizoApplication.getThreadPool().execute(new Runnable() {
            @Override
            public void run(){
                // String.format below fills in the user id and the token in the query string.
                String myurl ="https://iot.vendor.example/api/UserAccount/GetAppConfig?userid=%d&token=%s";
                // The token is the stored cloud password bytes written as hex with no separators.
                String stoken=ByteUtil.byteToHexStringNoBlank(IxvizoApplication.getSPU().getPWDcloud());
                int uid=IxvizoApplication.getSPU().getUserID();
                // datatype 1 is the same value SEND_SAVESCENE sends, so this request reads back
                // the data that those saves write.
                RequestBody formbody=new FormBody.Builder().add("datatype",String.valueOf(1))
                        .build();
                Request request=new Request.Builder().url(String.format(myurl,uid,stoken)).post(formbody).build();
                final Call call= IxvizoApplication.getOkclient().newCall(request);
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        if(callback!=null){
                            // Any network-level failure is reported as onTimeout, whatever the
                            // IOException was.
                            callback.onTimeout();
                        }
                    }
                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        final String data=response.body().string();
                        try {
                            JSONObject obj=new JSONObject(data);
                            int status=obj.getInt("StatusCode");
                            // On StatusCode 0 the Result text replaces the stored data, and
                            // scenelist is rebuilt before onSucess fires, so the callback already
                            // sees the new list.
                            if(status==0){//获取数据成功
                                String sdata=obj.getString("Result");
                                IxvizoApplication.getSPU().setScene_data(sdata);
                                ReadSceneFile();
                                if(callback!=null){
                                    callback.onSucess();
                                }
                            }else{
                                if(callback!=null) {
                                    callback.onFail_Content(status);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if(callback!=null) {
                                // A reply that is not the expected JSON is reported as failure
                                // code 0.
                                callback.onFail_Content(0);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * 发送保存场景信息
     */
    private static void SEND_SAVESCENE(final String file, final int changecode, final Scene scene, final long sleeptime, final IWifiMsgCallback callback){
        // file is the complete scene data sent as datainfo. scene supplies the scenename field and
        // is the object rolled back on failure. Rollback happens only when callback is non-null,
        // because every rollback call sits inside a callback check.
        IxvizoApplication.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                String myurl="https://iot.vendor.example/api/UserAccount/AddAppConfig?userid=%d&token=%s";
                String stoken=ByteUtil.byteToHexStringNoBlank(IxvizoApplication.getSPU().getPWDcloud());
                int uid=IxvizoApplication.getSPU().getUserID();
                // The form carries datatype, the full datainfo, the changecode and the scene name,
                // and the user id and token are added to the URL.
                RequestBody formbody=new FormBody.Builder().add("datatype",String.valueOf(1))
                        .add("datainfo",file)
                        .add("changecode",String.valueOf(changecode))//1表示修改，0表示新建,2统一表示换图片
                        .add("scenename",scene.getName())
                        .build();
                Request request=new Request.Builder().url(String.format(myurl,uid,stoken)).post(formbody).build();
                final Call call= IxvizoApplication.getOkclient().newCall(request);
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        if(callback!=null){
                            // On network failure a new scene is removed and a picture change is
                            // reverted to storage before onTimeout.
                            if(changecode==changecode_new){
                                scene.RemoveScene();
                            }
                            if(changecode==changecode_changepic){
                                ReadSceneFile();
                            }
                            callback.onTimeout();
                        }
                    }
                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        final String data=response.body().string();
                        try {
                            JSONObject obj=new JSONObject(data);
                            int status=obj.getInt("StatusCode");
                            if(status==0){//获取数据成功
                                String sdata=obj.getString("Result");
                                IxvizoApplication.getSPU().setScene_data(sdata);
                                ReadSceneFile();
                                if(callback!=null){
                                    if(changecode==changecode_new){
                                        try {
                                            // The pause runs on the HTTP callback thread. If that
                                            // thread is interrupted, onSucess is not called.
                                            Thread.sleep(sleeptime);
                                            callback.onSucess();
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                    }else{
                                        callback.onSucess();
                                    }
                                }
                            }else{
                                if(callback!=null) {
                                    if(changecode==changecode_new){
                                        // A nonzero StatusCode triggers the same rollback as a
                                        // network failure, then passes the status code to
                                        // onFail_Content.
                                        scene.RemoveScene();
                                    }
                                    if(changecode==changecode_changepic){
                                        ReadSceneFile();
                                    }
                                    callback.onFail_Content(status);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if(callback!=null){
                                if(changecode==changecode_new){
                                    scene.RemoveScene();
                                }
                                if(changecode==changecode_changepic){
                                    ReadSceneFile();
                                }
                                // A reply that cannot be parsed also rolls back, and is reported
                                // as code 0.
                                callback.onFail_Content(0);
                            }
                        }
                    }
                });
            }
        });

    }

}
