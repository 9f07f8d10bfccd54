// Stand-in for the app's cloud (test/run-time only): devices — the device list grouped by room,
// adding/updating/deleting devices, rooms, sharing, device configs and lock-user remarks, the
// parent (gateway) name, the hardware id register, the SKU table and sensor event history.
package standin.cloud;

import static standin.cloud.Call.obj;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class DeviceApi {

    private static final String BASE = "/device/app/service/";

    private final StandInCloud cloud;
    private final Store store;

    DeviceApi(StandInCloud cloud) {
        this.cloud = cloud;
        this.store = cloud.store;
    }

    void routes(Map<String, Call.Route> r) {
        r.put(BASE + "device/list", c -> withUser(c, a -> list(c, a)));
        r.put(BASE + "device/adds", c -> withUser(c, a -> add(c, a)));
        r.put(BASE + "device/ble/adds", c -> withUser(c, a -> add(c, a)));
        r.put(BASE + "device/update", c -> withUser(c, a -> update(c, a)));
        r.put(BASE + "device/deletes", c -> withUser(c, a -> delete(c, a)));
        r.put(BASE + "room/add", c -> withUser(c, a -> roomAdd(c, a)));
        r.put(BASE + "room/update", c -> withUser(c, a -> roomUpdate(c, a)));
        r.put(BASE + "room/delete", c -> withUser(c, a -> roomDelete(c, a)));
        r.put(BASE + "friend/share", c -> withUser(c, a -> share(c, a)));
        r.put(BASE + "friend/list", c -> withUser(c, a -> friends(c, a)));
        r.put(BASE + "friend/cancel_share", c -> withUser(c, a -> cancelShare(c, a)));
        r.put(BASE + "config", c -> withUser(c, a -> config(c, a)));
        r.put(BASE + "config/remark", c -> withUser(c, a -> remark(c, a)));
        r.put(BASE + "device/query-parent-name", c -> withUser(c, a -> parent(c, a)));
        r.put("/api/Device/Register", c -> withUser(c, a -> hardwareRegister(c)));
        r.put("/api/ClassSku/GetList", c -> c.json(obj("StatusCode", 0, "Result", Call.arr(store.skuTable))));
        r.put("/api/DeviceEvent/GetEventList", c -> withUser(c, a -> eventList(c, a)));
        r.put("/api/DeviceEvent/GetEventReport", c -> withUser(c, a -> eventReport(c, a, false)));
        r.put("/api/DeviceEvent/GetEventStatistics", c -> withUser(c, a -> eventReport(c, a, true)));
    }

    private interface UserRoute {
        void handle(Store.Account a);
    }

    private void withUser(Call c, UserRoute route) {
        Store.Account a = cloud.user(c);
        if (a != null) route.handle(a);
    }

    private void list(Call c, Store.Account a) {
        c.json(obj("status", 0, "data", store.deviceList(a)));
    }

    /** devicedata: JSON text of an array of hex search records. */
    private void add(Call c, Store.Account a) {
        JsonElement records = Call.parse(c.param("devicedata"));
        if (records == null || !records.isJsonArray()) {
            StandInCloud.fail(c, 1);
            return;
        }
        for (JsonElement e : records.getAsJsonArray()) {
            byte[] record = Store.unhex(e.getAsString());
            if (record == null || record.length < 52) continue;
            int former = store.putDevice(a, record);
            if (former != 0) cloud.push(former, 1000, "{}");
        }
        list(c, a);
    }

    /** devicedata: one hex search record of a device the account owns. */
    private void update(Call c, Store.Account a) {
        byte[] record = Store.unhex(c.param("devicedata"));
        Store.Device d = record == null ? null : store.devices.get(Store.intAt(record, 19));
        if (d == null || d.owner != a.id || record.length < 52) {
            StandInCloud.fail(c, 1);
            return;
        }
        d.record = record;
        for (int friend : d.friends.keySet()) cloud.push(friend, 1000, "{}");
        list(c, a);
    }

    /** dids: JSON text of an array of IDLs. Owned devices are removed, shared ones unshared. */
    private void delete(Call c, Store.Account a) {
        for (int did : dids(c)) {
            Store.Device d = store.visible(a, did);
            if (d == null) continue;
            if (d.owner == a.id) {
                store.devices.remove(did);
                for (int friend : d.friends.keySet()) cloud.push(friend, 1000, "{}");
            } else {
                d.friends.remove(a.id);
                cloud.push(d.owner, 1005, "{}");
            }
        }
        list(c, a);
    }

    private void roomAdd(Call c, Store.Account a) {
        Store.Room room = store.addRoom(a, c.param("room_name"), c.param("icon"));
        moveInto(a, room, dids(c));
        list(c, a);
    }

    /** Renames the room; the devices in dids move in, the others in it go to the default room. */
    private void roomUpdate(Call c, Store.Account a) {
        Store.Room room = store.room(a, c.intParam("room_id", -1));
        if (room == null) {
            StandInCloud.fail(c, 1);
            return;
        }
        room.name = c.param("room_name");
        room.icon = c.param("icon");
        List<Integer> dids = dids(c);
        for (Store.Device d : store.devices.values()) {
            if (d.owner == a.id && d.room == room.id && !dids.contains(d.did)) d.room = a.rooms.get(0).id;
        }
        moveInto(a, room, dids);
        list(c, a);
    }

    /** The default room (the first) cannot go; the devices of a deleted room go to it. */
    private void roomDelete(Call c, Store.Account a) {
        Store.Room room = store.room(a, c.intParam("room_id", -1));
        if (room == null || room == a.rooms.get(0)) {
            StandInCloud.fail(c, 1);
            return;
        }
        a.rooms.remove(room);
        for (Store.Device d : store.devices.values()) {
            if (d.owner == a.id && d.room == room.id) d.room = a.rooms.get(0).id;
        }
        list(c, a);
    }

    private void moveInto(Store.Account a, Store.Room room, List<Integer> dids) {
        for (int did : dids) {
            Store.Device d = store.devices.get(did);
            if (d != null && d.owner == a.id) d.room = room.id;
        }
    }

    /**
     * Called by the friend who scanned the owner's QR code: did and friend_name. 121 when the
     * caller owns the device or already has it.
     */
    private void share(Call c, Store.Account a) {
        Store.Device d = store.devices.get(c.intParam("did", -1));
        if (d == null) {
            StandInCloud.fail(c, 1);
            return;
        }
        if (d.owner == a.id || d.friends.containsKey(a.id)) {
            StandInCloud.fail(c, 121);
            return;
        }
        String name = c.param("friend_name");
        d.friends.put(a.id, name == null || name.isEmpty() ? a.nickname : name);
        cloud.push(d.owner, 1005, "{}");
        list(c, a);
    }

    /** The owner's list of friends of did: data [{name, uid}]. */
    private void friends(Call c, Store.Account a) {
        Store.Device d = store.devices.get(c.intParam("did", -1));
        if (d == null || d.owner != a.id) {
            StandInCloud.fail(c, 1);
            return;
        }
        c.json(obj("status", 0, "data", friendList(d)));
    }

    private void cancelShare(Call c, Store.Account a) {
        Store.Device d = store.devices.get(c.intParam("did", -1));
        int friend = c.intParam("friend_id", -1);
        if (d == null || d.owner != a.id || d.friends.remove(friend) == null) {
            StandInCloud.fail(c, 1);
            return;
        }
        cloud.push(friend, 1000, "{}");
        c.json(obj("status", 0, "data", friendList(d)));
    }

    private static JsonArray friendList(Store.Device d) {
        JsonArray list = new JsonArray();
        d.friends.forEach((uid, name) -> list.add(obj("name", name, "uid", String.valueOf(uid))));
        return list;
    }

    /** data: JSON text of the device's config (door lock: DoorLockConfigVO). */
    private void config(Call c, Store.Account a) {
        Store.Device d = store.visible(a, c.intParam("did", -1));
        if (d == null) {
            StandInCloud.fail(c, 1);
            return;
        }
        c.json(obj("status", 0, "data", store.config(d).toString()));
    }

    /** userid, token, did, lock_uid (the lock user's id), remark. */
    private void remark(Call c, Store.Account a) {
        Store.Device d = store.visible(a, c.intParam("did", -1));
        if (d != null) {
            JsonElement users = store.config(d).get("deviceLockUsers");
            for (JsonElement u : users != null && users.isJsonArray() ? users.getAsJsonArray() : new JsonArray()) {
                JsonObject user = u.getAsJsonObject();
                if (user.has("id") && user.get("id").getAsInt() == c.intParam("lock_uid", -1)) {
                    user.addProperty("remark", c.param("remark"));
                    c.json(obj("status", 0));
                    return;
                }
            }
        }
        StandInCloud.fail(c, 1);
    }

    /** A mesh device's gateway: the device whose MAC is in the child's record at 65..72. */
    private void parent(Call c, Store.Account a) {
        Store.Device child = store.visible(a, c.intParam("did", -1));
        String fatherMac = child == null ? "" : Store.mac(child.record, 65);
        for (Store.Device d : store.devices.values()) {
            if (!fatherMac.isEmpty() && d.owner == child.owner && Store.mac(d.record, 9).equals(fatherMac)) {
                String info = obj("device_name", Store.name(d.record), "did", d.did).toString();
                c.json(obj("status", 0, "data", info));
                return;
            }
        }
        StandInCloud.fail(c, 1);
    }

    /** Mac (a made-up MAC of a BLE device) to a decimal IDL, the same for the same Mac. */
    private void hardwareRegister(Call c) {
        String mac = c.param("Mac");
        if (mac == null || mac.isEmpty()) {
            StandInCloud.fail(c, 1);
            return;
        }
        c.json(obj("StatusCode", 0, "Result", String.valueOf(store.hardwareId(mac))));
    }

    /** pageindex (from 1), pagesize, deviceid, lasttime (ms), EventType: newest first. */
    private void eventList(Call c, Store.Account a) {
        int did = c.intParam("deviceid", -1);
        if (store.visible(a, did) == null) {
            StandInCloud.fail(c, 1);
            return;
        }
        int type = Store.hexInt(c.param("EventType"));
        long last = c.longParam("lasttime", Long.MAX_VALUE);
        List<Store.Event> found = events(did, type, Long.MIN_VALUE, last);
        found.sort(Comparator.comparingLong((Store.Event e) -> e.time).reversed());
        int size = Math.max(1, c.intParam("pagesize", 10));
        int page = Math.max(1, c.intParam("pageindex", 1));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(found.size(), page * size); i++) {
            Store.Event e = found.get(i);
            list.add(obj("EventTime", e.time, "EventType", "0x" + Integer.toHexString(e.type), "MessageContent", e.content));
        }
        int pages = Math.max(1, (found.size() + size - 1) / size);
        c.json(obj("StatusCode", 0, "Result", obj("PageCount", pages, "DataList", list)));
    }

    /**
     * deviceid, eventtype, begintime, endtime (ms). The report lists each sample; the statistics
     * give per day the highest and lowest reading (as signed big-endian values of the content).
     */
    private void eventReport(Call c, Store.Account a, boolean perDay) {
        int did = c.intParam("deviceid", -1);
        if (store.visible(a, did) == null) {
            StandInCloud.fail(c, 1);
            return;
        }
        int type = Store.hexInt(c.param("eventtype"));
        List<Store.Event> found = events(did, type, c.longParam("begintime", 0), c.longParam("endtime", Long.MAX_VALUE));
        found.sort(Comparator.comparingLong(e -> e.time));
        String eventType = "0x" + Integer.toHexString(type);
        JsonArray list = new JsonArray();
        if (!perDay) {
            for (Store.Event e : found) {
                list.add(obj("SamplingTime", e.time, "EventType", eventType, "MessageContent", e.content));
            }
        } else {
            Map<Long, Store.Event[]> days = new LinkedHashMap<>(); // day start -> {min, max}
            for (Store.Event e : found) {
                long day = Instant.ofEpochMilli(e.time).atZone(ZoneId.systemDefault()).toLocalDate()
                        .atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
                Store.Event[] mm = days.computeIfAbsent(day, k -> new Store.Event[] {e, e});
                if (value(e.content) < value(mm[0].content)) mm[0] = e;
                if (value(e.content) > value(mm[1].content)) mm[1] = e;
            }
            days.forEach((day, mm) -> list.add(obj("SamplingTime", day, "EventType", eventType,
                    "Max", mm[1].content, "Min", mm[0].content)));
        }
        c.json(obj("StatusCode", 0, "Result", list));
    }

    private List<Store.Event> events(int did, int type, long from, long to) {
        List<Store.Event> found = new ArrayList<>();
        for (Store.Event e : store.events) {
            if (e.did == did && e.type == type && e.time >= from && e.time <= to) found.add(e);
        }
        return found;
    }

    private static long value(String hex) {
        byte[] b = Store.unhex(hex);
        long v = b == null || b.length == 0 ? 0 : b[0];
        for (int i = 1; b != null && i < Math.min(b.length, 8); i++) v = v << 8 | (b[i] & 0xff);
        return v;
    }

    private static List<Integer> dids(Call c) {
        List<Integer> dids = new ArrayList<>();
        JsonElement e = Call.parse(c.param("dids"));
        if (e != null && e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) dids.add(x.getAsInt());
        }
        return dids;
    }
}
