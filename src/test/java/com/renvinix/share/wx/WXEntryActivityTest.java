package com.renvinix.share.wx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.ixvizo.sharesdk.R;
import com.renvinix.share.activity.ActivityBind;
import com.renvinix.share.activity.ActivityLogin;
import com.renvinix.share.model.User;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.ui.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import sdk.applicaition.IxvizoApplication;
import standin.cloud.StandInCloud;
import testsupport.StandIns;

/** WeChat login: the login button without the WeChat app, then WeChat's auth answer through to binding a phone. */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {
    private static final String PHONE = "13900005678";
    private StandIns standIns;
    private StandInCloud cloud;
    private ActivityLogin login;

    @Before
    public void setUp() throws Exception {
        standIns = StandIns.start();
        cloud = standIns.cloud;
        standIns.startService();
        login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
    }

    @After
    public void tearDown() {
        standIns.close();
    }

    /** The intent WeChat starts the entry screen with: the response bundle, signed as the SDK checks. */
    public static Intent fromWeChat(BaseResp resp) {
        Bundle b = new Bundle();
        // toBundle writes the response's fields, including its code and error code, into the
        // bundle that becomes the intent's extras.
        resp.toBundle(b);
        String content = "weixin://sendresp?appid=wx0000000000000000";
        int sdkVersion = 0x28000000;
        String pkg = "com.tencent.mm";
        // The checksum is computed over the same content, version and package that go into the
        // extras, so any change to one of them must be passed to the checksum call as well.
        return new Intent().putExtras(b)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_wxapi_command_type", resp.getType())
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", sdkVersion)
                .putExtra("_mmessage_appPackage", pkg)
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, sdkVersion, pkg));
    }

    @Test
    public void withoutTheWeChatAppTheLoginSaysToInstallIt() {
        login.findViewById(R.id.login_btn_wx).performClick();
        // No WeChat app is installed, so the button only shows the install toast and starts
        // nothing.
        assertEquals(login.getString(R.string.tip_install_weixin), ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(login).getNextStartedActivity() == null);
    }

    @Test
    public void authCodeRegistersThenBindsAPhoneBySmsCode() throws Exception {
        // The cloud will answer this auth code with the union id "union-42".
        cloud.addWeChatCode("auth-code-1", "union-42");
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = "auth-code-1";
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, fromWeChat(resp)).setup().get();
        // The entry activity hands the response on and finishes straight away.
        assertTrue(entry.isFinishing());

        // The login screen from setUp receives the response and finishes once the cloud has
        // answered.
        StandIns.await(login::isFinishing);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(ActivityBind.class.getName(), next.getComponent().getClassName());
        // Login type 1 is cached before any phone is bound.
        assertEquals(1, User.initFromCache().getLoginType());

        ActivityBind bind = Robolectric.buildActivity(ActivityBind.class, next).setup().get();
        ((EditText) bind.findViewById(R.id.edt_phone)).setText(PHONE);
        bind.findViewById(R.id.ver_btn).performClick();
        // Both conditions are awaited, because the code is sent and the button disabled
        // asynchronously.
        StandIns.await(() -> cloud.lastSmsCode(PHONE) != null && !bind.findViewById(R.id.ver_btn).isEnabled());
        ((EditText) bind.findViewById(R.id.edt_ver)).setText(cloud.lastSmsCode(PHONE));
        bind.findViewById(R.id.phone).performClick();
        StandIns.await(bind::isFinishing);

        // Binding ends like a normal login, by starting the main screen by its action.
        assertEquals("com.talritra.ixvizo." + bind.getString(R.string.main_aty), shadowOf(bind).getNextStartedActivity().getAction());
        int account = IxvizoApplication.getSPU().getUserID();
        // The stored account is the one the cloud now holds under the bound phone, with that
        // account's token.
        assertEquals(account, cloud.userId(PHONE));
        assertEquals(cloud.token(PHONE), IxvizoApplication.getSPU().getPWDcloud());
        assertEquals(PHONE, User.initFromCache().getPhone());
        // The login type stays 1 after the phone is bound.
        assertEquals(1, User.initFromCache().getLoginType());
    }
}
