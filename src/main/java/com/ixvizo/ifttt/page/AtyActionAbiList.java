/*
 * Shows the action abilities from IFTTTManger.ActAbilityList, leaving out those with definetype 6,
 * and turns a tapped ability into actions for the current rule. AtyBaseAbility builds the list,
 * draws each row through convert and sends taps to onItemClick. An ability with definetype 5 opens
 * IFtttSettingActivity. Any other ability is applied to action slot 0 once per chosen device and
 * then stored. The "position" extra chooses between adding new actions (-1) and replacing the
 * action at that index of the current IFTTT.
 */
package com.ixvizo.ifttt.page;

import android.os.Bundle;

import com.ixvizo.ifttt.R;
import com.ixvizo.ifttt.model.DeviceChooseEntity;
import com.ixvizo.ifttt.model.UIIftHelper;
import com.ixvizo.ifttt.util.BroadCast;
import com.ixvizo.ifttt.util.TypeHelper;
import com.renvinix.znlib.base.BaseAdapterHelper;

import java.util.List;

import sdk.device.BaseDevice;
import sdk.manger.IFTTTManger;
import sdk.model.Action_Ability;
import sdk.model.IFTTT;

public class AtyActionAbiList extends AtyBaseAbility<Action_Ability> {
    /**
     * -1 means add mode. Any other value is the index in the current IFTTT's action list that is
     * being edited.
     */
    private int position = -1;

    /**
     * Key used both for the incoming intent extra and for the bundle forwarded to
     * IFtttSettingActivity.
     */
    public static String POSITION = "position";

    @Override
    public void initData() {
        super.initData();
        // When the extra is absent this is -1, so the page adds rather than edits.
        position = getIntent().getIntExtra(POSITION, -1);
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        setLeftButtonDefaultClick();
        setTitle(getString(R.string.ift_tri_value_change));
    }

    @Override
    protected void initItem() {
        List<Action_Ability> abis = IFTTTManger.ActAbilityList;
        for (Action_Ability aa : abis) {
            // Skipped abilities never enter datas, so they can't be shown or tapped.
            if (aa.definetype == 6){
                continue;
            }
            datas.add(aa);
        }
    }

    @Override
    protected void onItemClick(Action_Ability action_ability) {
        UIIftHelper.resetActionAbility(action_ability);
        if (action_ability.definetype == 5){//导航页
            Bundle bundle = new Bundle();
            bundle.putInt(POSITION , position);
            // Only the first chosen device's MAC is forwarded, so getCurrentDevices() must hold at
            // least one entry here, or get(0) throws. This branch neither stores nor finishes; the
            // page stays open until a STORE_ACTION broadcast arrives.
            bundle.putByteArray("mac" , UIIftHelper.getCurrentDevices().get(0).getBaseDevice().getMac());
            forward(IFtttSettingActivity.class , bundle);
        } else {
            List<DeviceChooseEntity> devices = UIIftHelper.getCurrentDevices();
            // Slot 0 is reset for each device before it is filled, so each device gets its own
            // action. For example, two chosen devices in add mode give two stored actions.
            for (DeviceChooseEntity device : devices) {
                BaseDevice dev = device.getBaseDevice();
                UIIftHelper.resetCurrentAction(dev, 0);
                IFTTT.IFTAction action1 = UIIftHelper.getCurrentAction(0);
                action1.setActionByAbility(action_ability);
                // The name is built after setActionByAbility, so it is derived from the action's
                // new ability settings.
                action1.actionname = TypeHelper.setActionName(action1, action_ability);
                if (position == -1) {
                    UIIftHelper.storeCurrentAction();
                } else {
                    // In edit mode the old entry at position is removed once, before the first
                    // edited action is stored at that index.
                    if (device == devices.get(0)) {
                        UIIftHelper.getCurrentIFTTT().getAction_list().remove(position);
                    }
                    UIIftHelper.storeEditCurrentAction(position);
                }
            }

            // These broadcasts are sent only on the direct-store path, after every device's action
            // has been stored.
            this.sendDataChangeBroadcast(BroadCast.FINISH_CHOOSEDEVICES , null);
            this.sendDataChangeBroadcast(BroadCast.STORE_ACTION,null);
            finish();
        }
    }

    @Override
    protected void convert(BaseAdapterHelper helper, Action_Ability action_ability) {
        helper.setText(R.id.chose_title_txt , action_ability.desc);

        // The guide_point marker appears only on definetype 5 rows, which are the rows that open
        // the settings page instead of storing.
        if(action_ability.definetype != 5){
            helper.setVisible(R.id.guide_point , false);
        }else{
            helper.setVisible(R.id.guide_point , true);
        }
    }

    @Override
    public void dataChangeHander(int tag, Bundle b) {
        super.dataChangeHander(tag, b);
        // Other pages send STORE_ACTION after storing an action, so this page closes along with them.
        if (tag == BroadCast.STORE_ACTION){
            finish();
        }
    }
}
