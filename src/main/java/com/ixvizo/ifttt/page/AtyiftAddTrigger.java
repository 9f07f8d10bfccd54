/*
 * Offers the kinds of trigger for the rule being edited: a device from IFTTTManger.TriDevList, a
 * time point, or manual start. Tapping a device resets the current trigger for it and asks for its
 * abilities, and the reply under GET_DEVICE_TRI_ABI opens AtyTriggerAbiList. The time option
 * clears the current trigger and opens AtyiftChooseTimePoint. Manual start is stored here as a
 * type 2 trigger. A saved trigger is announced with STORE_TRIGGRE, which finishes this page.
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
import com.ui.dialog.helper.SingleButtonRed;

import java.util.List;

import sdk.callback.IWifiMsgCallback;
import sdk.device.BaseDevice;
import sdk.manger.IFTTTManger;
import sdk.model.IFTTT;

/**
 * @Description:    添加联动触发条件
 */

public class AtyiftAddTrigger extends AtyBaseDeviceList {

    private LinearLayout addTimer;
    private LinearLayout manual;

    @Override
    public void initView() {
        setContentView(R.layout.aty_ift_trigger);
        addTimer = findLinearLayoutById(R.id.add_timer);
        manual = findLinearLayoutById(R.id.manual);
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    void initItems() {
        // Points at the manager's trigger device list rather than a copy.
        datas = IFTTTManger.TriDevList;
    }

    @Override
    public void initEvent() {
        super.initEvent();
        addTimer.setOnClickListener(this);
        manual.setOnClickListener(this);
    }

    @Override
    void onItemClick(final BaseDevice dev) {
        // Starts a fresh type 1 trigger for this device. AtyTriggerAbiList reads the same type
        // once the abilities arrive under tag GET_DEVICE_TRI_ABI.
        UIIftHelper.resetCurrentTrigger(dev,1);

        sendSynchCmd(new RunActionSynch() {
            @Override
            public void run(IWifiMsgCallback callback) throws Exception {
                IFTTTManger.getTriAbility(dev, callback);
            }
        }, PageTag.GET_DEVICE_TRI_ABI, true);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == addTimer) {
            UIIftHelper.clearCurrentTrigger();
            forward(AtyiftChooseTimePoint.class);
        } else if (v == manual) {
            // A manual trigger must be the only trigger, so it is refused when one or more
            // triggers are already present.
            if (UIIftHelper.getCurrentIFTTT().getTrigger_list().size() > 0) {
                new SingleButtonRed(this, R.string.ift_manual_one).show();
            } else {
                boolean existsManual = false;

                // 判断动作当中是否已经有手动的情况
                List<IFTTT.IFTAction> actions = UIIftHelper.getCurrentIFTTT().getAction_list();
                // A type 4 action is the kind AtyManualAction builds to run a manual rule, and the
                // manual trigger is refused while such an action is in the list.
                for (IFTTT.IFTAction action : actions) {
                    if (action.actiontype == 4) {
                        existsManual = true;
                        break;
                    }
                }

                if (existsManual) {
                    // 已存在手动
                    new SingleButtonRed(this, R.string.ift_action_exists_manual).show();
                    return;
                }
                // The current trigger is cleared first, then requested as type 2, named from
                // itself with no ability, and stored.
                UIIftHelper.clearCurrentTrigger();

                IFTTT.Trigger trigger = UIIftHelper.getCurrentTrigger(2);
                trigger.triggername = TypeHelper.getTriggerName(trigger, null);

                UIIftHelper.storeCurrentTrigger();
                sendDataChangeBroadcast(BroadCast.STORE_TRIGGRE, null);
                // Finishes directly, although the STORE_TRIGGRE handler would also close this page.
                finish();
            }
        }
    }

    @Override
    public void dataChangeHander(int tag, Bundle b) {
        super.dataChangeHander(tag, b);
        // STORE_TRIGGRE comes from this page or from the deeper trigger pages once a trigger is saved.
        if (tag == BroadCast.STORE_TRIGGRE) {
            finish();
        }
    }

    @Override
    public void cmdCallBack(int tag, Bundle b) {
        super.cmdCallBack(tag, b);
        // Only the trigger-ability reply is handled here, so the page moves on only after the
        // abilities arrive.
        if (tag == PageTag.GET_DEVICE_TRI_ABI) {
            // 展现触发器能力
            forward(AtyTriggerAbiList.class);
        }
    }

}
