package shell;

import com.eltavik.CameraStandIns;
import com.renvinix.ixvizo.activity.gateway.MeshBench;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import sdk.device.WIFI.WifiCamera_C6T;
import sdk.model.SearchData;
import sdk.util.SKUUtil;
import standin.StateLines;
import standin.ble.StandInBleLight;
import standin.cloud.StandInCloud;
import standin.device.SimDevice;
import standin.device.StandInDevice;
import testsupport.StandIns;

/**
 * What the start command puts on the stand-ins: an account with a light, the SMS codes it sends,
 * and the `add` command that puts each kind of device the stand-ins simulate into the account.
 */
final class Demo {
    static final String PHONE = "13800000000";
    static final String ADD = "add wifi <sku> [name] | add gateway | add lock | add ble [sku] [name] | add camera | add reset <sku> [name] | add reset camera | add child <sku> [name]";
    static final String PUBLISH = "publish app <version> [force] | publish firmware <sku> <version>";
    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;
    /** The firmware the stand-in devices run: a current one, with scenes and "Control all" (from 500 on). */
    private static final int FIRMWARE = 600;
    /** The label's code of the camera that `add reset camera` puts on the camera cloud, line by line. */
    private static final String[] NEW_CAMERA = {"ys7", "D87654321", "GHJKLM", "CS-C6T-1B2WFR"};
    private static int seen;
    private static StandIns standIns;
    private static CameraStandIns cameras;
    private static StandInCloud.Account account;
    private static SimDevice gateway;
    /** Mesh children whose readings are reported once the app has them in its list. */
    private static final List<SimDevice> reporting = new ArrayList<>();

    static void seed(StandIns s) {
        standIns = s;
        cameras = new CameraStandIns(s);
        account = s.cloud.createAccount(PHONE);
        StateLines.printTo(System.out);
        SimDevice lamp = s.devices.add(0x00050001, "Desk lamp");
        lamp.setVersion(FIRMWARE);
        s.cloud.addDevice(account.id, lamp.searchRecordHex());
        s.devices.setWifi(Phone.WIFI, Phone.WIFI_PASSWORD);
        byte[] ip = java.util.Arrays.copyOfRange(lamp.searchRecord(), 31, 35);
        System.out.println("Stand-in cloud at " + s.cloud.baseUrl() + ", stand-in light \"Desk lamp\" on "
                + (ip[0] & 0xff) + "." + (ip[1] & 0xff) + "." + (ip[2] & 0xff) + "." + (ip[3] & 0xff) + ":" + StandInDevice.PORT + ".");
        System.out.println("Log in with phone " + PHONE + " (it holds the light); the SMS code is shown here when the app asks for one.");
        System.out.println("More devices for it: " + ADD);
        System.out.println("Newer versions on the stand-in cloud: " + PUBLISH);
    }

    /** Prints the codes of the SMS the cloud sent since the last call. */
    static void showSms(StandIns s) {
        List<StandInCloud.Request> requests = s.cloud.requests();
        for (; seen < requests.size(); seen++) {
            StandInCloud.Request r = requests.get(seen);
            // the login code and the account-cancel code
            if (r.path.toLowerCase().endsWith("verifycode")) {
                String phone = r.form.containsKey("destmobile") ? r.form.get("destmobile") : r.query.get("destMobile");
                System.out.println("SMS to " + phone + ": code " + s.cloud.lastSmsCode(phone));
            }
        }
    }

    /**
     * What goes on by itself between commands: the phone joins the network the app asked for, and
     * a mesh child reports its state (the cloud pushes it, 1001) once the app has it in its list.
     */
    static void follow() throws IOException {
        Phone.follow();
        for (Iterator<SimDevice> it = reporting.iterator(); it.hasNext(); ) {
            SimDevice c = it.next();
            if (StandIns.device(c) != null) {
                standIns.cloud.report(c.idl(), c.state());
                it.remove();
            }
        }
    }

    /** `wechat [cancel]`, `add ...` and `publish ...`. */
    static void command(String line) throws IOException {
        String[] w = line.split("\\s+", 4);
        if (w[0].equals("wechat")) {
            Phone.weChat(standIns.cloud, w.length > 1 ? w[1] : "");
            return;
        }
        if (w[0].equals("publish")) {
            publish(w);
            return;
        }
        String kind = w.length > 1 ? w[1] : "";
        int sku = w.length > 2 && !w[2].equals("camera") ? Integer.decode(w[2]) : 0;
        String name = w.length > 3 ? w[3] : null;
        switch (kind) {
            case "wifi":
                SimDevice d = standIns.devices.add(sku, name != null ? name : "Wi-Fi " + w[2]);
                d.setVersion(FIRMWARE);
                if (sku >>> 24 >= 0x20 && sku >>> 24 <= 0x2F) {
                    // a group light's camera: serial and verify code as the light reports them (0x036D0000)
                    byte[] mac = d.mac();
                    cameras.cloud.addCamera(String.format("%02X%02X%02X%02X%02X", mac[0], mac[1], mac[2], mac[3], mac[4]),
                            String.format("%08X", d.idl()));
                }
                put(d.searchRecord());
                break;
            case "gateway":
                gateway();
                break;
            case "lock":
                lock();
                break;
            case "ble":
                StandInBleLight light = new StandInBleLight(RuntimeEnvironment.getApplication(), sku != 0 ? sku : 0x00050011,
                        name != null ? name : "BLE light");
                put(light.searchRecord());
                break;
            case "camera":
                cameras.ownedCamera();
                WifiCamera_C6T c6t = (WifiCamera_C6T) SKUUtil.getDeviceTypeBySearcgData(SearchData.GetDevSearchData(0x10001002));
                c6t.setDeviceSerial(CameraStandIns.SERIAL);
                c6t.setValidateCode(CameraStandIns.CODE);
                c6t.setMac(CameraStandIns.SERIAL.getBytes());
                c6t.setIDL(0x00C00001); // its own (the stand-ins' devices count from 0x00A00000 and 0x00B00000)
                put(c6t.getSearchData());
                break;
            case "reset":
                if ("camera".equals(w[2])) {
                    cameras.cloud.addCamera(NEW_CAMERA[1], NEW_CAMERA[2]);
                    System.out.println("(a camera waits to be added: \"+\" on the device list, its card; on the scanner, show it the label: scan "
                            + String.join(" ", NEW_CAMERA) + ")");
                    return;
                }
                SimDevice reset = standIns.devices.addReset(sku, name != null ? name : "New " + w[2]);
                reset.setVersion(FIRMWARE);
                Phone.hotspot(reset);
                System.out.println("(\"" + reset.apSsid() + "\" waits to be linked: \"+\" on the device list, Wi-Fi " + Phone.WIFI
                        + ", password " + Phone.WIFI_PASSWORD + ")");
                return;
            case "child":
                if (gateway == null) {
                    System.out.println("(first: add gateway)");
                    return;
                }
                gateway.addChild(sku, name != null ? name : "New " + w[2]).setVersion(FIRMWARE);
                System.out.println("(it waits behind the gateway to be found: \"+\" on the device list, then the gateway's devices)");
                return;
            default:
                System.out.println(ADD);
                return;
        }
        standIns.cloud.push(account.id, 1000, "{}"); // the list changed: the app downloads it again
        System.out.println("(added to the account of " + PHONE + ")");
    }

    /**
     * `publish app <version> [force]`: the app version the cloud offers (force: one the app must
     * have); `publish firmware <sku> <version>`: the firmware the cloud holds for the devices of
     * that SKU.
     */
    private static void publish(String[] w) {
        if (w.length > 2 && w[1].equals("app")) {
            boolean force = w.length > 3 && w[3].equals("force");
            standIns.cloud.setLatestAppVersion(w[2], force ? 1 : 2, "Version " + w[2] + ": brighter scenes and quicker links.");
            System.out.println("(the cloud offers app version " + w[2] + (force ? ", which the app must have" : "")
                    + "; the app asks when its main screen starts: log out and in)");
        } else if (w.length > 3 && w[1].equals("firmware")) {
            int sku = Integer.decode(w[2]);
            int version = Integer.decode(w[3]);
            int found = 0;
            for (SimDevice d : standIns.devices.devices()) {
                List<SimDevice> all = new ArrayList<>(d.children());
                all.add(d);
                for (SimDevice x : all) {
                    if (x.classSku() == sku) {
                        x.setCloudFirmware(version);
                        found++;
                    }
                }
            }
            System.out.println("(the cloud holds firmware " + version + " for " + found + " device(s) of " + w[2]
                    + ": their settings, the firmware row)");
        } else {
            System.out.println(PUBLISH);
        }
    }

    /** Into the account, as a link stores a device. */
    private static void put(byte[] searchRecord) {
        standIns.cloud.addDevice(account.id, hex(searchRecord));
    }

    private static String hex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02X", b));
        }
        return hex.toString();
    }

    /** A Wi-Fi BLE gateway with mesh lights, switches, a panel, a repeater, and sensors with events. */
    private static void gateway() {
        gateway = standIns.devices.add(0x00010001, "Gateway");
        gateway.setVersion(FIRMWARE);
        put(gateway.searchRecord());
        child(0x00090601, "Mesh light");
        child(0x41010300, "Group light");
        child(0x00100401, "Stairs");
        child(0x00100402, "Two-gang");
        child(0x02000306, "Panel");
        child(0x00180703, "Repeater").setReading(10, -70);
        long now = System.currentTimeMillis();
        SimDevice door = child(0x02000203, "Front door");
        for (int i = 0; i < 12; i++) {
            standIns.cloud.addEvent(door.idl(), 0x05130000, now - (12 - i) * MINUTE, i % 2 == 0 ? "01" : "00");
        }
        int[][] alarms = {{0x02000201, 0x05070000}, {0x02000205, 0x050B0000}, {0x02000204, 0x050F0000}, {0x02000206, 0x050D0000}};
        String[] names = {"Hall motion", "Kitchen gas", "Smoke", "Water leak"};
        for (int i = 0; i < alarms.length; i++) {
            standIns.cloud.addEvent(child(alarms[i][0], names[i]).idl(), alarms[i][1], now - MINUTE, "01");
        }
        SimDevice th = child(0x02000303, "Bedroom");
        th.setReading(10, tenthsOfDegree(now) >> 8, tenthsOfDegree(now) & 0xff, humidity(now));
        // a reading each hour of the last 30 days (the day, week and month charts), a key press every 3 hours of the last day (its log)
        for (long t = now - now % HOUR - 30 * DAY; t < now; t += HOUR) {
            standIns.cloud.addEvent(th.idl(), 0x05150000, t, String.format("%04X", tenthsOfDegree(t)));
            standIns.cloud.addEvent(th.idl(), 0x05170000, t, String.format("%02X", humidity(t)));
            if (t > now - DAY && t / HOUR % 3 == 0) {
                standIns.cloud.addEvent(th.idl(), 0x03110000, t + 7 * MINUTE, t / HOUR % 2 == 0 ? "01" : "00"); // single or double press
            }
        }
    }

    /** A room's temperature at that time: warmest in the afternoon, a warmer and a cooler spell each week. */
    private static int tenthsOfDegree(long t) {
        return (int) (220 + 25 * Math.sin(2 * Math.PI * (t % DAY - 9 * HOUR) / DAY) + 15 * Math.sin(2 * Math.PI * t / (7 * DAY)));
    }

    /** Its humidity in percent: highest when it is coolest. */
    private static int humidity(long t) {
        return 70 - (tenthsOfDegree(t) - 150) / 5;
    }

    /** A door lock behind the gateway (one is added first when there is none), with its config and log. */
    private static void lock() {
        if (gateway == null) {
            gateway();
        }
        SimDevice lock = child(0x02000701, "Front lock");
        lock.setReading(9, 1, 80); // locked, battery 80 %
        standIns.cloud.setDeviceConfig(lock.idl(), MeshBench.LOCK_CONFIG);
        long now = System.currentTimeMillis();
        standIns.cloud.addEvent(lock.idl(), 0x05270000, now - MINUTE, "0066");
        standIns.cloud.addEvent(lock.idl(), 0x05290000, now - MINUTE / 2, "07");
    }

    private static SimDevice child(int sku, String name) {
        SimDevice c = gateway.addChild(sku, name);
        c.setVersion(FIRMWARE);
        put(c.searchRecord());
        c.setBound((byte) 0x40); // linked already, as the app binds the children it adds
        reporting.add(c);
        return c;
    }
}
