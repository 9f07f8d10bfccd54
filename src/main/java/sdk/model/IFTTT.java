/*
 * Holds one automation rule and converts it to and from org.json objects using the string key
 * constants declared at the top. A rule has a list of triggers, a main action list, a second scene
 * action list, and some flags. The JSON constructor reads each trigger or action entry's type
 * field and hands the entry to CreatTRIByType or CreatActionByType, which fill only the fields
 * that type uses. TriToJsonArray, ActToJsonArray and ToJson write the same keys back per type, so
 * a rule survives a round trip through ToJStr and the JSON constructor. Trigger and IFTAction are
 * inner classes, so each of their instances is tied to an IFTTT object. ContainSceneAndChange
 * renames scene actions and, when any name changed, passes the rule to IFTTTManger.ModifyIFTTT.
 */
package sdk.model;

import com.alibaba.fastjson.JSON;
import com.renvinix.znlib.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sdk.applicaition.IxvizoApplication;
import sdk.device.BLEMesh.BaseBLEMeshDevice;
import sdk.device.BaseDevice;
import sdk.manger.IFTTTManger;
import beacon.ixvizo.com.bluetoothsdk.utils.ByteUtil;

public class IFTTT implements Cloneable{
    /**
     * The dict_ constants are the JSON keys used on the read side (the JSONObject constructor and
     * the Creat methods) and on the write side (the ToJsonArray methods and ToJson), so changing
     * one string changes the format in both directions.
     */
    public static final String dict_uid = "UserID";
    public static final String dict_ift_id = "IFT_ID";
    public static final String dict_ift_name = "IFT_Name";
    public static final String dict_ift_enable = "IFT_Enable";
    public static final String dict_tri_realation = "TRI_Relation";
    public static final String dict_tri_timeperiod = "TRI_Timeperiod";
    public static final String dict_excute_place= "IFT_EXCUTE_PLACE";
    public static final String dict_tri_list = "TRI_List";
    public static final String dict_act_list = "Action_List";

    /**
     * Holds a second action array, parsed and written with the same per-type rules as Action_List;
     * the constructor reads it only when the key is present and not JSON null.
     */
    public static final String dict_scene_act_list ="Scene_Action_List";
    /**
     * Stored in switchActionAndSceneAction; ContainSceneAndChange forwards that flag to
     * IFTTTManger.ModifyIFTTT.
     */
    public static final String dict_ift_switch_action_and_scene_action = "SWITCH_ACTION_SCENE_ACTION";


    //Trigger
    public static final String dict_tri_type ="TRI_Type";
    public static final String dict_tri_name ="TRI_NAME";
    public static final String dict_tri_didl ="TRI_DeviceIDL";
    public static final String dict_tri_didh = "TRI_DeviceIDH";
    public static final String dict_tri_dmac = "TRI_DeviceMac";
    public static final String dict_tri_dname = "TRI_DeviceName";
    public static final String dict_tri_sku = "TRI_SKU";
    public static final String dict_tri_msg_id = "TRI_MsgID";
    public static final String dict_tri_number_relation = "TRI_NUM_Relation";
    public static final String dict_tri_number_num1 = "TRI_NUM_NUM1";
    public static final String dict_tri_number_num2 = "TRI_NUM_NUM2";
    /**
     * Read and written as a string, and only for time triggers.
     */
    public static final String dict_tri_timepoint = "TRI_TimePoint";

    /**
     * The four TRI_TRANS keys are read and written only for device triggers; in memory their
     * values come from a Trigger_Ability, through the Trigger constructor or setTriggerByAbility.
     */
    public static final String dict_tri_trans_keyid ="TRI_TRANS_KEYID";
    public static final String dict_tri_trans_triggertype="TRI_TRANS_TRITYPE";
    public static final String dict_tri_trans_paraoffset = "TRI_TRANS_PARAOFFSET";
    public static final String dict_tri_trans_paratype = "TRI_TRANS_PARATYPE";




    //Action
    public static final String dict_act_type ="ACT_Type";
    public static final String dict_act_name = "ACT_NAME";

    public static final String dict_act_didl ="ACT_DeviceIDL";
    public static final String dict_act_didh = "ACT_DeviceIDH";
    public static final String dict_act_dmac = "ACT_DeviceMac";
    public static final String dict_act_dname = "ACT_DeviceName";
    public static final String dict_act_msgtype = "ACT_MsgType";
    public static final String dict_act_content = "ACT_Content";

    /**
     * ACT_Fathermac is read only when ACT_Classsku is present; ActToJsonArray always writes both
     * keys for device actions, so a round-tripped device action always carries them.
     */
    public static final String dict_act_fathermac = "ACT_Fathermac";
    public static final String dict_act_classsku = "ACT_Classsku";

    /**
     * This key holds the params list as a JSON text string made by fastjson, not as a nested
     * array; CreatActionByType parses that string back with JSON.parseArray.
     */
    public static final String dict_act_params = "ACT_PARAMS";

    public static final String dict_act_number_num1 = "ACT_NUMBER1";
    public static final String dict_act_number_num2 = "ACT_NUMBER2";
    public static final String dict_act_scene_name = "ACT_Scene_Name";
    public static final String dict_act_scene_num = "ACT_Scene_Num";

    public static final String dict_act_delaytime = "ACT_Delay_Time";
    public static final String dict_act_manuifttt_id = "ACT_MANUIFT_ID";
    public static final String dict_act_iftid = "ACT_IFTT_ID";
    public static final String dict_act_ift_enbale = "ACT_IFTT_ENABLE";
    public static final String dict_ift_version="IFT_Version";
    /**
     * The issetok flag is stored under the plain key Result and is read only if that key exists.
     */
    public static final String dict_ift_setstate="Result";



    /**
     * Trigger type codes, stored in Trigger.triggertype and in each TRI_Type entry; a code outside
     * 0 to 2 is still parsed and written, but such a trigger carries only its type and name.
     */
    public static final int trigger_time =0;
    public static final int trigger_device = 1;
    public static final int trigger_manual=2;

    /**
     * Action type codes 0 to 5, matching the list in the IFTAction.actiontype comment; an unknown
     * code likewise keeps only its type and name.
     */
    public static final int action_device=0;
    public static final int action_delay = 1;
    public static final int action_scene = 2;
    public static final int action_enable_ift= 3;
    public static final int action_manualifttt=4;
    public static final int action_notify=5;

    /**
     * Comparison codes kept in Trigger.operation; setTriggerByAbility fills number1 for equal,
     * less-than and more-than, fills both number1 and number2 for between, and leaves both numbers
     * untouched for none.
     */
    public static final int none_number_relation = 0;
    public static final int equal_number_relation=1;
    public static final int lessthan_number_relation=2;
    public static final int morethan_number_relation = 3;
    public static final int between_number_relation = 4;


    /**
     * Values for tri_relation; a new rule starts with tri_relation_and.
     */
    public static final int   tri_relation_and=0;
    public static final int   tri_relation_or=1;

    /**
     * Execution place codes start at 1, not 0; a new rule defaults to excute_cloud.
     */
    public static final int excute_local=1;
    public static final int excute_cloud=2;

    /**
     * These defaults are what a new rule starts with. A JSON-built rule also keeps them for any
     * field that parsing never reached, because the constructor stops at the first missing
     * required key.
     */
    int uid = 0;
    int ift_id = 0;
    boolean issetok = false;
    String ift_name = "";
    boolean ift_enable = true;
    int tri_relation = tri_relation_and;
    String timeperiod = "";
    int excute_place = excute_cloud;
    int IFTVersion =1;

    /**
     * Stays false unless the JSON holds a non-null value under SWITCH_ACTION_SCENE_ACTION or the
     * setter is called.
     */
    private boolean switchActionAndSceneAction=false;

    /**
     * The setters store the caller's list object itself and the getters return the live list, so
     * callers edit the rule's lists in place.
     */
    List<Trigger> trigger_list = new ArrayList<>();
    List<IFTAction> action_list = new ArrayList<>();
    List<IFTAction>sceneActionList = new ArrayList<>();


    /**
     * Object.clone makes a shallow copy, so the clone shares the same trigger_list, action_list
     * and sceneActionList objects as its source; adding to or removing from a list through one
     * rule changes the other too.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {

        return super.clone();
    }

    /**
     * Takes the user id from IxvizoApplication.getSPU().getUserID(), so that application object
     * must be ready before a rule is built this way; every other field keeps its default.
     */
    public IFTTT(){
        uid = IxvizoApplication.getSPU().getUserID();
    }


    /**
     * Required keys are read with getInt, getString, getBoolean and getJSONArray, which throw
     * JSONException when a key is missing or has the wrong type. The single catch then ends
     * parsing, leaving later fields at their defaults and the lists holding only the entries added
     * so far. For example, a rule without TRI_Timeperiod keeps its id, name, enable flag and
     * relation but ends up with empty trigger and action lists.
     */
    public IFTTT(JSONObject mobject){

        try{
            trigger_list.clear();
            action_list.clear();
            uid = mobject.getInt(dict_uid);
            ift_id = mobject.getInt(dict_ift_id);
            ift_name = mobject.getString(dict_ift_name);
            ift_enable = mobject.getBoolean(dict_ift_enable);
            tri_relation = mobject.getInt(dict_tri_realation);
            timeperiod = mobject.getString(dict_tri_timeperiod);
            excute_place = mobject.getInt(dict_excute_place);
            // isNull is true both for an absent key and for a JSON null, so either case leaves the
            // flag false.
            if(!mobject.isNull(dict_ift_switch_action_and_scene_action)){
                switchActionAndSceneAction=mobject.getBoolean(dict_ift_switch_action_and_scene_action);
            }
            // IFT_Version and Result are optional; when they are absent, the version stays 1 and
            // issetok stays false.
            if(mobject.has(dict_ift_version)){
                IFTVersion = mobject.getInt(dict_ift_version);
            }
            if(mobject.has(dict_ift_setstate)){
                issetok = mobject.getBoolean(dict_ift_setstate);
            }
            // Both arrays are required; if TRI_List is missing, Action_List is not read either.
            JSONArray trilist = mobject.getJSONArray(dict_tri_list);
            JSONArray actlist = mobject.getJSONArray(dict_act_list);

            // Here only getJSONObject and the TRI_Type read can throw. CreatTRIByType catches its
            // own field errors, so an entry that has a type but lacks other fields is still added,
            // partly filled.
            for(int i =0;i< trilist.length();i++){
                JSONObject temptri = trilist.getJSONObject(i);
                int tritype = temptri.getInt(dict_tri_type);
                Trigger trigger = CreatTRIByType(tritype,temptri);
                trigger_list.add(trigger);
            }
            // Same rule as the trigger loop: a missing ACT_Type ends all remaining parsing, but
            // missing per-type fields only leave that action partly filled.
            for(int i =0;i< actlist.length();i++){
                JSONObject jact = actlist.getJSONObject(i);
                int acttype = jact.getInt(dict_act_type);

                IFTAction tempact = CreatActionByType(acttype,jact);
                action_list.add(tempact);
            }
            // 取场景列表
            if(!mobject.isNull(dict_scene_act_list)){

                JSONArray sceneList = mobject.getJSONArray(dict_scene_act_list);
                // Scene entries go through the same CreatActionByType as main actions, so any
                // action type is accepted in this list.
                for(int i =0;i< sceneList.length();i++){
                    JSONObject jact = sceneList.getJSONObject(i);
                    int acttype = jact.getInt(dict_act_type);

                    IFTAction tempact = CreatActionByType(acttype,jact);
                    sceneActionList.add(tempact);
                }

            }

        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * Widens the stored int to long; setUid still takes an int.
     */
    public long getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getIft_id() {
        return ift_id;
    }

    public void setIft_id(int ift_id) {
        this.ift_id = ift_id;
    }

    public boolean isIssetok() {
        return issetok;
    }

    public void setIssetok(boolean issetok) {
        this.issetok = issetok;
    }

    public String getIft_name() {
        return ift_name;
    }

    public void setIft_name(String ift_name) {
        this.ift_name = ift_name;
    }

    public boolean isIft_enable() {
        return ift_enable;
    }

    public void setIft_enable(boolean ift_enable) {
        this.ift_enable = ift_enable;
    }

    public int getTri_relation() {
        return tri_relation;
    }

    public void setTri_relation(int tri_relation) {
        this.tri_relation = tri_relation;
    }

    public String getTimeperiod() {
        return timeperiod;
    }

    public void setTimeperiod(String timeperiod) {
        this.timeperiod = timeperiod;
    }

    public int getExcute_place() {
        return excute_place;
    }

    public void setExcute_place(int excute_place) {
        this.excute_place = excute_place;
    }

    public List<Trigger> getTrigger_list() {
        return trigger_list;
    }

    public void setTrigger_list(List<Trigger> trigger_list) {
        this.trigger_list = trigger_list;
    }

    public List<IFTAction> getAction_list() {
        return action_list;
    }

    public void setAction_list(List<IFTAction> action_list) {
        this.action_list = action_list;
    }

    public List<IFTAction> getSceneActionList() {
        return sceneActionList;
    }

    public void setSceneActionList(List<IFTAction> sceneActionList) {
        this.sceneActionList = sceneActionList;
    }

    /**
     * Looks only at the first trigger. Triggers [manual, time] give true, [time, manual] give
     * false, and an empty list gives false.
     */
    public boolean isManual(){
        boolean result = false;
        if(getTrigger_list().size()>0&&getTrigger_list().get(0).triggertype==trigger_manual){
            result = true;
        }
        return result;
    }



    public void setSwitchActionAndSceneAction(boolean switchActionAndSceneAction) {
        this.switchActionAndSceneAction = switchActionAndSceneAction;
    }

    public boolean isSwitchActionAndSceneAction() {
        return switchActionAndSceneAction;
    }

    /**
     * An inner, non-static class, so creating one needs an enclosing IFTTT instance, as
     * CreatTRIByType has. A value of -1 or an empty string marks a field the trigger's type does
     * not use.
     */
    public class Trigger implements Cloneable{
        public String deviceName = "";
        public String triggername = "";
        public int triggertype =-1;
        public String trigger_timepoint = "";
        public int did_l = -1;
        public int did_h = -1;
        public String dmac = "";
        public int sku = -1;
        public int MsgID = -1;
        public int operation = -1;
        public int number1 = -1;
        public int number2 = -1;

        /**
         * Package-private. These are set only from a Trigger_Ability or from the TRI_TRANS keys in
         * JSON.
         */
        int translate_keyid=-1;
        int translate_triggertype=-1;
        int translate_paratype=-1;
        int translate_paraoffset=-1;

        @Override
        public Object clone() throws CloneNotSupportedException {

            return super.clone();
        }

        /**
         * A null dev or ability leaves the matching fields at their defaults; CreatTRIByType
         * always passes both as null and fills the fields from JSON instead. The ability here
         * gives only the four translate values, while setTriggerByAbility also copies MsgID, sku,
         * operation and the name.
         */
        public Trigger(BaseDevice dev, Trigger_Ability ability,int triggertype){
            this.triggertype = triggertype;
            if(dev!=null){
                deviceName = dev.getAucDesc();
                did_l = dev.getIDL();
                did_h = dev.getIDH();
                dmac = ByteUtil.byteToHexStringNoBlank(dev.getMac());
            }
            if(ability!=null){
                this.translate_keyid = ability.translate_keyid;
                this.translate_triggertype = ability.translate_triggertype;
                this.translate_paraoffset = ability.translate_paraoffset;
                this.translate_paratype = ability.translate_paratype;
            }

        }


        /**
         * Acts only on device triggers with a non-null ability; otherwise nothing changes. It
         * overwrites the translate values, message id, sku, operation and name, then picks which
         * numbers to copy from the operation.
         */
        public void setTriggerByAbility(Trigger_Ability ability){
            if(ability!=null) {
                if (triggertype == trigger_device) {
                    this.translate_keyid = ability.translate_keyid;
                    this.translate_triggertype = ability.translate_triggertype;
                    this.translate_paratype = ability.translate_paratype;
                    this.translate_paraoffset = ability.translate_paraoffset;

                    this.MsgID = ability.MsgID;
                    this.sku = ability.classsku;
                    this.operation = ability.operation;
                    triggername = ability.desc;
                    // With operation 4 (between), value 20 and value2 30, the result is number1 20
                    // and number2 30. With operation 2 (less-than) and value 10, number1 becomes
                    // 10 and number2 keeps its old value, which is -1 on a fresh trigger.
                    switch (ability.operation) {
                        case equal_number_relation:
                        case lessthan_number_relation:
                        case morethan_number_relation: {
                            number1 = ability.value;
                        }
                        break;
                        case between_number_relation: {
                            number1 = ability.value;
                            number2 = ability.value2;
                        }
                        break;
                        default:
                            break;


                    }
                }
            }
        }

    }

    /**
     * An inner, non-static class like Trigger; -1 and empty strings mark fields unused by the
     * action's type.
     */
    public class IFTAction implements Cloneable{

        /**
         * setState codes; setState starts at STATE_SET_DONE and is neither written to nor read
         * from JSON.
         */
        public static final int STATE_SET_SETTING=0;
        public static final int STATE_SET_DONE=1;
        public static final int STATE_SET_FAILED=2;

        int setState=STATE_SET_DONE;

        public String deviceName = "";
        public String actionname = "";
        public int actiontype =-1;// 动作类型：0 设备控制 1 延时 2 场景 3 启用/禁用联动 4 手动 5推送上传
        public int scenenum = -1;
        public String scenename = "";

        public int did_l = -1;
        public int did_h = -1;
        public String dmac = "";
        public int msgtype = -1;
        public String content = "";

        public int classsku = 0;
        public String fathermac = "";
        /**
         * Stays null unless a caller assigns it or ACT_PARAMS is present in the parsed JSON.
         */
        public List<IFTTTTriggerActionParam> params;
        /**
         * Read with getLong, so values beyond the int range survive parsing.
         */
        public long delaytime = -1;
        public int ifttt_id = -1;
        /**
         * Defaults to true, so an enable-rule action whose JSON lacks ACT_IFTT_ENABLE stays true.
         */
        public boolean enable_ifttt =true;
        public int manuift_id = -1;
        public int number1 = -1;
        public int number2 = -1;

        // 蓝牙设备的场景列表保存
        public String bleSceneDevicesActionJson = "";

        @Override
        public Object clone() throws CloneNotSupportedException {

            return super.clone();
        }

        /**
         * Copies ids, MAC and class sku from dev; it sets fathermac only when dev is a
         * BaseBLEMeshDevice and leaves it empty otherwise. The ability supplies msgtype and
         * content, but not actionname.
         */
        public IFTAction(BaseDevice dev, Action_Ability ablity,int actiontype) {
            this.actiontype = actiontype;
            if(dev!=null){
                deviceName = dev.getAucDesc();
                did_h = dev.getIDH();
                did_l = dev.getIDL();
                dmac = ByteUtil.byteToHexStringNoBlank(dev.getMac());
                classsku = dev.getClassSKU();
                if(dev instanceof BaseBLEMeshDevice){
                    BaseBLEMeshDevice bleMeshDevice=(BaseBLEMeshDevice)dev;
                    fathermac = ByteUtil.byteToHexStringNoBlank(bleMeshDevice.getFather_mac());
                }
            }
            if(ablity!=null){
                msgtype = ablity.msgtype;
                content = ablity.content;
            }

        }

        /**
         * Acts only on device actions, and for them reads ability without a null test, so callers
         * must pass a non-null ability when actiontype is action_device.
         */
        public void setActionByAbility(Action_Ability ability){
            if(actiontype==action_device){
                actionname = ability.desc;
                msgtype = ability.msgtype;
                content = ability.content;
            }
        }

        public int getSetState() {
            return setState;
        }

        public void setSetState(int setState) {
            this.setState = setState;
        }
    }


    /**
     * Each branch builds its own Trigger and catches its own JSONException, so a missing key stops
     * filling that branch's later fields but still yields the partly filled trigger. For a device
     * entry lacking TRI_SKU, the ids, MAC and name are kept, while sku, MsgID, operation, the
     * numbers and the translate values stay -1.
     */
    public Trigger CreatTRIByType(int tritype,JSONObject triobject){
        Trigger tri = null;
        // Time, device and manual types fill their own fields; any other type yields a Trigger
        // carrying only the type and name.
        switch (tritype){
            case trigger_time:{
                tri = new Trigger(null,null,trigger_time);
                try {
                    tri.trigger_timepoint = triobject.getString(dict_tri_timepoint);
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
            break;
            case trigger_device:{
                tri = new Trigger(null,null,trigger_device);
                try{
                    tri.did_l = triobject.getInt(dict_tri_didl);
                    tri.did_h = triobject.getInt(dict_tri_didh);
                    tri.dmac = triobject.getString(dict_tri_dmac);

                    // TRI_DeviceName is optional; without it, deviceName stays empty and the reads
                    // after it still run.
                    if(triobject.has(dict_tri_dname)) {
                        tri.deviceName = triobject.getString(dict_tri_dname);
                    }
                    tri.sku = triobject.getInt(dict_tri_sku);
                    tri.MsgID = triobject.getInt(dict_tri_msg_id);
                    tri.operation  = triobject.getInt(dict_tri_number_relation);

                    tri.number1 = triobject.getInt(dict_tri_number_num1);
                    tri.number2 = triobject.getInt(dict_tri_number_num2);



                    tri.translate_keyid = triobject.getInt(dict_tri_trans_keyid);
                    tri.translate_triggertype = triobject.getInt(dict_tri_trans_triggertype);

                    tri.translate_paraoffset=triobject.getInt(dict_tri_trans_paraoffset);
                    tri.translate_paratype = triobject.getInt(dict_tri_trans_paratype);



                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
            break;
            case trigger_manual:{
                tri = new Trigger(null,null,trigger_manual);
            }
            break;
            default:
                tri = new Trigger(null,null,tritype);
                break;
        }
        // The name is read for every type in its own try, so a missing TRI_NAME leaves triggername
        // empty but does not undo the fields set above; the returned trigger is never null.
        try {
            tri.triggername = triobject.getString(dict_tri_name);
        }catch (JSONException e){
            e.printStackTrace();
        }
        return tri;
    }

    /**
     * Follows the same pattern as CreatTRIByType: each branch catches its own errors and the name
     * is read afterwards for every type. For a device action without ACT_Content, the ids, MAC,
     * name and msgtype are kept, while classsku stays 0, fathermac empty, params null and both
     * numbers -1.
     */
    public IFTAction CreatActionByType(int acttype,JSONObject actobject){
        IFTAction act = null;
        switch (acttype){
            case action_device:{
                act = new IFTAction(null,null ,acttype);
                try {
                    act.did_l = actobject.getInt(dict_act_didl);
                    act.did_h = actobject.getInt(dict_act_didh);
                    act.dmac = actobject.getString(dict_act_dmac);

                    if(actobject.has(dict_act_dname)) {
                        act.deviceName = actobject.getString(dict_act_dname);
                    }
                    act.msgtype = actobject.getInt(dict_act_msgtype);
                    act.content = actobject.getString(dict_act_content);

                    // Class sku and father MAC are read as a pair; if ACT_Classsku exists but
                    // ACT_Fathermac does not, the throw skips params and both numbers as well.
                    if(actobject.has(dict_act_classsku)){
                        act.classsku = actobject.getInt(dict_act_classsku);
                        act.fathermac = actobject.getString(dict_act_fathermac);
                    }
                    if(actobject.has(dict_act_params)) {
                        // The value is a JSON text string, parsed with fastjson into
                        // IFTTTTriggerActionParam objects.
                        act.params = JSON.parseArray(actobject.getString(dict_act_params),IFTTTTriggerActionParam.class);
                    }
                    if(actobject.has(dict_act_number_num1)) {
                        act.number1=actobject.getInt(dict_act_number_num1);
                    }
                    if(actobject.has(dict_act_number_num2)) {
                        act.number2 = actobject.getInt(dict_act_number_num2);
                    }

                }catch (JSONException e){
                    e.printStackTrace();
                }

            }
            break;
            case action_delay:{
               act = new IFTAction(null,null,acttype);
                try {
                    act.delaytime = actobject.getLong(dict_act_delaytime);
                }catch (JSONException e){
                    e.printStackTrace();
                }

            }
            break;
            case action_scene:{
                act = new IFTAction(null,null,acttype);
                try {
                    act.scenenum = actobject.getInt(dict_act_scene_num);
                    act.scenename= actobject.getString(dict_act_scene_name);
                }catch (JSONException e){
                    e.printStackTrace();
                }

            }
            break;
            case action_enable_ift:{
                act =new IFTAction(null,null,acttype);
                try {
                    act.ifttt_id = actobject.getInt(dict_act_iftid);
                    // ifttt_id is read first, so a missing ACT_IFTT_ID also leaves enable_ifttt at
                    // its default of true.
                    act.enable_ifttt = actobject.getBoolean(dict_act_ift_enbale);
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
            break;
            case action_manualifttt:{
               act = new IFTAction(null,null,acttype);
                try{
                    act.manuift_id = actobject.getInt(dict_act_manuifttt_id);
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
            break;
            case action_notify:{
                act = new IFTAction(null,null,acttype);
            }
            break;
            default:
                act = new IFTAction(null,null,acttype);
                break;
        }
        // Runs for every type, so a missing ACT_NAME leaves actionname empty while keeping the
        // type fields.
        try {
            act.actionname = actobject.getString(dict_act_name);
        }catch (JSONException e){
            e.printStackTrace();
        }
        return act;
    }



    /**
     * Returns null for a null list and an empty array for an empty one. Each entry has its own
     * try, so an entry whose put fails is left out while the rest are still written, in list
     * order.
     */
    public static JSONArray TriToJsonArray(List<Trigger> tlist){
        JSONArray jsonArray = null;
        Trigger temptri;
        if(tlist!=null){
            jsonArray = new JSONArray();
            for(int i =0 ;i<tlist.size();i++){
                temptri = tlist.get(i);

                JSONObject tempobject = new JSONObject();
                try{
                    // The type is written first for every entry, because the reader chooses its
                    // parse branch from it.
                    tempobject.put(dict_tri_type,temptri.triggertype);
                    switch (temptri.triggertype) {
                        case trigger_time: {
                            tempobject.put(dict_tri_timepoint,temptri.trigger_timepoint);
                        }
                        break;
                        case trigger_device: {
                            tempobject.put(dict_tri_didl,temptri.did_l);
                            tempobject.put(dict_tri_didh,temptri.did_h);
                            tempobject.put(dict_tri_dmac,temptri.dmac);
                            // The device name is always written, even when empty, while the reader
                            // treats this key as optional.
                            tempobject.put(dict_tri_dname,temptri.deviceName);
                            tempobject.put(dict_tri_sku,temptri.sku);
                            tempobject.put(dict_tri_msg_id,temptri.MsgID);
                            tempobject.put(dict_tri_number_relation,temptri.operation);
                            tempobject.put(dict_tri_number_num1 ,temptri.number1);
                            tempobject.put(dict_tri_number_num2,temptri.number2);


                            tempobject.put(dict_tri_trans_keyid,temptri.translate_keyid);
                            tempobject.put(dict_tri_trans_triggertype,temptri.translate_triggertype);
                            tempobject.put(dict_tri_trans_paraoffset,temptri.translate_paraoffset);
                            tempobject.put(dict_tri_trans_paratype,temptri.translate_paratype);


                        }break;
                        case trigger_manual: {

                        }break;
                        default:
                            break;
                    }
                    tempobject.put(dict_tri_name,temptri.triggername);
                    jsonArray.put(tempobject);
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
        }
        return  jsonArray;
    }

    /**
     * Mirrors TriToJsonArray: a null list gives null, an empty list gives an empty array, and an
     * entry that fails to serialise is skipped without stopping the loop.
     */
    public static JSONArray ActToJsonArray(List<IFTAction> alist){
        JSONArray jsonArray = null;
        IFTAction tempact;
        if(alist!=null){
            jsonArray = new JSONArray();
            for(int i =0 ;i<alist.size();i++){
                tempact = alist.get(i);
                JSONObject tempobject = new JSONObject();
                try {
                    tempobject.put(dict_act_type,tempact.actiontype);
                    switch (tempact.actiontype) {
                        case action_device: {
                            tempobject.put(dict_act_didl,tempact.did_l);
                            tempobject.put(dict_act_didh,tempact.did_h);
                            tempobject.put(dict_act_dmac,tempact.dmac);
                            tempobject.put(dict_act_dname,tempact.deviceName);
                            tempobject.put(dict_act_msgtype,tempact.msgtype);
                            tempobject.put(dict_act_content,tempact.content);
                            tempobject.put(dict_act_classsku,tempact.classsku);
                            tempobject.put(dict_act_fathermac,tempact.fathermac);
                            // Written as a fastjson text string, not a nested array, matching the
                            // JSON.parseArray call on the read side.
                            tempobject.put(dict_act_params, JSON.toJSONString(tempact.params));
                            tempobject.put(dict_act_number_num1,tempact.number1);
                            tempobject.put(dict_act_number_num2,tempact.number2);
                        }
                        break;
                        case action_delay: {
                            tempobject.put(dict_act_delaytime,tempact.delaytime);
                        }
                        break;
                        case action_scene: {
                            tempobject.put(dict_act_scene_num,tempact.scenenum);
                            tempobject.put(dict_act_scene_name,tempact.scenename);
                        }
                        break;
                        case action_enable_ift: {
                            tempobject.put(dict_act_iftid,tempact.ifttt_id);
                            tempobject.put(dict_act_ift_enbale,tempact.enable_ifttt);
                        }
                        break;
                        case action_manualifttt: {
                            tempobject.put(dict_act_manuifttt_id,tempact.manuift_id);
                        }
                        break;
                        case action_notify: {

                        }
                        break;
                        default:
                            break;
                    }
                    tempobject.put(dict_act_name,tempact.actionname);
                    jsonArray.put(tempobject);
                }
                catch (JSONException e){
                    e.printStackTrace();
                }
            }
        }
        return  jsonArray;
    }



    /**
     * Writes every top-level field, including IFT_Version and Result, so the JSON constructor
     * restores them. A JSONException ends writing at the failing key, and the object built so far
     * is returned.
     */
    public JSONObject ToJson(){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(dict_uid, uid);
            jsonObject.put(dict_ift_id,ift_id);
            jsonObject.put(dict_ift_name,ift_name);
            jsonObject.put(dict_ift_enable,ift_enable);
            jsonObject.put(dict_tri_realation,tri_relation);
            jsonObject.put(dict_tri_timeperiod,timeperiod);
            jsonObject.put(dict_excute_place,excute_place);
            jsonObject.put(dict_ift_version,IFTVersion);
            jsonObject.put(dict_ift_setstate,issetok);
            jsonObject.put(dict_tri_list,TriToJsonArray(trigger_list));
            jsonObject.put(dict_act_list,ActToJsonArray(action_list));
            // The scene list is always written, alongside the switch flag, so the constructor's
            // optional reads of both keys find them.
            jsonObject.put(dict_scene_act_list,ActToJsonArray(sceneActionList));
            jsonObject.put(dict_ift_switch_action_and_scene_action,switchActionAndSceneAction);

        }catch (JSONException e){
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Serialises through ToJson, so the text has exactly the keys written there.
     */
    public String ToJStr(){
        return ToJson().toString();
    }


    // 场景变化的时候的处理
    public void ContainSceneAndChange(String oldname,String newname){
        // Scans only action_list, not sceneActionList; it matches scene actions by actionname and
        // sets both actionname and scenename to newname. Example: with oldname Home and scene
        // actions named Home and Away, only the first is renamed, and ModifyIFTTT is called once.
        boolean change = false;
        for(int i=0;i<action_list.size();i++){
            // actionname must be non-null here; a null oldname simply never matches.
            boolean isscene= action_list.get(i).actiontype == action_scene;
            boolean actionnameold = action_list.get(i).actionname.equals(oldname);
            if(isscene&&actionnameold){
                action_list.get(i).actionname = newname;
                action_list.get(i).scenename = newname;
                change = true;
            }
        }
        // ModifyIFTTT is called only when at least one action was renamed; it receives this rule,
        // the switch flag and null as its third argument.
        if(change){

            LogUtils.print("是否需要修改调换 同步修改"+isSwitchActionAndSceneAction());
            IFTTTManger.ModifyIFTTT(this,isSwitchActionAndSceneAction(),null);
        }
    }

    /**
     * Builds one text block and hands it to LogUtils.print in a single call, so the lines of one
     * dump stay together in the log.
     */
    public void PrintDataStr(String tag){
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("\r\n==================开始:"+tag+"====================\r\n");
        stringBuffer.append("actionlist\r\n");
        for(IFTAction iftAction:getAction_list()){
            // Scene actions in the main list show only their name; every other action, and every
            // entry of the scene list, shows its device name and action name.
            if (iftAction.actiontype==IFTTT.action_scene){
                stringBuffer.append("  场景name："+iftAction.actionname+"\r\n");

            }else{
                stringBuffer.append("  设备devicename："+iftAction.deviceName+"  actionname"+iftAction.actionname+"\r\n");
            }
        }
        stringBuffer.append("scenelist\r\n");
        for(IFTAction iftAction:getSceneActionList()) {

            stringBuffer.append("  设备devicename：" + iftAction.deviceName + "  actionname" + iftAction.actionname + "\r\n");

        }
        stringBuffer.append("==================结束:"+tag+"====================\r\n");
        LogUtils.print(stringBuffer.toString());
    }
}
