// Stand-in for the app's cloud (test/run-time only): the app-level catalog (the paths BaseManager
// and the feedback page call) — add-device link list, room templates and icons (with generated
// placeholder images), app upgrade check, shop template, question feedback and app replay.
package standin.cloud;

import static standin.cloud.Call.obj;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

final class AppApi {

    /** Add-device entries: id, name, datapos (link / hardware type), sku. */
    private static final Object[][] LINKS = {
            {1, "Wi-Fi灯", 0, 0x0100010E},                 // mixed link (EasyLink + BroadLink)
            {2, "Wi-Fi灯带", 2, 0x000F0032},               // RunXin
            {3, "Wi-Fi插座", 3, 0x00030063},               // esptouch
            {4, "Wi-Fi开关", 4, 0x0010000A},               // Marvell
            {5, "Wi-Fi窗帘", 7, 0x0011002D},               // mixed link
            {6, "热点配网设备", 9, 0x28110002},             // soft-AP
            {7, "蓝牙灯", 6, 0x00050011},                  // direct BLE
            {8, "蓝牙网关", 8, 0x00010001},                // BLE-assisted gateway link
            {9, "网关子设备", -2, 0x00090601},             // mesh device through a BLE gateway
            {10, "摄像头", -1, 0x10001002},                 // camera reset
    };

    /** Room icon short names with the template name of each (the default room has none). */
    private static final String[][] ROOMS = {
            {"default", null}, {"living", "客厅"}, {"bedroom", "卧室"}, {"kitchen", "厨房"}, {"study", "书房"},
            {"bathroom", "卫生间"}, {"dining", "餐厅"}, {"balcony", "阳台"}, {"children", "儿童房"},
    };

    private static final String[][] QUESTIONS = { // id, zh, en; subs follow as id, zh, en
            {"1", "设备问题", "Device", "11", "无法添加设备", "Cannot add device", "12", "设备离线", "Device offline",
                    "13", "控制无响应", "No response"},
            {"2", "App问题", "App", "21", "闪退", "Crash", "22", "登录问题", "Login", "23", "其他", "Other"},
            {"3", "建议", "Suggestion", "31", "功能建议", "Feature", "32", "其他", "Other"},
    };

    private static final String[][] JOBS = {{"1", "普通用户", "User"}, {"2", "安装人员", "Installer"}, {"3", "经销商", "Dealer"}};

    private final StandInCloud cloud;
    private final Store store;

    AppApi(StandInCloud cloud) {
        this.cloud = cloud;
        this.store = cloud.store;
    }

    void routes(Map<String, Call.Route> r) {
        r.put("/device/app/service/link/list", this::links);
        r.put("/device/app/service/link/img/*", c -> c.bytes(200, "image/png", png(c.rest)));
        r.put("/device/app/service/link/reset/*", c -> page(c, "Reset " + c.rest,
                "Power the device on and off three times, until its light flashes quickly."));
        r.put("/device/app/service/room/templates", this::roomTemplates);
        r.put("/device/app/service/room/icons", this::roomIcons);
        r.put("/device/app/service/room/icon/*", c -> c.bytes(200, "image/png", png(c.rest)));
        r.put("/user/app/service/app/upgrade", this::upgrade);
        r.put("/user/app/service/emall/template", this::shop);
        r.put("/user/app/service/emall/page", c -> page(c, "Shop", "Stand-in shop page."));
        r.put("/user/app/service/feedback/question/data", this::questionData);
        r.put("/user/app/service/feedback/question/add", this::question);
        r.put("/user/app/service/feedback/replay", this::replay);
    }

    /** The same list for every app_type: data [{id, name, img, datapos, position, reset_sku, sku}]. */
    private void links(Call c) {
        JsonArray list = new JsonArray();
        for (Object[] l : LINKS) {
            list.add(obj("id", l[0], "name", l[1], "img", cloud.baseUrl() + "device/app/service/link/img/link" + l[0],
                    "datapos", l[2], "position", list.size(),
                    "reset_sku", cloud.baseUrl() + "device/app/service/link/reset/" + String.format("%08x", l[3]),
                    "sku", l[3]));
        }
        c.json(obj("status", 0, "data", list));
    }

    /** data [{room_id (0: not a room yet), room_name, short_name, room_icon, room_icon_checked}]. */
    private void roomTemplates(Call c) {
        JsonArray list = new JsonArray();
        for (String[] room : ROOMS) {
            if (room[1] == null) continue;
            JsonObject item = icon(room[0]);
            item.addProperty("room_id", 0);
            item.addProperty("room_name", room[1]);
            list.add(item);
        }
        c.json(obj("status", 0, "data", list));
    }

    /** data [{short_name, room_icon, room_icon_checked}]. */
    private void roomIcons(Call c) {
        JsonArray list = new JsonArray();
        for (String[] room : ROOMS) list.add(icon(room[0]));
        c.json(obj("status", 0, "data", list));
    }

    private JsonObject icon(String shortName) {
        String url = cloud.baseUrl() + "device/app/service/room/icon/";
        return obj("short_name", shortName, "room_icon", url + shortName, "room_icon_checked", url + shortName + "_checked");
    }

    /**
     * app_type, version (the app's version name): data {force, version_desc, version} when the
     * version the test set is newer; status 304 when there is none.
     */
    private void upgrade(Call c) {
        if (store.latestVersion == null || compare(c.param("version"), store.latestVersion) >= 0) {
            c.json(obj("status", 304, "msg", "no newer version"));
            return;
        }
        c.json(obj("status", 0, "data", obj("force", store.latestForce, "version_desc", store.latestDesc,
                "version", store.latestVersion)));
    }

    /** The fields of UserInfoManger.getUserInfo(): uid and token = MD5 of the cloud token. */
    private void shop(Call c) throws Exception {
        Store.Account a = store.accounts.get(c.intParam("uid", -1));
        if (a == null || !md5(a.token).equalsIgnoreCase(String.valueOf(c.param("token")))) {
            StandInCloud.fail(c, 104);
            return;
        }
        c.json(obj("status", 0, "data", obj("template_num", "home", "template_version", 1,
                "url", cloud.baseUrl() + "user/app/service/emall/page")));
    }

    /** lang (header or parameter, "zh" or other): data {qu: [{id, name, subs}], job: [{id, name}]}. */
    private void questionData(Call c) {
        String lang = c.lang != null ? c.lang : c.param("lang");
        int n = "zh".equals(lang) ? 1 : 2;
        JsonArray qu = new JsonArray();
        for (String[] q : QUESTIONS) {
            JsonArray subs = new JsonArray();
            for (int i = 3; i + 2 < q.length; i += 3) {
                subs.add(obj("id", Integer.parseInt(q[i]), "name", q[i + n]));
            }
            qu.add(obj("id", Integer.parseInt(q[0]), "name", q[n], "subs", subs));
        }
        JsonArray job = new JsonArray();
        for (String[] j : JOBS) job.add(obj("id", Integer.parseInt(j[0]), "name", j[n]));
        c.json(obj("status", 0, "data", obj("qu", qu, "job", job)));
    }

    /** Multipart: uid, qu_cls, qu_sub_cls, qu_desc, ... and the file "logs"; replies {desc}. */
    private void question(Call c) {
        if (c.intParam("uid", -1) < 0 || c.param("qu_desc") == null) {
            c.json(obj("status", 1, "desc", "uid and qu_desc are required"));
            return;
        }
        byte[] logs = c.files.get("logs");
        JsonObject entry = obj("fields", new Gson().toJsonTree(c.form),
                "logs", logs == null ? null : Base64.getEncoder().encodeToString(logs));
        store.feedback.add(entry);
        c.json(obj("status", 0, "desc", "feedback " + store.feedback.size() + " received"));
    }

    /** content, phone, email, can_contact. */
    private void replay(Call c) {
        if (c.param("content") == null || c.param("content").isEmpty()) {
            StandInCloud.fail(c, 1);
            return;
        }
        store.replays.add(obj("content", c.param("content"), "phone", c.param("phone"), "email", c.param("email"),
                "can_contact", c.intParam("can_contact", 0)));
        c.json(obj("status", 0));
    }

    private static void page(Call c, String title, String text) {
        String html = "<html><body><h3>" + title + "</h3><p>" + text + "</p></body></html>";
        c.bytes(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /** Dotted versions compared number by number: "3.9.11" < "3.10". */
    static int compare(String a, String b) {
        String[] x = String.valueOf(a).split("\\D+");
        String[] y = String.valueOf(b).split("\\D+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length && !x[i].isEmpty() ? Long.parseLong(x[i]) : 0;
            long q = i < y.length && !y[i].isEmpty() ? Long.parseLong(y[i]) : 0;
            if (p != q) return Long.compare(p, q);
        }
        return 0;
    }

    private static String md5(String s) throws Exception {
        return Store.hex(MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * A 24x24 solid PNG: one colour per name from a small palette, pale for the plain icon and
     * full for the "_checked" one, so icons and their states tell apart.
     */
    static byte[] png(String name) {
        boolean checked = name.endsWith("_checked");
        String base = checked ? name.substring(0, name.length() - 8) : name;
        int[] palette = {0x1E88E5, 0x43A047, 0xFB8C00, 0x8E24AA, 0xE53935, 0x00897B, 0x6D4C41, 0x3949AB};
        int rgb = palette[Math.floorMod(base.hashCode(), palette.length)];
        int r = rgb >> 16 & 255, g = rgb >> 8 & 255, b = rgb & 255;
        if (!checked) {
            r = (r + 255 * 2) / 3;
            g = (g + 255 * 2) / 3;
            b = (b + 255 * 2) / 3;
        }
        try {
            ByteArrayOutputStream pixels = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(pixels)) {
                for (int y = 0; y < 24; y++) {
                    z.write(0); // no filter
                    for (int x = 0; x < 24; x++) z.write(new byte[] {(byte) r, (byte) g, (byte) b});
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(24).putInt(24).put(new byte[] {8, 2, 0, 0, 0}).array());
            chunk(out, "IDAT", pixels.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(t);
        out.write(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
