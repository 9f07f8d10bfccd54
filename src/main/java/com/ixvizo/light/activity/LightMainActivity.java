package com.ixvizo.light.activity;

import android.support.v4.app.Fragment;
import android.view.View;

import com.ixvizo.ifttt.R;
import com.ixvizo.ifttt.frg.IftttFragment;
import com.ixvizo.ifttt.model.IftttEntity;
import com.ixvizo.light.frg.LightDeviceFragment;
import com.ixvizo.light.frg.LightFrg_set;
import com.ui.crons.BroadTag;
import com.ui.helper.LogAnaHelper;
import com.renvinix.ixvizo.MainActivity;
import com.renvinix.ixvizo.entity.DeviceEntity;
import com.renvinix.ixvizo.fragment.DeviceFragment;

import java.util.ArrayList;
import java.util.List;

import sdk.device.BaseDevice;
import sdk.manger.DeviceManger;
import sdk.model.IFTTT;

/**
 * Main screen with four tabs: device list, scenes, settings and IFTTT rules. initData creates the
 * lights, IFTTT and settings fragments and opens the device tab. initEvent switches fragments when
 * the tab radio group changes. onDeleteClick gathers the chosen items from whichever of the device
 * or IFTTT fragments is current and deletes them; on other tabs it does only what the parent does.
 * The remove bar's visibility follows onDeleteViewShowState.
 */
public class LightMainActivity extends MainActivity {
    private Fragment frgLights;
    private IftttFragment frgIfttt;

    @Override
    public void initData() {
        super.initData();

        frgLights = new LightDeviceFragment();
        frgIfttt = new IftttFragment();
        // frgSet and frgScene are parent fields; only frgSet is replaced here.
        frgSet = new LightFrg_set();

        // The device tab is shown first, before any tab click.
        switchDiffFragmentContent(frgLights, R.id.tab_content, R.id.lights, false);

        DeviceManger.getAllDevciesTypeFromCloud();//开始同步获取所有设备类型
    }

    @Override
    public void initEvent() {
        mTabRadioGroup.setOnCheckedChangeListener((radioGroup, id) -> {
            if (id == R.id.lights) {
                LogAnaHelper.print(R.string.log_click_tab_device);
                switchDiffFragmentContent(frgLights, R.id.tab_content, id, true);
                // Broadcast RE_DRAW asks the device list to reload every time its tab is picked.
                sendDataChangeBroadcast(BroadTag.RE_DRAW, null);//点击底部导航栏设备列表的时候，重新刷新列表
            } else if (id == R.id.scene) {
                LogAnaHelper.print(R.string.log_click_tab_sence);
                switchDiffFragmentContent(frgScene, R.id.tab_content, id, true);
            } else if (id == R.id.set) {
                LogAnaHelper.print(R.string.log_click_tab_set);
                switchDiffFragmentContent(frgSet, R.id.tab_content, id, true);
            } else if (id == com.quaravex.ixvizo.R.id.ifttt) {
                // Edit mode on the IFTTT list is left before that tab is shown again.
                frgIfttt.exitEdit();
                switchDiffFragmentContent(frgIfttt, R.id.tab_content, id, true);
            }
        });

        mivremove.setOnClickListener(v -> onDeleteClick());

        mrlremove.setOnClickListener(v -> {
        });

    }

    @Override
    protected void onDeleteClick() {
        // The parent's delete handling runs first, then the current tab's items are deleted.
        super.onDeleteClick();

        if (mCurrentFragment == frgLights) {
            // The cast is guarded in case the lights fragment is not a DeviceFragment; in that
            // case nothing is deleted.
            if (frgLights instanceof DeviceFragment) {
                DeviceFragment deviceFragment = (DeviceFragment) frgLights;

                List<BaseDevice> baseDevices = new ArrayList<>();

                // Each chosen entity is unwrapped to its BaseDevice. An empty choice passes an
                // empty list on.
                for (DeviceEntity deviceEntity : deviceFragment.getHasChoosedDevices()) {
                    baseDevices.add(deviceEntity.getBaseDevice());
                }

                deviceFragment.onDeleteDevices(baseDevices);
            }
        } else if (mCurrentFragment == frgIfttt) {
            List<IFTTT> ifttts = new ArrayList<>();
            // Each chosen entry is unwrapped to its IFTTT rule before the list is handed back for
            // deletion.
            for (IftttEntity entity : frgIfttt.getHasChoosedIfttts()) {
                ifttts.add(entity.getIfttt());
            }
            frgIfttt.onDeleteTfttts(ifttts);
        }
    }

    @Override
    protected void onDeleteViewShowState(boolean isshow) {
        super.onDeleteViewShowState(isshow);
        // The null check skips the toggle when mrlremove has not been set.
        if (mrlremove != null)
            mrlremove.setVisibility(isshow ? View.VISIBLE : View.GONE);
    }
}
