package shell;

import java.io.IOException;
import java.util.List;

import standin.cloud.StandInCloud;
import standin.device.SimDevice;
import testsupport.StandIns;

/** What the start command puts on the stand-ins: an account with a light, and the SMS codes it sends. */
final class Demo {
    static final String PHONE = "13800000000";
    private static int seen;
    private static StandIns standIns;

    static void seed(StandIns s) {
        standIns = s;
        StandInCloud.Account account = s.cloud.createAccount(PHONE);
        SimDevice lamp = s.devices.add(0x00050001, "Desk lamp");
        s.cloud.addDevice(account.id, lamp.searchRecordHex());
        byte[] ip = java.util.Arrays.copyOfRange(lamp.searchRecord(), 31, 35);
        System.out.println("Stand-in cloud at " + s.cloud.baseUrl() + ", stand-in light \"Desk lamp\" on "
                + (ip[0] & 0xff) + "." + (ip[1] & 0xff) + "." + (ip[2] & 0xff) + "." + (ip[3] & 0xff) + ":55001.");
        System.out.println("Log in with phone " + PHONE + " (it holds the light); the SMS code is shown here when the app asks for one.");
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

    /** What goes on by itself between commands: the phone joins the network the app asked for. */
    static void follow() throws IOException {
        Phone.follow();
    }

    /** `wechat [cancel]`. */
    static void command(String line) {
        String[] w = line.split("\\s+", 4);
        Phone.weChat(standIns.cloud, w.length > 1 ? w[1] : "");
    }
}
