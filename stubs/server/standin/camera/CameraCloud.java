// Stand-in for the camera cloud's open API (test/run-time only; the vendor's cloud is not rebuilt):
// an HttpHandler for the paths under /api/lapp/, keeping its accounts and each camera's settings in
// memory. Mount it on the stand-in cloud's server: cloud.addContext("/api/lapp/", cameraCloud); the
// app's HTTP setting sends its open-API calls to that same base URL.
//
// Every call is a form POST and answers {code, msg[, data]}; code 200 is success. Codes of this
// stand-in: 10001 bad parameter, 10002 unknown access token, 10005 wrong app secret, 20002 unknown
// device, 20010 wrong verify code, 20017 already added to this account, 20018 device of another
// account (or of none), 20020 added by another account, 60002-60005 head at its top, bottom, left or
// right end, 60013 firmware already the latest.
//
// | path | fields | data |
// | token/get | appKey, appSecret | {accessToken, expireTime} (an account per app key; its first secret holds) |
// | device/info | accessToken, deviceSerial | {deviceSerial, deviceName, model, status 1 online, defence, isEncrypt, alarmSoundMode} |
// | device/add | accessToken, deviceSerial, validateCode | - |
// | device/password/update | accessToken, deviceSerial, oldPassword, newPassword | - |
// | device/algorithm/config/get, /set | accessToken, deviceSerial[, value 0-6] | get: [{type 0, value}] |
// | device/defence/set | accessToken, deviceSerial, isDefence 0/1 | - |
// | device/alarm/sound/set | accessToken, deviceSerial, type 0 short, 1 long, 2 silent | - |
// | device/sound/switch/status, /set | accessToken, deviceSerial[, enable] | status: {enable} (wake-up sound) |
// | device/scene/switch/status, /set | accessToken, deviceSerial[, enable] | status: {enable} (1 = lens covered) |
// | device/ptz/start, /stop | accessToken, deviceSerial, channelNo[, direction 0-3, speed] | - (one step per start) |
// | device/ptz/mirror | accessToken, deviceSerial, channelNo, command 0-2 | - |
// | device/encrypt/on, /off | accessToken, deviceSerial[, validateCode (off)] | - |
// | device/version/info | accessToken, deviceSerial | {currentVersion, latestVersion, isNeedUpgrade} |
// | device/upgrade | accessToken, deviceSerial | - (the camera installs the latest version) |
// | device/defence/plan/get, /set | accessToken, deviceSerial[, startTime, stopTime (24:00 kept as n00:00), period, enable] | get: {startTime, stopTime, period, enable} |
package standin.camera;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import standin.StateLines;

public class CameraCloud implements HttpHandler {
    private static final long TOKEN_LIFE_MS = 7L * 24 * 3600 * 1000;
    private static final String TIME = "([01]\\d|2[0-3]):[0-5]\\d";

    private final Map<String, String> secrets = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, SimCamera> cameras = new LinkedHashMap<>();
    private final List<String> calls = new ArrayList<>();

    /** A camera out of the factory, online and owned by nobody. */
    public synchronized SimCamera addCamera(String serial, String verifyCode) {
        SimCamera c = new SimCamera(serial, verifyCode);
        cameras.put(serial, c);
        return c;
    }

    public synchronized SimCamera camera(String serial) {
        return cameras.get(serial);
    }

    /** A camera already added to the account of this app key. */
    public synchronized SimCamera addOwnedCamera(String appKey, String serial, String verifyCode) {
        SimCamera c = addCamera(serial, verifyCode);
        c.owner = appKey;
        return c;
    }

    /** The paths called so far (after /api/lapp/), in order. */
    public synchronized List<String> calls() {
        return Collections.unmodifiableList(new ArrayList<>(calls));
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceAll("/{2,}", "/");
        path = path.substring(path.indexOf("/api/lapp/") + "/api/lapp/".length());
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        Map<String, Object> reply;
        synchronized (this) {
            calls.add(path);
            SimCamera c = cameras.get(form.get("deviceSerial"));
            List<String> before = c != null && StateLines.on() ? looks(c) : null;
            reply = answer(path, form);
            if (before != null) {
                StateLines.show(c.name, before, looks(c));
            }
        }
        byte[] body = new Gson().toJson(reply).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** What the camera shows of its settings, one part each in a fixed order (StateLines). */
    private static List<String> looks(SimCamera c) {
        return Arrays.asList(c.owner == null ? "owned by nobody" : "added to an account", "defence " + onOff(c.defence),
                "encryption " + onOff(c.encrypt), "alarm sound " + new String[] {"short", "long", "silent"}[c.alarmSound],
                "detection sensitivity " + c.sensitivity, "wake-up sound " + onOff(c.wakeSound),
                c.lensCovered == 1 ? "lens covered" : "lens open", "head at pan " + c.pan + ", tilt " + c.tilt,
                "image flipped " + c.flips + " times", "firmware " + c.version,
                "defence plan " + onOff(c.planEnable) + ", " + c.planStart + "-" + c.planStop + " on days " + c.planPeriod);
    }

    private static String onOff(int v) {
        return v != 0 ? "on" : "off";
    }

    private Map<String, Object> answer(String path, Map<String, String> f) {
        if (path.equals("token/get")) return token(f.get("appKey"), f.get("appSecret"));
        String account = tokens.get(f.get("accessToken"));
        if (account == null) return result(10002, null);
        SimCamera c = cameras.get(f.get("deviceSerial"));
        if (c == null) return result(20002, null);
        if (path.equals("device/add")) return add(account, c, f.get("validateCode"));
        if (!account.equals(c.owner)) return result(20018, null);
        switch (path) {
            case "device/info":
                return result(200, map("deviceSerial", c.serial, "deviceName", c.name, "model", c.model,
                        "status", c.online ? 1 : 0, "defence", c.defence, "isEncrypt", c.encrypt,
                        "alarmSoundMode", c.alarmSound));
            case "device/password/update":
                if (!c.password.equals(f.get("oldPassword"))) return result(20010, null);
                if (!validText(f.get("newPassword"))) return result(10001, null);
                c.password = f.get("newPassword");
                return result(200, null);
            case "device/algorithm/config/get":
                return result(200, Collections.singletonList(map("type", 0, "value", String.valueOf(c.sensitivity))));
            case "device/algorithm/config/set":
                return set(f.get("value"), 0, 6, v -> c.sensitivity = v);
            case "device/defence/set":
                return set(f.get("isDefence"), 0, 1, v -> c.defence = v);
            case "device/alarm/sound/set":
                return set(f.get("type"), 0, 2, v -> c.alarmSound = v);
            case "device/sound/switch/status":
                return result(200, map("enable", c.wakeSound));
            case "device/sound/switch/set":
                return set(f.get("enable"), 0, 1, v -> c.wakeSound = v);
            case "device/scene/switch/status":
                return result(200, map("enable", c.lensCovered));
            case "device/scene/switch/set":
                return set(f.get("enable"), 0, 1, v -> c.lensCovered = v);
            case "device/ptz/start":
                return ptz(c, f.get("direction"));
            case "device/ptz/stop":
                c.moving = -1;
                return result(200, null);
            case "device/ptz/mirror":
                return set(f.get("command"), 0, 2, v -> c.flips++);
            case "device/encrypt/on":
                c.encrypt = 1;
                return result(200, null);
            case "device/encrypt/off":
                if (!c.code.equals(f.get("validateCode"))) return result(20010, null);
                c.encrypt = 0;
                return result(200, null);
            case "device/version/info":
                return result(200, map("currentVersion", c.version, "latestVersion", c.latestVersion,
                        "isNeedUpgrade", c.version.equals(c.latestVersion) ? 0 : 1));
            case "device/upgrade":
                if (c.version.equals(c.latestVersion)) return result(60013, null);
                c.version = c.latestVersion;
                return result(200, null);
            case "device/defence/plan/get":
                return result(200, map("startTime", c.planStart, "stopTime", c.planStop, "period", c.planPeriod,
                        "enable", c.planEnable));
            case "device/defence/plan/set":
                return plan(c, f);
            default:
                return result(10001, null);
        }
    }

    private Map<String, Object> token(String appKey, String appSecret) {
        if (!validText(appKey) || !validText(appSecret)) return result(10001, null);
        String secret = secrets.putIfAbsent(appKey, appSecret);
        if (secret != null && !secret.equals(appSecret)) return result(10005, null);
        String token = "at." + UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, appKey);
        return result(200, map("accessToken", token, "expireTime", System.currentTimeMillis() + TOKEN_LIFE_MS));
    }

    private Map<String, Object> add(String account, SimCamera c, String verifyCode) {
        if (account.equals(c.owner)) return result(20017, null);
        if (c.owner != null) return result(20020, null);
        if (!c.code.equals(verifyCode)) return result(20010, null);
        c.owner = account;
        return result(200, null);
    }

    /** One step in the direction asked for, unless the head stands at that end. */
    private Map<String, Object> ptz(SimCamera c, String direction) {
        int d = number(direction, 0, 3);
        if (d < 0) return result(10001, null);
        int tilt = c.tilt + (d == 0 ? 1 : d == 1 ? -1 : 0);
        int pan = c.pan + (d == 2 ? -1 : d == 3 ? 1 : 0);
        if (Math.abs(tilt) > SimCamera.TILT_LIMIT || Math.abs(pan) > SimCamera.PAN_LIMIT) return result(60002 + d, null);
        c.tilt = tilt;
        c.pan = pan;
        c.moving = d;
        return result(200, null);
    }

    private Map<String, Object> plan(SimCamera c, Map<String, String> f) {
        String start = f.get("startTime"), stop = f.get("stopTime"), period = f.get("period");
        int enable = number(f.get("enable"), 0, 1);
        if (start == null || !start.matches(TIME) || stop == null || !(stop.matches(TIME) || stop.equals("24:00")
                || stop.equals("n00:00")) || period == null || !period.matches("[0-6](,[0-6])*") || enable < 0) {
            return result(10001, null);
        }
        c.planStart = start;
        c.planStop = stop.equals("24:00") ? "n00:00" : stop;
        c.planPeriod = period;
        c.planEnable = enable;
        return result(200, null);
    }

    private interface Setter {
        void set(int value);
    }

    private Map<String, Object> set(String value, int min, int max, Setter setter) {
        int v = number(value, min, max);
        if (v < 0) return result(10001, null);
        setter.set(v);
        return result(200, null);
    }

    /** The value as a number in [min, max], else -1. */
    private static int number(String value, int min, int max) {
        try {
            int v = Integer.parseInt(value);
            return v >= min && v <= max ? v : -1;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static boolean validText(String s) {
        return s != null && !s.isEmpty();
    }

    private static Map<String, Object> result(int code, Object data) {
        Map<String, Object> m = map("code", code, "msg", code == 200 ? "Operation succeeded" : "failed");
        if (data != null) m.put("data", data);
        return m;
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }
}
