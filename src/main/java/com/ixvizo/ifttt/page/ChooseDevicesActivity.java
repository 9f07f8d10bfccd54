/*
 * Groups the devices in IFTTTManger.ActDevList by SKU and lets the user check devices in one group
 * only. It then sets them as the current devices and requests their action abilities before
 * opening AtyActionAbiList. initData builds the groups in datas for the adapter. The adapter's
 * click callbacks toggle devices and update each group's canchoose flag, so once any device in a
 * group is checked, every other group is disabled. The next button gathers the checked devices
 * from enabled groups, and cmdCallBack forwards when tag GET_DEVICE_ACT_ABI returns. Tag
 * FINISH_CHOOSEDEVICES closes the page.
 */
package com.ixvizo.ifttt.page;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;

import com.ixvizo.ifttt.R;
import com.ixvizo.ifttt.adapter.DeviceChooseClassifyAdapter;
import com.ixvizo.ifttt.model.DeviceChooseClassifyEntity;
import com.ixvizo.ifttt.model.DeviceChooseEntity;
import com.ixvizo.ifttt.model.UIIftHelper;
import com.ixvizo.ifttt.util.BroadCast;
import com.ixvizo.ifttt.util.PageTag;
import com.ixvizo.ifttt.util.SpaceItemDecoration;
import com.renvinix.ixvizo.util.ListUtil;

import java.util.ArrayList;
import java.util.List;

import sdk.device.BaseDevice;
import sdk.manger.IFTTTManger;
import beacon.ixvizo.com.bluetoothsdk.utils.ByteUtil;

public class ChooseDevicesActivity extends AtyBaseIfttt {
    private RecyclerView mrcvdeviceclassify;
    /**
     * One entry per distinct SKU string, in order of first appearance in ActDevList, shared by
     * index with the adapter.
     */
    private List<DeviceChooseClassifyEntity> datas = new ArrayList<>();
    private DeviceChooseClassifyAdapter deviceChooseClassifyAdapter;
    private Button mbtnnext;
    /**
     * Holds the devices gathered on the last next tap.
     */
    private List<DeviceChooseEntity> chooseEntities = new ArrayList<>();

    @Override
    public void initView() {
        setContentView(R.layout.activity_choose_devices);
        mrcvdeviceclassify = (RecyclerView) findViewById(R.id.rcv_deviceclassify);
        mbtnnext = findButtonById(R.id.btn_next);
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        setLeftButtonDefaultClick();
    }

    @Override
    public void initData() {
        super.initData();
        List<String> skus = new ArrayList<>();
        for (BaseDevice baseDevice : IFTTTManger.ActDevList) {
            DeviceChooseEntity deviceChooseEntity = new DeviceChooseEntity(false, baseDevice);
            // The group key is the hex string of the SKU's bytes; devices with equal strings share
            // a group.
            String currentSku = ByteUtil.byteToHexStringNoBlank(ByteUtil.intToByte(baseDevice.getClassSKU()));
            //重复的sku
            if (skus.contains(currentSku)) {
                // Scans every group, but only one matches, because skus holds each string once.
                for (int i = 0; i < datas.size(); i++) {
                    if (datas.get(i).getSku().equals(currentSku)) {
                        datas.get(i).getDeviceChooseEntities().add(deviceChooseEntity);
                    }
                }
            } else {
                //不存在重复的sku
                skus.add(currentSku);
                List<DeviceChooseEntity> deviceChooseEntities = new ArrayList<>();
                deviceChooseEntities.add(deviceChooseEntity);
                // A new group starts enabled, so before any choice all groups can be picked.
                DeviceChooseClassifyEntity deviceChooseClassifyEntity = new DeviceChooseClassifyEntity(currentSku, true, deviceChooseEntities);
                datas.add(deviceChooseClassifyEntity);
            }
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mrcvdeviceclassify.setLayoutManager(layoutManager);
        deviceChooseClassifyAdapter = new DeviceChooseClassifyAdapter(this, datas);
        mrcvdeviceclassify.addItemDecoration(new SpaceItemDecoration(20));
        mrcvdeviceclassify.setAdapter(deviceChooseClassifyAdapter);
    }

    @Override
    public void initEvent() {
        super.initEvent();
        mbtnnext.setOnClickListener(v -> {
            // Gathers only from enabled groups, so at most one group's devices are sent.
            chooseEntities = getHasChooseDevices();
            // With nothing checked, the tap does nothing.
            if (ListUtil.isNotEmpty(chooseEntities)) {
                BaseDevice dev = chooseEntities.get(0).getBaseDevice();
                UIIftHelper.setCurrentDevices(chooseEntities);
                sendSynchCmd(ca -> {
                    // Abilities are fetched for the first device only, which stands for the group
                    // since all share a SKU. The result comes back as tag GET_DEVICE_ACT_ABI.
                    IFTTTManger.getActAbility(dev, ca);
                }, PageTag.GET_DEVICE_ACT_ABI, true);
            }

        });
        deviceChooseClassifyAdapter.setOnItemClickListener(new DeviceChooseClassifyAdapter.OnItemClickListener() {
            @Override
            public void onitemClick(boolean isChecked, int positionclassify, int position) {
                DeviceChooseEntity deviceChooseEntity = datas.get(positionclassify).getDeviceChooseEntities().get(position);
                // The adapter passes the old state, so the device is flipped.
                deviceChooseEntity.setIschoose(!isChecked);
                // The count is taken after the flip. Zero re-enables all groups; otherwise only
                // this group stays enabled. Example: checking the first device in group 2 disables
                // every other group, and unchecking it enables them again.
                int choosenum = datas.get(positionclassify).getChoosedNum();
                if (choosenum == 0) {
                    for (int i = 0; i < datas.size(); i++) {
                        datas.get(i).setCanchoose(true);
                    }
                } else {
                    for (int i = 0; i < datas.size(); i++) {
                        datas.get(i).setCanchoose(false);
                    }
                    datas.get(positionclassify).setCanchoose(true);
                }
                deviceChooseClassifyAdapter.notifyDataSetChanged();
            }

            @Override
            public void onSelectClick(boolean isallselect, int positionclassify) {
                // Select-all sets every device in the group to the opposite of isallselect, then
                // applies the same enable rule as a single click.
                List<DeviceChooseEntity> devices = datas.get(positionclassify).getDeviceChooseEntities();
                for (DeviceChooseEntity chooseEntity : devices) {
                    chooseEntity.setIschoose(!isallselect);
                }
                int choosenum = datas.get(positionclassify).getChoosedNum();
                if (choosenum == 0) {
                    for (int i = 0; i < datas.size(); i++) {
                        datas.get(i).setCanchoose(true);
                    }
                } else {
                    for (int i = 0; i < datas.size(); i++) {
                        datas.get(i).setCanchoose(false);
                    }
                    datas.get(positionclassify).setCanchoose(true);
                }
                deviceChooseClassifyAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void cmdCallBack(int tag, Bundle b) {
        super.cmdCallBack(tag, b);
        if (tag == PageTag.GET_DEVICE_ACT_ABI) {
            // The bundle is empty; the devices travel through UIIftHelper.setCurrentDevices set
            // before the request.
            forward(AtyActionAbiList.class, new Bundle());
        }
    }

    @Override
    public void dataChangeHander(int tag, Bundle b) {
        super.dataChangeHander(tag, b);
        // Tag FINISH_CHOOSEDEVICES closes this page.
        if (tag == BroadCast.FINISH_CHOOSEDEVICES) {
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * 获取选中的设备
     */
    private ArrayList<DeviceChooseEntity> getHasChooseDevices() {
        ArrayList<DeviceChooseEntity> deviceChooseEntities = new ArrayList<>();
        for (DeviceChooseClassifyEntity data : datas) {
            // Disabled groups are skipped even if some of their entries are still marked chosen.
            if (data.isCanchoose()) {
                for (DeviceChooseEntity deviceChooseEntity : data.getDeviceChooseEntities()) {
                    if (deviceChooseEntity.isIschoose()) {
                        deviceChooseEntities.add(deviceChooseEntity);
                    }
                }
            }
        }
        return deviceChooseEntities;
    }
}
