/*
 * Keeps the app's IFTTT rules in step with a remote HTTP service and caches them on the device.
 * Each public network method posts a task to the application thread pool. That task builds an
 * OkHttp request carrying the user id and a hex token from IxvizoApplication.getSPU(), enqueues
 * it, and reports through IWifiMsgCallback from OkHttp's callback thread. A reply whose JSON
 * "StatusCode" is 0 counts as success. The rule methods then change the shared static IFTList and
 * persist it as a JSON array through WriteIFTTTLocal. ReadIFTLocal reloads that array to put the
 * list back to its saved state after a failed update. The capability queries fill TriDevList,
 * ActDevList, TriAbilityList and ActAbilityList, which callers read after onSucess.
 */
package com.sdk.ixvizo.wifi.adapter;

import com.sdk.ixvizo.applicaition.IxvizoApplication;
import com.sdk.ixvizo.wifi.callback.IWifiMsgCallback;
import com.sdk.ixvizo.wifi.device.BaseDevice;
import com.sdk.ixvizo.wifi.model.Action_Ability;
import com.sdk.ixvizo.wifi.model.IFTTT;
import com.sdk.ixvizo.wifi.model.Trigger_Ability;
import com.sdk.ixvizo.wifi.util.ByteUtil;
import com.sdk.ixvizo.wifi.util.LogAnaUtil;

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

/**
 * Stateless apart from the five public static lists, so every caller in the process shares the
 * same rule cache and capability results. The lists are plain ArrayLists: the rule-list mutations
 * here run under the IFTTTManger.class monitor, while the capability lists are filled without a
 * lock.
 */
public class IFTTTManger {
    /**
     * Every endpoint path below is appended to this root, so changing it moves all requests at
     * once.
     */
    public  final  static String baseurl="https://ifttt.vendor.example:8081/";

    /**
     * Guarded by the IFTTTManger.class monitor where this class changes it, which is the same lock
     * the static synchronized helpers take. Reads in getManualIFTTT and getUnManualIFTTT take no
     * lock.
     */
    public  static List<IFTTT>IFTList= new ArrayList<>();//本地IFTTT
    /**
     * Rebuilt by getTriList in the order of DeviceManger's device list, keeping only devices the
     * server marks with Ability 1.
     */
    public static List<BaseDevice> TriDevList= new ArrayList<>();//支持触发条件的设备
    public static List<BaseDevice> ActDevList= new ArrayList<>();//支持执行动作的设备
    /**
     * Replaced wholesale by each getTriAbility success, so it only ever describes the last device
     * queried.
     */
    public static List<Trigger_Ability> TriAbilityList= new ArrayList<>();//screen支持的触发条件
    public static List<Action_Ability> ActAbilityList= new ArrayList<>();//screen支持的执行动作

    /**
     * Sends a new rule to the server and adds it to the local cache only after the server accepts
     * it and returns its Id and Location. Until then ift has no server id, so it must not be
     * passed to DelIFTTT or ModifyIFTTT.
     */
    public static void AddIFTTT(final IFTTT ift, final IWifiMsgCallback callback){
        IxvizoApplication.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                // The placeholders are filled in order by String.format below: %d takes the int
                // user id, %s takes the token. A user id of 42 gives "userid=42&token=" followed
                // by the token text.
                String myurl=baseurl+"api/IFttt/SaveIFttt?userid=%d&token=%s";
                // The token is the hex text ByteUtil builds from the stored cloud password bytes,
                // and the same derivation is repeated in every request method here.
                String stoken=ByteUtil.byteToHexStringNoBlank(IxvizoApplication.getSPU().getPWDcloud());
                int uid=IxvizoApplication.getSPU().getUserID();
                // The rule is sent twice over: its name as "rulename" and its full serialized form
                // from ToJStr() as "rulecontent". GetALLIFTTT later rebuilds rules from that
                // content.
                RequestBody formbody=new FormBody.Builder().add("rulename",ift.getIft_name()).add("rulecontent",ift.ToJStr()).build();
                Request request = new Request.Builder()
                        .url(String.format(myurl,uid,stoken))
                        .post(formbody)
                        .build();
                Call call = IxvizoApplication.getOkclient().newCall(request);
                // enqueue returns at once, and OkHttp runs onFailure or onResponse on its own
                // dispatcher thread. Callbacks therefore never arrive on the thread that called
                // AddIFTTT.
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // onFailure covers transport errors such as connection or read timeouts.
                        // Each of them is reported to the caller as onTimeout.
                        if (callback!=null){
                            callback.onTimeout();
                        }
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // The body can be read only once, so the whole reply is buffered as text
                        // before any JSON parsing.
                        String data=response.body().string();
                        try {
                            JSONObject obj = new JSONObject(data);
                            int status=obj.getInt("StatusCode");
                            if (status==0){
                                JSONObject result = obj.getJSONObject("Result");
                                // The server assigns the rule's Id and its execution Location.
                                // Both are written into the caller's object, so the caller's
                                // reference is the one stored in IFTList.
                                ift.setIft_id(result.getInt("Id"));
                                ift.setExcute_place(result.getInt("Location"));
                                // Adding and persisting happen under one lock, so a concurrent
                                // WriteIFTTTLocal or ReadIFTLocal can't save or reload a list
                                // missing this rule.
                                synchronized (IFTTTManger.class) {
                                    IFTList.add(ift);
                                    WriteIFTTTLocal();
                                }
                                String str="新建IFTTT??";
                                LogAnaUtil.Ana_Msg(str+ift.ToJStr());
                                if (callback!=null){
                                    callback.onSucess();
                                }
                            }else {
                                // Any non-zero status and any malformed reply both end in
                                // onFail_Content(0). The caller cannot tell the two apart.
                                if (callback!=null) callback.onFail_Content(0);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (callback!=null) callback.onFail_Content(0);
                        }
                    }
                });

            }
        });
    }

    /**
     * Deletes a rule on the server by the server id stored in ift, using a GET with the id in the
     * query string. It matches the local copy by that same id.
     */
    public static void DelIFTTT(final IFTTT ift, final IWifiMsgCallback callback){
        IxvizoApplication.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                String myurl=baseurl+"api/IFttt/DeleteIFttt?userid=%d&token=%s&id=%d";
                String stoken=ByteUtil.byteToHexStringNoBlank(IxvizoApplication.getSPU().getPWDcloud());
                int uid=IxvizoApplication.getSPU().getUserID();
                Request request = new Request.Builder()
                        .url(String.format(myurl,uid,stoken,ift.getIft_id()))
                        .build();
                Call call = IxvizoApplication.getOkclient().newCall(request);
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        if (callback!=null){
                            callback.onTimeout();
                        }
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String data=response.body().string();
                        try {
                            JSONObject obj = new JSONObject(data);
                            int status=obj.getInt("StatusCode");
                            if (status==0){
                                // Local removal and persistence sit inside the callback check, so
                                // the local list changes only when a callback was supplied.
                                if (callback!=null){
                                    // Removal matches by id, not by reference. It still works when
                                    // ift is a copy of the cached rule.
                                    RemoveLocalIFT(ift);
                                    WriteIFTTTLocal();
                                    callback.onSucess();
                                }
                            }else {
                                if (callback!=null) callback.onFail_Content(0);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (callback!=null) callback.onFail_Content(0);
                        }
                    }
                });
            }
        });
    }
    /**
     * Uploads the edited rule under its existing Id with ruletype 1. DisableEnableIFTTT uses the
     * same endpoint with ruletype 0. On success the server's Location replaces the cached entry.
     */
    public static void ModifyIFTTT(final IFTTT ift, final IWifiMsgCallback callback){
        IxvizoApplication.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                String myurl=baseurl+"api/IFttt/UpdateIFttt?userid=%d&token=%s";
                String stoken=ByteUtil.byteToHexStringNoBlank(IxvizoApplication.getSPU().getPWDcloud());
                int uid=IxvizoApplication.getSPU().getUserID();
                RequestBody formbody=new FormBody.Builder().add("rulename",ift.getIft_name()).add("rulecontent",ift.ToJStr()).add("ruletype",String.valueOf(1)).add("Id",String.valueOf(ift.getIft_id())).build();
                Request request = new Request.Builder()
                        .url(String.format(myurl,uid,stoken))
                        .post(formbody)
                        .build();
                Call call = IxvizoApplication.getOkclient().newCall(request);
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        if (callback!=null){
                            // On a transport failure the in-memory list is reloaded from the last
                            // saved JSON. Edits made to cached objects before this call are then
                            // dropped from IFTList.
                            ReadIFTLocal();
                            callback.onTimeout();
                        }
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String data=response.body().string();
                        try {
                            JSONObject obj = new JSONObject(data);
                            int status=obj.getInt("StatusCode");
                            if (status==0){
                                if (callback!=null){
                                    JSONObject result = obj.getJSONObject("Result");
                                    ift.setExcute_place(result.getInt("Location"));
                                    // Replaces the cached entry with the same Id by this object.
                                    // If no entry has that Id, the list is left as it was but is
                                    // still written out.
                                    ReplaceLocalIFT(ift);
                                    WriteIFTTTLocal();
                                    callback.onSucess();
                                }
                            }else {
                                if (callback!=null) {
                                    // A rejected update also rolls IFTList back to the stored
                                    // copy. A JSON parse failure below reports failure without
                                    // that reload.
                                    ReadIFTLocal();
                                    callback.onFail_Content(0);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (callback!=null) callback.onFail_Content(0);
                        }
                    }
                });
            }
        });
    }
    /**
     * Asks the server to run a rule at once, sending only its Id. The request is made only for a
     * rule with exactly one trigger whose triggertype is 2. For any other rule no request is sent
     * and the callback is not invoked.
     */
    public static void CallIFTTT(final IFTTT ift, final IWifiMsgCallback callback){
        IxvizoApplication.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                // Two triggers, or a single trigger of another type, make this false. The task
                // then ends with no network call and no callback.
                if (ift.getTrigger_list().size()==1&&ift.getTrigger_list().get(0).triggertype==2){
                    String myurl=baseurl+"api/IFttt/CallIFttt?userid=%d&token=%s";
                    String stoken=ByteUtil.byteToHexStringNoBlank(IxvizoApplication.getSPU().getPWDcloud());
                    int uid=IxvizoApplication.getSPU().getUserID();
                    RequestBody formbody=new FormBody.Builder().add("Id",String.valueOf(ift.getIft_id())).build();
                    Request request = new Request.Builder()
                            .url(String.format(myurl,uid,stoken))
                            .post(formbody)
                            .build();
                    Call call = IxvizoApplication.getOkclient().newCall(request);
                    call.enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            if (callback!=null){
                                callback.onTimeout();
                            }
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            String data=response.body().string();
                            try {
                                JSONObject obj = new JSONObject(data);
                                int status=obj.getInt("StatusCode");
                                if (status==0){
                                    if (callback!=null){
                                        callback.onSucess();
                                    }
                                }else {
                                    if (callback!=null){
                                        callback.onFail_Content(0);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                if (callback!=null) callback.onFail_Content(0);
                            }
                        }
                    });
                }

            }
        });
    }

    /**
     * Same request shape as ModifyIFTTT but with ruletype 0. The enabled or disabled state itself
     * travels inside the ToJStr() content, and success and failure update the cache the same way.
     */
    public static void DisableEnableIFTTT(final IFTTT ift, final IWifiMsgCallback callback){
        IxvizoApplication.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                String myurl=baseurl+"api/IFttt/UpdateIFttt?userid=%d&token=%s";
                String stoken=ByteUtil.byteToHexStringNoBlank(IxvizoApplication.getSPU().getPWDcloud());
                int uid=IxvizoApplication.getSPU().getUserID();
                // Id is sent as decimal text; a rule with server id 17 posts Id=17.
                RequestBody formbody=new FormBody.Builder().add("rulename",ift.getIft_name()).add("rulecontent",ift.ToJStr()).add("ruletype",String.valueOf(0)).add("Id",String.valueOf(ift.getIft_id())).build();
                Request request = new Request.Builder()
                        .url(String.format(myurl,uid,stoken))
                        .post(formbody)
                        .build();
                Call call = IxvizoApplication.getOkclient().newCall(request);
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        if (callback!=null){
                            ReadIFTLocal();
                            callback.onTimeout();
                        }
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String data=response.body().string();
                        try {
                            JSONObject obj = new JSONObject(data);
                            int status=obj.getInt("StatusCode");
                            if (status==0){
                                if (callback!=null){
                                    JSONObject result = obj.getJSONObject("Result");
                                    ift.setExcute_place(result.getInt("Location"));
                                    // The object passed in becomes the cached entry, so later
                                    // reads of IFTList see its new Location.
                                    ReplaceLocalIFT(ift);
                                    WriteIFTTTLocal();
                                    callback.onSucess();
                                }
                            }else {
                                if (callback!=null){
                                    ReadIFTLocal();
                                    callback.onFail_Content(0);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (callback!=null) callback.onFail_Content(0);
                        }
                    }
                });
            }
        });
    }

    /**
     * Downloads every rule for the user and rebuilds IFTList from the reply, then persists it. A
     * status of 302 is taken to mean the user has no rules, so the cache is emptied.
     */
    public static void GetALLIFTTT(final IWifiMsgCallback callback){
        IxvizoApplication.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                String myurl=baseurl+"api/IFttt/GetIFtttList?userid=%d&token=%s";
                String stoken=ByteUtil.byteToHexStringNoBlank(IxvizoApplication.getSPU().getPWDcloud());
                int uid=IxvizoApplication.getSPU().getUserID();
                Request request = new Request.Builder()
                        .url(String.format(myurl,uid,stoken))
                        .build();
                Call call = IxvizoApplication.getOkclient().newCall(request);
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        if (callback!=null){
                            callback.onTimeout();
                        }
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String data=response.body().string();
                        try {
                            JSONObject obj = new JSONObject(data);
                            int status=obj.getInt("StatusCode");
                            if (status==0){
                                // Here Result is an array of rule records, unlike the single
                                // object returned by save and update.
                                JSONArray result = obj.getJSONArray("Result");
                                // Clearing, refilling and saving run under the class lock, so
                                // other threads using the lock never see a half-built list.
                                synchronized (IFTTTManger.class) {
                                    IFTList.clear();
                                    for (int i=0;i<result.length();i++){
                                        JSONObject tempjson = result.getJSONObject(i);
                                        // RuleContent arrives as a string holding the JSON that
                                        // AddIFTTT posted as "rulecontent". It is parsed a second
                                        // time to build the IFTTT.
                                        JSONObject jifttt = new JSONObject(tempjson.getString("RuleContent"));
                                        int id=tempjson.getInt("Id");
                                        int location=tempjson.getInt("Location");
                                        IFTTT tempift=new IFTTT(jifttt);
                                        // Id and Location come from the record's own fields, not
                                        // from the rule content, and override whatever the content
                                        // held.
                                        tempift.setIft_id(id);
                                        tempift.setExcute_place(location);
                                        IFTList.add(tempift);
                                    }
                                    WriteIFTTTLocal();
                                }
                                if (callback!=null){
                                    callback.onSucess();
                                }
                            }else if(status==302){
                                if (callback!=null){
                                    synchronized (IFTTTManger.class) {
                                        IFTList.clear();
                                        WriteIFTTTLocal();
                                    }
                                    callback.onSucess();
                                }
                            }else {
                                if (callback!=null) callback.onFail_Content(0);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (callback!=null) callback.onFail_Content(0);
                        }
                    }
                });
            }
        });
    }

    /**
     * Asks the server which of the currently known devices can act as a trigger. It sends one
     * ClassSku/Version entry per device and keeps the devices whose matching result has Ability 1.
     */
    public static void getTriList(final IWifiMsgCallback callback){
        IxvizoApplication.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                // A private snapshot keeps the device order fixed between building the request and
                // reading the reply. Reply entries are matched to devices only by position.
                final List<BaseDevice> devs=new ArrayList<BaseDevice>(DeviceManger.getDeviceList());
                JSONArray skulist = GetSKUList(devs);
                // With no devices there is nothing to ask, so success is reported at once and
                // TriDevList keeps its previous contents.
                if (skulist!=null&&skulist.length()>0){
                    String myurl=baseurl+"api/IFttt/GetIFtttTriggerAbilities?userid=%d&token=%s";
                    String stoken= ByteUtil.byteToHexStringNoBlank(IxvizoApplication.getSPU().getPWDcloud());
                    int uid=IxvizoApplication.getSPU().getUserID();
                    // The whole device description array is posted as a single form field,
                    // "Condition", holding JSON text.
                    RequestBody formbody=new FormBody.Builder().add("Condition",skulist.toString()).build();
                    Request request = new Request.Builder()
                            .url(String.format(myurl,uid,stoken))
                            .post(formbody)
                            .build();
                    Call call = IxvizoApplication.getOkclient().newCall(request);
                    call.enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            if (callback!=null){
                                callback.onTimeout();
                            }
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            String data=response.body().string();
                            try {
                                JSONObject obj = new JSONObject(data);
                                int status=obj.getInt("StatusCode");
                                if (status==0){
                                    if (callback!=null){
                                        // Cleared only once a successful reply with a callback
                                        // arrives. A failed request leaves the previous list in
                                        // place.
                                        TriDevList.clear();
                                        JSONArray result = obj.getJSONArray("Result");
                                        // The i-th result describes the i-th device sent. For
                                        // devices [A, B, C] and Abilities [1, 0, 1], TriDevList
                                        // becomes [A, C].
                                        for (int i=0;i<result.length();i++){
                                            int ab=result.getJSONObject(i).getInt("Ability");
                                            BaseDevice dev=devs.get(i);
                                            if (ab==1){
                                                TriDevList.add(dev);
                                            }
                                        }
                                        callback.onSucess();
                                    }
                                }else {
                                    if (callback!=null) callback.onFail_Content(0);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                if (callback!=null) callback.onFail_Content(0);
                            }
                        }
                    });
                }else {
                    if (callback!=null) callback.onSucess();
                }

            }
        });
    }

    /**
     * Mirror of getTriList for action capability: the same device snapshot and "Condition" body go
     * to the action-abilities endpoint, and the result fills ActDevList.
     */
    public static void getActList(final IWifiMsgCallback callback){
        IxvizoApplication.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                final List<BaseDevice> devs=new ArrayList<BaseDevice>(DeviceManger.getDeviceList());
                // Built from the same snapshot that is indexed in the reply loop, so position i
                // names the same device in both places.
                JSONArray skulist = GetSKUList(devs);
                if (skulist!=null&&skulist.length()>0){
                    String myurl=baseurl+"api/IFttt/GetIFtttActionAbilities?userid=%d&token=%s";
                    String stoken= ByteUtil.byteToHexStringNoBlank(IxvizoApplication.getSPU().getPWDcloud());
                    int uid=IxvizoApplication.getSPU().getUserID();
                    RequestBody formbody=new FormBody.Builder().add("Condition",skulist.toString()).build();
                    Request request = new Request.Builder()
                            .url(String.format(myurl,uid,stoken))
                            .post(formbody)
                            .build();
                    Call call = IxvizoApplication.getOkclient().newCall(request);
                    call.enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            if (callback!=null){
                                callback.onTimeout();
                            }
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            String data=response.body().string();
                            try {
                                JSONObject obj = new JSONObject(data);
                                int status=obj.getInt("StatusCode");
                                if (status==0){
                                    if (callback!=null){
                                        ActDevList.clear();
                                        JSONArray result = obj.getJSONArray("Result");
                                        // Positional pairing as in getTriList, and again only an
                                        // Ability of exactly 1 selects the device.
                                        for (int i=0;i<result.length();i++){
                                            int ab=result.getJSONObject(i).getInt("Ability");
                                            BaseDevice dev=devs.get(i);
                                            if (ab==1){
                                                ActDevList.add(dev);
                                            }
                                        }
                                        callback.onSucess();
                                    }
                                }else {
                                    if (callback!=null) callback.onFail_Content(0);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                if (callback!=null) callback.onFail_Content(0);
                            }
                        }
                    });
                }else {
                    if (callback!=null) callback.onSucess();
                }

            }
        });
    }

    /**
     * Fetches the trigger definitions for one device's class SKU and version. It replaces
     * TriAbilityList with them, each tagged with the class SKU the server echoes back.
     */
    public static void getTriAbility(final BaseDevice dev, final IWifiMsgCallback callback){
        IxvizoApplication.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                // classsku goes in as %s because it is sent as the hex text from
                // ByteUtil.inttoHexString. The version stays a decimal %d.
                String myurl=baseurl+"api/IFttt/GetIFtttTrigger?userid=%d&token=%s&classsku=%s&version=%d";
                String stoken= ByteUtil.byteToHexStringNoBlank(IxvizoApplication.getSPU().getPWDcloud());
                int uid=IxvizoApplication.getSPU().getUserID();
                Request request = new Request.Builder()
                        .url(String.format(myurl,uid,stoken, ByteUtil.inttoHexString(dev.getClassSKU()),dev.getVersion()))
                        .build();
                Call call = IxvizoApplication.getOkclient().newCall(request);
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        if (callback!=null){
                            callback.onTimeout();
                        }
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String data=response.body().string();
                        try {
                            JSONObject obj = new JSONObject(data);
                            int status=obj.getInt("StatusCode");
                            if (status==0){
                                if (callback!=null){
                                    TriAbilityList.clear();
                                    JSONObject result = obj.getJSONObject("Result");
                                    // TriggerSet is a string containing a JSON array, so it is
                                    // parsed separately from the outer reply.
                                    JSONArray trigger=new JSONArray(result.getString("TriggerSet"));
                                    // The server's ClassSku comes back as hex text and is turned
                                    // back into an int, so every Trigger_Ability built below
                                    // carries the same class SKU.
                                    int classsku=ByteUtil.HexstrtoInt(result.getString("ClassSku"));
                                    for (int i=0;i<trigger.length();i++){
                                        Trigger_Ability tempability=new Trigger_Ability(trigger.getJSONObject(i),classsku);
                                        TriAbilityList.add(tempability);
                                    }
                                    callback.onSucess();
                                }
                            }else {
                                if (callback!=null) callback.onFail_Content(0);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (callback!=null) callback.onFail_Content(0);
                        }
                    }
                });

            }
        });
    }
    /**
     * Action counterpart of getTriAbility: the same query by hex class SKU and version, but each
     * Action_Ability is built from its JSON entry alone, with no class SKU passed in.
     */
    public static void getActAbility(final BaseDevice dev, final IWifiMsgCallback callback){
        IxvizoApplication.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                String myurl=baseurl+"api/IFttt/GetIFtttAction?userid=%d&token=%s&classsku=%s&version=%d";
                String stoken= ByteUtil.byteToHexStringNoBlank(IxvizoApplication.getSPU().getPWDcloud());
                int uid=IxvizoApplication.getSPU().getUserID();
                Request request = new Request.Builder()
                        .url(String.format(myurl,uid,stoken, ByteUtil.inttoHexString(dev.getClassSKU()),dev.getVersion()))
                        .build();
                Call call = IxvizoApplication.getOkclient().newCall(request);
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        if (callback!=null){
                            callback.onTimeout();
                        }
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String data=response.body().string();
                        try {
                            JSONObject obj = new JSONObject(data);
                            int status=obj.getInt("StatusCode");
                            if (status==0){
                                if (callback!=null){
                                    // Cleared only after a successful reply, so a failure keeps
                                    // the previous device's actions in ActAbilityList.
                                    ActAbilityList.clear();
                                    JSONObject result = obj.getJSONObject("Result");
                                    // Like TriggerSet, ActionSet is JSON array text nested inside
                                    // the Result object.
                                    JSONArray action=new JSONArray(result.getString("ActionSet"));
                                    for (int i=0;i<action.length();i++){
                                        Action_Ability tempability=new Action_Ability(action.getJSONObject(i));
                                        ActAbilityList.add(tempability);
                                    }
                                    callback.onSucess();
                                }
                            }else {
                                if (callback!=null) callback.onFail_Content(0);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (callback!=null) callback.onFail_Content(0);
                        }
                    }
                });

            }
        });
    }

    /**
     * Serializes the whole of IFTList, in list order, through each rule's ToJson() and stores the
     * text via setAppifttt. Being static synchronized, it holds the same class lock as the blocks
     * that call it.
     */
    public static synchronized void WriteIFTTTLocal(){
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < IFTList.size(); i++) {
            JSONObject temift = IFTList.get(i).ToJson();
            jsonArray.put(temift);
        }
        String result=jsonArray.toString();
        IxvizoApplication.getSPU().setAppifttt(result);
    }
    /**
     * Discards the in-memory list first, then rebuilds it from the stored text. An empty stored
     * string leaves IFTList empty.
     */
    public static synchronized void ReadIFTLocal(){
        IFTList.clear();
        String result=IxvizoApplication.getSPU().getAppIfttt();
        if (!result.equals("")) {
            try {
                JSONArray jsonArray=new JSONArray(result);
                // If an entry fails to parse, the catch ends the loop, and only the rules read
                // before that entry stay in IFTList.
                for (int i = 0; i < jsonArray.length(); i++) {
                    IFTTT temp=new IFTTT(jsonArray.getJSONObject(i));
                    IFTList.add(temp);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Only the first entry with the same server id is removed; break stops the scan, so index
     * shifting after the removal can't skip anything.
     */
    private static synchronized void RemoveLocalIFT(IFTTT ift){
        for (int i=0;i<IFTList.size();i++){
            if (IFTList.get(i).getIft_id()==ift.getIft_id()){
                IFTList.remove(i);
                break;
            }
        }
    }
    /**
     * Swaps in the given object at the position of the first entry with the same server id. The
     * list's order and size are unchanged.
     */
    private static synchronized void ReplaceLocalIFT(IFTTT ift){
        for (int i=0;i<IFTList.size();i++){
            if (IFTList.get(i).getIft_id()==ift.getIft_id()){
                IFTList.set(i,ift);
                break;
            }
        }
    }
    /**
     * Builds one object per device, in list order, with its class SKU as hex text and its version.
     * This order is what the capability replies are matched against. An empty device list gives an
     * empty array.
     */
    private static JSONArray GetSKUList(List<BaseDevice> devs){
        JSONArray jsonArray=new JSONArray();
        for (int i=0;i<devs.size();i++){
            JSONObject jsonObject=new JSONObject();
            BaseDevice dev=devs.get(i);
            try {
                // ClassSku is written in the same hex form that getTriAbility and getActAbility
                // put in their query strings.
                jsonObject.put("ClassSku",ByteUtil.inttoHexString(dev.getClassSKU()));
                jsonObject.put("Version",dev.getVersion());
                jsonArray.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonArray;

    }

    /**
     * Returns a new list holding the cached rules whose isManual() is true, in cache order. The
     * rule objects themselves are shared with IFTList, not copied.
     */
    public static List<IFTTT> getManualIFTTT(){
        List<IFTTT> list=new ArrayList<>();
        for (int i = 0; i < IFTList.size(); i++) {
            if (IFTList.get(i).isManual()){
                list.add(IFTList.get(i));
            }
        }
        return list;
    }
    /**
     * Complement of getManualIFTTT. Together the two lists hold every cached rule exactly once.
     */
    public static List<IFTTT> getUnManualIFTTT(){
        List<IFTTT> list=new ArrayList<>();
        for (int i = 0; i < IFTList.size(); i++) {
            if (!IFTList.get(i).isManual()){
                list.add(IFTList.get(i));
            }
        }
        return list;
    }

}
