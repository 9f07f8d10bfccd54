/*
 * Shows a device's reset instructions in a web view and lets the user continue to network setup
 * only after ticking a confirmation box. The device is taken from LinkManager's device list by the
 * "item_pos" intent extra. Pressing continue first checks that location service is on and that
 * both location permissions are granted, offering dialogs and system settings when they are not.
 * Once both checks pass, the device's data position picks the next step: -2 configures through the
 * inherited configureNetWork, and any other value goes through forwardConfig to the matching setup
 * screen. A denied flag kept in the application's shared preferences decides whether to ask for
 * permission again or only to point the user at settings.
 */
package com.renvinix.ixvizo.activity.web;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;

import com.talritra.ixvizo.R;
import com.ixvizo.http.api.LinkManager;
import com.ixvizo.http.log.LinkLog;
import com.ixvizo.http.mode.DeviceItem;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.ui.dialog.IxvizoCheckDialog;
import com.ui.dialog.IxvizoDialog;
import com.renvinix.ixvizo.activity.link.ApConfigNetwork;
import com.renvinix.ixvizo.activity.link.ChooseLightStateActivity;
import com.renvinix.ixvizo.activity.link.ConfigNetworkActivity;
import com.renvinix.ixvizo.util.ListUtil;
import com.renvinix.znlib.util.SettingUtil;

import java.util.List;

import sdk.applicaition.IxvizoApplication;
import sdk.util.PermissionUtil;

public class ResetPageActivity extends ConfigNetworkActivity {
    private WebView webView;
    private Button continu_btn;
    private CheckBox confirm_checkBox;

    @Override
    public void initView() {
        setContentView(R.layout.reset_web);
        webView = (WebView) findViewById(R.id.webView);
        continu_btn = (Button)findViewById(R.id.restore_factory_continu_btn);
        confirm_checkBox = (CheckBox) findViewById(R.id.restore_factory_operate_confirm_checkbox);
    }

    @Override
    public void initTitleBar() {
        setLeftButtonDefaultClick();
    }

    /**
     * The selected device, set in initData. When the device list is empty the activity finishes
     * without setting it.
     */
    protected DeviceItem item;

    @Override
    public void initData() {
        // The parent's setup runs first; hardWarePos, set just below, is a field of
        // ConfigNetworkActivity.
        super.initData();
        List<DeviceItem> items = LinkManager.getDeviceItems();
        if (ListUtil.isNotEmpty(items)) {
            // The "item_pos" extra must be a valid index into the device list returned by
            // LinkManager.
            item = items.get(getIntent().getIntExtra("item_pos", -1));
            hardWarePos = item.getDatapos();
            webView.loadUrl(item.getResetSku());
            // The continue button starts enabled only if the box is already ticked.
            continu_btn.setEnabled(confirm_checkBox.isChecked());
        } else {
            finish();
        }

    }

    @Override
    public void initEvent() {
        continu_btn.setOnClickListener(v -> {
            // When location service is off, the dialog in the last branch offers to open the
            // system location settings instead.
            boolean hasgpsServer = PermissionUtil.isGPSOpen();
            if (hasgpsServer) {
                String[] locationPermissions = {
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION};
                RxPermissions rxPermissions = new RxPermissions(this);
                // Stays true only when both permissions are granted; the loop stops at the first
                // one that is missing.
                boolean allGranted = true;
                for (String permission : locationPermissions) {
                    {
                        boolean isPermitted = rxPermissions.isGranted(permission);
                        if (!isPermitted) {
                            allGranted = false;
                            break;
                        }
                    }
                }
                if (allGranted) {
                    // The click is logged for every device except data position 9, which writes
                    // its own log entry in forwardConfig.
                    if (item.getDatapos() != 9) {
                        LinkLog.Default_Log(R.string.log_click_restore_factort_set);
                    }

                    // Data position -2 configures directly with an empty string and the inherited
                    // baseDevice; every other value is routed by forwardConfig.
                    if (item.getDatapos() == -2) {
                        configureNetWork("", baseDevice);
                    } else {
                        forwardConfig();
                    }
                } else {
                    // Once the user has cancelled the permission request dialog, the flag is set
                    // and later presses only offer to open the app's permission settings.
                    boolean denied = IxvizoApplication.getSPU().getDenied();
                    if (denied) {
                        IxvizoCheckDialog ixvizoCheckDialog = new IxvizoCheckDialog(this, IxvizoDialog.Mode.YELLOW);
                        ixvizoCheckDialog.setMessage("请主动开启定位权限")
                                .setBtnText(R.string.cancle)
                                .setBtnText2(R.string.confirm)
                                .setOnClickListener(IxvizoDialog::dismiss)
                                .setOnClickListener2(dialog -> {
                                    dialog.dismiss();
                                    SettingUtil.openPermission(this);
                                })
                                .show();
                    } else {
                        IxvizoCheckDialog dialog = new IxvizoCheckDialog(this, IxvizoDialog.Mode.YELLOW);
                        dialog.setMessage("请开启定位权限，用于扫描发现欧普设备")
                                .setBtnText(R.string.cancle)
                                .setBtnText2(R.string.confirm)
                                .setOnClickListener(dialog0 -> {
                                            dialog0.dismiss();
                                            // Storing the refusal makes the next press skip the
                                            // request and show the settings dialog instead.
                                            IxvizoApplication.getSPU().setDenied(true);
                                        }
                                ).setOnClickListener2(dialog0 -> {
                            dialog0.dismiss();
                            // With several permissions, RxPermissions emits a single value that is
                            // true only when all of them are granted.
                            rxPermissions.request(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                                    .subscribe(granted -> {
                                        if (granted) {
                                            // Once permission is granted, the same logging and
                                            // routing run as in the branch where both permissions
                                            // were already granted.
                                            if (item.getDatapos() != 9) {
                                                LinkLog.Default_Log(R.string.log_click_restore_factort_set);
                                            }

                                            if (item.getDatapos() == -2) {
                                                configureNetWork("", baseDevice);
                                            } else {
                                                forwardConfig();
                                            }
                                        } else {
                                            IxvizoCheckDialog ixvizoCheckDialog = new IxvizoCheckDialog(this, IxvizoDialog.Mode.YELLOW);
                                            ixvizoCheckDialog.setMessage("请主动开启定位权限")
                                                    .setBtnText(R.string.cancle)
                                                    .setBtnText2(R.string.confirm)
                                                    .setOnClickListener(IxvizoDialog::dismiss)
                                                    .setOnClickListener2(dialog2 -> {
                                                        dialog2.dismiss();
                                                        SettingUtil.openPermission(this);
                                                    })
                                                    .show();
                                        }
                                    });
                        }).show();
                    }
                }
            } else {

                IxvizoCheckDialog revertDialog = new IxvizoCheckDialog(this, IxvizoDialog.Mode.YELLOW);
                revertDialog.setMessage(R.string.need_Locationpermission).setBtnText(R.string.cancle).setBtnText2(R.string.btn_set)
                        .setOnClickListener(dialog -> dialog.dismiss())
                        .setOnClickListener2(dialog -> {
                            dialog.dismiss();
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            // Opens the system location settings, started for a result with
                            // request code 200.
                            startActivityForResult(intent, 200);
                        }).show();
            }
        });
        // The confirmation box alone controls whether continue can be pressed.
        confirm_checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> continu_btn.setEnabled(isChecked));
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Clearing the box each time the screen starts means the user must confirm again after
        // coming back. The change listener then disables the button.
        confirm_checkBox.setChecked(false);
    }

    /**
     * Picks the next setup screen. Data position 9 goes to ApConfigNetwork with hardWarePos 9.
     * Otherwise, device id 1 or 11 goes to ChooseLightStateActivity and any other id to
     * ConfigNetworkActivity, both receiving hardWarePos and id.
     */
    protected void forwardConfig() {
        if (item.getDatapos() == 9) {
            LinkLog.SoftAp_Log("点击已经恢复出厂设置");
            Bundle b = new Bundle();
            b.putInt("hardWarePos", 9);
            forward(ApConfigNetwork.class, b);
        } else {
            int id = item.getId();
            if (id == 11 || id == 1) {
                Bundle b = new Bundle();
                b.putInt("hardWarePos", item.getDatapos());
                b.putInt("id", item.getId());
                forward(ChooseLightStateActivity.class, b);
            } else {
                Bundle b = new Bundle();
                b.putInt("hardWarePos", item.getDatapos());
                b.putInt("id", item.getId());
                forward(ConfigNetworkActivity.class, b);
            }
        }
    }
}
