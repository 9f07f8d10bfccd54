/*
 * Shows a device's current and cloud firmware versions and runs its firmware upgrade. The upgrade
 * button first asks for the storage permission. Some devices then go through UpdatePageActivity
 * and need its OK result before continuing. After that, onOtaAll picks a path by device type:
 * EGateWay sends a start command and closes the page, BaseBLEMeshDevice goes through bleOTA with
 * progress fed by the OtaUpgradeBro receiver, and any other device sends a command under START_OTA
 * behind a progress dialog. Results come back through cmdCallBack, onTimeout and onFail keyed by
 * tag, and through dataChangeHander broadcasts filtered by device mac. The flags isOTAUpgrading
 * and isBleOTAFail and the value OTAProgress are shared by these callbacks and decide what the
 * page and the receiver show.
 */
package com.ui.page;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tbruyelle.rxpermissions2.RxPermissions;
import com.ui.commonui.BaseControlActivity;
import com.ui.commonui.R;
import com.ui.crons.BroadTag;
import com.ui.crons.Http;
import com.ui.dialog.IxvizoDialog;
import com.ui.dialog.IxvizoErrorDialog;
import com.ui.dialog.IxvizoRealPreDialog;
import com.ui.helper.LogAnaHelper;
import com.ui.helper.Util;
import com.renvinix.znlib.util.LogUtils;
import com.renvinix.znlib.util.MyToast;

import java.util.Arrays;

import sdk.device.BLEMesh.BaseBLEMeshDevice;
import sdk.device.WIFI.EGateWay;
import sdk.util.DeviceUtils;
import sdk.util.PermissionUtil;

/**
 * Description : deviceUpdate
 */


public class ActivityVersion extends BaseControlActivity {

    /**
     * Request code for UpdatePageActivity; onActivityResult starts onOtaAll only when this request
     * comes back with RESULT_OK, so a cancelled tip page starts nothing.
     */
    public static final int REQ_CODE = 0x99;

    private TextView mCurrVersion, mNewVersion;
    private Button mUpgradeBtn;
    private TextView tv_OTAUpdating;
    /**
     * Tags given to sendSynchCmd; the same values come back in cmdCallBack, onTimeout and onFail,
     * which is how the generic path (START_OTA) and the Bluetooth mesh path (START_BLE_OTA) are
     * told apart.
     */
    private static final int START_OTA = 0x104;
    private static final int START_BLE_OTA = 0x105;

    private OtaUpgradeBro otaUpgradeBro;
    /**
     * Last progress from an OTA_PROGRESS broadcast for this device; while it is still 0,
     * showUpdatingText writes the no-progress text instead.
     */
    private int OTAProgress;
    /**
     * True from the start of a START_OTA upgrade, or after the background button, until its
     * success or timeout; it keeps showUpdatingText hiding the version views even when the device
     * does not report isUpdateing.
     */
    private boolean isOTAUpgrading = false;
    /**
     * Set on a Bluetooth failure or timeout so OtaUpgradeBro ignores later progress broadcasts and
     * the failure message stays on the dialog; bleOTA and a START_BLE_OTA success reset it.
     */
    private boolean isBleOTAFail;


    private IxvizoErrorDialog ixvizoOTATimeOutDialog;
    /**
     * Progress dialog of the START_OTA path, built once and reused, while ixvizoBleOTADialog below
     * is rebuilt on every Bluetooth start.
     */
    private IxvizoRealPreDialog ixvizoRealPreDialog;
    private IxvizoRealPreDialog ixvizoBleOTADialog;

    @Override
    public void initTitleBar() {
        setLeftButtonDefaultClick();
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_version);
        mCurrVersion = (TextView) findViewById(R.id.curr_version);
        mNewVersion = (TextView) findViewById(R.id.new_version);
        mUpgradeBtn = findButtonById(R.id.upgrade);
        tv_OTAUpdating = (TextView) findViewById(R.id.tv_updating);
    }

    @Override
    public void initData() {
        super.initData();
        // The receiver registered here feeds the Bluetooth dialog and is unregistered in
        // onDestroy.
        initBrocast();
        isUpgradeShow();
    }

    @Override
    public void initEvent() {
        mUpgradeBtn.setOnClickListener(this);
    }

    @Override
    public void cmdCallBack(int tag, Bundle data) {

        switch (tag) {
            case START_OTA: {
                LogAnaHelper.print(R.string.log_device_update_success);
                // Success of the generic path only closes its dialog here; the labels are
                // refreshed later by the OTA_SUCCESS broadcast sent below.
                isOTAUpgrading = false;
                if (ixvizoRealPreDialog != null) {
                    ixvizoRealPreDialog.dismiss();
                }

                Bundle bundle = new Bundle();
                // Success is broadcast with the device mac. Listeners, including dataChangeHander
                // case OTA_SUCCESS here, refresh only for the matching device.
                bundle.putByteArray("OTA_SUCCESS_MAC",baseDevice.getMac());
                sendDataChangeBroadcast(BroadTag.OTA_SUCCESS,bundle);
                break;
            }
            case START_BLE_OTA:
                LogAnaHelper.print(R.string.log_device_update_success);
                if (ixvizoBleOTADialog != null) {
                    ixvizoBleOTADialog.dismiss();
                }
                // The Bluetooth path sends no broadcast, so it clears its failure flag and
                // refreshes the labels directly.
                isBleOTAFail = false;
                isUpgradeShow();
                break;
            default:
                break;
        }
    }

    /**
     * 判断设备的升级状态
     **/
    private void isUpgradeShow() {
        // Refreshes the labels from the device's version fields; it runs at start, after each
        // success and after a timeout.
        sendDataChangeBroadcast(BroadTag.NEW_VERSION,null);
        String currVer = Util.toVerStr(baseDevice.getVersion());
        mCurrVersion.setText(String.format(getString(R.string.update_current_version), currVer));

        String newVer = Util.toVerStr(baseDevice.getCloudverison());
        mNewVersion.setText(String.format(getString(R.string.update_latest_version), newVer));

        LogUtils.print("设备升级状态" + "isUpdateing:" + baseDevice.isUpdateing() + "   isOTAUpgrading:" + isOTAUpgrading + "   IsLatest:" + baseDevice.getIsLatest() + "   IsConnect:" + baseDevice.getIsConnect());
        // A device that reports it is updating shows only the progress text. Otherwise the upgrade
        // button appears only when the device is both not on the latest version and connected, so
        // a disconnected device gets the same newest-version toast as an up-to-date one.
        if (baseDevice.isUpdateing()) {
            showUpdatingText();
        } else {
            tv_OTAUpdating.setVisibility(View.GONE);
            mCurrVersion.setVisibility(View.VISIBLE);
            if (!baseDevice.getIsLatest() && baseDevice.getIsConnect()) {
                mNewVersion.setVisibility(View.VISIBLE);
                mUpgradeBtn.setVisibility(View.VISIBLE);
            } else {
                MyToast.showLong(R.string.upgrade_toast_newestversion);
                mNewVersion.setVisibility(View.GONE);
                mUpgradeBtn.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onTimeout(int tag) {
        super.onTimeout(tag);
        switch (tag) {
            // A timeout on the generic path clears its flag and broadcasts OTA_TIME_OUT with the
            // mac; that handler refreshes the labels and shows the timeout dialog.
            case START_OTA:
                LogAnaHelper.print(R.string.log_device_update_fail);
                isOTAUpgrading = false;
                Bundle bundle = new Bundle();
                bundle.putByteArray("OTA_TIMEOUT_MAC",baseDevice.getMac());
                sendDataChangeBroadcast(BroadTag.OTA_TIME_OUT,bundle);
                // falls through to the BLE timeout handling
            case START_BLE_OTA:
                LogUtils.print("ota timeout ");
                // showBleOTAFailDialog changes nothing when no Bluetooth dialog exists, so on the
                // generic path only the timeout dialog appears unless a Bluetooth attempt ran
                // earlier on this page.
                isBleOTAFail = true;
                showBleOTAFailDialog(R.string.update_fail_ota_upgrade_fail);
                break;
            default:
        }
    }

    @Override
    public void onFail(int tag, Bundle data) {
        super.onFail(tag, data);
        switch (tag) {
            case START_BLE_OTA:
                // Only the Bluetooth path reports failures here, and it reads the code from data,
                // which must be non-null for this tag; codes 45 to 49 each get their own message
                // with a retry button.
                int code = data.getInt("code");
                isBleOTAFail = true;
                LogUtils.print("ota fail_code = " + code);
                if (code == 49) {
                    showBleOTAFailDialog(R.string.update_fail_ota_upgrade_fail);

                } else if (code == 45) {

                    showBleOTAFailDialog(R.string.update_fail_ota_not_get_pwd);

                } else if (code == 46) {

                    showBleOTAFailDialog(R.string.update_fail_ota_not_find_dev);

                } else if (code == 47) {

                    showBleOTAFailDialog(R.string.update_fail_ota_not_con_dev);

                } else if (code == 48) {
                    showBleOTAFailDialog(R.string.update_fail_ota_down_firmware);
                } else {

                    // Any other code turns the dialog red with a single confirm button that only
                    // dismisses it, so no retry is offered.
                    if (ixvizoBleOTADialog != null) {
                        ixvizoBleOTADialog.setMessage(R.string.log_device_update_fail)
                                .translateMode(IxvizoDialog.Mode.RED, true)
                                .setBtnText(R.string.confirm)
                                .dynamicTwoOnClickListener(IxvizoDialog::dismiss, null);
                    }
                }
                break;
            default:
        }
    }
    @Override
    protected void onNoNet() {
        super.onNoNet();
    }


    @Override
    public void onClick(View v) {
        // The upgrade goes ahead only after the storage permission is granted, and a denial does
        // nothing. Devices with a tip page go through UpdatePageActivity first, with a URL built
        // from Http.UPDATE_HTTP and the class SKU plus the mac, and continue in onActivityResult.
        if (v.getId() == R.id.upgrade) {
            runOnUiThread(() -> {
                RxPermissions rxPermissions = new RxPermissions(ActivityVersion.this);
                rxPermissions
                        .request(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe(granted -> {
                            if (granted) {
                                if (DeviceUtils.hasOtaTipPage(baseDevice)) {
                                    String url = String.format(Http.UPDATE_HTTP, baseDevice.getClassSKU());
                                    Intent intent = new Intent();
                                    intent.setClass(ActivityVersion.this, UpdatePageActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("url", url);
                                    bundle.putByteArray("mac", mac);
                                    intent.putExtras(bundle);
                                    startActivityForResult(intent, REQ_CODE);
                                } else {
                                    onOtaAll();
                                }
                            }
                        });
            });
        }
    }

    /**
     * 蓝牙OTA启动
     */
    public void bleOTA() {
        // Goes ahead only when PermissionUtil.isBtOpendAndOpenDialog returns true. The failure
        // flag is cleared before the new loading dialog so the receiver accepts progress again;
        // the command is the same SEND_STARTOTA_NEW as the generic path, but under START_BLE_OTA.
        if (PermissionUtil.isBtOpendAndOpenDialog(ActivityVersion.this)) {
            isBleOTAFail = false;
            showBleOTALoading();
            sendSynchCmd(cb -> baseDevice.SEND_STARTOTA_NEW(cb), START_BLE_OTA, false);
        }
    }


    public void showPrecentLoading() {
        // Built only once. Its button moves the upgrade to the background by setting
        // isOTAUpgrading and showing the progress text on the page, and every call shows the
        // dialog again with the bar reset to 0.
        if (ixvizoRealPreDialog == null) {
            ixvizoRealPreDialog = new IxvizoRealPreDialog(this);
            ixvizoRealPreDialog.setMessage(R.string.upgrade_dialog_otaing)
                    .setBtnText(R.string.update_background)
                    .setOnClickListener(new IxvizoDialog.DialogClick() {
                        @Override
                        public void onClick(IxvizoDialog dialog) {
                            LogAnaHelper.print(R.string.log_device_bg_update);
                            isOTAUpgrading = true;
                            dialog.dismiss();
                            showUpdatingText();
                        }
                    });
        }
        ixvizoRealPreDialog.show();
        ixvizoRealPreDialog.setCurrValue(0);
    }

    public void showBleOTALoading() {
        // A new dialog replaces the old instance on each call; the receiver and the failure
        // handlers always use the one held in this field.
        ixvizoBleOTADialog = new IxvizoRealPreDialog(this);
        ixvizoBleOTADialog.setMessage("正在通过蓝牙和设备连接");
        ixvizoBleOTADialog.show();
        ixvizoBleOTADialog.setCurrValue(0);
    }


    public void showBleOTAFailDialog(int reason) {
        // Reuses the current Bluetooth dialog in yellow: confirm dismisses it, and retry dismisses
        // it and calls bleOTA, which builds a fresh loading dialog.
        if (ixvizoBleOTADialog != null) {
            ixvizoBleOTADialog.setMessage(reason)
                    .translateMode(IxvizoDialog.Mode.YELLOW)
                    .setBtnText(R.string.confirm)
                    .setBtnText2(R.string.retry)
                    .dynamicTwoOnClickListener(IxvizoDialog::dismiss, dialog -> {
                        dialog.dismiss();
                        bleOTA();
                    });
        }
    }

    public void showOTATimeOutDialog() {
        // Closes the generic progress dialog first so the two are not shown together; the error
        // dialog itself is built once and reused.
        if (ixvizoRealPreDialog != null) {
            ixvizoRealPreDialog.dismiss();
        }
        if (ixvizoOTATimeOutDialog == null) {
            ixvizoOTATimeOutDialog = new IxvizoErrorDialog(this);
            ixvizoOTATimeOutDialog.setMessage(R.string.upgrade_dialog_otatimeout)
                    .setBtnText(R.string.confirm)
                    .setOnClickListener(new IxvizoDialog.DialogClick() {
                        @Override
                        public void onClick(IxvizoDialog dialog) {
                            dialog.dismiss();
                        }
                    });
        }
        ixvizoOTATimeOutDialog.show();
    }


    @Override
    public void dataChangeHander(int tag, Bundle msg) {
        super.dataChangeHander(tag, msg);
        // Each case acts only when the mac in the bundle equals this device's mac by content
        // (Arrays.equals), and each tag uses its own key: mac_adress, OTA_SUCCESS_MAC or
        // OTA_TIMEOUT_MAC.
        switch (tag) {
            case BroadTag.OTA_PROGRESS:
                if (Arrays.equals(msg.getByteArray("mac_adress"), baseDevice.getMac())) {
                    // A missing value reads as 0. For example, ota_progress 37 puts 37 into the
                    // page text and the dialog bar, and because OTAProgress is no longer 0, a
                    // later showUpdatingText keeps that text.
                    OTAProgress = msg.getInt("ota_progress", 0);
                    LogUtils.print("正在升级 OTAProgress：" + OTAProgress);
                    tv_OTAUpdating.setText(String.format(getString(R.string.update_is_uptading), OTAProgress));
                    LogUtils.print("设备正在升级 OTAProgress：" + OTAProgress);
                    if (ixvizoRealPreDialog != null) {
                        ixvizoRealPreDialog.setCurrValue(OTAProgress);
                    }
                }
                break;
            case BroadTag.OTA_SUCCESS:
                LogUtils.print("设备升级成功");
                if (Arrays.equals(msg.getByteArray("OTA_SUCCESS_MAC"), baseDevice.getMac())) {
                    MyToast.showShort(R.string.update_tip_upgrade_success);
                    isUpgradeShow();
                }
                break;
            case BroadTag.OTA_TIME_OUT:
                LogUtils.print("设备升级超时");
                if (Arrays.equals(msg.getByteArray("OTA_TIMEOUT_MAC"), baseDevice.getMac())) {
                    isUpgradeShow();
                    showOTATimeOutDialog();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        if (otaUpgradeBro != null) {
            unregisterReceiver(otaUpgradeBro);
        }
        super.onDestroy();
    }

    private void showUpdatingText() {
        // Does nothing unless the device reports updating or a generic upgrade is running; then
        // only the progress text stays visible.
        if (baseDevice.isUpdateing() || isOTAUpgrading) {
            tv_OTAUpdating.setVisibility(View.VISIBLE);
            if (OTAProgress == 0) {
                tv_OTAUpdating.setText(getString(R.string.update_is_uptading_no_progress));
            }
            mNewVersion.setVisibility(View.GONE);
            mCurrVersion.setVisibility(View.GONE);
            mUpgradeBtn.setVisibility(View.GONE);
        }
    }

    private void initBrocast() {
        otaUpgradeBro = new OtaUpgradeBro();
        IntentFilter intentFilter = new IntentFilter();
        // OtaUpgradeBro handles both actions through their progress extra.
        intentFilter.addAction("DOWNLOAD");
        intentFilter.addAction("OTA_TRANS_FIREWARE");
        registerReceiver(otaUpgradeBro, intentFilter);
    }

    public void onOtaAll() {
        LogAnaHelper.print(R.string.log_device_start_update);
        // Picks the upgrade path by device type, with EGateWay checked first.
        if (baseDevice instanceof EGateWay) {
            //WIFI固件升级
            baseDevice.SEND_STARTOTA();
            MyToast.showLong(R.string.update_tip_device_upgrade_ing);
            // The gateway path sends its start command with no callback tag and closes the page at
            // once, so its result is not followed here.
            finish();
        } else {
            if (baseDevice instanceof BaseBLEMeshDevice) {
                BaseBLEMeshDevice meshDevice = (BaseBLEMeshDevice) baseDevice;
                // The mesh device's stored progress is reset to 0 before starting; OtaUpgradeBro
                // raises it during the transfer.
                meshDevice.setProgress(0);
                bleOTA();
            } else {
                // Any other device gets the progress dialog, the flag and the command under
                // START_OTA, then showUpdatingText, which now sees the flag and hides the version
                // views.
                showPrecentLoading();
                isOTAUpgrading = true;
                sendSynchCmd(cb -> baseDevice.SEND_STARTOTA_NEW(cb), START_OTA, false);
                showUpdatingText();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result from the tip page started with REQ_CODE starts the upgrade; the base
        // class still receives every result.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQ_CODE:
                    if (resultCode == RESULT_OK) {
                        onOtaAll();
                    }
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    private class OtaUpgradeBro extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // All broadcasts are dropped after a Bluetooth failure until bleOTA resets the flag,
            // and also when no Bluetooth dialog exists; a missing progress extra reads as 0.
            if (isBleOTAFail) return;
            String action = intent.getAction();
            if (action.equals("DOWNLOAD")) {
                final int progress = intent.getIntExtra("progress", 0);
                LogUtils.print("正在下载固件progress：" + progress);
                if (ixvizoBleOTADialog == null) return;
                ixvizoBleOTADialog.setMessage("正在下载固件");
                ixvizoBleOTADialog.setCurrValue(progress);
            } else if (action.equals("OTA_TRANS_FIREWARE")) {
                final int progress = intent.getIntExtra("progress", 0);
                LogUtils.print("正在下载固件正在升级中：" + progress);
                if (ixvizoBleOTADialog == null) return;
                ixvizoBleOTADialog.setMessage("正在升级中，请稍候");
                ixvizoBleOTADialog.setCurrValue(progress);

                // Only the transfer stage writes progress back to a mesh device; download progress
                // is shown but not stored.
                if (baseDevice instanceof BaseBLEMeshDevice) {
                    BaseBLEMeshDevice meshDevice = (BaseBLEMeshDevice) baseDevice;
                    meshDevice.setProgress(progress);
                }

            }
        }
    }

}
