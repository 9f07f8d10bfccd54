/*
 * Lets the user choose which door-lock user a trigger applies to. The list starts with a built-in
 * entry with user id 0, labelled for all users, followed by the lock's own users. A tap writes
 * operation and value into the current trigger ability, copies it into trigger slot 1, names the
 * trigger, stores it, broadcasts STORE_TRIGGRE and closes.
 */
package com.ixvizo.ifttt.page;

import com.ixvizo.ifttt.R;
import com.ixvizo.ifttt.model.UIIftHelper;
import com.ixvizo.ifttt.util.BroadCast;
import com.renvinix.ixvizo.activity.gateway.bleDoorLock.modle.BleDoorUserName;
import com.renvinix.znlib.base.BaseAdapterHelper;

import sdk.device.BLEMesh.BLEMeshDoorLock;
import sdk.manger.DeviceManger;
import sdk.model.DoorLockUser;
import sdk.model.IFTTT;
import sdk.model.Trigger_Ability;
import beacon.ixvizo.com.bluetoothsdk.utils.ByteUtil;

public class AtyBleDoorTrigger extends AtyBaseAbility<DoorLockUser> {

    private Trigger_Ability ability;
    private IFTTT.Trigger trigger;
    @Override
    public void initTitleBar() {
        setTitle("用户选择");
        setLeftButtonDefaultClick();
    }
    @Override
    protected void initItem() {
        ability = UIIftHelper.getCurrentTriggerAbility();
        trigger = UIIftHelper.getCurrentTrigger(1);
        // The hex string in trigger.dmac is turned into bytes to find the device, and the cast
        // requires that device to be a BLEMeshDoorLock.
        BLEMeshDoorLock meshDoorLock = (BLEMeshDoorLock) DeviceManger.getDeviceByMac(ByteUtil.hexStrToByte(trigger.dmac));
        DoorLockUser allUser = new DoorLockUser();
        // User id 0 is the all-users marker that convert and onItemClick test for.
        allUser.setUserId(0);
        datas.add(allUser);
        if(meshDoorLock.getUserList() !=  null){
            datas.addAll(meshDoorLock.getUserList());
        }
    }

    @Override
    protected void onItemClick(DoorLockUser doorLockUser) {
        // For example, id 0 gives operation 0x03 with value 0, and id 5 gives operation 0x01 with
        // value 5.
        ability.operation = doorLockUser.getUserId() == 0 ? 0x03 : 0x01;
        ability.value = doorLockUser.getUserId();
        trigger.setTriggerByAbility(ability);
        // Uses the same labelling as convert: a fixed prefix followed by the all-users text or the
        // user's name.
        trigger.triggername = new StringBuilder("开锁_")
                .append(doorLockUser.getUserId() == 0 ? "所有用户" : BleDoorUserName.getName(doorLockUser))
                .toString();
        UIIftHelper.storeCurrentTrigger();
        sendDataChangeBroadcast(BroadCast.STORE_TRIGGRE,null);
        finish();
    }

    @Override
    protected void convert(BaseAdapterHelper helper, DoorLockUser doorLockUser) {
        helper.setText(R.id.chose_title_txt , doorLockUser.getUserId() == 0 ? "所有用户" : BleDoorUserName.getName(doorLockUser));
        helper.setVisible(R.id.guide_point , false);
    }
}
