/*
 * Shows the devices chosen for the scene being edited and lets the user open one device's settings
 * page, control all light-capable devices together, or save the scene. Saving runs
 * createOrEditScene through sendSynchCmd. When cmdCallBack then receives SAVE_PROGRESS,
 * showProcessDialog counts the distinct BLE devices and starts a thread that broadcasts
 * PROGRESS_DATA steps. dataChangeHander uses those steps to update the progress dialog. Once the
 * count reaches bleNum, or when there is no dialog or no BLE device, it closes the dialog,
 * broadcasts FLUSH_SCENE, calls finishProgram(0) and clears sceneItem. The group control page
 * returns through onActivityResult, which copies the chosen on/off state to every listed device.
 */
package com.renvinix.ixvizo.activity.scene;

import android.animation.LayoutTransition;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ListView;

import com.talritra.ixvizo.R;
import com.ui.callback.DialogTxt;
import com.ui.callback.PageCallBack;
import com.ui.crons.BroadTag;
import com.ui.dialog.helper.SingleButtonRed;
import com.renvinix.ixvizo.activity.conlight.ActivityLightSet;
import com.renvinix.ixvizo.activity.conlight.ActivityLotsCtrol;
import com.renvinix.ixvizo.adapter.SceneStatusAdapter;
import com.renvinix.ixvizo.model.SKUClass;
import com.renvinix.ixvizo.util.ListUtil;
import com.renvinix.ixvizo.util.Util;
import com.renvinix.znlib.util.ActivityStackControlUtil;
import com.renvinix.znlib.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import sdk.device.BLE.BaseBLEDevice;
import sdk.device.BaseDevice;
import sdk.manger.SceneManger;
import sdk.methodfactory.imethod.ILight;
import sdk.model.Scene;
import beacon.ixvizo.com.bluetoothsdk.utils.ByteUtil;

public class SceneDevStatus extends BaseSceneActivity {
    /**
     * Set by showProcessDialog and read by dataChangeHander; zero makes the handler close the
     * progress at once.
     */
    int bleNum = 0;//蓝牙设备个数
    /**
     * Starts at 0 and is advanced only by the progress thread, up to bleNum.
     */
    int currentNum = 0;//当前蓝牙设置个数
    /**
     * Boolean result extra read from the group control page when it returns RESULT_OK.
     */
    public static final String OPENSTATE = "openstate";
    private static final String NUM = "num";
    /**
     * Request code for the group control page, matched in onActivityResult.
     */
    public static final int REQ_CODE = 0x100;
    private ListView mListView;

    private Button mFinishBtn;
    private Button mControlLots;
    private SceneStatusAdapter ssAdapter;
    /**
     * The same list object is handed to the adapter, so item clicks index the rows shown.
     */
    private List<BaseDevice> data = new ArrayList<>();
    private boolean isedit;

    @Override
    public void initView() {
        setContentView(R.layout.activity_scene_devstatus);
        mFinishBtn = (Button) findViewById(R.id.scene_config_fis);

        mListView = (ListView) findViewById(R.id.lgt_list);

        mControlLots = (Button) findViewById(R.id.control_lots);
    }

    @Override
    public void initTitleBar() {
        setLeftButtonDefaultClick();
    }

    @Override
    public void initData() {
        super.initData();
        // Defaults to false, which saves with the new-scene change code instead of
        // changecode_changeconfig.
        isedit = getIntent().getBooleanExtra(SceneLightManager.ISEDIT, false);
        data = sceneItem.getScene().getEditDeviceList();
        ssAdapter = new SceneStatusAdapter(this, data);
        mListView.setAdapter(ssAdapter);

        // LayoutTransition.CHANGING exists only from API 16, hence the check for SDK above 15.
        if (Build.VERSION.SDK_INT > 15) {
            LayoutTransition transition = new LayoutTransition();
            transition.enableTransitionType(LayoutTransition.CHANGING);
            mListView.setLayoutTransition(transition);
        }
    }

    @Override
    public void initEvent() {

        mControlLots.setOnClickListener((v) -> {
            // Only devices implementing ILight are included; an empty result shows a tip instead
            // of opening the page.
            List<String> macs = getSupportLightDevices(data);
            if (ListUtil.isEmpty(macs)) {
                new SingleButtonRed(this, R.string.scene_unified_control_no_device_tip).show();
            } else {
                Intent intent = new Intent(this, ActivityLotsCtrol.class);
                Bundle bundle = new Bundle();
                // The first MAC goes as bytes under "mac" and the full hex list under "macs"; the
                // cast holds because getSupportLightDevices builds an ArrayList.
                byte[] firstMac = Util.hexStrToByteArray(macs.get(0));
                bundle.putByteArray("mac", firstMac);
                bundle.putStringArrayList("macs", (ArrayList<String>) macs);
                intent.putExtras(bundle);
                startActivityForResult(intent, REQ_CODE);
            }
        });

        mFinishBtn.setOnClickListener((v) -> {
            DialogTxt txt = new DialogTxt(R.string.scene_dialog_savescene);
            // Failure status 152 is shown with the length-error text.
            txt.addFailStatus(152, R.string.tip_lengtherror);
            // SAVE_PROGRESS is the tag that later reaches cmdCallBack and starts the progress
            // display.
            sendSynchCmd(callback -> sceneItem.getScene().createOrEditScene(isedit ? SceneManger.changecode_changeconfig : SceneManger.changecode_new, callback), PageCallBack.SAVE_PROGRESS, true, txt);
        });
        mListView.setOnItemClickListener(((parent, view, position, id) -> {
            BaseDevice device = data.get(position);
            forward(device.getMac(), device.getClassSKU());
        }));
    }

    @Override
    public void cmdCallBack(int tag, Bundle bundle) {
        super.cmdCallBack(tag, bundle);
        if (tag == PageCallBack.SAVE_PROGRESS) {
            showProcessDialog();
        }

    }


    @Override
    public void dataChangeHander(final int tag, Bundle bundle) {
        super.dataChangeHander(tag, bundle);
        switch (tag) {
            case BroadTag.PROGRESS_DATA:
                // The step number from the progress thread; a missing value reads as 0.
                int num = bundle.getInt(NUM, 0);
                //如果接口没有及时设置进度的dialog变量，则直接去掉dialog并更新列表
                if (cmdMsgCallback.getcpd() == null || bleNum == 0) {
                    if (cmdMsgCallback.getcpd() != null) {
                        cmdMsgCallback.getcpd().dismiss();
                    }
                    sendDataChangeBroadcast(BroadTag.FLUSH_SCENE, null);
                    // After finishProgram(0), sceneItem is cleared so the edited scene is not
                    // reused.
                    ActivityStackControlUtil.finishProgram(0);
                    sceneItem = null;
                } else {
                    //更新进度的dialog
                    cmdMsgCallback.getcpd().setMessage(String.format(getString(R.string.setting_devices), num, bleNum));

                    //如果进度满百了，关闭进度并更新场景列表
                    if (num == bleNum) {
                        try {
                            // Pauses the handling thread 320 ms before closing; an interrupt skips
                            // the dismissal, the broadcast and the cleanup.
                            Thread.sleep(320);
                            cmdMsgCallback.getcpd().dismiss();
                            sendDataChangeBroadcast(BroadTag.FLUSH_SCENE, null);
                            ActivityStackControlUtil.finishProgram(0);
                            sceneItem = null;
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    private void forward(byte[] mac, int classSKU) {
        Bundle bundle = new Bundle();
        bundle.putByteArray("mac", mac);
        bundle.putBoolean("scene", true);
        // A SKU with no mapped page falls back to ActivityLightSet; both pages get the MAC and
        // scene=true.
        Class<?> classz = SKUClass.searchClass(classSKU);
        if (classz != null) {
            forward(classz, bundle);
        } else {
            forward(ActivityLightSet.class, bundle);
        }
    }

    private void showProcessDialog() {
        //获取加入场景的蓝牙设备个数
        bleNum = getBleDeviceNum();
        // With no BLE device, one PROGRESS_DATA broadcast is sent so the handler's bleNum==0
        // branch closes everything.
        if (bleNum != 0) {
            //设置第一步数值
            cmdMsgCallback.getcpd().setMessage(String.format(getString(R.string.setting_devices), 1, bleNum));
            new Thread(() -> {
                // Each step waits 320 ms, and step 2 waits 1500 ms more. Example with bleNum 3:
                // broadcasts at about 320, 2140 and 2460 ms, and the last one, 3, equals bleNum
                // and ends the save. An interrupted sleep before the increment just repeats that
                // step.
                while (currentNum < bleNum) {
                    try {
                        Thread.sleep(320);
                        currentNum++;
                        //刷新界面显示进度
                        if (currentNum == 2) {
                            Thread.sleep(1500);
                        }
                        Bundle bundle = new Bundle();
                        bundle.putInt(NUM, currentNum);
                        sendDataChangeBroadcast(BroadTag.PROGRESS_DATA, bundle);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt(NUM, currentNum);
            sendDataChangeBroadcast(BroadTag.PROGRESS_DATA, bundle);
        }
    }

    /**
     * 获取当前正在编辑 的场景的蓝牙设备个数
     */
    private int getBleDeviceNum() {
        // A null scene counts as no BLE devices.
        Scene scene = sceneItem.getScene();
        if (scene == null) {
            return 0;
        }

        List<BaseDevice> baseDevices = scene.getEditDeviceList();
        List<BaseBLEDevice> bleDevices = new ArrayList<>();
        for (int i = 0; i < baseDevices.size(); i++) {
            BaseDevice dev = baseDevices.get(i);
            if (dev instanceof BaseBLEDevice) {
                BaseBLEDevice baseBLEDevice = (BaseBLEDevice) dev;
                // contains compares with equals, so a BLE device listed twice is counted once.
                if (!bleDevices.contains(baseBLEDevice)) {
                    bleDevices.add((BaseBLEDevice) dev);
                }
            }
        }
        return bleDevices.size();
    }

    private List<String> getSupportLightDevices(List<BaseDevice> devices) {
        List<String> macs = new ArrayList<>();
        for (BaseDevice bd : devices) {
            if (bd instanceof ILight) {
                // Keeps list order and does not drop repeated MACs.
                String mac = Util.byteArrayToHexStr(bd.getMac());
                macs.add(mac);
            }
        }
        return macs;
    }

    /**
     * 页面跳转回传，更新数据结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK leaves the list unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQ_CODE:
                    if(resultCode == RESULT_OK){
                        // A missing extra reads as off.
                        boolean openstate = data.getBooleanExtra(OPENSTATE, false);
                        //更新列表
                        this.data = sceneItem.getScene().getEditDeviceList();

                        StringBuffer stringBuffer = new StringBuffer();
                        for(BaseDevice baseDevice:this.data){
                            // Switch byte 1 for on, 0 for off, applied to every device in the
                            // list, not only ILight ones.
                            baseDevice.getState().setSwitch((byte) (openstate ? 1 : 0));
                            // One log entry per device: description, SKU bytes in hex, then the
                            // switch value.
                            stringBuffer.append("     " + baseDevice.getAucDesc() + "（" + ByteUtil.byteToHexStringNoBlank(ByteUtil.intToByte(baseDevice.getClassSKU())) + "）：" + (int) baseDevice.getState().getSwitch());
                        }

                        LogUtils.print("统一开关结果=：" + stringBuffer.toString());

                        ssAdapter.replaceAll(this.data);
                    }

                    break;

                default:
                    break;
            }
        }
        // super runs for every request and result code.
        super.onActivityResult(requestCode, resultCode, data);
    }

}
