package com.ixvizo.light.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import com.quaravex.ixvizo.R;
import com.eltavik.data.IxvizoDictionary;
import com.eltavik.ui.realplay.BackHandledFragment;
import com.eltavik.ui.realplay.EZRealPlayFragment;
import com.ui.commonui.BaseControlActivity;
import com.ui.crons.BroadTag;
import com.videogo.openapi.EZOpenSDK;
import com.renvinix.znlib.view.TitleView;

import sdk.device.WIFI.WifiCamera_C6T;
import sdk.device.WIFI.WifiGroupLight;

/**
 * Plays a camera's live video in an EZRealPlayFragment, built from either a WifiCamera_C6T or a
 * WifiGroupLight device. initData collects the token, serial and validate code into one bundle and
 * sets the token on EZOpenSDK. It calls IntentPlayInterface, and on success places the fragment.
 * The fragment registers itself through setSelectedFragment, so onBackPressed can offer it the
 * back press first. The title bar is hidden in landscape and shown in portrait.
 */
public class LightCamera extends BaseControlActivity implements BackHandledFragment.BackHandledInterface {

    private WifiCamera_C6T wifiCamera_c6T;
    private WifiGroupLight wifiCameraLight;
    private TitleView titleView;

    @Override
    public void initView() {
        setContentView(R.layout.aty_light_camera);
        titleView = (TitleView) findViewById(com.ixvizo.sdk.R.id.title);
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        // The right title button is hidden for every device type except WifiCamera_C6T.
        if (!(baseDevice instanceof WifiCamera_C6T)) {
            getTitleBar().hiddenRightButton();
        }
        // The settings entry is set only for a device that is present, not shared and marked
        // latest.
        if (baseDevice != null && !baseDevice.isShared() && baseDevice.getIsLatest())
            setRightButtonClick(com.ui.commonui.R.drawable.more, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    forward(LightCameraSet.class, getMacBundle());
                }
            });
    }

    @Override
    public void initData() {
        super.initData();
        final Bundle bundle = new Bundle();

        // Each branch fills the same three keys; for WifiGroupLight the token comes from the
        // launching intent's "accessToken" extra. For any other device type, none of them are set,
        // and bundle.getString returns null for each.
        if (baseDevice instanceof WifiCamera_C6T) {
            wifiCamera_c6T = (WifiCamera_C6T) baseDevice;
            bundle.putString("accessToken", wifiCamera_c6T.getAccessToken());
            bundle.putString("codePassword", wifiCamera_c6T.getValidateCode());
            bundle.putString("deviceSerial", wifiCamera_c6T.getDeviceSerial());
        } else if (baseDevice instanceof WifiGroupLight) {
            wifiCameraLight = (WifiGroupLight) baseDevice;
            bundle.putString("accessToken", getIntent().getStringExtra("accessToken"));
            bundle.putString("codePassword", wifiCameraLight.getVerify());
            bundle.putString("deviceSerial", wifiCameraLight.getSerial());
        }
        // The fragment receives this flag as the string "0".
        bundle.putString("cameraLensEnable", "0");
        EZOpenSDK.getInstance().setAccessToken(bundle.getString("accessToken"));

        IxvizoDictionary eltavik = new IxvizoDictionary();
        eltavik.IntentPlayInterface(this, bundle.getString("accessToken"), bundle.getString("deviceSerial"), bundle.getString("codePassword"), new IxvizoDictionary.ResponseCallBack() {
            // Failure is not handled, so no player is added and nothing is shown.
            @Override
            public void onFailure() {

            }

            @Override
            public void onSuccess(String result) {
                // The result may arrive off the main thread, so the fragment transaction is posted
                // to the UI thread. It may come after the screen has saved its state or closed, so
                // the commit allows state loss.
                LightCamera.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        EZRealPlayFragment playFragment = new EZRealPlayFragment();
                        playFragment.setArguments(bundle);
                        FragmentManager fm = getFragmentManager();
                        FragmentTransaction ft = fm.beginTransaction();
                        // Replaces whatever sits in R.id.fragment; "a" is the tag the fragment is
                        // stored under.
                        ft.replace(R.id.fragment, playFragment, "a");
                        ft.commitAllowingStateLoss();
                    }
                });
            }
        });
    }

    @Override
    public void dataChangeHander(int tag, Bundle b) {
        super.dataChangeHander(tag, b);
        switch (tag) {
            // REVISE_DEVICE_NAME refreshes the title from the device description.
            case BroadTag.REVISE_DEVICE_NAME:
                if (baseDevice != null)
                    setTitle(baseDevice.getAucDesc());
                break;
        }
    }

    /**
     * Set by the playing fragment through setSelectedFragment; it stays null until then.
     */
    private BackHandledFragment mBackHandedFragment;

    @Override
    public void setSelectedFragment(BackHandledFragment selectedFragment) {
        this.mBackHandedFragment = selectedFragment;
    }

    @Override
    public void onBackPressed() {
        // The selected fragment gets the back press first, and returning true consumes it.
        // Otherwise the support back stack is popped, or the screen closes when that stack is
        // empty.
        if (mBackHandedFragment == null || !mBackHandedFragment.onBackPressed()) {
            if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                super.onBackPressed();
            } else {
                getSupportFragmentManager().popBackStack();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Orientations other than landscape and portrait leave the title as it is.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            titleView.setVisibility(View.GONE);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            titleView.setVisibility(View.VISIBLE);
        }
    }
}
