// Stand-in for the app's cloud (test/run-time only): what the cloud holds, in memory.
// All access runs under the Store's monitor (StandInCloud takes it around every handler).
package standin.cloud;

import static standin.cloud.Call.obj;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Store {
    /** The direct-BLE lights (the SKUs the app's Bluetooth scan adds): the phone reaches them, the cloud doesn't. */
    static final List<Integer> BLE_LIGHTS = Arrays.asList(0x00050011, 0x0005002A, 0x0005002B, 0x00050070, 0x000C0014, 0x000F0071);

    static final class Account {
        int id;
        String phone;
        String token;
        String nickname;
        String unionId;
        final List<Room> rooms = new ArrayList<>();       // rooms.get(0) is the default room
        final Map<Integer, String> appConfig = new HashMap<>(); // datatype -> file text (1 = scenes)
        int nextSceneId = 1;
        final Map<String, JsonObject> pushTokens = new LinkedHashMap<>();
    }

    static final class Room {
        int id;
        String name;
        String icon;
    }

    static final class Device {
        int did;           // the IDL in the search record
        byte[] record;     // the search record
        int owner;
        int room;
        boolean online = true;
        final Map<Integer, String> friends = new LinkedHashMap<>(); // uid -> name given when shared
        JsonObject config; // what the device reported (door lock: DoorLockConfigVO fields)
    }

    static final class Rule {
        int id;
        int owner;
        String name;
        int type;
        JsonObject content;
    }

    static final class Event {
        int did;
        int type;
        long time;
        String content;
    }

    final Map<Integer, Account> accounts = new LinkedHashMap<>();
    final Map<Integer, Device> devices = new LinkedHashMap<>();
    final Map<Integer, Rule> rules = new LinkedHashMap<>();
    final List<Event> events = new ArrayList<>();
    final Map<String, String> loginCodes = new HashMap<>();   // phone -> code from SendVerifyCode
    final Map<String, String> cancelCodes = new HashMap<>();  // phone -> code from SendUnRegisterVerifyCode
    final Map<String, String> lastCodes = new HashMap<>();
    final Map<String, String> weChatCodes = new HashMap<>();  // WeChat auth code -> unionId
    final Map<String, Integer> hardwareIds = new HashMap<>(); // Mac -> IDL from api/Device/Register
    final List<JsonObject> skuTable = new ArrayList<>();      // ClassSku/GetList rows
    final Map<Integer, JsonObject> skuScenes = new HashMap<>();  // classSku -> skuSceneItems entry
    final List<JsonObject> ruleCalls = new ArrayList<>();
    final List<JsonObject> feedback = new ArrayList<>();
    final List<JsonObject> replays = new ArrayList<>();
    String latestVersion;
    int latestForce;
    String latestDesc = "";

    private int nextUser = 10001;
    private int nextRoom = 1;
    private int nextRule = 1;
    private int nextIdl = 700000001;
    private final SecureRandom random = new SecureRandom();

    Account byPhone(String phone) {
        for (Account a : accounts.values()) if (phone != null && phone.equals(a.phone)) return a;
        return null;
    }

    Account byUnionId(String unionId) {
        for (Account a : accounts.values()) if (unionId != null && unionId.equals(a.unionId)) return a;
        return null;
    }

    /** The account whose id and token these are, else null. */
    Account auth(String userId, String token) {
        try {
            Account a = accounts.get(Integer.parseInt(userId.trim()));
            return a != null && a.token.equalsIgnoreCase(token) ? a : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    Account createAccount(String phone, String unionId) {
        Account a = new Account();
        a.id = nextUser++;
        a.phone = phone;
        a.unionId = unionId;
        byte[] t = new byte[20];
        random.nextBytes(t);
        a.token = hex(t);
        a.nickname = phone == null ? "ixvizo_" + a.id : "ixvizo_" + phone.substring(Math.max(0, phone.length() - 4));
        addRoom(a, "默认房间", "default");
        accounts.put(a.id, a);
        return a;
    }

    void deleteAccount(Account a) {
        accounts.remove(a.id);
        devices.values().removeIf(d -> d.owner == a.id);
        for (Device d : devices.values()) d.friends.remove(a.id);
        rules.values().removeIf(r -> r.owner == a.id);
    }

    String newCode(Map<String, String> codes, String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, code);
        lastCodes.put(phone, code);
        return code;
    }

    Room addRoom(Account a, String name, String icon) {
        Room r = new Room();
        r.id = nextRoom++;
        r.name = name;
        r.icon = icon;
        a.rooms.add(r);
        return r;
    }

    Room room(Account a, int roomId) {
        for (Room r : a.rooms) if (r.id == roomId) return r;
        return null;
    }

    int newRuleId() {
        return nextRule++;
    }

    int hardwareId(String mac) {
        return hardwareIds.computeIfAbsent(mac.toUpperCase(), m -> nextIdl++);
    }

    /**
     * Stores a search record for the account, as device/adds does. A device known under
     * another account moves to this one; the id of that former owner is returned (0 if none).
     */
    int putDevice(Account a, byte[] record) {
        int did = intAt(record, 19);
        Device d = devices.get(did);
        int former = 0;
        if (d == null) {
            d = new Device();
            d.did = did;
            devices.put(did, d);
        }
        if (d.owner != a.id) {
            former = d.owner;
            d.owner = a.id;
            d.room = a.rooms.get(0).id;
            d.friends.clear();
        }
        d.record = record;
        d.online = !BLE_LIGHTS.contains(intAt(record, 3)); // a direct-BLE light has no network of its own
        return former;
    }

    /** Owned or shared to the account. */
    Device visible(Account a, int did) {
        Device d = devices.get(did);
        return d != null && (d.owner == a.id || d.friends.containsKey(a.id)) ? d : null;
    }

    /** The "data" of the device list: roomDevices and skuSceneItems. */
    JsonObject deviceList(Account a) {
        JsonArray rooms = new JsonArray();
        JsonArray scenes = new JsonArray();
        List<Integer> skus = new ArrayList<>();
        for (Room r : a.rooms) {
            JsonArray list = new JsonArray();
            for (Device d : devices.values()) {
                boolean guest = d.friends.containsKey(a.id);
                if (d.owner != a.id && !guest) continue;
                int room = guest ? a.rooms.get(0).id : d.room;
                if (room != r.id) continue;
                list.add(obj("deviceData", hex(d.record), "isShare", guest ? 1 : 0, "online", d.online ? 1 : 0));
                int sku = intAt(d.record, 3);
                if (skuScenes.containsKey(sku) && !skus.contains(sku)) {
                    skus.add(sku);
                    scenes.add(skuScenes.get(sku));
                }
            }
            rooms.add(obj("roomId", r.id, "roomName", r.name, "icon", r.icon, "devices", list));
        }
        return obj("roomDevices", rooms, "skuSceneItems", scenes);
    }

    /** The lock users and settings a device reported; an empty report if it has sent none. */
    JsonObject config(Device d) {
        if (d.config == null) {
            d.config = obj("alwaysOpenMode", 0, "defaultPhoneNum", "", "deviceLockUsers", new JsonArray(),
                    "emergencyPhoneNum", "", "language", 0, "leftCard", 0, "leftFinger", 0, "leftPwd", 0,
                    "remoteControl", 0, "upReverseLock", 0, "volume", 0);
        }
        return d.config;
    }

    // ---- search record fields (see BaseDevice): SKU @3, MAC @9..16, IDL @19, name @37..50 ----

    static int intAt(byte[] b, int off) {
        return b.length < off + 4 ? 0
                : (b[off] & 0xff) << 24 | (b[off + 1] & 0xff) << 16 | (b[off + 2] & 0xff) << 8 | (b[off + 3] & 0xff);
    }

    static String mac(byte[] b, int off) {
        return b.length < off + 8 ? "" : hex(Arrays.copyOfRange(b, off, off + 8));
    }

    static String name(byte[] b) {
        if (b.length < 51) return "";
        int end = 37;
        while (end < 51 && b[end] != 0x00 && b[end] != 0x40) end++;
        return new String(b, 37, end - 37, Charset.forName("GBK"));
    }

    static String hex(byte[] b) {
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02X", x));
        return s.toString();
    }

    /** Hex text to bytes; null if it is not hex. */
    static byte[] unhex(String s) {
        if (s == null || s.length() % 2 != 0) return null;
        byte[] b = new byte[s.length() / 2];
        try {
            for (int i = 0; i < b.length; i++) b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        } catch (NumberFormatException e) {
            return null;
        }
        return b;
    }

    /** "0x05150000", "05150000" or "5150000" to an int. */
    static int hexInt(String s) {
        if (s == null) return -1;
        s = s.trim();
        if (s.startsWith("0x") || s.startsWith("0X")) s = s.substring(2);
        try {
            return (int) Long.parseLong(s, 16);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    static JsonObject asObject(JsonElement e) {
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }
}
