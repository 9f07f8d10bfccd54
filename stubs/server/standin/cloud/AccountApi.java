// Stand-in for the app's cloud (test/run-time only): accounts — SMS codes, login/register by
// phone or WeChat unionId, WeChat phone binding, account cancellation and push registration.
package standin.cloud;

import static standin.cloud.Call.obj;

import java.util.Map;

final class AccountApi {

    private final StandInCloud cloud;
    private final Store store;

    AccountApi(StandInCloud cloud) {
        this.cloud = cloud;
        this.store = cloud.store;
    }

    void routes(Map<String, Call.Route> r) {
        r.put("/api/Sms/SendVerifyCode", this::sendCode);
        r.put("/api/UserAccount/Register", this::register);
        r.put("/api/UserAccount/wxmobilebind", this::bindPhone);
        r.put("/mini/app/service/user/wx/app/codeToIxvizoId", this::weChatCode);
        r.put("/api/sms/SendUnRegisterVerifyCode", this::sendCancelCode);
        r.put("/api/useraccount/unregister", this::unregister);
        r.put("/upush/app/service/upush/hand", this::pushHand);
        r.put("/upush/app/service/upush/unhand", this::pushUnhand);
    }

    /** destmobile: an 11-digit number gets a fresh code; anything else is 114 (bad phone). */
    private void sendCode(Call c) {
        String phone = c.param("destmobile");
        if (!isPhone(phone)) {
            StandInCloud.fail(c, 114);
            return;
        }
        store.newCode(store.loginCodes, phone);
        c.json(obj("StatusCode", 0, "Result", ""));
    }

    /**
     * regtype 2: userid is the phone, verifycode must be the code issued to it (else 115);
     * finds or creates the account. regtype 3: userid is a WeChat unionId; Phone "" until one is bound.
     */
    private void register(Call c) {
        String userId = c.param("userid");
        int regtype = c.intParam("regtype", 0);
        Store.Account a;
        boolean isNew = false;
        if (regtype == 2) {
            String code = store.loginCodes.get(userId);
            if (code == null || !code.equals(c.param("verifycode"))) {
                StandInCloud.fail(c, 115);
                return;
            }
            a = store.byPhone(userId);
            if (a == null) {
                a = store.createAccount(userId, null);
                isNew = true;
            }
        } else if (regtype == 3 && userId != null && !userId.isEmpty()) {
            a = store.byUnionId(userId);
            if (a == null) {
                a = store.createAccount(null, userId);
                isNew = true;
            }
        } else {
            StandInCloud.fail(c, 1);
            return;
        }
        // Phone is "" while a WeChat account has none: the app reads it and then asks to bind one
        c.json(obj("StatusCode", 0, "Result", obj("IsNew", isNew, "IxvizoId", a.id, "IxvizoToken", a.token,
                "Phone", a.phone == null ? "" : a.phone)));
    }

    /** Binds the phone to the WeChat account: 115 wrong code, 311 phone already has an account. */
    private void bindPhone(Call c) {
        String phone = c.param("mobile");
        Store.Account a = store.byUnionId(c.param("wxnumber"));
        String code = store.loginCodes.get(phone);
        if (code == null || !code.equals(c.param("verifycode"))) {
            StandInCloud.fail(c, 115);
        } else if (a == null) {
            StandInCloud.fail(c, 1);
        } else if (store.byPhone(phone) != null && store.byPhone(phone) != a) {
            StandInCloud.fail(c, 311);
        } else {
            a.phone = phone;
            c.json(obj("StatusCode", 0, "Result", obj("IxvizoId", a.id, "IxvizoToken", a.token, "Phone", phone)));
        }
    }

    /** WeChat auth code to unionId and the account bound to it (Phone "" when none). */
    private void weChatCode(Call c) {
        String unionId = store.weChatCodes.get(c.param("code"));
        if (unionId == null) {
            c.json(obj("head", obj("status", 0), "body", obj("errCode", 40029, "errMessage", "invalid code")));
            return;
        }
        Store.Account a = store.byUnionId(unionId);
        String phone = a == null || a.phone == null ? "" : a.phone;
        c.json(obj("status", 0, "data", obj(
                "ixvizoData", obj("StatusCode", 0, "Result", obj("IxvizoId", a == null ? 0 : a.id, "Phone", phone)),
                "wxData", obj("unionId", unionId))));
    }

    /** destMobile must belong to an account (else 114). */
    private void sendCancelCode(Call c) {
        String phone = c.param("destMobile");
        if (store.byPhone(phone) == null) {
            StandInCloud.fail(c, 114);
            return;
        }
        store.newCode(store.cancelCodes, phone);
        c.json(obj("StatusCode", 0, "Result", ""));
    }

    /** userid/token, mobile of that account and the cancel code (else 115): deletes the account. */
    private void unregister(Call c) {
        Store.Account a = cloud.user(c);
        if (a == null) return;
        String phone = c.param("mobile");
        String code = store.cancelCodes.get(phone);
        if (a.phone == null || !a.phone.equals(phone) || code == null || !code.equals(c.param("verifyCode"))) {
            StandInCloud.fail(c, 115);
            return;
        }
        for (Store.Device d : store.devices.values()) {
            if (d.owner == a.id) {
                for (int friend : d.friends.keySet()) cloud.push(friend, 1000, "{}");
            }
        }
        store.deleteAccount(a);
        store.cancelCodes.remove(phone);
        c.json(obj("StatusCode", 0, "Result", ""));
    }

    private void pushHand(Call c) {
        Store.Account a = cloud.user(c);
        if (a == null) return;
        a.pushTokens.put(String.valueOf(c.param("device_token")),
                obj("app_type", c.param("app_type"), "platform", c.param("platform")));
        c.json(obj("status", 0));
    }

    private void pushUnhand(Call c) {
        Store.Account a = cloud.user(c);
        if (a == null) return;
        a.pushTokens.clear();
        c.json(obj("status", 0));
    }

    private static boolean isPhone(String s) {
        return s != null && s.matches("\\d{11}");
    }
}
