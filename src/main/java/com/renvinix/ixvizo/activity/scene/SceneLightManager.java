/*
 * Lists every device from SceneManger.getAvalist() as a checkable row with an online or offline
 * label, and shows how many devices are online. In edit mode a row starts checked when the scene
 * at index sceneId already holds that device; otherwise every row starts checked. The select label
 * toggles all rows. Next turns the checked rows back into devices by MAC, stores them in the scene
 * and opens SceneDevStatus with the same ISEDIT flag. Any command callback closes the page.
 */
package com.renvinix.ixvizo.activity.scene;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talritra.ixvizo.R;
import com.ui.dialog.BaseListDialog;
import com.ui.dialog.helper.SingleButtonRed;
import com.renvinix.ixvizo.model.SKUClass;
import com.renvinix.ixvizo.util.Util;
import com.renvinix.znlib.base.BaseAdapterHelper;
import com.renvinix.znlib.base.QuickAdapter;

import java.util.ArrayList;
import java.util.List;

import sdk.device.BaseDevice;
import sdk.manger.DeviceManger;
import sdk.manger.SceneManger;
import sdk.model.Scene;

public class SceneLightManager extends BaseSceneActivity {

    /**
     * Intent key for the scene index, used with getScenelist().get in edit mode.
     */
    public static final String SceneId = "sceneId";
    public static final String ISEDIT = "isedit";
    private ListView mDeviceList;
    private Button mNextDevices;
    private TextView tvdevicestate;
    private TextView mtvselect;
    private QuickAdapter adapter;
    private List<BaseListDialog.Item> datas = new ArrayList<>();
    private boolean isedit;
    /**
     * Counted once while the items are built in initData.
     */
    private int onlineNum = 0;

    @Override
    public void initView() {
        setContentView(R.layout.activity_scene_manager);
        mDeviceList = (ListView) findViewById(R.id.device_list);
        mNextDevices = (Button) findViewById(R.id.scene_manager_next);
        tvdevicestate = (TextView) findViewById(R.id.tv_devicestate);
        mtvselect = (TextView) findViewById(R.id.tv_select);

    }

    @Override
    public void initTitleBar() {
        setLeftButtonDefaultClick();
    }

    @Override
    public void initData() {
        super.initData();
        // Defaults to true here, while SceneDevStatus defaults the same extra to false.
        isedit = getIntent().getBooleanExtra(ISEDIT, true);
        // Falls back to -1 when absent; it is read only in edit mode, as a list index.
        int sceneId = getIntent().getIntExtra(SceneId, -1);
        int index = 0;
        for (BaseDevice smartDevice : SceneManger.getAvalist()) {
            BaseListDialog.Item item = new BaseListDialog.Item();
            item.setIsconnect(smartDevice.getIsConnect());
            if (smartDevice.getIsConnect()) {
                ++onlineNum;
            }
            if (isedit) {
                Scene scene = SceneManger.getScenelist().get(sceneId);
                List<BaseDevice> list = scene.getDeviceList();
                // contains compares with equals against the scene's device list, which is looked
                // up again for each device.
                item.setChecked(list.contains(smartDevice));
            } else {
                item.setChecked(true);
            }
            // Position is the device's index in getAvalist().
            item.setPosition(index++);
            item.setText(smartDevice.getAucDesc());
            // The MAC is kept as a hex string and converted back to bytes when Next is pressed.
            item.setMac(Util.byteArrayToHexStr(smartDevice.getMac()));
            item.setClassSku(smartDevice.getClassSKU());
            datas.add(item);
        }
        adapter = new QuickAdapter<BaseListDialog.Item>(this, R.layout.item_device_manager, datas) {
            @Override
            protected void convert(BaseAdapterHelper helper, BaseListDialog.Item item) {
                SKUClass.displayImage(item.getClassSku(), (ImageView) helper.getView(R.id.item_light_image));
                helper.setText(R.id.item_light_title_txt, item.getText());
                helper.setChecked(R.id.item_light_checkbox, item.isChecked());
                // Refreshes the select label on each row bind, which keeps it in step with
                // single-row toggles.
                initViewState();
                TextView lgtdesc = (TextView) helper.getView(R.id.lgt_desc);
                if (item.isIsconnect()) {
                    lgtdesc.setEnabled(true);
                    lgtdesc.setText(R.string.online);
                    lgtdesc.setTextColor(context.getResources().getColor(R.color.main_color));
                } else {
                    lgtdesc.setEnabled(false);
                    lgtdesc.setText(R.string.offline);
                    lgtdesc.setTextColor(context.getResources().getColor(R.color.common_border_color));
                }

            }
        };

        mDeviceList.setAdapter(adapter);
        // Example: 5 devices with 3 online give a count of 5, 3 online and 2 offline.
        tvdevicestate.setText("可选择设备数量：" + datas.size() + "（在线：" + onlineNum + "，离线：" + (datas.size() - onlineNum) + ")");
        initViewState();
    }

    @Override
    public void initEvent() {
        mtvselect.setOnClickListener((v) -> {
            // When every row is checked this clears them all; otherwise it checks them all.
            boolean isallchoose = isDeviceAllChoose();
            for (BaseListDialog.Item data : datas) {
                data.setChecked(!isallchoose);
            }
            adapter.notifyDataSetChanged();
            initViewState();
        });
        // 列出勾选的设备并跳转
        mNextDevices.setOnClickListener((v) -> {
            List<BaseDevice> baseDevices = new ArrayList<>();
            if (datas != null) {
                for (BaseListDialog.Item item : datas) {
                    if (item.isChecked())
                        baseDevices.add(DeviceManger.getDeviceByMac(Util.hexStrToByteArray(item.getMac())));
                }
            }

            // At least one device is required before moving on.
            if (baseDevices.size() == 0) {
                new SingleButtonRed(this, R.string.tip_less_one_device).show();
            } else {
                // Replaces the scene's device list before SceneDevStatus reads the edit list.
                sceneItem.getScene().setDeviceList(baseDevices);
                Bundle bundle = new Bundle();
                bundle.putBoolean(ISEDIT, isedit);
                forward(SceneDevStatus.class, bundle);
            }
        });

        mDeviceList.setOnItemClickListener((new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The row toggle reaches the label through convert, which calls initViewState.
                datas.get(i).setChecked(!datas.get(i).isChecked());
                adapter.notifyDataSetChanged();
            }
        }));
    }

    @Override
    protected void cmdCallBack(int tag) {
        // Any command callback closes this page.
        finish();
    }

    /**
     * 场景下添加的设备是否全选
     */
    private boolean isDeviceAllChoose() {
        // An empty list counts as all chosen.
        boolean isAllSelect = true;
        for (BaseListDialog.Item data : datas) {
            if (!data.isChecked()) {
                isAllSelect = false;
            }
        }
        return isAllSelect;
    }

    public void initViewState() {
        // All rows checked shows the "not all" text; otherwise the padded "select all" text.
        CharSequence sequence = isDeviceAllChoose() ? getResources().getText(R.string.select_notall) : "   " + getResources().getText(R.string.select_all) + "  ";
        mtvselect.setText(sequence);
    }
}
