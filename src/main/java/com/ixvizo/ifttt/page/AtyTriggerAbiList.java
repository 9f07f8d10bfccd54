/*
 * Shows the abilities of the device chosen for a device trigger and routes each pick by its
 * definetype. The list comes from IFTTTManger.TriAbilityList, and the page works on the type 1
 * trigger that AtyiftAddTrigger reset for that device. Type 1 is saved at once, and types 0, 3 and
 * 4 open a value or picker page. Type 2 first fetches the door lock's config from the cloud. The
 * page closes when any page broadcasts STORE_TRIGGRE.
 */
package com.ixvizo.ifttt.page;

import android.os.Bundle;

import com.ixvizo.ifttt.R;
import com.ixvizo.ifttt.model.UIIftHelper;
import com.ixvizo.ifttt.util.BroadCast;
import com.ixvizo.ifttt.util.TypeHelper;
import com.renvinix.znlib.base.BaseAdapterHelper;

import java.util.List;

import sdk.device.BLEMesh.BLEMeshDoorLock;
import sdk.manger.DeviceManger;
import sdk.manger.IFTTTManger;
import sdk.model.IFTTT;
import sdk.model.Trigger_Ability;
import beacon.ixvizo.com.bluetoothsdk.utils.ByteUtil;

/**
 * @Description:   触发器能力
 */

public class AtyTriggerAbiList extends AtyBaseAbility<Trigger_Ability> {
    /**
     * Tag that matches the door-lock config request sent in onItemClick to its reply in
     * cmdCallBack.
     */
    private final static int BLE_DOOR_CONFIG_TAG = 0x12;
    IFTTT.Trigger trigger;

    @Override
    protected void initItem() {
        // Items are appended to datas in the manager's order.
        List<Trigger_Ability> abis = IFTTTManger.TriAbilityList;
        for (Trigger_Ability ta : abis) {
            datas.add(ta);
        }
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        setLeftButtonDefaultClick();
        setTitle(getString(R.string.ift_tri_value_change));
    }

    @Override
    public void initData() {
        super.initData();
        trigger = UIIftHelper.getCurrentTrigger(1);
    }

    @Override
    protected void onItemClick(Trigger_Ability ta) {
        // Type 1 needs no further input and is saved at once. This page closes through the STORE_TRIGGRE
        // handler below, not an explicit finish.
        if (ta.definetype == 1) {
            trigger.setTriggerByAbility(ta);
            trigger.triggername = TypeHelper.getTriggerName(trigger, ta);
            UIIftHelper.storeCurrentTrigger();

            sendDataChangeBroadcast(BroadCast.STORE_TRIGGRE, null);
        } else if (ta.definetype == 0) {// 数值列表
            UIIftHelper.resetTriggerAbility(ta);
            forward(AtyTriggerValueSelect.class);
        } else if (ta.definetype == 2) {// 门锁
            UIIftHelper.resetTriggerAbility(ta);
            // The trigger's dmac is a hex string, turned into bytes to look the lock up among
            // known devices. The cast expects that device to be a BLEMeshDoorLock.
            final BLEMeshDoorLock meshDoorLock = (BLEMeshDoorLock) DeviceManger.getDeviceByMac(ByteUtil.hexStrToByte(trigger.dmac));
            // 获取门锁配置
            sendSynchCmd(meshDoorLock::getDeviceConfigFromCloud, BLE_DOOR_CONFIG_TAG, true);
        } else if (ta.definetype == 3 || ta.definetype == 4) {// 选择列表
            UIIftHelper.resetTriggerAbility(ta);
            Bundle bundle = new Bundle();
            bundle.putInt("type", ta.definetype);
            forward(TriggerOnePickerActivity.class, bundle);
        }
    }

    @Override
    public void dataChangeHander(int tag, Bundle b) {
        super.dataChangeHander(tag, b);
        if (tag == BroadCast.STORE_TRIGGRE) {
            finish();
        }
    }

    @Override
    public void cmdCallBack(int tag, Bundle b) {
        switch (tag) {
            case BLE_DOOR_CONFIG_TAG:
                // The door-lock trigger page opens only after the config reply arrives.
                forward(AtyBleDoorTrigger.class);
                break;
        }
    }

    @Override
    protected void convert(BaseAdapterHelper helper, Trigger_Ability ta) {
        helper.setText(R.id.chose_title_txt, ta.desc);

        // The guide point marks abilities that lead to another page. Type 1 saves directly, so it
        // gets none.
        if (ta.definetype == 1) {
            helper.setVisible(R.id.guide_point, false);
        } else {
            helper.setVisible(R.id.guide_point, true);
        }
    }
}
