/*
 * Shows a device's settings page and turns taps into device commands or into navigation to other
 * pages. initView binds the views, initData fills in the name and picks which rows are visible for
 * the device, and initEvent sends every clickable row to onClick. Device commands go through
 * sendSynchCmd with an integer tag, and cmdCallBack later switches on that same tag to finish the
 * work, so each tag has to stay distinct. onResume reloads baseDevice from DeviceManger and the
 * area row, and dataChangeHander reacts to new-version and rename broadcasts.
 */
package com.ui.page;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ui.callback.DialogTxt;
import com.ui.callback.PageCallBack;
import com.ui.commonui.BaseControlActivity;
import com.ui.commonui.R;
import com.ui.crons.BroadTag;
import com.ui.crons.Http;
import com.ui.dialog.helper.SingleButtonYellow;
import com.ui.helper.LogAnaHelper;
import com.ui.mode.ProvinceEntity;
import com.ui.utils.LocationUtils;
import com.ui.web.ActivityWebView;
import com.renvinix.znlib.util.ActivityStackControlUtil;
import com.renvinix.znlib.util.MyToast;
import com.renvinix.znlib.util.StringUtil;

import sdk.device.WIFI.WifiCamera_C6T;
import sdk.device.WIFI.WifiRhythm;
import sdk.manger.DeviceManger;
import sdk.methodfactory.imethod.IDelaySettings;
import sdk.methodfactory.imethod.ILowPower;
import sdk.util.DeviceUtils;
import sdk.util.ScanQRCodeUtil;
import sdk.util.SyncDeviceUtil;

public class ActivitySetCommon extends BaseControlActivity {

    protected Button shareBtn;
    protected Button btnlightsettings;
    protected Button restoreFactorySettingBtn;
    protected Button lookSharedBtn;
    protected LinearLayout updateBtn;
    protected LinearLayout reviseNameLayout;
    protected TextView nameTxt;
    protected Button deviceHelpBtn;
    protected ImageView promptImg;
    protected TextView deviceTxt;
    protected TextView updateTxt;
    protected TextView shareTxt;
    protected LinearLayout infoLayout;
    protected LinearLayout updateLayout;
    protected LinearLayout shareLayout;
    protected Button infoBtn;
    protected TextView tvdevicearea;
    protected LinearLayout lldevicearea;
    /**
     * Tags for the OTA check, factory reset and rename commands. They must not collide with the
     * tags PageCallBack.QUERY_GUEST_BYID (1048580) and 1048592 used below.
     */
    private static final int UPDATE_OTA = 258;
    /**
     * REVERT is 0x104 (260) and UPDATE_NAME is 0x266 (614), so all three local tags differ.
     * cmdCallBack's switch depends on this, because a repeated constant would fail to compile as a
     * case label.
     */
    private static final int REVERT = 0x104;
    private static final int UPDATE_NAME = 0x266;

    /**
     * This method can be overridden to use another layout. That layout must still contain every id
     * that initView looks up, because initEvent attaches listeners to them without null checks.
     */
    protected void initLayout() {
        setContentView(R.layout.activity_set_common);
    }

    @Override
    public void initView() {
        // The content view is set first because every findViewById below depends on it.
        initLayout();

        reviseNameLayout = findViewById(R.id.set_device_revise_name);
        nameTxt = findViewById(R.id.set_device_name);
        infoBtn = findButtonById(R.id.set_device_info);
        shareBtn = findButtonById(R.id.set_device_share);
        lookSharedBtn = findButtonById(R.id.set_device_look_shared);
        updateBtn = findViewById(R.id.set_device_update);
        restoreFactorySettingBtn = findButtonById(R.id.set_device_restore_factory_settings);
        btnlightsettings = findButtonById(R.id.btn_light_settings);
        deviceHelpBtn = findButtonById(R.id.set_device_help_btn);
        promptImg = findViewById(R.id.set_device_update_prompt);

        // These casts require the update, share and info buttons to sit directly inside
        // LinearLayouts. Any other parent type throws ClassCastException here.
        updateLayout = (LinearLayout) updateBtn.getParent();
        shareLayout = (LinearLayout) shareBtn.getParent();
        infoLayout = (LinearLayout) infoBtn.getParent();
        deviceTxt = findViewById(R.id.set_device_device_txt);
        updateTxt = findViewById(R.id.set_device_update_txt);
        shareTxt = findViewById(R.id.set_device_share_txt);

        tvdevicearea = findViewById(R.id.tv_device_area);
        lldevicearea = findViewById(R.id.ll_device_area);
    }

    @Override
    public void initTitleBar() {
        setLeftButtonClick(R.drawable.back, view->finish());
    }

    @Override
    protected void onResume() {
        super.onResume();

        // This runs on every resume, so the area row is rebuilt from the device fetched in
        // setProvincename whenever a page opened from here closes.
        if (deviceNotNull()) {
            setProvincename();
        }
    }

    @Override
    public void initData() {
        super.initData();
        // Without a device nothing below runs, and every row keeps its default visibility from the
        // layout.
        if (!deviceNotNull()) return;
        String name = baseDevice.getAucDesc();
        if (StringUtil.isNotNullString(name)) {
            nameTxt.setText(name);
        }

        // Devices with update support get the new-version badge through checkIsUpdate. All other
        // devices have the whole update row hidden.
        if (DeviceUtils.hasUpdata(baseDevice)) {
            checkIsUpdate();
        } else {
            updateBtn.setVisibility(View.GONE);
            updateTxt.setVisibility(View.GONE);
            updateLayout.setVisibility(View.GONE);
        }

        // The visibility rules run in order and later ones win. Device types 1 and 4 lose the
        // update and share rows, and a WifiCamera_C6T loses the update row. Anything implementing
        // IDelaySettings gets the update row back plus the light settings button. For example, a
        // type 1 device that implements IDelaySettings ends with update shown and share hidden.
        if (baseDevice.getDeviceType() == 1 || baseDevice.getDeviceType() == 4) {
            updateLayout.setVisibility(View.GONE);
            shareLayout.setVisibility(View.GONE);
            updateTxt.setVisibility(View.GONE);
            shareTxt.setVisibility(View.GONE);
        }

        if (baseDevice instanceof WifiCamera_C6T) {
            updateLayout.setVisibility(View.GONE);
            updateTxt.setVisibility(View.GONE);
        }

        if (baseDevice instanceof IDelaySettings) {
            updateTxt.setVisibility(View.VISIBLE);
            updateLayout.setVisibility(View.VISIBLE);
            btnlightsettings.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initEvent() {
        // Every row uses this activity as its listener, so onClick tells the rows apart by view
        // id.
        reviseNameLayout.setOnClickListener(this);
        infoBtn.setOnClickListener(this);
        shareBtn.setOnClickListener(this);
        lookSharedBtn.setOnClickListener(this);
        updateBtn.setOnClickListener(this);
        restoreFactorySettingBtn.setOnClickListener(this);
        btnlightsettings.setOnClickListener(this);
        deviceHelpBtn.setOnClickListener(this);
        lldevicearea.setOnClickListener(this);
    }

    @Override
    @TargetApi(11)
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.set_device_revise_name) {
            Intent it = new Intent(this, ModifyDeviceNameActivity.class);
            // The current name goes out under the extra "data", the same key onActivityResult
            // reads the edited name from.
            it.putExtra("data", baseDevice.getAucDesc());
            it.putExtra("title", getString(R.string.revise_name));
            // Request code SINGLE_EDIT_REQ is matched in onActivityResult.
            startActivityForResult(it, BaseSingleEdit.SINGLE_EDIT_REQ);
        } else if (id == R.id.set_device_info) {
            forward(ActivityDeviceInfo.class, getMacBundle());
        } else if (id == R.id.set_device_share) {  //分享设备
            // The share string is only tested for null here, as a check that the device can be
            // shared. Its value is not used on this page.
            String data = ScanQRCodeUtil.ShareDevice(baseDevice);
            if (data == null) {
                MyToast.showShort(R.string.sd_tip_cannot_be_shared);
            } else {
                DialogTxt dialogTxt = new DialogTxt(-1, R.string.share_dialog_fail, R.string.share_dialog_fail);
                // This is the same guest-list fetch as the look-shared row, but under tag 1048592.
                // As a result, cmdCallBack opens ShareDevice instead of the share list.
                sendSynchCmd(callback -> SyncDeviceUtil.GetGuestList(baseDevice, callback), 1048592, true, dialogTxt);
            }
        } else if (id == R.id.set_device_look_shared) {
            DialogTxt dialogTxt = new DialogTxt();
            dialogTxt.setFailTxt(R.string.checkshare_dialog_timeout);
            dialogTxt.setTimeoutTxt(R.string.checkshare_dialog_timeout);
            // The result is handled under QUERY_GUEST_BYID in cmdCallBack, which branches on whether the
            // fetched list is empty.
            sendSynchCmd(callback -> SyncDeviceUtil.GetGuestList(baseDevice, callback), PageCallBack.QUERY_GUEST_BYID, true, dialogTxt);
        } else if (id == R.id.set_device_update) {
            LogAnaHelper.print(R.string.log_query_device_upgrade);
            DialogTxt queryDialog = new DialogTxt(R.string.update_tip_checking_for_update,
                    R.string.upgrade_dialog_checktimeout,
                    R.string.upgrade_dialog_checktimeout);
            // On success, cmdCallBack's UPDATE_OTA case opens ActivityVersion.
            sendSynchCmd(callback -> baseDevice.SEND_CHECKOTA(callback), UPDATE_OTA, true, queryDialog);
        } else if (id == R.id.btn_light_settings) {
            Bundle bundle = new Bundle();
            // Only the raw MAC bytes are passed, under the key "mac", instead of the bundle from
            // getMacBundle().
            bundle.putByteArray("mac", baseDevice.getMac());
            forward(LightAutoChangeActivity.class, bundle);
        } else if (id == R.id.set_device_help_btn) {
            // The target is an implicit intent whose action is built from the package name. Some
            // activity must declare that action, or startActivity throws
            // ActivityNotFoundException.
            Intent intent = new Intent(getPackageName() + ".web.activity");
            String url = "https://appresource.vendor.example/help/list/sku/%08x";
            int sku = baseDevice.getClassSKU();
            // %08x prints the SKU as eight lowercase hex digits with zero padding. An SKU of 6699
            // (0x1A2B) gives 00001a2b.
            intent.putExtra("url", String.format(url, sku));
            startActivity(intent);
        } else if (id == R.id.set_device_restore_factory_settings) {
            // For devices with an OTA tip page, no reset command is sent at all. The web page
            // opens instead and the method returns.
            if (DeviceUtils.hasOtaTipPage(baseDevice)) {
                //重置出厂设置时进入ota升级说明页面
                String url2 = String.format(Http.RESET_HTTP, baseDevice.getClassSKU());
                Bundle bundle2 = new Bundle();
                bundle2.putString("url", url2);
                bundle2.putString("titleName", getString(R.string.restore_factory_settings));
                forward(ActivityWebView.class, bundle2);
                return;
            }
            DialogTxt dialogTxt2 = new DialogTxt(R.string.reset_dialog_starting,
                    R.string.reset_dialog_fail,
                    R.string.reset_dialog_fail_notclose,
                    R.string.reset_dialog_start);
            // The reset uses the four-text DialogTxt with setConfirm(true), the same as the
            // cancel-share action in ActivityShareList.
            dialogTxt2.setConfirm(true);
            // Fail status 5 is mapped to its own text, here the same reset_dialog_fail_notclose
            // string that was given to the constructor.
            dialogTxt2.addFailStatus(5, R.string.reset_dialog_fail_notclose);
            LogAnaHelper.print(R.string.log_device_reset);
            // A successful reset lands in cmdCallBack's REVERT case.
            sendSynchCmd(callback -> baseDevice.SEND_RESET(callback), REVERT, true, dialogTxt2);
        } else if (id == R.id.ll_device_area) {
            forward(ActivitySelectArea.class, getMacBundle());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled, so a cancelled edit sends no command.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case BaseSingleEdit.SINGLE_EDIT_REQ:
                    String name = data.getStringExtra("data");
                    // The outcome of the rename command is handled under UPDATE_NAME in
                    // cmdCallBack.
                    sendSynchCmd(callback -> baseDevice.SEND_ALTERDEVICEINFORMATION(name, callback), UPDATE_NAME, true);
                    break;
            }
        }
    }

    @Override
    protected void cmdCallBack(int tag) {

    }

    @Override
    public void cmdCallBack(int tag, Bundle b) {
        // The base handler runs before the page-specific branch for every tag.
        super.cmdCallBack(tag, b);
        switch (tag) {
            case REVERT://恢复出厂设置
                sendDataChangeBroadcast(BroadTag.RE_DRAW, null);
                // After a reset, the RE_DRAW broadcast goes out first and finishProgram(0) is
                // called next, so this page is never returned to.
                ActivityStackControlUtil.finishProgram(0);
                break;
            case PageCallBack.QUERY_GUEST_BYID: //分享列表
                // With no guests, a dialog appears instead of navigation, so ActivityShareList is
                // only opened when the cached map has at least one entry.
                if (SyncDeviceUtil.getGuestlist().size() > 0) {
                    forward(ActivityShareList.class, getMacBundle());
                } else {
                    new SingleButtonYellow(ActivitySetCommon.this, R.string.checkshare_dialog_nofriend).show();
                }
                break;
            case UPDATE_OTA:  //OTA升级
                if (baseDevice instanceof ILowPower) {
                    if (baseDevice.getVersion() < baseDevice.getCloudverison()) {
                        forward(ActivityVersion.class, getMacBundle());
                    } else {
                        forward(ActivityVersion.class, getMacBundle());
                    }
                } else {
                    forward(ActivityVersion.class, getMacBundle());
                }
                break;
            case 1048592://分享设备
                // The title and hint are added to the MAC bundle for the ShareDevice page.
                Bundle bundle = getMacBundle();
                bundle.putString("title", getString(R.string.share_title_name));
                bundle.putString("hintcontent", getString(R.string.share_activity_inputname));
                forward(ShareDevice.class, bundle);
                break;
            case UPDATE_NAME://重命名成功回调
                // The shown name is read back from baseDevice rather than from the text the user
                // edited.
                nameTxt.setText(baseDevice.getAucDesc());
                sendDataChangeBroadcast(BroadTag.RE_DRAW, null);
                // REVISE_DEVICE_NAME is also handled in dataChangeHander here, where it resets the title to
                // the device's name.
                sendDataChangeBroadcast(BroadTag.REVISE_DEVICE_NAME, null);
                break;
        }
    }

    @Override
    public void dataChangeHander(int tag, Bundle b) {
        super.dataChangeHander(tag, b);
        switch (tag) {
            // NEW_VERSION re-evaluates the update prompt badge.
            case BroadTag.NEW_VERSION:
                // Both branches check baseDevice for null because broadcasts can arrive when no
                // device is bound.
                if (baseDevice != null) {
                    checkIsUpdate();
                }
                break;
            case BroadTag.REVISE_DEVICE_NAME:
                if (baseDevice != null) {
                    setTitle(baseDevice.getAucDesc());
                }
                break;
        }
    }

    /**
     * The badge is hidden when the device reports the latest version and shown otherwise. A layout
     * without promptImg is skipped silently.
     */
    private void checkIsUpdate() {
        if (promptImg != null) {
            promptImg.setVisibility(baseDevice.getIsLatest() ? View.GONE : View.VISIBLE);
        }
    }

    private void setProvincename() {
        if (deviceNotNull()) {
            // baseDevice is replaced with the instance that DeviceManger holds for mac, so the
            // values read below come from the manager's object.
            baseDevice = DeviceManger.getDeviceByMac(mac);
        }
        // Only WifiRhythm devices show the area row. Its text is the province that LocationUtils
        // finds for the phone longitude and latitude stored on the device.
        if (baseDevice instanceof WifiRhythm) {
            WifiRhythm wifi = (WifiRhythm) baseDevice;
            lldevicearea.setVisibility(View.VISIBLE);
            float longitude = wifi.getPhoneLongitude();
            float latitude = wifi.getPhoneLatitude();
            ProvinceEntity provinceEntity = LocationUtils.getCurrentProvince(longitude, latitude);
            tvdevicearea.setText(provinceEntity.getProvince());
        } else {
            lldevicearea.setVisibility(View.GONE);
        }
    }
}
