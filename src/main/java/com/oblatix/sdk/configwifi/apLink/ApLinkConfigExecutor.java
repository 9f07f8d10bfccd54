/*
 * Adapts the shared config-executor lifecycle to AP-link provisioning. start validates the
 * parameters, then passes serial, router credentials, callback, verify code and hotspot settings
 * to EZWiFiConfigImp and starts AP-link config; stop forwards there. init must supply the Context
 * first; stop skips the forwarding when none was given.
 */
package com.oblatix.sdk.configwifi.apLink;

import android.content.Context;

import com.oblatix.sdk.configwifi.EZConfigWifiErrorEnum;
import com.oblatix.sdk.configwifi.EZWiFiConfigImp;
import com.oblatix.sdk.configwifi.ap.ApConfigParam;
import com.oblatix.sdk.configwifi.common.ConfigExecutorAbstract;
import com.oblatix.sdk.configwifi.common.ConfigParamAbstract;
import com.oblatix.sdk.configwifi.common.EZConfigWifiCallback;

public class ApLinkConfigExecutor extends ConfigExecutorAbstract {
    private static final String TAG = ApLinkConfigExecutor.class.getSimpleName();
    /**
     * Built eagerly when the class loads; getInstance always returns this object.
     */
    private static ApLinkConfigExecutor mInstance = new ApLinkConfigExecutor();
    private EZConfigWifiCallback mCallback;
    private ApConfigParam mParam;

    public static ApLinkConfigExecutor getInstance() {
        return mInstance;
    }

    public void init(Context context) {
        mContext = context;
    }

    /**
     * Keeps the typed parameter for the AP-specific fields the base class does not hold.
     */
    public void setParam(ApConfigParam param) {
        super.setCommonParam(param);
        mParam = param;
    }

    @Override
    public void setCallback(EZConfigWifiCallback callback) {
        super.setCallback(callback);
        mCallback = callback;
    }

    @Override
    public void start() throws Exception {
        super.start();

        // Invalid parameters report WRONG_CONFIG_PARAM and clear isExecuting, so a later start is
        // not blocked.
        if (!checkParam(mParam)) {
            reportError(EZConfigWifiErrorEnum.WRONG_CONFIG_PARAM);
            isExecuting = false;
            return;
        }

        // Parameters and callback are set before the start call, which reads them.
        EZWiFiConfigImp.getInstance(mContext).setParams(mParam.deviceSerial, mParam.routerWifiSsid, mParam.routerWifiPwd);
        EZWiFiConfigImp.getInstance(mContext).setAPLinkConfigWifiCallback(mCallback);
        EZWiFiConfigImp.getInstance(mContext).startAPLinkConfigWifi(mParam.deviceVerifyCode,
                mParam.deviceHotspotSsid, mParam.deviceHotspotPwd,mParam.autoConnect);
    }

    @Override
    public void stop() {
        super.stop();

        if (mContext != null) {
            EZWiFiConfigImp.getInstance(mContext).stopAPLinkConfigWifi();
        }
    }

    @Override
    protected boolean checkParam(ConfigParamAbstract param) {
        boolean ret = super.checkParam(param);
        // TODO: check Ap config param
        return ret;
    }
}
