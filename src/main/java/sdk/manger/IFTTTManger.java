/*
 * Keeps the app's IFTTT-style rules in sync with a cloud rule service and a local cache. Each
 * public call builds an endpoint URL from baseurl plus the user id and token from
 * IxvizoApplication.getSPU(), sends it through a new MyOKHttpClient whose timeout grows with the
 * work involved, and updates the shared static lists inside the response callback before notifying
 * the IWifiMsgCallback. IFTList is the in-memory rule set: it is written to SPU storage by
 * WriteIFTTTLocal after each successful add, edit, delete or full fetch, and ReadIFTLocal can
 * rebuild it from there. Rules saved as BLE scenes have their action list and scene action list
 * swapped while uploaded and swapped back locally, guarded by the rule's switch flag. Device and
 * ability lookups fill the Tri and Act lists.
 */
package sdk.manger;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.renvinix.znlib.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sdk.applicaition.IxvizoApplication;
import sdk.callback.IWifiMsgCallback;
import sdk.callback.MyServiceHttpCallback;
import sdk.device.BaseDevice;
import sdk.model.ActionAbilitesConditionVO;
import sdk.model.Action_Ability;
import sdk.model.IFTTT;
import sdk.model.MyOKHttpClient;
import sdk.model.SKU_Action_Ability;
import sdk.model.Scene;
import sdk.model.Trigger_Ability;
import beacon.ixvizo.com.bluetoothsdk.utils.ByteUtil;
import sdk.util.DeviceUtils;
import sdk.util.LogAnaUtil;

/**
 * Holds only static members, so callers see results through the public lists below after the
 * callback reports success, not through return values.
 */
public class IFTTTManger {
    /**
     * Root of every endpoint; each method appends an api/IFttt path whose query string is
     * completed with String.format, userid as %d and token as %s.
     */
    public static final String baseurl
            = "https://rules-service.example:8081/";
    /**
     * Cached rules. GetALLIFTTT and ReadIFTLocal replace the whole list, and the add, modify and
     * delete callbacks edit it by id; WriteIFTTTLocal always serialises this list.
     */
    public static List<IFTTT> IFTList = new ArrayList<IFTTT>();//ifttt列表

    /**
     * Devices whose trigger Ability the service reported as 1; getTriList rebuilds this list from
     * a snapshot of DeviceManger.getDeviceList().
     */
    public static List<BaseDevice> TriDevList = new ArrayList<BaseDevice>();//触发设备列表

    /**
     * Same as TriDevList for action abilities, rebuilt by getActList.
     */
    public static List<BaseDevice> ActDevList = new ArrayList<BaseDevice>();//执行设备列表

    /**
     * Trigger abilities of the single device last passed to getTriAbility; cleared at the start of
     * each successful response.
     */
    public static List<Trigger_Ability> TriAbilityList = new ArrayList<Trigger_Ability>();//触发能力列表

    /**
     * Action abilities filled by getActAbility; getActAbilities also clears it but fills
     * ActSkuAbilityList instead.
     */
    public static List<Action_Ability> ActAbilityList = new ArrayList<Action_Ability>();//执行能力列表

    /**
     * One entry per ClassSku and version returned by getActAbilities, each holding that SKU's
     * parsed action set.
     */
    public static List<SKU_Action_Ability> ActSkuAbilityList = new ArrayList<SKU_Action_Ability>();//多种排列能力

    /**
     * Base timeout of 5 * 1000 = 5000, multiplied per request: by the action count for rule calls,
     * by 3 for list and ability lookups, and by the device count in getActAbilities.
     */
    private static int timeouttime = 5 * 1000;

    /**
     * update新版本的ifttt
     *
     * @param ift
     * @param isBLEScene
     * @param callback
     */
    public static void AddIFTTT1(IFTTT ift, boolean isBLEScene, final IWifiMsgCallback callback) {
        // Creates a rule on the service. When isBLEScene is true, the rule's non-scene actions are
        // merged into its scene action list and the two lists are swapped before upload, so the
        // server receives the swapped layout. The success callback swaps them back, stores the
        // server id and Location, appends the rule to IFTList and persists it.
        String myurl = baseurl
                + "api/IFttt/SaveIFttt1?userid=%d&token=%s";

        final String resultURL = String.format(myurl,
                IxvizoApplication.getSPU().getUserID(),
                IxvizoApplication.getSPU().getPWDcloud());

        final MyOKHttpClient client = new MyOKHttpClient();

        // Timeout scales with the number of actions, with a floor of one: 3 actions give 5000 * 3
        // = 15000, and an empty list still gives 5000.
        int size = ift.getAction_list().size() == 0 ? 1 : ift.getAction_list().size();
        client.setTimeOut(timeouttime * size);


        ift.PrintDataStr("2创建之前");
        if (isBLEScene) {
            // Copies each action whose actiontype is not 2 into the scene action list. An action
            // whose dmac and actionname already appear there is skipped, so no duplicate entries
            // are added.
            for (final IFTTT.IFTAction iftAction : ift.getAction_list()) {
                if (iftAction.actiontype != 2) {//非场景
                    List<IFTTT.IFTAction> actions = ift.getSceneActionList();
                    boolean iscontain = iscontain(actions, iftAction);
                    if (!iscontain) {
                        ift.getSceneActionList().add(iftAction);
                    }
                }
            }
            ift.PrintDataStr("2创建处理");
            // Example: an action list [A type 1, S type 2] and an empty scene list first become
            // scene list [A]; after the swap the action list is [A] and the scene list is [A, S].
            // The flag records that a swap is in effect so later code can undo it.
            ift.setSwitchActionAndSceneAction(true);
            switchActionAndSceneAction(ift);
        } else {
            // Without a swap the flag must be cleared; otherwise a stale true flag would make the
            // success callback swap lists that were never swapped.
            ift.setSwitchActionAndSceneAction(false);
        }


        ift.PrintDataStr("3创建之后上传");
        JSONObject obj = new JSONObject();

        try {
            obj.put("rulename", ift.getIft_name());
            // ToJStr is read after the swap, so rulecontent carries the swapped lists; the name is
            // sent separately as rulename.
            obj.put("rulecontent", ift.ToJStr());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtils.print("add update obj:" + obj);

        client.PostMethod(resultURL, obj, new MyServiceHttpCallback(client, callback) {
            @Override
            public void onContinue(JSONObject obj) {
                try {
                    JSONObject result = obj.getJSONObject("Result");
                    // Undoes the upload swap before the rule enters IFTList, so the cached and
                    // persisted copy has the original action list in front.
                    if (ift.isSwitchActionAndSceneAction()) {
                        switchActionAndSceneAction(ift);
                    }
                    ift.PrintDataStr("4创建成功调换");
                    // Id and Location from the response Result become the rule's id and execution
                    // place; the id is what later modify, delete and status calls send.
                    ift.setIft_id(result.getInt("Id"));
                    ift.setExcute_place(result.getInt("Location"));
                    // The rule object itself is added, so later in-place changes to ift also
                    // change this IFTList entry.
                    IFTList.add(ift);
                    WriteIFTTTLocal();

                    LogAnaUtil.Ana_Msg("新建IFTTT??" + ift.ToJStr());
                    if (callback != null) {
                        callback.onSucess();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Updates an existing rule through the UpdateIFttt endpoint; apart from that path, it follows
     * the same steps as ModifyIFTTT below.
     */
    public static void ModifyIFTTT1(final IFTTT ift, boolean isChange, final IWifiMsgCallback callback) {
        String myurl = baseurl
                + "api/IFttt/UpdateIFttt?userid=%d&token=%s";

        final String resultURL = String.format(myurl,
                IxvizoApplication.getSPU().getUserID(),
                IxvizoApplication.getSPU().getPWDcloud());

        final MyOKHttpClient client = new MyOKHttpClient();

        int size = ift.getAction_list().size() == 0 ? 1 : ift.getAction_list().size();
        client.setTimeOut(timeouttime * size);


        ift.PrintDataStr("1修改之前");
        if (isChange) {
            for (final IFTTT.IFTAction iftAction : ift.getAction_list()) {
                if (iftAction.actiontype != 2) {//非场景
                    List<IFTTT.IFTAction> actions = ift.getSceneActionList();
                    boolean iscontain = iscontain(actions, iftAction);
                    if (!iscontain) {
                        ift.getSceneActionList().add(iftAction);
                    }
                }
            }
            ift.PrintDataStr("2修改处理");
            ift.setSwitchActionAndSceneAction(true);
            switchActionAndSceneAction(ift);
        } else {
            ift.setSwitchActionAndSceneAction(false);
        }

        ift.PrintDataStr("3修改之后上传");
        JSONObject obj = new JSONObject();

        try {
            obj.put("rulename", ift.getIft_name());
            obj.put("rulecontent", ift.ToJStr());
            // ruletype and Id are sent as strings; Id must be the server id set when the rule was
            // created or fetched.
            obj.put("ruletype", String.valueOf(1));
            obj.put("Id", String.valueOf(ift.getIft_id()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtils.print("modify update obj:" + obj);
        // The request body is already built, so swapping back here restores the local lists before
        // the request is sent, while the server still receives the swapped content.
        if (ift.isSwitchActionAndSceneAction()) {
            switchActionAndSceneAction(ift);
        }

        client.PostMethod(resultURL, obj, new MyServiceHttpCallback(client, callback) {
            @Override
            public void onContinue(JSONObject obj) {
                try {
                    // Only Location is refreshed from the reply; the id stays as sent.
                    JSONObject result = obj.getJSONObject("Result");
                    ift.setExcute_place(result.getInt("Location"));
                    ift.PrintDataStr("4修改成功调换");
                    // Replaces the cached entry with the same id, leaving IFTList unchanged if
                    // none matches, then persists the list.
                    ReplaceLocalIFT(ift);
                    WriteIFTTTLocal();

                    if (callback != null) {
                        callback.onSucess();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onTimeout() {
                // On timeout, IFTList is rebuilt with fresh objects parsed from the last persisted
                // JSON, so changes made in place to ift no longer reach the cache.
                ReadIFTLocal();
                if (callback != null) {
                    callback.onTimeout();
                }
            }
        });

    }


    /**
     * @param ift
     * @param isChange 是否更改为场景
     */
    public static void ModifyIFTTT(final IFTTT ift, boolean isChange, final IWifiMsgCallback callback) {

        // Updates an existing rule through UpdateIFttt1; DisableEnableIFTTT also routes here.
        // isChange plays the role that isBLEScene has in AddIFTTT1: it merges non-scene actions
        // into the scene list and swaps the two before the body is built.
        String myurl = baseurl
                + "api/IFttt/UpdateIFttt1?userid=%d&token=%s";

        final String resultURL = String.format(myurl,
                IxvizoApplication.getSPU().getUserID(),
                IxvizoApplication.getSPU().getPWDcloud());

        final MyOKHttpClient client = new MyOKHttpClient();

        int size = ift.getAction_list().size() == 0 ? 1 : ift.getAction_list().size();
        client.setTimeOut(timeouttime * size);


        ift.PrintDataStr("1修改之前");
        if (isChange) {
            for (final IFTTT.IFTAction iftAction : ift.getAction_list()) {
                if (iftAction.actiontype != 2) {//非场景
                    List<IFTTT.IFTAction> actions = ift.getSceneActionList();
                    boolean iscontain = iscontain(actions, iftAction);
                    if (!iscontain) {
                        ift.getSceneActionList().add(iftAction);
                    }
                }
            }
            ift.PrintDataStr("2修改处理");
            ift.setSwitchActionAndSceneAction(true);
            switchActionAndSceneAction(ift);
        } else {
            ift.setSwitchActionAndSceneAction(false);
        }

        ift.PrintDataStr("3修改之后上传");
        JSONObject obj = new JSONObject();

        try {
            obj.put("rulename", ift.getIft_name());
            obj.put("rulecontent", ift.ToJStr());
            obj.put("ruletype", String.valueOf(1));
            obj.put("Id", String.valueOf(ift.getIft_id()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtils.print("modify update obj:" + obj);
        if (ift.isSwitchActionAndSceneAction()) {
            switchActionAndSceneAction(ift);
        }

        client.PostMethod(resultURL, obj, new MyServiceHttpCallback(client, callback) {
            @Override
            public void onContinue(JSONObject obj) {
                try {
                    JSONObject result = obj.getJSONObject("Result");
                    ift.setExcute_place(result.getInt("Location"));
                    ift.PrintDataStr("4修改成功调换");
                    // The cache changes only after the service confirms. After a failed request
                    // IFTList is as it was, but ift keeps any actions merged into its scene action
                    // list, because the two swaps cancel only the exchange.
                    ReplaceLocalIFT(ift);
                    WriteIFTTTLocal();

                    if (callback != null) {
                        callback.onSucess();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onTimeout() {
                // Same recovery as ModifyIFTTT1: rebuild IFTList from storage before reporting the
                // timeout.
                ReadIFTLocal();
                if (callback != null) {
                    callback.onTimeout();
                }
            }
        });

    }

    /**
     * 是否包含该设备
     *
     * @param actions
     * @param action
     * @return
     */
    public static boolean iscontain(List<IFTTT.IFTAction> actions, IFTTT.IFTAction action) {
        // Linear search that matches on both dmac and actionname with equals, so the same device
        // with a different action name counts as absent. An empty list returns false.
        boolean iscontain = false;
        for (int i = 0; i < actions.size(); i++) {
            IFTTT.IFTAction tempaction = actions.get(i);
            String tempmac = tempaction.dmac;
            String mac = action.dmac;
            String tempactionname = tempaction.actionname;
            String actionname = action.actionname;
            if (tempmac.equals(mac) && tempactionname.equals(actionname)) {
                iscontain = true;
                break;
            }
        }
        return iscontain;
    }


    /**
     * Exchanges the contents of the two lists in place through copies, so the list objects held by
     * ift keep their identity. Applying it twice restores the original layout, which the add,
     * modify and fetch paths rely on.
     */
    private static void switchActionAndSceneAction(IFTTT ift) {
        List<IFTTT.IFTAction> tempActionList = new ArrayList<>();
        tempActionList.addAll(ift.getAction_list());

        List<IFTTT.IFTAction> tempSceneActionList = new ArrayList<>();
        tempSceneActionList.addAll(ift.getSceneActionList());

        ift.getAction_list().clear();
        ift.getAction_list().addAll(tempSceneActionList);
        ift.getSceneActionList().clear();
        ift.getSceneActionList().addAll(tempActionList);

    }

    /**
     * 是否能被本地执行
     *
     * @param ift
     * @return
     */
    public static boolean isIftttLocalExceptScene(IFTTT ift) {
        // Returns false as soon as any trigger has triggertype 0 or 2, or any action has
        // actiontype 1, 3 or 5. A rule with no triggers and no actions returns true.
        for (int i = 0; i < ift.getTrigger_list().size(); i++) {
            IFTTT.Trigger trigger = ift.getTrigger_list().get(i);
            if (trigger.triggertype == 0 || trigger.triggertype == 2) {
                return false;
            }
        }
        for (int i = 0; i < ift.getAction_list().size(); i++) {
            IFTTT.IFTAction action = ift.getAction_list().get(i);
            if (action.actiontype == 1 || action.actiontype == 3 || action.actiontype == 5) {
                return false;
            }
        }
        return true;
    }

    /**
     * 是否全是蓝牙场景
     *
     * @param ift
     * @param baseBleDevices 选中的蓝牙设备
     * @return
     */
    public static boolean isAllBleScene(IFTTT ift, List<BaseDevice> baseBleDevices) {

        // True only when every action has actiontype 0 or 2, baseBleDevices is non-null and
        // non-empty, and DeviceUtils reports that all those devices support local scenes. A rule
        // with no actions passes the action check.
        boolean isAllBleDeviceSupportLocalScene = DeviceUtils.isAllSupportLocalDevice(baseBleDevices);

        List<IFTTT.IFTAction> actionOtherList = new ArrayList<IFTTT.IFTAction>();
        for (IFTTT.IFTAction iftAction : ift.getAction_list()) {
            if (iftAction.actiontype != 2
                    && iftAction.actiontype != 0) {
                actionOtherList.add(iftAction);
            }
        }

        return actionOtherList.size() == 0
                && baseBleDevices != null
                && baseBleDevices.size() > 0
                && isAllBleDeviceSupportLocalScene;
    }

    /**
     * Deletes one rule by id with a GET request; on success the cached entry with that id is
     * removed and the list persisted. The timeout uses the same per-action scaling as the save
     * calls.
     */
    public static void DelIFTTT(final IFTTT ift, final IWifiMsgCallback callback) {
        String myurl = baseurl
                + "api/IFttt/DeleteIFttt1?userid=%d&token=%s&id=%d";
        String resultURL = String.format(myurl,
                IxvizoApplication.getSPU().getUserID(),
                IxvizoApplication.getSPU().getPWDcloud(),
                ift.getIft_id());
        MyOKHttpClient client = new MyOKHttpClient();
        int size = ift.getAction_list().size() == 0 ? 1 : ift.getAction_list().size();
        client.setTimeOut(timeouttime * size);
        client.GetMethod(resultURL, new MyServiceHttpCallback(client, callback) {
            @Override
            public void onContinue(JSONObject obj) {
                RemoveLocalIFT(ift);
                WriteIFTTTLocal();
                if (callback != null) {
                    callback.onSucess();
                }

            }
        });
    }

    /**
     * Deletes several rules in one POST. The ids go into a JSON array that is sent as a string, so
     * ids 4 and 9 become iftttIdList "[4,9]". The timeout is a single 5000 whatever the count.
     */
    public static void DeleteIFTTTs(List<IFTTT> ifttts, final IWifiMsgCallback callback) {
        LogUtils.print("批量删除ifttt数目：" + ifttts.size());
        String myurl = baseurl
                + "api/IFttt/BatchDeleteIFttt?userid=%d&token=%s";
        final String resultURL = String.format(myurl,
                IxvizoApplication.getSPU().getUserID(),
                IxvizoApplication.getSPU().getPWDcloud());
        final MyOKHttpClient client = new MyOKHttpClient();

        client.setTimeOut(timeouttime);

        JSONArray jsonArray = new JSONArray();
        for (IFTTT ifttt : ifttts) {
            jsonArray.put(ifttt.getIft_id());
        }
        JSONObject obj = new JSONObject();
        try {
            obj.put("iftttIdList", jsonArray.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        client.PostMethod(resultURL, obj, new MyServiceHttpCallback(client, callback) {
            @Override
            public void onContinue(JSONObject obj) {
                // Removes each rule from the cache by id, and writes the list only once, after the
                // loop.
                for (IFTTT ifttt : ifttts) {
                    RemoveLocalIFT(ifttt);
                }
                WriteIFTTTLocal();
                if (callback != null) {
                    callback.onSucess();
                }
            }
        });

    }


    /**
     * Runs a rule on demand only when it has exactly one trigger and that trigger's triggertype is
     * 2; any other rule gets onFail_Content(0) and no request is sent. The service needs only the
     * rule id, so the local rule is not changed.
     */
    public static void CallIFTTT(IFTTT ift, final IWifiMsgCallback callback) {
        if (ift.getTrigger_list().size() == 1
                && ift.getTrigger_list().get(0).triggertype == 2) {
            String myurl = baseurl
                    + "api/IFttt/CallIFttt?userid=%d&token=%s";

            final String resultURL = String.format(myurl,
                    IxvizoApplication.getSPU().getUserID(),
                    IxvizoApplication.getSPU().getPWDcloud());

            final MyOKHttpClient client = new MyOKHttpClient();
            int size = ift.getAction_list().size() == 0 ? 1 : ift.getAction_list().size();

            client.setTimeOut(timeouttime * size);
            JSONObject obj = new JSONObject();

            try {
                obj.put("Id", String.valueOf(ift.getIft_id()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            LogUtils.print("obj场景:" + obj.toString());
            client.PostMethod(resultURL, obj, new MyServiceHttpCallback(client, callback) {
                @Override
                public void onContinue(JSONObject obj) {
                    if (callback != null) {
                        callback.onSucess();
                    }

                }
            });
        } else {
            callback.onFail_Content(0);
        }
    }

    /**
     * Enabling or disabling is a modify call; ischange is passed through as ModifyIFTTT's
     * isChange.
     */
    public static void DisableEnableIFTTT(final IFTTT ift, boolean ischange, final IWifiMsgCallback callback) {
        LogUtils.print("是否需要修改调换 ischange：" + ischange);
        //转接为修改
        ModifyIFTTT(ift, ischange, callback);

    }

    /**
     * Replaces the whole rule cache with the server's list.
     */
    public static void GetALLIFTTT(final IWifiMsgCallback callback) {
        String myurl = baseurl
                + "api/IFttt/GetIFtttList?userid=%d&token=%s";
        final String resultURL = String.format(myurl,
                IxvizoApplication.getSPU().getUserID(),
                IxvizoApplication.getSPU().getPWDcloud());
        MyOKHttpClient client = new MyOKHttpClient();
        client.setTimeOut(timeouttime * 3);
        // Overrides onData rather than onContinue, so the raw body is parsed here and StatusCode
        // is checked by this code. A status of 0 rebuilds IFTList; 302 empties and persists it and
        // still reports success; any other status reports onFail_Content(0).
        client.GetMethod(resultURL, new MyServiceHttpCallback(client, callback) {
            @Override
            public void onData() {
                String data = client.getResult();
                try {
                    JSONObject obj = new JSONObject(data);
                    int status = obj.getInt("StatusCode");
                    if (status == 0) {
                        JSONArray result = obj.getJSONArray("Result");
                        // IFTList is cleared before the loop. A JSONException part-way therefore
                        // leaves only the rules parsed so far, and neither persists them nor calls
                        // the callback.
                        IFTList.clear();
                        for (int i = 0; i < result.length(); i++) {
                            JSONObject tempjson = result.getJSONObject(i);
                            // RuleContent holds the rule as a JSON string, which is parsed again
                            // into the object the IFTTT constructor reads. Id, Location and Result
                            // from the outer entry are set afterwards.
                            JSONObject jifttt = new JSONObject(tempjson.getString("RuleContent"));
                            int id = tempjson.getInt("Id");
                            int location = tempjson.getInt("Location");
                            boolean issetok = tempjson.getBoolean("Result");
                            IFTTT tempift = new IFTTT(jifttt);
                            tempift.setIft_id(id);
                            tempift.setExcute_place(location);
                            tempift.setIssetok(issetok);

                            LogUtils.print("GetALLIFTTT cloud ift" + tempift.ToJson());
                            // Rules uploaded in swapped form come back swapped. The stored flag
                            // tells which ones to swap back, so IFTList holds the local layout, as
                            // it does after AddIFTTT1.
                            if (tempift.isSwitchActionAndSceneAction()) {
                                IFTTTManger.switchActionAndSceneAction(tempift);
                            }
                            LogUtils.print("GetALLIFTTT wirte ift" + tempift.ToJson());

                            IFTList.add(tempift);
                        }
                        WriteIFTTTLocal();
                        if (callback != null) {
                            callback.onSucess();
                        }
                    } else if (status == 302) {
                        IFTList.clear();
                        WriteIFTTTLocal();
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

    }


    public static void getTriList(final IWifiMsgCallback callback) {
        // Works on a copy of the device list, so index i into Result maps back to the same device
        // even if DeviceManger's list changes during the request.
        final List<BaseDevice> devs = new ArrayList<BaseDevice>(DeviceManger.getDeviceList());
        JSONArray skulist = GetSKUList(devs);

        // With no devices no request is made and success is reported straight away, leaving
        // TriDevList unchanged.
        if (skulist != null && skulist.length() > 0) {
            String myurl = baseurl
                    + "api/IFttt/GetIFtttTriggerAbilities?userid=%d&token=%s";
            final String resultURL = String.format(myurl,
                    IxvizoApplication.getSPU().getUserID(),
                    IxvizoApplication.getSPU().getPWDcloud());
            MyOKHttpClient client = new MyOKHttpClient();
            client.setTimeOut(timeouttime * 3);
            JSONObject obj = new JSONObject();

            try {
                obj.put("Condition", skulist.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            LogUtils.print("obj:" + obj.toString());
            client.PostMethod(resultURL, obj, new MyServiceHttpCallback(client, callback) {
                @Override
                public void onContinue(JSONObject obj) {
                    TriDevList.clear();
                    try {
                        JSONArray result = obj.getJSONArray("Result");
                        // Result must be in the same order as the Condition array and no longer
                        // than devs, because entry i describes devs.get(i). Only an Ability of 1
                        // adds that device.
                        for (int i = 0; i < result.length(); i++) {

                            int ab = result.getJSONObject(i).getInt("Ability");
                            BaseDevice dev = devs.get(i);
                            if (ab == 1) {
                                TriDevList.add(dev);
                            }
                        }
                        if (callback != null) {
                            callback.onSucess();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            callback.onSucess();
        }
    }

    public static void getActList(final IWifiMsgCallback callback) {
        // Mirrors getTriList against the action-abilities endpoint and fills ActDevList; the same
        // index alignment between Result and the device snapshot applies.
        final List<BaseDevice> devs = new ArrayList<BaseDevice>(DeviceManger.getDeviceList());
        JSONArray skulist = GetSKUList(devs);
        if (skulist != null && skulist.length() > 0) {//有设备
            String myurl = baseurl
                    + "api/IFttt/GetIFtttActionAbilities?userid=%d&token=%s";
            final String resultURL = String.format(myurl,
                    IxvizoApplication.getSPU().getUserID(),
                    IxvizoApplication.getSPU().getPWDcloud());
            MyOKHttpClient client = new MyOKHttpClient();
            client.setTimeOut(timeouttime * 3);
            JSONObject obj = new JSONObject();
            try {
                obj.put("Condition", skulist.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            client.PostMethod(resultURL, obj, new MyServiceHttpCallback(client, callback) {
                @Override
                public void onContinue(JSONObject obj) {
                    ActDevList.clear();
                    try {
                        JSONArray result = obj.getJSONArray("Result");
                        for (int i = 0; i < result.length(); i++) {

                            int ab = result.getJSONObject(i).getInt("Ability");
                            BaseDevice dev = devs.get(i);
                            if (ab == 1) {
                                ActDevList.add(dev);
                            }
                        }
                        if (callback != null) {
                            callback.onSucess();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            if (callback != null) {
                callback.onSucess();
            }
        }
    }

    /**
     * Asks for the trigger abilities of one device type, identified by its ClassSKU as a hex
     * string and its version.
     */
    public static void getTriAbility(BaseDevice dev, final IWifiMsgCallback callback) {
        String myurl = baseurl
                + "api/IFttt/GetIFtttTrigger?userid=%d&token=%s&classsku=%s&version=%d";
        final String resultURL = String.format(myurl,
                IxvizoApplication.getSPU().getUserID(),
                IxvizoApplication.getSPU().getPWDcloud(),
                ByteUtil.inttoHexString(dev.getClassSKU()),
                dev.getVersion());

        MyOKHttpClient client = new MyOKHttpClient();
        client.setTimeOut(timeouttime * 3);
        client.GetMethod(resultURL, new MyServiceHttpCallback(client, callback) {
            @Override
            public void onContinue(JSONObject obj) {
                // Cleared only when a response arrives, so until then the list still holds the
                // previous device's abilities.
                TriAbilityList.clear();
                try {
                    JSONObject result = obj.getJSONObject("Result");
                    // TriggerSet is a JSON array encoded as a string, so it is parsed a second
                    // time. ClassSku is turned back from hex into an int and given to each
                    // Trigger_Ability.
                    JSONArray trigger = new JSONArray(result.getString("TriggerSet"));
                    int classsku = ByteUtil.HexstrtoInt(result.getString("ClassSku"));
                    for (int i = 0; i < trigger.length(); i++) {
                        Trigger_Ability tempability = new Trigger_Ability(trigger.getJSONObject(i), classsku);
                        TriAbilityList.add(tempability);
                    }
                    if (callback != null) {
                        callback.onSucess();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Same request shape as getTriAbility, for actions: each entry of the string-encoded ActionSet
     * becomes an Action_Ability in ActAbilityList.
     */
    public static void getActAbility(BaseDevice dev, final IWifiMsgCallback callback) {
        String myurl = baseurl
                + "api/IFttt/GetIFtttAction?userid=%d&token=%s&classsku=%s&version=%d";
        final String resultURL = String.format(myurl,
                IxvizoApplication.getSPU().getUserID(),
                IxvizoApplication.getSPU().getPWDcloud(),
                ByteUtil.inttoHexString(dev.getClassSKU()),
                dev.getVersion());

        MyOKHttpClient client = new MyOKHttpClient();
        client.setTimeOut(timeouttime * 3);
        client.GetMethod(resultURL, new MyServiceHttpCallback(client, callback) {
            @Override
            public void onContinue(JSONObject obj) {
                ActAbilityList.clear();
                try {
                    JSONObject result = obj.getJSONObject("Result");
                    LogUtils.print("getActAbility result:" + result);
                    JSONArray action = new JSONArray(result.getString("ActionSet"));
                    for (int i = 0; i < action.length(); i++) {
                        Action_Ability tempability = new Action_Ability(action.getJSONObject(i));
                        ActAbilityList.add(tempability);
                    }
                    if (callback != null) {
                        callback.onSucess();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

    }

    /**
     * 获取所有执行能力
     */
    public static void getActAbilities(List<BaseDevice> devs, final IWifiMsgCallback callback) {
        // Fetches action sets for several devices in one POST. The condition is a list of ClassSKU
        // hex and version pairs, built in device order and converted with fastjson.
        String myurl = baseurl
                + "api/IFttt/GetIFtttActionList?userid=%d&token=%s";
        final String resultURL = String.format(myurl,
                IxvizoApplication.getSPU().getUserID(),
                IxvizoApplication.getSPU().getPWDcloud());

        MyOKHttpClient client = new MyOKHttpClient();
        JSONObject obj = new JSONObject();
        //转化condition为JSONArray
        List<ActionAbilitesConditionVO> vos = new ArrayList<ActionAbilitesConditionVO>();
        for (int i = 0; i < devs.size(); i++) {
            ActionAbilitesConditionVO vo = new ActionAbilitesConditionVO();
            vo.setClasssku(ByteUtil.inttoHexString(devs.get(i).getClassSKU()));
            vo.setVersion(devs.get(i).getVersion());
            vos.add(vo);
        }
        try {
            obj.put("condition", JSON.toJSON(vos));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The timeout is 5000 per device, so four devices give 20000.
        client.setTimeOut(timeouttime * devs.size());
        client.PostMethod(resultURL, obj, new MyServiceHttpCallback(client, callback) {
            @Override
            public void onContinue(JSONObject obj) {
                ActAbilityList.clear();
                ActSkuAbilityList.clear();
                List<String> skus = new ArrayList<String>();
                // Entries are gathered in a temporary list and added to ActSkuAbilityList only
                // after every Result item parses. A JSONException therefore leaves
                // ActSkuAbilityList empty after the clear above and skips the callback.
                List<SKU_Action_Ability> tempskuaction = new ArrayList<SKU_Action_Ability>();
                try {
                    JSONArray result = obj.getJSONArray("Result");
                    LogUtils.print("result长度：" + result.length() + "      result:" + result);
                    for (int i = 0; i < result.length(); i++) {
                        List<Action_Ability> tempaction = new ArrayList<Action_Ability>();
                        String sku = result.getJSONObject(i).getString("ClassSku");
                        int version = result.getJSONObject(i).getInt("Version");
                        JSONArray actionSetArray = new JSONArray(result.getJSONObject(i).getString("ActionSet"));
                        for (int j = 0; j < actionSetArray.length(); j++) {
                            Action_Ability tempability = new Action_Ability(actionSetArray.getJSONObject(j));
                            tempaction.add(tempability);
                        }
                        SKU_Action_Ability sku_action_ability = new SKU_Action_Ability(sku, version, tempaction);
                        tempskuaction.add(sku_action_ability);
                        skus.add(sku);
                    }

                    ActSkuAbilityList.addAll(tempskuaction);

                    if (callback != null) {
                        callback.onSucess();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Serialises each cached rule with ToJson into one JSON array string and stores it through SPU
     * setAppifttt, overwriting the previous copy; ReadIFTLocal reads the same value back.
     */
    public static void WriteIFTTTLocal() {
        LogUtils.print(" ifttt:WriteIFTTTLocal");
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < IFTList.size(); i++) {
            JSONObject temift = IFTList.get(i).ToJson();
            jsonArray.put(temift);
        }
        String result = jsonArray.toString();
        IxvizoApplication.getSPU().setAppifttt(result);
    }


    /**
     * Rebuilds IFTList from the string stored by WriteIFTTTLocal. The list is cleared first, so an
     * empty stored value gives an empty list, and a parse error keeps only the rules read before
     * it.
     */
    public static void ReadIFTLocal() {
        LogUtils.print(" ifttt:ReadIFTLocal");
        IFTList.clear();
        String result = IxvizoApplication.getSPU().getAppIfttt();
        if (!result.equals("")) {
            JSONArray jsonArray = null;
            try {
                jsonArray = new JSONArray(result);
                for (int i = 0; i < jsonArray.length(); i++) {
                    IFTTT temp = new IFTTT(jsonArray.getJSONObject(i));
                    IFTList.add(temp);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Logs every cached action as Gson JSON; the result is not used otherwise.
        for (int i = 0; i < IFTList.size(); i++) {
            List<IFTTT.IFTAction> actions = IFTList.get(i).getAction_list();

            for (int j = 0; j < actions.size(); j++) {
                LogUtils.print(" ifttt:ReadIFTLocal action:" + new Gson().toJson(actions.get(j)));
            }
        }
    }

    /**
     * Removes only the first entry whose id matches; rules are compared by id, not by object
     * identity.
     */
    private static void RemoveLocalIFT(IFTTT ift) {
        for (int i = 0; i < IFTList.size(); i++) {
            if (IFTList.get(i).getIft_id() == ift.getIft_id()) {
                IFTList.remove(i);
                break;
            }
        }
    }

    /**
     * Same id matching as RemoveLocalIFT, but puts ift in that slot; an unknown id does not add
     * the rule.
     */
    private static void ReplaceLocalIFT(IFTTT ift) {
        for (int i = 0; i < IFTList.size(); i++) {
            if (IFTList.get(i).getIft_id() == ift.getIft_id()) {
                IFTList.set(i, ift);
                break;
            }
        }
    }

    /**
     * Builds the Condition body for getTriList and getActList: one object per device, with
     * ClassSku as hex and Version, in the order of devs. Those callbacks rely on that order to map
     * Result back to devices.
     */
    private static JSONArray GetSKUList(List<BaseDevice> devs) {
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < devs.size(); i++) {
            JSONObject jsonObject = new JSONObject();
            BaseDevice dev = devs.get(i);
            try {
                jsonObject.put("ClassSku", ByteUtil.inttoHexString(dev.getClassSKU()));
                jsonObject.put("Version", dev.getVersion());
                jsonArray.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonArray;
    }

    /**
     * Returns a new list of the cached rules whose isManual is true, sharing the rule objects with
     * IFTList. getAutoIFTTT returns the complement, so every rule lands in exactly one of the two
     * lists.
     */
    public static List<IFTTT> getManualIFTTT() {
        List<IFTTT> iftttList = new ArrayList<IFTTT>();
        for (int i = 0; i < IFTTTManger.IFTList.size(); i++) {
            if (IFTTTManger.IFTList.get(i).isManual()) {
                iftttList.add(IFTTTManger.IFTList.get(i));
            }
        }
        return iftttList;
    }


    public static List<IFTTT> getAutoIFTTT() {
        List<IFTTT> iftttList = new ArrayList<IFTTT>();
        for (int i = 0; i < IFTTTManger.IFTList.size(); i++) {
            if (!IFTTTManger.IFTList.get(i).isManual()) {
                iftttList.add(IFTTTManger.IFTList.get(i));
            }
        }
        return iftttList;
    }


    /**
     * Fetches per-device setup results for one rule and writes them into its actions with
     * setSetState.
     */
    public static void getIFTTTSetState(final IFTTT ifttt,final IWifiMsgCallback callback) {
        String myurl = baseurl
                + "api/IFttt/GetIFtttStatus?userid=%d&token=%s&&iftttid=%s";
        final String resultURL = String.format(myurl,
                IxvizoApplication.getSPU().getUserID(),
                IxvizoApplication.getSPU().getPWDcloud(),
                ifttt.getIft_id());

        MyOKHttpClient client = new MyOKHttpClient();
        int size = ifttt.getAction_list().size() == 0 ? 1 : ifttt.getAction_list().size();

        client.setTimeOut(timeouttime * size);
        client.GetMethod(resultURL, new MyServiceHttpCallback(client, callback) {
            @Override
            public void onContinue(JSONObject obj) {
                LogUtils.print(obj.toString());
                try {
                    JSONArray resultArray = obj.getJSONArray("Result");

                    // For each action, scans every Result entry for this rule id. A DeviceId
                    // equal, ignoring case, to the action's did_l sets the state and moves on to
                    // the next action. Otherwise, for a scene action (actiontype 2), the scene
                    // found by actionname is searched for a device whose IDL matches.
                    for (final IFTTT.IFTAction iftAction : ifttt.getAction_list()) {
                        for (int j = 0; j < resultArray.length(); j++) {
                            JSONObject resultObj = resultArray.getJSONObject(j);
                            int iftttId = resultObj.getInt("IFtttId");
                            String dId=resultObj.getString("DeviceId");
                            int setResult =resultObj.getInt("Result");
                            if(iftttId==ifttt.getIft_id()){//遍历到相同的ifttt id
                                if(dId.equalsIgnoreCase(String.valueOf(iftAction.did_l))){//是设备
                                    iftAction.setSetState(setResult);
                                    LogUtils.print("设备配置状态查询："+iftAction.deviceName+" "+setResult);
                                    break;
                                }else{//不是设备
                                    if(iftAction.actiontype==2){//是场景
                                        Scene scene= SceneManger.getSceneByName(iftAction.actionname);
                                        if(scene!=null) {
                                            for (BaseDevice device : scene.getDeviceList()) {
                                                if(dId.equalsIgnoreCase(String.valueOf(device.getIDL())) ){
                                                    // A scene action only takes a result of 0, from any
                                                    // of its devices; a non-zero result for a scene
                                                    // device leaves the action's earlier state. Example:
                                                    // scene devices 11 and 12 reporting 3 and 0 set the
                                                    // state to 0, while 3 alone changes nothing.
                                                    if(setResult==0){//设置成功即可
                                                        iftAction.setSetState(setResult);
                                                        LogUtils.print("场景配置状态查询："+iftAction.actionname+" "+setResult);
                                                        // This break ends only the scene-device loop;
                                                        // scanning continues with the next Result entry.
                                                        break;
                                                    }
                                                }
                                            }
                                        }

                                    }
                                }

                            }
                        }
                    }
                    if (callback != null) {
                        callback.onSucess();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        });
    }


}
