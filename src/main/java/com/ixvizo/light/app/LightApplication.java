/*
 * Sets up the application: it records a static instance, and in the main process alone it
 * pre-initialises Umeng push and analytics, applies video SDK settings, and starts the
 * privacy-gated SDKs when a stored consent flag is true. registerPush registers the vendor push
 * channels and fully initialises Umeng with a channel read from manifest metadata.
 * onNotificationClick opens the splash screen when the app is not in the foreground.
 */
package com.ixvizo.light.app;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.ixvizo.ifttt.R;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.PushAgent;
import com.videogo.openapi.EZOpenSDK;
import com.renvinix.ixvizo.activity.ActivitySplash;
import com.renvinix.ixvizo.other.utils.SharedPreferencesUtils;
import com.renvinix.ixvizo.util.IxvizoBoxApplication;
import com.renvinix.znlib.util.AppUtils;
import com.renvinix.znlib.util.LogUtils;

import org.android.agoo.huawei.HuaWeiRegister;
import org.android.agoo.mezu.MeizuRegister;
import org.android.agoo.xiaomi.MiPushRegistar;

/**
 * 智能照明
 */
public class LightApplication extends IxvizoBoxApplication {
    private static final String LIGHT_BUGLY_APP_ID = "BUGLY_APP_ID_PLACEHOLDER";

    private static LightApplication lightApplication;

    @Override
    public void onCreate() {
        super.onCreate();
        // This is assigned before the process check, so getLightApplication returns this instance
        // in every process, not only the main one.
        lightApplication = this;
        String processName = AppUtils.getProcessName(android.os.Process.myPid());
        String packageName = getPackageName();
        // Only the process named after the package runs the setup below, and other processes
        // started for the app skip it.
        if (TextUtils.equals(processName, packageName)) {
            preInitUm();
            initSDK();
            // The consent flag defaults to false, so initPrivacyAbout does not run here until
            // "privacyright" has been stored as true.
            boolean privacyRight = (boolean) SharedPreferencesUtils.getParam(this, "privacyright", false);
            if (privacyRight) {
                initPrivacyAbout();
            }
            LogUtils.print("init application===1");
        }
    }

    public void initSDK() {
        com.videogo.util.SharedPreferencesUtils.setUploadLog(this, false);
        com.videogo.util.SharedPreferencesUtils.setOpenDebug(this, false);
        com.videogo.util.SharedPreferencesUtils.setInitCountPerMinute(this, 0);
    }

    @Override
    protected void onNotificationClick() {
        if (!isAppOnForeground()) {
            Intent launchIntent = new Intent(this, ActivitySplash.class);
            // FLAG_ACTIVITY_NEW_TASK is required when starting an activity from an Application
            // context, which has no task of its own.
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(launchIntent);
        }
    }

    @Override
    protected int getAppIcon() {
        return R.drawable.icon_ixvizo;
    }

    private void preInitUm() {
        PushAgent.setup(this, "UMENG_APP_KEY_PLACEHOLDER", "UMENG_APP_SECRET_PLACEHOLDER");
        // 友盟 预初始化
        UMConfigure.preInit(this, "UMENG_APP_KEY_PLACEHOLDER", getChannelFromMeta());
        LogUtils.print("initapplication===1 预初始化Umeng");
    }

    @Override
    protected void registerPush() {
        // 华为厂商通道注册
        HuaWeiRegister.register(this);

        // 小米厂商通道注册
        MiPushRegistar.register(this, "XIAOMI_APP_ID_PLACEHOLDER", "XIAOMI_APP_KEY_PLACEHOLDER");

        // 魅族厂商通道注册
        MeizuRegister.register(this, "MEIZU_APP_ID_PLACEHOLDER", "MEIZU_APP_KEY_PLACEHOLDER");

        UMConfigure.init(this, "UMENG_APP_KEY_PLACEHOLDER", getChannelFromMeta(),
                1, "UMENG_APP_SECRET_PLACEHOLDER");

        PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.setResourcePackageName("com.talritra.opplelight");
    }

    /**
     * 获取应用渠道号
     */
    private String getChannelFromMeta() {
        String channel = "";
        PackageManager pm = this.getPackageManager();
        ApplicationInfo appInfo = null;
        try {
            appInfo = pm.getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo != null) {
                // Bundle.getInt returns 0 for a missing key, so an absent UMENG_CHANNEL yields "0"
                // rather than the fallback, and a stored 5 yields "5".
                int channelValue = appInfo.metaData.getInt("UMENG_CHANNEL");
                channel = String.valueOf(channelValue);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // channel stays empty only when the package lookup throws, and in that case it falls back
        // to "100".
        if (TextUtils.isEmpty(channel)) {
            channel = "100";
        }
        LogUtils.print("initapplication===1 getChannel:" + channel);
        return channel;
    }

    @Override
    public void initPrivacyAbout() {
        // The base class's privacy-gated setup runs first, followed by the video SDK settings and
        // library start, then initBugly.
        super.initPrivacyAbout();
        EZOpenSDK.showSDKLog(false);
        EZOpenSDK.enableP2P(true);
        EZOpenSDK.initLib(this, "OBLATIX_APP_KEY_PLACEHOLDER");
        initBugly(LIGHT_BUGLY_APP_ID);
    }

    public static LightApplication getLightApplication() {
        return lightApplication;
    }
}
