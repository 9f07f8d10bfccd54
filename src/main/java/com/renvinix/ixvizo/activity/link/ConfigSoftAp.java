/*
 * Walks the user through joining the device's soft-AP hotspot from the system Wi‑Fi picker, then
 * checks that the phone really joined it before network configuration starts. The checkbox enables
 * the AP button. A click starts listening for Wi‑Fi connect broadcasts, sets isUploadLog and opens
 * the system picker. On return, onResume compares the current SSID with the one saved in onCreate,
 * shows a loading dialog and starts startCheckSSID. Each check reports to mLinkSSIDCallback, which
 * retries every second until checkSSIDCount passes CHECK_SSID_MAX_TIMES. On success it calls
 * configureNetWork with the intent's password. On giving up it logs and shows the no‑Wi‑Fi button.
 */
package com.renvinix.ixvizo.activity.link;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.talritra.ixvizo.R;
import com.ixvizo.http.log.LinkLog;
import com.ui.dialog.IxvizoLoadingDialog;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.loader.ImageLoader;
import com.renvinix.ixvizo.log.ConfigSoftApLog;
import com.renvinix.ixvizo.other.utils.SharedPreferencesUtils;
import com.renvinix.ixvizo.util.Util;
import com.renvinix.znlib.util.ActivityStackControlUtil;
import com.renvinix.znlib.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import sdk.link.APLinkHelper.IxvizoWifiManager;
import sdk.link.LinkInstance.APLink;
import sdk.util.LogAnaUtil;
import sdk.util.NetUtil;

public class ConfigSoftAp extends BaseSoftAp {
    /**
     * Retry limit shared by startCheckSSID and both failure callbacks, which allows at most six
     * checks in all.
     */
    private static final int CHECK_SSID_MAX_TIMES = 5;

    /**
     * Built with the no‑argument constructor, so it uses the looper of the thread that creates the
     * activity; the posted retries therefore run on that thread and can touch views.
     */
    private final Handler handler = new Handler();
    private Banner mConfigBanner;
    private Button mSoftAp;
    private Button mNoWifi;
    private CheckBox mCheckBox;
    /**
     * Drawable resource ids for the three instruction steps, shown in order by the banner.
     */
    private List<Integer> imgs = new ArrayList<>();
    /**
     * Reset to 0 before each checking round and incremented at the start of every check, so the
     * first check sees 1.
     */
    private int checkSSIDCount;
    /**
     * Becomes true only when the connect broadcast listener reports an SSID; reset each time the
     * AP button is pressed.
     */
    private boolean isReceiveConnectBroadcast;
    private boolean isUploadLog;//跳转系统设置界面日志上传
    private IxvizoWifiManager ixvizoWifiManager;
    /**
     * 0 = no broadcast received yet, 1 = broadcast SSID is not a valid soft‑AP, 2 = it is valid;
     * passed to the success, fail and disconnect logs.
     */
    private int chooseConnectWifi;
    private IxvizoLoadingDialog ixvizoLoadingDialog;
    /**
     * Taken from the launching intent and handed to configureNetWork once the AP is confirmed.
     */
    private String pwd;

    @Override
    public void initView() {
        setContentView(R.layout.config_soft_ap);
        mSoftAp = (Button) findViewById(R.id.fan_set);
        // Stays disabled until the confirm checkbox is ticked; see initEvent.
        mSoftAp.setEnabled(false);
        mNoWifi = (Button) findViewById(R.id.no_wifi);
        mCheckBox = (CheckBox) findViewById(R.id.confirm_checkbox);

        imgs.add(R.drawable.config_step_1);
        imgs.add(R.drawable.config_step_2);
        imgs.add(R.drawable.config_step_3);
        mConfigBanner = (Banner) findViewById(R.id.config_banner);
        //设置图片加载器
        mConfigBanner.setImageLoader(new ImageLoader() {
            @Override
            public void displayImage(Context context, Object path, ImageView imageView) {
                // CENTER_INSIDE keeps each whole step image visible inside the banner.
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                Glide.with(context).load(path).into(imageView);
            }
        })
                //设置banner样式
                .setBannerStyle(1)
                //设置图片集合
                .setImages(imgs)
                //设置banner动画效果
                .setBannerAnimation(Transformer.DepthPage)
                //设置轮播时间
                .setDelayTime(3600)
                //设置指示器位置（当banner模式中有指示器时）
                .setIndicatorGravity(6)
                //banner设置方法全部调用完毕时最后调用
                .start();

    }

    @Override
    public void initData() {
        hardWarePos = 9;
        // ssid and hardWarePos are inherited from BaseSoftAp; ssid and pwd come from the intent
        // extras of the same names.
        ssid = getIntent().getStringExtra("ssid");
        pwd = getIntent().getStringExtra("pwd");
    }

    @Override
    public void initEvent() {
        mSoftAp.setOnClickListener(this);
        mNoWifi.setOnClickListener(this);
        mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mSoftAp.setEnabled(isChecked);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //保存当前SSID
        String ssid = Util.getSsid(this);
        // Records the SSID at page creation as the baseline that onResume compares against to
        // detect a network switch.
        SharedPreferencesUtils.setParam(this, "currentssid", ssid);
    }

    @Override
    public void onResume() {
        super.onResume();
        String ssid = Util.getSsid(this);
        String savedSsid = (String) SharedPreferencesUtils.getParam(this, "currentssid", "");
        // Does nothing when the SSID is unchanged, for example when the user returns from the
        // picker without switching networks.
        if (!ssid.equals(savedSsid)) {
            if (mConfigBanner != null) {
                mConfigBanner.startAutoPlay();
            }
            if (isUploadLog) {
                //跳转系统设置界面返回开始检测SSID并上传日志
                checkSSIDCount = 0;
                showLinkLoading();
                startCheckSSID(mLinkSSIDCallback);
                // Cleared after the round starts, so a later resume does not start a second
                // checking round until the button is pressed again.
                isUploadLog = false;
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mConfigBanner != null) {
            mConfigBanner.stopAutoPlay();
        }
    }

    @SuppressLint("CheckResult")
    @Override
    public void onClick(View v) {
        // The listener is registered before leaving the page, so the connect broadcast from the
        // user's choice in the picker is caught.
        if (v == mSoftAp) {
            //跳转系统配置页前先注册连接广播
            registerWifiConnectBroadcast();
            //跳转系统设置打开按钮日志上传
            LinkLog.SoftAp_Log("跳转设置页手动选择AP");
            isUploadLog = true;
            Intent intent = new Intent();
            intent.setAction("android.net.wifi.PICK_WIFI_NETWORK");
            startActivity(intent);
        } else if (v == mNoWifi) {
            //跳转复位页再次配网
            LinkLog.SoftAp_Log("跳转复位页再次配网");
            ActivityStackControlUtil.kill(2);
        }
    }

    //显示连接loading
    private void showLinkLoading() {
        // Created lazily once and reused by later rounds.
        if (ixvizoLoadingDialog == null) {
            ixvizoLoadingDialog = new IxvizoLoadingDialog(this);
            ixvizoLoadingDialog.setMessage("正在操作请稍候");
        }
        ixvizoLoadingDialog.show();
    }

    //开始检测SSID是否有效
    private void startCheckSSID(final LinkSsidCallback callback) {
        checkSSIDCount++;
        String sid = Util.getSsid(this);
        if (!NetUtil.isWifiConnected(this)) {
            LogUtils.print("checkSSIDCount:" + checkSSIDCount + "  onDisconnect");
            callback.onDisconnect();
        } else if (APLink.isSoftAPSSIDCorrect(sid)) {
            // A correct AP SSID with no connect broadcast yet counts as a failure while the count
            // is 5 or less. Example: checks 1 to 5 call onFail and retry. Check 6 calls onSuccess
            // even without a broadcast.
            if (!isReceiveConnectBroadcast && checkSSIDCount <= CHECK_SSID_MAX_TIMES) {
                LogUtils.print("checkSSIDCount:" + checkSSIDCount + "  onSuccess -> onFail");
                callback.onFail();
            } else {
                LogUtils.print("checkSSIDCount:" + checkSSIDCount + "  onSuccess");
                callback.onSuccess();
            }
        } else {
            LogUtils.print("checkSSIDCount:" + checkSSIDCount + "  onFail");
            callback.onFail();
        }
    }

    //注册Wifi连接广播
    private void registerWifiConnectBroadcast() {
        // Clears the previous round's broadcast state so the logs reflect only this attempt.
        chooseConnectWifi = 0;
        isReceiveConnectBroadcast = false;
        if (ixvizoWifiManager == null) {
            ixvizoWifiManager = new IxvizoWifiManager();
        }

        ixvizoWifiManager.getWifiTryConnecting(new IxvizoWifiManager.OpApCallback() {
            @Override
            public void success(String ssid) {
                LogUtils.print("receiveWifiBroadcast  ssid " + ssid);
                isReceiveConnectBroadcast = true;
                //当前连接的WIFI是否是有效AP
                if (APLink.isSoftAPSSIDCorrect(Util.removeSSIDQuotes(ssid))) {
                    chooseConnectWifi = 2;
                } else {
                    chooseConnectWifi = 1;
                }
            }

            @Override
            public void fail() {

            }

            @Override
            public void needGPS() {
                //不需要位置服务不动
            }

            @Override
            public void needPermission() {
            }

        });
    }

    //注销WIFI连接广播
    private void unregisterWifiConnectBroadcast() {
        // Stops listening only when no broadcast has arrived.
        if (!isReceiveConnectBroadcast && ixvizoWifiManager != null) {
            LogUtils.print("unregisterWifiConnectBroadcast");
            ixvizoWifiManager.stopGetWifiTryConnecting();
        }
    }

    //监测WIFI连接结果callback
    public interface LinkSsidCallback {
        void onSuccess();

        void onFail();

        void onDisconnect();
    }

    /**
     * Every startCheckSSID call invokes exactly one of these methods. Each failure path either
     * reschedules a check or ends the round.
     */
    LinkSsidCallback mLinkSSIDCallback = new LinkSsidCallback() {
        @Override
        public void onSuccess() {
            if (ixvizoLoadingDialog != null) {
                ixvizoLoadingDialog.dismiss();
            }
            unregisterWifiConnectBroadcast();
            // The scan list is sent only if a Wi‑Fi manager was created; otherwise null is logged.
            ConfigSoftApLog.successLog(chooseConnectWifi, ixvizoWifiManager == null ? null : ixvizoWifiManager.getWifiScanList());
            configureNetWork(pwd);
        }

        @Override
        public void onFail() {
            // Example: a wrong SSID on check 6 gives count 6 > 5, so the round ends. On checks 1
            // to 5 the else branch retries.
            if (checkSSIDCount > CHECK_SSID_MAX_TIMES) {
                if (ixvizoLoadingDialog != null) {
                    ixvizoLoadingDialog.dismiss();
                }

                unregisterWifiConnectBroadcast();
                LinkLog.SoftAp_Log("无效AP");
                ConfigSoftApLog.failLog(chooseConnectWifi, ixvizoWifiManager == null ? null : ixvizoWifiManager.getWifiScanList());
                //保存日志
                LogAnaUtil.MultiUploadAllCacheLog();

                mNoWifi.setVisibility(View.VISIBLE);
                // Hides the checkbox and shows the no‑Wi‑Fi button so the user can go back and
                // reset the device.
                mCheckBox.setVisibility(View.GONE);
            } else {
                // Waits one second before the next check, so a full failing round takes about five
                // seconds of delays.
                handler.postDelayed(() -> {
                    startCheckSSID(mLinkSSIDCallback);
                }, 1000);
            }
        }

        @Override
        public void onDisconnect() {
            if (checkSSIDCount > CHECK_SSID_MAX_TIMES) {
                if (ixvizoLoadingDialog != null) {
                    ixvizoLoadingDialog.dismiss();
                }
                unregisterWifiConnectBroadcast();

                ConfigSoftApLog.disconnectLog(chooseConnectWifi, ixvizoWifiManager == null ? null : ixvizoWifiManager.getWifiScanList());
                //保存日志
                LogAnaUtil.MultiUploadAllCacheLog();

                mNoWifi.setVisibility(View.VISIBLE);
                mCheckBox.setVisibility(View.GONE);
            } else {
                handler.postDelayed(() -> {
                    startCheckSSID(mLinkSSIDCallback);
                }, 1000);
            }
        }
    };
}
