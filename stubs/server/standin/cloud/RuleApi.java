// Stand-in for the app's cloud (test/run-time only): automation rules (IFTTT) with the trigger
// and action abilities of each device kind, and the per-account scene file (GetAppConfig /
// AddAppConfig).
package standin.cloud;

import static standin.cloud.Call.obj;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Serves the rule and scene-file endpoints from the shared Store. `routes` maps each path to a
 * handler. Each handler first resolves the account through `cloud.user` and returns at once when
 * that gives null. It then reads the request parameters and, on success, answers a JSON object
 * with `StatusCode` and `Result`. Rules are saved, listed, called and deleted only for their
 * owner, and their run location is worked out from trigger and action types. Ability queries are
 * answered from the fixed tables in `Abilities`, keyed by hex class SKU; nothing in this class
 * evaluates a trigger.
 */
final class RuleApi {

    private static final String BASE = "/api/IFttt/";

    private final StandInCloud cloud;
    private final Store store;

    RuleApi(StandInCloud cloud) {
        this.cloud = cloud;
        this.store = cloud.store;
    }

    void routes(Map<String, Call.Route> r) {
        r.put(BASE + "GetIFtttList", this::list);
        r.put(BASE + "SaveIFttt1", c -> save(c, false));
        r.put(BASE + "UpdateIFttt", c -> save(c, true));
        r.put(BASE + "UpdateIFttt1", c -> save(c, true));
        r.put(BASE + "DeleteIFttt1", this::delete);
        r.put(BASE + "BatchDeleteIFttt", this::batchDelete);
        r.put(BASE + "CallIFttt", this::call);
        r.put(BASE + "GetIFtttStatus", this::status);
        r.put(BASE + "GetIFtttTriggerAbilities", c -> abilityFlags(c, true));
        r.put(BASE + "GetIFtttActionAbilities", c -> abilityFlags(c, false));
        r.put(BASE + "GetIFtttTrigger", c -> abilities(c, true));
        r.put(BASE + "GetIFtttAction", c -> abilities(c, false));
        r.put(BASE + "GetIFtttActionList", this::actionList);
        r.put("/api/UserAccount/GetAppConfig", this::getConfig);
        r.put("/api/UserAccount/AddAppConfig", this::addConfig);
    }

    /** Result [{Id, Location, Result (all action devices online), RuleContent}]; 302 when none. */
    private void list(Call c) {
        Store.Account a = cloud.user(c);
        if (a == null) return;
        JsonArray list = new JsonArray();
        for (Store.Rule rule : store.rules.values()) {
            if (rule.owner != a.id) continue;
            list.add(obj("Id", rule.id, "Location", location(rule.content), "Result", allSet(rule),
                    "RuleContent", rule.content.toString()));
        }
        c.json(obj("StatusCode", list.size() == 0 ? 302 : 0, "Result", list));
    }

    /** rulename, rulecontent (IFTTT JSON text) [, ruletype, Id when updating]: Result {Id, Location}. */
    private void save(Call c, boolean update) {
        Store.Account a = cloud.user(c);
        if (a == null) return;
        JsonObject content = Store.asObject(Call.parse(c.param("rulecontent")));
        Store.Rule rule = update ? store.rules.get(c.intParam("Id", -1)) : new Store.Rule();
        if (content == null || rule == null || update && rule.owner != a.id) {
            StandInCloud.fail(c, 1);
            return;
        }
        if (!update) {
            rule.id = store.newRuleId();
            rule.owner = a.id;
            store.rules.put(rule.id, rule);
        }
        rule.name = c.param("rulename");
        rule.type = c.intParam("ruletype", rule.type);
        rule.content = content;
        content.addProperty("IFT_ID", rule.id);
        content.addProperty("IFT_EXCUTE_PLACE", location(content));
        c.json(obj("StatusCode", 0, "Result", obj("Id", rule.id, "Location", location(content))));
    }

    private void delete(Call c) {
        Store.Account a = cloud.user(c);
        if (a == null) return;
        if (!remove(a, c.intParam("id", -1))) {
            StandInCloud.fail(c, 1);
            return;
        }
        c.json(obj("StatusCode", 0, "Result", ""));
    }

    /** iftttIdList: JSON text of an array of rule ids. */
    private void batchDelete(Call c) {
        Store.Account a = cloud.user(c);
        if (a == null) return;
        JsonElement ids = Call.parse(c.param("iftttIdList"));
        if (ids == null || !ids.isJsonArray()) {
            StandInCloud.fail(c, 1);
            return;
        }
        for (JsonElement id : ids.getAsJsonArray()) remove(a, id.getAsInt());
        c.json(obj("StatusCode", 0, "Result", ""));
    }

    private boolean remove(Store.Account a, int id) {
        Store.Rule rule = store.rules.get(id);
        if (rule == null || rule.owner != a.id) return false;
        store.rules.remove(id);
        return true;
    }

    /** Id of a manual rule: acknowledged and recorded (the stand-in runs no actions). */
    private void call(Call c) {
        Store.Account a = cloud.user(c);
        if (a == null) return;
        Store.Rule rule = store.rules.get(c.intParam("Id", -1));
        if (rule == null || rule.owner != a.id) {
            StandInCloud.fail(c, 1);
            return;
        }
        store.ruleCalls.add(obj("Id", rule.id, "userid", a.id, "time", System.currentTimeMillis()));
        c.json(obj("StatusCode", 0, "Result", ""));
    }

    /** iftttid: Result [{IFtttId, DeviceId, Result}] per device of its actions: 1 set (online), 0 still setting. */
    private void status(Call c) {
        Store.Account a = cloud.user(c);
        if (a == null) return;
        Store.Rule rule = store.rules.get(c.intParam("iftttid", -1));
        if (rule == null || rule.owner != a.id) {
            StandInCloud.fail(c, 1);
            return;
        }
        JsonArray list = new JsonArray();
        for (int did : actionDevices(rule.content)) {
            list.add(obj("IFtttId", rule.id, "DeviceId", String.valueOf(did), "Result", online(did) ? 1 : 0));
        }
        c.json(obj("StatusCode", 0, "Result", list));
    }

    /** Condition: JSON text [{ClassSku, Version}]; Result in the same order with Ability 0/1. */
    private void abilityFlags(Call c, boolean trigger) {
        if (cloud.user(c) == null) return;
        JsonArray list = new JsonArray();
        for (JsonElement e : conditions(c.param("Condition"))) {
            JsonObject item = e.getAsJsonObject();
            int sku = Store.hexInt(item.get("ClassSku").getAsString());
            JsonArray set = trigger ? Abilities.triggers(sku) : Abilities.actions(sku);
            list.add(obj("ClassSku", item.get("ClassSku"), "Version", item.get("Version"), "Ability", set.size() > 0 ? 1 : 0));
        }
        c.json(obj("StatusCode", 0, "Result", list));
    }

    /** classsku (hex), version: Result {ClassSku, Version, TriggerSet | ActionSet (JSON text)}. */
    private void abilities(Call c, boolean trigger) {
        if (cloud.user(c) == null) return;
        String sku = c.param("classsku");
        JsonObject result = obj("ClassSku", sku, "Version", c.intParam("version", 0));
        if (trigger) {
            result.addProperty("TriggerSet", Abilities.triggers(Store.hexInt(sku)).toString());
        } else {
            result.addProperty("ActionSet", Abilities.actions(Store.hexInt(sku)).toString());
        }
        c.json(obj("StatusCode", 0, "Result", result));
    }

    /** condition: JSON text [{classsku, version}]; Result [{ClassSku, Version, ActionSet}]. */
    private void actionList(Call c) {
        if (cloud.user(c) == null) return;
        JsonArray list = new JsonArray();
        for (JsonElement e : conditions(c.param("condition"))) {
            JsonObject item = e.getAsJsonObject();
            String sku = item.get("classsku").getAsString();
            list.add(obj("ClassSku", sku, "Version", item.get("version"),
                    "ActionSet", Abilities.actions(Store.hexInt(sku)).toString()));
        }
        c.json(obj("StatusCode", 0, "Result", list));
    }

    private static JsonArray conditions(String text) {
        JsonElement e = Call.parse(text);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    /**
     * Where a rule runs, by the app's own test (IFTTTManger.isIftttLocalExceptScene): 2 (cloud)
     * with a time or manual trigger or a delay, enable-rule or notify action, else 1 (local).
     */
    private static int location(JsonObject content) {
        for (JsonElement t : array(content, "TRI_List")) {
            int type = t.getAsJsonObject().get("TRI_Type").getAsInt();
            if (type == 0 || type == 2) return 2;
        }
        for (JsonElement act : array(content, "Action_List")) {
            int type = act.getAsJsonObject().get("ACT_Type").getAsInt();
            if (type == 1 || type == 3 || type == 5) return 2;
        }
        return 1;
    }

    private boolean allSet(Store.Rule rule) {
        for (int did : actionDevices(rule.content)) if (!online(did)) return false;
        return true;
    }

    private boolean online(int did) {
        Store.Device d = store.devices.get(did);
        return d != null && d.online;
    }

    private static List<Integer> actionDevices(JsonObject content) {
        List<Integer> dids = new ArrayList<>();
        for (String list : new String[] {"Action_List", "Scene_Action_List"}) {
            for (JsonElement act : array(content, list)) {
                JsonElement did = act.getAsJsonObject().get("ACT_DeviceIDL");
                if (did != null && !dids.contains(did.getAsInt())) dids.add(did.getAsInt());
            }
        }
        return dids;
    }

    private static JsonArray array(JsonObject o, String key) {
        return o.has(key) && o.get(key).isJsonArray() ? o.getAsJsonArray(key) : new JsonArray();
    }

    /** datatype: Result is the stored file text ("[]" when none). */
    private void getConfig(Call c) {
        Store.Account a = cloud.user(c);
        if (a == null) return;
        c.json(obj("StatusCode", 0, "Result", a.appConfig.getOrDefault(c.intParam("datatype", 1), "[]")));
    }

    /**
     * datatype, datainfo (the whole scene file: [{data: scene JSON text}]), changecode, scenename
     * [, deletescenes]. Scenes without a sceneid get one; Result is the file as stored.
     */
    private void addConfig(Call c) {
        Store.Account a = cloud.user(c);
        if (a == null) return;
        String info = c.param("datainfo");
        JsonElement file = Call.parse(info);
        if (file == null) {
            StandInCloud.fail(c, 1);
            return;
        }
        if (file.isJsonArray()) {
            for (JsonElement item : file.getAsJsonArray()) {
                JsonObject entry = item.getAsJsonObject();
                JsonObject scene = Store.asObject(Call.parse(entry.get("data").getAsString()));
                if (scene != null && (!scene.has("sceneid") || scene.get("sceneid").getAsInt() == 0)) {
                    scene.addProperty("sceneid", a.nextSceneId++);
                    entry.addProperty("data", scene.toString());
                }
            }
            info = file.toString();
        }
        a.appConfig.put(c.intParam("datatype", 1), info);
        c.json(obj("StatusCode", 0, "Result", info));
    }

    /**
     * The abilities of each device kind, keyed by its class SKU (the cloud's product table).
     * Trigger keys are those Trigger_Ability reads, action keys those Action_Ability reads.
     */
    static final class Abilities {

        static JsonArray triggers(int sku) {
            JsonArray t = new JsonArray();
            switch (sku) {
                case 0x02000203: // door/window sensor
                    t.add(state(0x05130000, "门窗打开", 1));
                    t.add(state(0x05130000, "门窗关闭", 0));
                    break;
                case 0x02000201: // body (IR) sensors
                case 0x02000202:
                    t.add(state(0x05070000, "有人", 1));
                    t.add(state(0x05070000, "无人", 0));
                    break;
                case 0x02000204:
                    t.add(state(0x050F0000, "烟雾报警", 1));
                    break;
                case 0x02000205:
                    t.add(state(0x050B0000, "燃气报警", 1));
                    break;
                case 0x02000206:
                    t.add(state(0x050D0000, "水浸报警", 1));
                    break;
                case 0x02000303: // temperature / humidity
                    t.add(picked(0x05150000, "温度高于", 3, 3, "°C", -20, 60));
                    t.add(picked(0x05150000, "温度低于", 3, 2, "°C", -20, 60));
                    t.add(picked(0x05170000, "湿度高于", 4, 3, "%", 0, 100));
                    t.add(picked(0x05170000, "湿度低于", 4, 2, "%", 0, 100));
                    break;
                case 0x02000701: // door lock: unlocked by a chosen lock user
                    t.add(obj("MsgID", "05270000", "Desc", "开锁", "DefineType", 2, "Operation", 1,
                            "KeyID", 0, "TriggerType", 0, "ParaOffset", 0, "ParaType", 0));
                    break;
                case 0x02000302: // scene panels / wireless switches: one trigger per key
                case 0x02000306:
                case 0x02000307:
                case 0x02000308:
                    int keys = sku == 0x02000306 ? 2 : sku == 0x02000307 ? 4 : sku == 0x02000308 ? 6 : 8;
                    for (int k = 1; k <= keys; k++) {
                        t.add(obj("MsgID", "03110000", "Desc", "按键" + k, "DefineType", 1, "Operation", 0,
                                "KeyID", k, "TriggerType", 1, "ParaOffset", 0, "ParaType", 0));
                    }
                    break;
                default:
                    break;
            }
            return t;
        }

        static JsonArray actions(int sku) {
            JsonArray a = new JsonArray();
            if ((sku >>> 24) == 0x02 || sku == 0x00010001 || sku == 0x00010002 || sku == 0x00010003
                    || sku == 0x10001002 || sku == 0x01000101 || sku == 0x00180703) {
                return a; // sensors, panels and locks, gateways, camera, IR gateway, repeater
            }
            a.add(obj("Desc", "打开", "MsgType", "03110000", "Content", "01", "DefineType", 0));
            a.add(obj("Desc", "关闭", "MsgType", "03110000", "Content", "00", "DefineType", 0));
            if (!isSwitch(sku)) {
                a.add(obj("Desc", "亮度", "MsgType", "03130000", "Content", "", "DefineType", 5,
                        "Params", param("亮度", 1, 100, 1, 8, "%")));
                a.add(obj("Desc", "色温", "MsgType", "031B0000", "Content", "", "DefineType", 5,
                        "Params", param("色温", 2700, 6500, 100, 16, "K")));
                a.add(obj("Desc", "场景", "MsgType", "030D0000", "Content", "", "DefineType", 6));
            }
            return a;
        }

        private static boolean isSwitch(int sku) {
            switch (sku) {
                case 0x0010000A: case 0x0011003D: case 0x00100033: case 0x00100505:
                case 0x00100401: case 0x00100402: case 0x00100403: case 0x00030063:
                    return true;
                default:
                    return false;
            }
        }

        /** A reported state equal to value (DefineType 1, Operation 1 = equal). */
        private static JsonObject state(int msgId, String desc, int value) {
            return obj("MsgID", String.format("%08X", msgId), "Desc", desc, "DefineType", 1, "Operation", 1,
                    "Value", value, "KeyID", 0, "TriggerType", 0, "ParaOffset", 0, "ParaType", 0);
        }

        /** A value the user picks (DefineType 3 temperature, 4 humidity); operation 2 < or 3 >. */
        private static JsonObject picked(int msgId, String desc, int defineType, int operation, String unit, int min, int max) {
            return obj("MsgID", String.format("%08X", msgId), "Desc", desc, "DefineType", defineType,
                    "Operation", operation, "KeyID", 0, "TriggerType", 0, "ParaOffset", 0, "ParaType", 0,
                    "Unit", unit, "Min", min, "Max", max, "Step", 1, "Ratio", 1);
        }

        /** Params for DefineType 5: JSON text of [{name, min, max, step, length (bits), unit}]. */
        private static String param(String name, int min, int max, int step, int length, String unit) {
            JsonArray p = new JsonArray();
            p.add(obj("name", name, "min", min, "max", max, "step", step, "length", length, "unit", unit));
            return p.toString();
        }
    }
}
