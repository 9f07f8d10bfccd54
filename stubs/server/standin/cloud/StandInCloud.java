// Stand-in for the app's cloud (test/run-time only): an HTTP server on loopback that answers the
// app's cloud calls from what it holds in memory, plus the socket.io push channel.
//
// The app rewrites each request's scheme, host and port to baseUrl() and keeps path and query;
// repeated slashes are folded and paths match case-insensitively. Requests are GET or form POST
// (one multipart); parameters are read from the form, else from the query. "u,t" = userid and
// token (query, or form for config/remark and upush); a wrong pair gets
// {status:104, StatusCode:104} (104: the token-invalid status of the old CheckToken call).
// Failures carry both keys plus "Result":"" (Register and wxmobilebind read Result before the
// status). "list" below = the device list data {roomDevices:[{roomId, roomName, icon,
// devices:[{deviceData, isShare, online}]}], skuSceneItems:[{classSku, version, content}]}.
//
// | method | path | fields | reply |
// | POST | /api/Sms/SendVerifyCode | destmobile, sign | StatusCode (114 not 11 digits) |
// | POST | /api/UserAccount/Register | userid, regtype 2 phone / 3 unionId, verifycode, sign | StatusCode (115 wrong code), Result {IsNew, IxvizoId, IxvizoToken, Phone (when bound)} |
// | POST | /api/UserAccount/wxmobilebind | wxnumber, mobile, verifycode, sign | StatusCode (115, 311 phone has another account), Result {IxvizoId, IxvizoToken, Phone} |
// | GET | /mini/app/service/user/wx/app/codeToIxvizoId | code, plat, appName | status, data {ixvizoData {Result {IxvizoId, Phone ("" unbound)}}, wxData {unionId}}; unknown code: head/body errCode |
// | GET | /api/sms/SendUnRegisterVerifyCode | destMobile, sign | StatusCode (114 no such account) |
// | GET | /api/useraccount/unregister | u,t, verifyCode, mobile, sign | StatusCode (115 wrong code); deletes the account |
// | POST | /upush/app/service/upush/hand, /unhand | u,t (form), device_token, app_type, platform | status |
// | GET | /device/app/service/device/list | u,t | status, data list |
// | POST | /device/app/service/device/adds, /device/ble/adds | u,t, devicedata (JSON text [hex records]) | status, data list |
// | POST | /device/app/service/device/update | u,t, devicedata (one hex record, owner only) | status, data list |
// | POST | /device/app/service/device/deletes | u,t, dids (JSON text [IDL]) | status, data list |
// | POST | /device/app/service/room/add | u,t, room_name, icon, dids | status, data list |
// | POST | /device/app/service/room/update | u,t, room_id, room_name, icon, dids | status, data list |
// | POST | /device/app/service/room/delete | u,t, room_id (not the first room) | status, data list |
// | POST | /device/app/service/friend/share | u,t, did, friend_name (by the friend) | status (121 own/already shared), data list; push 1005 to owner |
// | GET | /device/app/service/friend/list | u,t, did (owner) | status, data [{name, uid (text)}] |
// | POST | /device/app/service/friend/cancel_share | u,t, did, friend_id | status, data [{name, uid}]; push 1000 to the friend |
// | GET | /device/app/service/config | u,t, did | status, data (JSON text: DoorLockConfigVO fields) |
// | POST | /device/app/service/config/remark | userid, token, did, lock_uid, remark | status |
// | GET | /device/app/service/device/query-parent-name | u,t, did | status, data (JSON text {device_name, did}) |
// | POST | /api/Device/Register | u,t, Mac | StatusCode, Result (decimal IDL as text) |
// | GET | /api/ClassSku/GetList | - | StatusCode, Result [{ProductClass, ProductSku, ProtocolType}] |
// | POST | /api/DeviceEvent/GetEventList | u,t, pageindex, pagesize, deviceid, lasttime, EventType (hex) | StatusCode, Result {PageCount, DataList [{EventTime, EventType, MessageContent}]} |
// | POST | /api/DeviceEvent/GetEventReport | u,t, deviceid, eventtype, begintime, endtime | StatusCode, Result [{SamplingTime, EventType "0x..", MessageContent}] |
// | POST | /api/DeviceEvent/GetEventStatistics | same | StatusCode, Result [{SamplingTime (day), EventType, Max, Min}] |
// | POST | /api/UserAccount/GetAppConfig | u,t, datatype | StatusCode, Result (file text, "[]") |
// | POST | /api/UserAccount/AddAppConfig | u,t, datatype, datainfo, changecode, scenename[, deletescenes] | StatusCode, Result (file text, sceneids filled) |
// | GET | /api/IFttt/GetIFtttList | u,t | StatusCode (302 none), Result [{Id, Location, Result, RuleContent}] |
// | POST | /api/IFttt/SaveIFttt1 | u,t, rulename, rulecontent | StatusCode, Result {Id, Location} |
// | POST | /api/IFttt/UpdateIFttt, /UpdateIFttt1 | u,t, rulename, rulecontent, ruletype, Id | StatusCode, Result {Id, Location} |
// | GET | /api/IFttt/DeleteIFttt1 | u,t, id | StatusCode |
// | POST | /api/IFttt/BatchDeleteIFttt | u,t, iftttIdList (JSON text) | StatusCode |
// | POST | /api/IFttt/CallIFttt | u,t, Id | StatusCode (recorded) |
// | GET | /api/IFttt/GetIFtttStatus | u,t, iftttid | StatusCode, Result [{IFtttId, DeviceId, Result 1 set / 0 still setting}] |
// | POST | /api/IFttt/GetIFtttTriggerAbilities, /GetIFtttActionAbilities | u,t, Condition (JSON text [{ClassSku, Version}]) | StatusCode, Result [{ClassSku, Version, Ability}] |
// | GET | /api/IFttt/GetIFtttTrigger, /GetIFtttAction | u,t, classsku, version | StatusCode, Result {ClassSku, Version, TriggerSet / ActionSet (JSON text)} |
// | POST | /api/IFttt/GetIFtttActionList | u,t, condition (JSON text [{classsku, version}]) | StatusCode, Result [{ClassSku, Version, ActionSet}] |
// Paths chosen here for the app-level catalog that BaseManager and the feedback page call (GET or POST, no token):
// | POST | /device/app/service/link/list | app_type (1 light, 2 home) | status, data [{id, name, img, datapos, position, reset_sku (page URL), sku}] |
// | POST | /device/app/service/room/templates | - | status, data [{room_id (0), room_name, short_name, room_icon, room_icon_checked}] |
// | POST | /device/app/service/room/icons | - | status, data [{short_name, room_icon, room_icon_checked}] |
// | GET | /device/app/service/room/icon/{short_name} | - | PNG (room_icon_url_by_short_name = URL_BASE + "device/app/service/room/icon/%s") |
// | GET | /device/app/service/link/img/{name}, /device/app/service/link/reset/{sku} | - | PNG, HTML page |
// | POST | /user/app/service/app/upgrade | app_type, version, platform | status 0 + data {force, version_desc, version} when newer; status 304 when not |
// | POST | /user/app/service/emall/template | UserInfoManger.getUserInfo() fields (uid, token = MD5 of the cloud token, ...) | status, data {template_num, template_version, url} |
// | GET | /user/app/service/feedback/question/data | lang (header or query) | status, data {qu [{id, name, subs [{id, name}]}], job [{id, name}]} |
// | POST | /user/app/service/feedback/question/add | multipart uid, qu_cls, qu_sub_cls, qu_desc, qu_mac, qu_sku, sdate, edate, job, name, contact, brand, model, version, system, platform, file logs | status, desc |
// | POST | /user/app/service/feedback/replay | content, phone, email, can_contact | status |
// | GET/POST | /socket.io/ | Engine.IO v3 polling, forwarded to netty-socketio | events: "hand"(uid, token) ack 0 / 104, "unhand"; emits "ixvizo" {key, content} |
package standin.cloud;

import static standin.cloud.Call.obj;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.Closeable;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StandInCloud implements Closeable {

    /** A logged-in account, as a test that starts past login needs it. */
    public static final class Account {
        public final int id;
        public final String phone;
        public final String token;

        Account(Store.Account a) {
            id = a.id;
            phone = a.phone;
            token = a.token;
        }
    }

    /** One request the app sent (socket.io polling is left out). */
    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> query;
        public final Map<String, String> form;

        Request(String method, String path, Map<String, String> query, Map<String, String> form) {
            this.method = method;
            this.path = path;
            this.query = Collections.unmodifiableMap(query);
            this.form = Collections.unmodifiableMap(form);
        }

        @Override
        public String toString() {
            return method + " " + path + " " + query + " " + form;
        }
    }

    final Store store = new Store();
    private final Map<String, Call.Route> routes = new HashMap<>();
    private final Map<String, HttpHandler> contexts = new LinkedHashMap<>();
    private final List<Request> requests = new ArrayList<>();
    private final HttpServer http;
    private final ExecutorService threads;
    private final PushChannel push;

    /** Binds 127.0.0.1 on a free port and starts HTTP and socket.io. */
    public StandInCloud() throws IOException {
        Map<String, Call.Route> r = new HashMap<>();
        new AccountApi(this).routes(r);
        new DeviceApi(this).routes(r);
        new RuleApi(this).routes(r);
        new AppApi(this).routes(r);
        r.forEach((path, route) -> routes.put(path.toLowerCase(), route));
        push = new PushChannel(store);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        threads = Executors.newCachedThreadPool(task -> {
            Thread t = new Thread(task, "standin-cloud");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(threads);
        http.createContext("/", this::handle);
        http.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** Another stand-in on the same base (e.g. the camera cloud under /api/lapp/). */
    public void addContext(String pathPrefix, HttpHandler h) {
        synchronized (contexts) {
            contexts.put(pathPrefix.toLowerCase(), h);
        }
    }

    public String lastSmsCode(String phone) {
        synchronized (store) {
            return store.lastCodes.get(phone);
        }
    }

    public int userId(String phone) {
        synchronized (store) {
            Store.Account a = store.byPhone(phone);
            return a == null ? 0 : a.id;
        }
    }

    public String token(String phone) {
        synchronized (store) {
            Store.Account a = store.byPhone(phone);
            return a == null ? null : a.token;
        }
    }

    /** The cloud token of this user as bytes (the key of the UDP frames' cloud layer), null for no such user. */
    public byte[] cloudKey(int userId) {
        synchronized (store) {
            Store.Account a = store.accounts.get(userId);
            return a == null ? null : Store.unhex(a.token);
        }
    }

    /** The account of this phone, created if there is none. */
    public Account createAccount(String phone) {
        synchronized (store) {
            Store.Account a = store.byPhone(phone);
            return new Account(a != null ? a : store.createAccount(phone, null));
        }
    }

    /** As if device/adds had stored this search record for the user. */
    public void addDevice(int userId, String searchRecordHex) {
        synchronized (store) {
            Store.Account a = store.accounts.get(userId);
            byte[] record = Store.unhex(searchRecordHex);
            if (a == null || record == null || record.length < 52) {
                throw new IllegalArgumentException("no such user or not a search record");
            }
            store.putDevice(a, record);
        }
    }

    /**
     * A device that joined the network by a soft-AP link registers itself for the user it was
     * given: it is added to that user's list, who is told of the AP link (1007) and the changed
     * list (1000).
     */
    public void register(int userId, String searchRecordHex) {
        addDevice(userId, searchRecordHex);
        push(userId, 1007, "{}");
        push(userId, 1000, "{}");
    }

    /** A device's state report: 1001 {did, status (hex)} to its owner and the users it is shared with. */
    public void report(int did, byte[] state) {
        List<Integer> users = new ArrayList<>();
        synchronized (store) {
            Store.Device d = store.devices.get(did);
            if (d == null) return;
            users.add(d.owner);
            users.addAll(d.friends.keySet());
        }
        String content = obj("did", did, "status", Store.hex(state)).toString();
        for (int user : users) push(user, 1001, content);
    }

    /** Emits "ixvizo" {key, content} to the user's sockets; 1006 {did, online} also updates the list. */
    public void push(int userId, int key, String contentJson) {
        if (key == 1006) {
            JsonObject content = Store.asObject(Call.parse(contentJson));
            synchronized (store) {
                Store.Device d = content == null || !content.has("did") ? null : store.devices.get(content.get("did").getAsInt());
                if (d != null && content.has("online")) d.online = content.get("online").getAsInt() == 1;
            }
        }
        push.push(userId, key, contentJson);
    }

    public List<Request> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /** The "logs" archive of the index-th question sent to the feedback service (null when it had none). */
    public byte[] feedbackLogs(int index) {
        synchronized (store) {
            com.google.gson.JsonElement logs = store.feedback.get(index).get("logs");
            return logs == null || logs.isJsonNull() ? null : java.util.Base64.getDecoder().decode(logs.getAsString());
        }
    }

    /** The app version the upgrade check compares against; force 1 = must update, 3 = no prompt. */
    public void setLatestAppVersion(String version, int force, String desc) {
        synchronized (store) {
            store.latestVersion = version;
            store.latestForce = force;
            store.latestDesc = desc;
        }
    }

    /** A sensor or lock event the device reported (time in ms, content hex). */
    public void addEvent(int did, int eventType, long timeMillis, String contentHex) {
        synchronized (store) {
            Store.Event e = new Store.Event();
            e.did = did;
            e.type = eventType;
            e.time = timeMillis;
            e.content = contentHex;
            store.events.add(e);
        }
    }

    /** The config a device reported (door lock: DoorLockConfigVO JSON with deviceLockUsers). */
    public void setDeviceConfig(int did, String configJson) {
        synchronized (store) {
            Store.Device d = store.devices.get(did);
            if (d == null) throw new IllegalArgumentException("no device " + did);
            d.config = Store.asObject(Call.parse(configJson));
        }
    }

    /** A WeChat auth code and the unionId it stands for. */
    public void addWeChatCode(String code, String unionId) {
        synchronized (store) {
            store.weChatCodes.put(code, unionId);
        }
    }

    /** A row of the SKU table (ClassSku/GetList). */
    public void addSku(int productClass, int productSku, int protocolType) {
        synchronized (store) {
            store.skuTable.add(obj("ProductClass", productClass, "ProductSku", productSku, "ProtocolType", protocolType));
        }
    }

    /** The default scenes of a SKU (skuSceneItems): content = JSON array [{sceneName, sceneStatus}]. */
    public void setSkuScenes(int classSku, int version, String contentJson) {
        synchronized (store) {
            store.skuScenes.put(classSku, obj("classSku", classSku, "version", version, "content", Call.parse(contentJson)));
        }
    }

    @Override
    public void close() {
        http.stop(0);
        push.close();
        threads.shutdownNow();
    }

    // ---- used by the handlers ----

    /** The account of the call's userid and token; else replies 104 and returns null. */
    Store.Account user(Call c) {
        Store.Account a = store.auth(c.param("userid"), c.param("token"));
        if (a == null) fail(c, 104);
        return a;
    }

    static void fail(Call c, int code) {
        c.json(obj("status", code, "StatusCode", code, "Result", "", "msg", code == 104 ? "token invalid" : "failed"));
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            // The raw target: java.net.URI reads a leading "//api/..." as a host name.
            String target = ex.getRequestURI().toString().split("[?#]", 2)[0];
            String path = URLDecoder.decode(target.replace("+", "%2B"), StandardCharsets.UTF_8).replaceAll("/{2,}", "/");
            String key = path.toLowerCase();
            if (key.startsWith("/socket.io/")) {
                try {
                    push.forward(ex, path);
                } catch (IOException e) { // netty ended the poll, e.g. on close()
                    ex.sendResponseHeaders(502, -1);
                }
                return;
            }
            HttpHandler other = otherContext(key);
            if (other != null) {
                record(new Request(ex.getRequestMethod(), path, new HashMap<>(), new HashMap<>()));
                other.handle(ex);
                return;
            }
            Call c = new Call(ex, path);
            record(new Request(c.method, path, c.query, c.form));
            Call.Route route = routes.get(key);
            for (Map.Entry<String, Call.Route> e : routes.entrySet()) {
                String prefix = e.getKey().substring(0, e.getKey().length() - 1);
                if (route == null && e.getKey().endsWith("/*") && key.startsWith(prefix)) {
                    route = e.getValue();
                    c.rest = path.substring(prefix.length());
                }
            }
            if (route == null) {
                c.json(404, obj("status", 404, "StatusCode", 404, "Result", "", "msg", "no such path"));
            } else {
                synchronized (store) {
                    route.handle(c);
                }
            }
            c.send(ex);
        } catch (IOException e) {
            // the client went away or the server is closing
        } catch (Exception e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    private HttpHandler otherContext(String key) {
        synchronized (contexts) {
            String best = null;
            for (String prefix : contexts.keySet()) {
                if (key.startsWith(prefix) && (best == null || prefix.length() > best.length())) best = prefix;
            }
            return best == null ? null : contexts.get(best);
        }
    }

    private void record(Request r) {
        synchronized (requests) {
            requests.add(r);
        }
    }
}
