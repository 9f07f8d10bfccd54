/*
 * Builds one device action per chosen device from seek-bar values and saves them into the IFTTT
 * rule being edited. initData reads the selected action ability and its parameter list and binds
 * them to the list adapter. On save, each chosen device gets a fresh current action whose number1
 * and number2 come from the first two seek bars. The action is then either appended or, when
 * editing, put in place of the action at the given position. Finally it broadcasts the finish and
 * store events and closes.
 */
package com.ixvizo.ifttt.page;

import android.widget.Button;
import android.widget.ListView;

import com.ixvizo.ifttt.R;
import com.ixvizo.ifttt.adapter.IftttSettingAdapter;
import com.ixvizo.ifttt.model.DeviceChooseEntity;
import com.ixvizo.ifttt.model.UIIftHelper;
import com.ixvizo.ifttt.util.BroadCast;
import com.ixvizo.ifttt.util.TypeHelper;
import com.ui.view.warkiz.widget.IndicatorSeekBar;
import com.renvinix.ixvizo.activity.conlight.BaseDeviceDetail;

import java.util.List;

import sdk.device.BaseDevice;
import sdk.model.Action_Ability;
import sdk.model.IFTTT;
import sdk.model.IFTTTTriggerActionParam;

/**
 * 设备动作参数设置：按滑杆数值为所选设备生成动作
 */

public class IFtttSettingActivity extends BaseDeviceDetail {
    private ListView listView;
    private Button btnsave;

    private IftttSettingAdapter iftttSettingAdapter;
    private Action_Ability action_ability = null;
    /**
     * Index of the action being edited in the current rule's action list; -1, the default when no
     * extra is passed, means a new action is added.
     */
    private int position = -1;

    /**
     * Parameter descriptors (step and min) from the selected ability, one per list row, in the
     * same order as the seek bars.
     */
    List<IFTTTTriggerActionParam> params;


    @Override
    public void initTitleBar() {
        super.initTitleBar();
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_ifttt_setting);
        listView = findViewById(R.id.setting_list);
        btnsave = findViewById(R.id.save);
    }

    @Override
    public void initEvent() {
        super.initEvent();

        btnsave.setOnClickListener(v -> {
            List<DeviceChooseEntity> devices = UIIftHelper.getCurrentDevices();
            int stored = 0;
            for (DeviceChooseEntity dcEntity : devices) {
                BaseDevice baseDevice = dcEntity.getBaseDevice();
                UIIftHelper.resetCurrentAction(baseDevice, 0);
                IFTTT.IFTAction action1 = UIIftHelper.getCurrentAction(0);
                action1.setActionByAbility(action_ability);
                // Reads each row's seek bar by child index, so row i must be the child at position
                // i and line up with params.get(i).
                for (int i = 0; i < iftttSettingAdapter.getCount(); i++) {
                    IndicatorSeekBar indicatorSeekBar = listView.getChildAt(i).findViewById(R.id.seekbar);
                    int value = indicatorSeekBar.getProgress();
                    int step = params.get(i).getStep();
                    int min = params.get(i).getMin();
                    if (i == 0) {
                        // A seek bar position maps to a device value as progress * step + min; for
                        // example, progress 5 with step 2 and min 10 gives 20.
                        action1.number1 = (value * step) + min;
                    } else if (i == 1) {
                        action1.number2 = (value * step) + min;
                    }
                }
                action1.actionname = TypeHelper.setActionName(action1, action_ability);
                // When editing, the old action is removed only once, before the first device. Each
                // device's action is then inserted at position + stored, so with three devices at
                // position 2 they land at 2, 3 and 4 in order.
                if (position == -1)
                    UIIftHelper.storeCurrentAction();
                else {
                    if (stored == 0)
                        UIIftHelper.getCurrentIFTTT().getAction_list().remove(position);
                    UIIftHelper.storeEditCurrentAction(position + stored);
                    stored++;
                }
            }
            // The finish broadcast goes out before the store broadcast, and both are sent before
            // the activity finishes.
            sendDataChangeBroadcast(BroadCast.FINISH_CHOOSEDEVICES, null);
            sendDataChangeBroadcast(BroadCast.STORE_ACTION, null);
            finish();
        });
    }

    @Override
    public void initData() {
        super.initData();
        // Must run before the save click can happen, because the click handler relies on position,
        // action_ability and params set here.
        position = getIntent().getIntExtra(AtyActionAbiList.POSITION, -1);
        action_ability = UIIftHelper.getCurrentActionAbility();
        params = action_ability.params;
        iftttSettingAdapter = new IftttSettingAdapter(this, R.layout.item_ift_setting, params);
        listView.setAdapter(iftttSettingAdapter);
    }
}
