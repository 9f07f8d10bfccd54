/*
 * Offers the kinds of action that can be added to the rule being edited: delay, manual rule,
 * scene, auto, notification and device action. The device list inherited from AtyBaseDeviceList is
 * hidden. Each button either opens its sub-page or, for notification, stores a type 5 action
 * directly. Sub-pages save into UIIftHelper's current action and broadcast STORE_ACTION, which
 * closes this page too. The manual button is hidden when the rule itself is manual, and the
 * notification button is hidden when the rule already has one.
 */
package com.ixvizo.ifttt.page;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.ixvizo.ifttt.R;
import com.ixvizo.ifttt.model.UIIftHelper;
import com.ixvizo.ifttt.util.BroadCast;
import com.ixvizo.ifttt.util.PageTag;
import com.ixvizo.ifttt.util.TypeHelper;
import com.ui.callback.RunActionSynch;

import sdk.callback.IWifiMsgCallback;
import sdk.device.BaseDevice;
import sdk.manger.IFTTTManger;
import sdk.model.IFTTT;

public class AtyiftAddAction extends AtyBaseDeviceList {
    /**
     * The device whose abilities were last requested, read back by cmdCallBack and onFail.
     */
    private BaseDevice baseDevice;

    private LinearLayout autoBtn;
    private LinearLayout delayBtn;
    private LinearLayout sceneBtn;
    private LinearLayout manualBtn;
    private LinearLayout notifyBtn;
    private LinearLayout mlldeviceaction;

    @Override
    public void initView() {
        setContentView(R.layout.aty_ift_action);
        autoBtn = findLinearLayoutById(R.id.ift_auto_name);
        delayBtn = findLinearLayoutById(R.id.delay_btn);
        sceneBtn = findLinearLayoutById(R.id.ift_scene_name);
        manualBtn = findLinearLayoutById(R.id.ift_manual_name);
        notifyBtn = findLinearLayoutById(R.id.notify_btn);
        mlldeviceaction = findLinearLayoutById(R.id.ll_deviceaction);
    }

    @Override
    public void initData() {
        super.initData();
        mDeviceList.setVisibility(View.GONE);

        // For a manual rule, the manual-rule option is not offered.
        if (UIIftHelper.getCurrentIFTTT().isManual()) {
            manualBtn.setVisibility(View.GONE);
        }

        // At most one notification action can be added through this page, since the button is gone
        // once a type 5 action exists.
        if (isContainNotify()) {
            notifyBtn.setVisibility(View.GONE);
        } else {
            notifyBtn.setVisibility(View.VISIBLE);
        }

    }

    @Override
    void initItems() {
        // Points at the manager's action device list; the list itself is not copied.
        datas = IFTTTManger.ActDevList;
    }

    @Override
    public void initEvent() {
        super.initEvent();
        autoBtn.setOnClickListener(this);
        delayBtn.setOnClickListener(this);
        sceneBtn.setOnClickListener(this);
        manualBtn.setOnClickListener(this);
        notifyBtn.setOnClickListener(this);
        mlldeviceaction.setOnClickListener(this);
    }

    @Override
    void onItemClick(final BaseDevice dev) {
        // Kept for the GET_DEVICE_ACT_ABI callbacks. resetCurrentAction starts a fresh type 0 action for this
        // device before its abilities are fetched.
        baseDevice = dev;
        UIIftHelper.resetCurrentAction(dev, 0);

        sendSynchCmd(new RunActionSynch() {
            @Override
            public void run(IWifiMsgCallback callback) throws Exception {
                IFTTTManger.getActAbility(dev, callback);
            }
        }, PageTag.GET_DEVICE_ACT_ABI, true);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Runs for every click, after the base handler, so any unfinished current action is
        // dropped before a route starts.
        UIIftHelper.clearCurrentAction();
        if (v == delayBtn) {
            forward(AtyiftDelay.class);
        } else if (v == manualBtn) {
            forward(AtyManualAction.class);
        } else if (v == sceneBtn) {
            forward(AtySceneAction.class);
        } else if (v == autoBtn) {
            forward(AtyAutoAction.class);
        } else if (v == notifyBtn) {
            // Type 5, the one isContainNotify looks for, needs no further page. It is saved here,
            // and this page closes through its own STORE_ACTION handler.
            IFTTT.IFTAction action = UIIftHelper.getCurrentAction(5);
            action.actionname = TypeHelper.setActionName(action, null);
            UIIftHelper.storeCurrentAction();

            sendDataChangeBroadcast(BroadCast.STORE_ACTION, null);

        } else if (v == mlldeviceaction) {
            // Device actions are chosen on ChooseDevicesActivity rather than on the hidden
            // inherited list.
            forward(ChooseDevicesActivity.class);
        }
    }

    @Override
    public void dataChangeHander(int tag, Bundle b) {
        super.dataChangeHander(tag, b);
        // This page and the action sub-pages send STORE_ACTION once an action is saved.
        if (tag == BroadCast.STORE_ACTION) {
            finish();
        }

    }

    @Override
    public void cmdCallBack(int tag, Bundle b) {
        super.cmdCallBack(tag, b);
        if (tag == PageTag.GET_DEVICE_ACT_ABI) {
            Bundle bundle = new Bundle();
            bundle.putByteArray("mac", baseDevice.getMac());
        }
    }

    @Override
    public void onFail(int tag, Bundle b) {
        super.onFail(tag, b);
        if (tag == PageTag.GET_DEVICE_ACT_ABI) {
            Bundle bundle = new Bundle();
            bundle.putByteArray("mac", baseDevice.getMac());
        }
    }

    // 判断当前联动语句中是否包含通知
    private boolean isContainNotify() {
        boolean result = false;
        IFTTT ifttt = UIIftHelper.getCurrentIFTTT();
        // An empty action list gives false, so the notification button shows.
        for (IFTTT.IFTAction action : ifttt.getAction_list()) {
            if (action.actiontype == 5) {
                result = true;
                break;
            }
        }
        return result;
    }

}
