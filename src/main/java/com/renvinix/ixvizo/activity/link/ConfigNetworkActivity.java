/*
 * Collects the Wi-Fi password for the phone's current network and starts pairing a device onto it.
 * initData runs again on every resume: it reads the hardWarePos, id and soft-AP extras, shows the
 * SSID and prefills a saved password. The next-step click checks a permission and calls
 * onadddevice, which saves the password and picks a route: soft AP (scan for the device's hotspot,
 * join it in apLink, then configureNetWork), Bluetooth when hardWarePos is 8, or configureNetWork
 * directly. configureNetWork shows a progress dialog that LINK_PROGRESS broadcasts update. Its
 * link callbacks post UI work through handler and end with finishProgram, the red error dialog or
 * ConfigNetworkStatusActivity.
 */
package com.renvinix.ixvizo.activity.link;

import android.Manifest;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.talritra.ixvizo.R;
import com.ixvizo.http.log.LinkLog;
import com.ui.callback.DialogTxt;
import com.ui.crons.BroadTag;
import com.ui.dialog.IxvizoDialog;
import com.ui.dialog.IxvizoLoadingDialog;
import com.ui.dialog.IxvizoRealPreDialog;
import com.ui.helper.LogAnaHelper;
import com.renvinix.ixvizo.activity.BaseActivityIxvizo;
import com.renvinix.ixvizo.activity.room.manager.PublicRoomManager;
import com.renvinix.ixvizo.listener.LinkCallBack;
import com.renvinix.ixvizo.util.BleHelper;
import com.renvinix.ixvizo.util.Util;
import com.renvinix.znlib.util.ActivityStackControlUtil;
import com.renvinix.znlib.util.LogUtils;
import com.renvinix.znlib.util.MyToast;
import com.renvinix.znlib.util.StringUtil;

import sdk.applicaition.IxvizoApplication;
import sdk.device.BaseDevice;
import sdk.link.APLinkHelper.IxvizoWifiManager;
import sdk.link.IxvizoLinkManger;
import sdk.util.LogAnaUtil;
import sdk.util.NetUtil;
import sdk.util.PermissionUtil;

/**
 * 配网界面
 */

public class ConfigNetworkActivity extends BaseActivityIxvizo {
    /**
     * Extra key for the soft-AP flag; ChooseLightStateActivity sets it true for a flashing light
     * and false for a steady one.
     */
    public static final String IS_SOFTAP = "issoftap";
    private TextView nameTxt;
    private ImageButton showPwdImg;
    protected String ssid;
    protected EditText pwdEdt;
    protected Button nextStep_btn;
    /**
     * Password loaded from storage for the current SSID; savePwdBySsid compares against it to skip
     * rewriting an unchanged value, and it stays null when the field was already filled.
     */
    protected String pwdFromSP;
    /**
     * Route selector read from the "hardWarePos" extra: 9 selects soft AP, 8 Bluetooth, and 3 also
     * broadcasts gateway init on success; onadddevice may overwrite it with 9.
     */
    protected int hardWarePos = -1;
    /**
     * Show-password toggle state; starting at true makes the first tap switch the field to the
     * hidden password input type.
     */
    private boolean mIsShow=true;
    IxvizoRealPreDialog ixvizoPreDialog;
    /**
     * Created on the thread that builds the activity, so Runnables posted from the link callbacks
     * run on the UI thread.
     */
    private Handler handler=new Handler();
    protected BleHelper bleHelper;

    /**
     * Value of the IS_SOFTAP extra; it is only consulted when deviceId is 1 or 11.
     */
    private boolean isSoftAp=false;

    private int deviceId;

    @Override
    public void initView() {
        setContentView(R.layout.config_network);
        nameTxt = (TextView) findViewById(R.id.configure_network_edit_name);
        pwdEdt = (EditText) findViewById(R.id.configure_network_edit_pwd);
        showPwdImg = (ImageButton) findViewById(R.id.configure_network_showpwd_img);
        nextStep_btn = findButtonById(R.id.configure_network_next_step_btn);
    }

    @Override
    public void initTitleBar() {
        setLeftButtonDefaultClick();
    }

    @Override
    public void initData() {
        super.initData();
        // Because onResume also calls initData, the extras and SSID are re-read each time the
        // screen comes back, for example after the user changed networks.
        hardWarePos = getIntent().getIntExtra("hardWarePos", -1);
        deviceId = getIntent().getIntExtra("id", -1);
        isSoftAp=getIntent().getBooleanExtra(IS_SOFTAP,false);
        ssid = Util.getSsid(this);


        if (nameTxt != null) {
            nameTxt.setText(ssid);
        }
        if (pwdEdt != null) {
            // Only fills the field when it is empty, so text typed before leaving the screen
            // survives a resume.
            showPwdBySsid(ssid);
            // The button follows the same rule as the text watcher: both the SSID and the trimmed
            // password must be non-empty.
            String pwdstr = pwdEdt.getText().toString().trim();
            //当账号和密码都不为空，按钮可点击
            nextStep_btn.setEnabled(pwdstr.length() > 0 && ssid.length() > 0);
            // Puts the cursor after the prefilled password.
            pwdEdt.setSelection(pwdstr.length());
        }
        if(hardWarePos==9){
            nextStep_btn.setText(R.string.next_step);
        }

        // Created once and reused across resumes.
        if(bleHelper==null){
            bleHelper=new BleHelper(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        initData();
    }

    @Override
    public void initEvent() {
        pwdEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Trimmed, so a password made only of spaces keeps the button disabled.
                int length = editable.toString().trim().length();
                //当WIFI用户名不为空并且密码不为空时，下一步按钮可点击
                nextStep_btn.setEnabled(length > 0 && ssid.length() > 0);
            }
        });

        showPwdImg.setOnClickListener(v -> {
            if (!mIsShow) {
                showPwdImg.setImageResource(R.drawable.link_pswd_vis);
                pwdEdt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            } else {
                showPwdImg.setImageResource(R.drawable.link_pswd_invis);
                pwdEdt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
            mIsShow = !mIsShow;
            String text = pwdEdt.getText().toString();
            // Changing the input type moves the cursor, so it is put back at the end of any
            // non-empty text.
            if (StringUtil.isNotNullString(text)) {
                pwdEdt.setSelection(text.length());
            }
        });

        // 输入wifi密码完成.
        nextStep_btn.setOnClickListener(v -> {
            // Without READ_PHONE_STATE nothing starts; the location-permission request is shown
            // instead and the user must tap again.
            boolean hasreadPermission= PermissionUtil.CheckPermission(Manifest.permission.READ_PHONE_STATE);
            if(hasreadPermission){
                // Device types 1 and 11 honour the steady/flashing choice from the previous
                // screen; all others let onadddevice decide from hardWarePos alone.
                LogAnaHelper.print(R.string.log_start_conn);
                //通用智能
                if(deviceId==11||deviceId==1){
                    onadddevice(true,isSoftAp);
                }
                else {
                    onadddevice(false,false);
                }
            }
            else{
                PermissionUtil.checkLocationPermission(this);
            }
        });
    }

    /**
     * 层层设置,最后调用.
     *
     * @param pwd wifi密码
     */
    protected void configureNetWork(String pwd) {
        // Overload with no parent device.
        configureNetWork(pwd, null);
    }

    /**
     * 层层设置,最后调用.
     *
     * @param pwd wifi密码
     */
    protected void configureNetWork(String pwd, BaseDevice fatherDev) {
        LogUtils.print("hardWarePos:"+hardWarePos);
        // Pairing needs the phone on Wi-Fi; otherwise only a toast is shown and no dialog appears.
        if (!NetUtil.isWifiConnected(this)) {
            LogAnaHelper.print(R.string.log_link_no_wifi);
            MyToast.showShort("手机必须先连上wifi");
        } else {
            if(hardWarePos==9){
                LinkLog.SoftAp_Log("向设备发包");
            }
            // The dialog must exist before the link callbacks below dereference ixvizoPreDialog.
            showRealPrecentLoading();
            // The link starts through sendSynchCmd after a 500 ms pause; each callback hands its
            // dialog and toast work to handler.post so it runs on the UI thread.
            sendSynchCmd(callback -> {
                Thread.sleep(500);
                LogUtils.print("hardWarePos "+hardWarePos);
                IxvizoUiLink.StartLink(hardWarePos, ssid, pwd, ConfigNetworkActivity.this, new LinkCallBack() {
                    @Override
                    public void onSucess() {
                        LogUtils.print("设备配网 success");
                        // hardWarePos 3 also sends BroadTag.NOTIFY_EGATEWAY_INIT, before the UI step is posted.
                        if (hardWarePos == 3) {
                            sendDataChangeBroadcast(BroadTag.NOTIFY_EGATEWAY_INIT, null);
                        }
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Success path: close the dialog, reset the current room, ask
                                // other screens to redraw, then close the flow with
                                // finishProgram(0).
                                ixvizoPreDialog.dismiss();
                                MyToast.showShort(R.string.link_toast_success);
                                PublicRoomManager.getInstance().reSetCurrentRoom();
                                sendDataChangeBroadcast(BroadTag.RE_DRAW, null);
                                ActivityStackControlUtil.finishProgram(0);
                            }
                        });


                    }

                    @Override
                    public void onTimeout() {
                        LogUtils.print("设备配网 onTimeout");
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // A timeout is not shown in this dialog; the user is sent to
                                // ConfigNetworkStatusActivity instead.
                                ixvizoPreDialog.dismiss();
                                LogUtils.print("ConfigNetworkStatusActivity页面关闭3");
                                forward(ConfigNetworkStatusActivity.class);
                            }
                        });

                    }

                    @Override
                    public void onFail_Content(int errorCode) {
                        LogUtils.print("设备配网 fail code:" + errorCode);
                        // Default message, kept for code 4 and any unlisted code; for example 27
                        // selects the Bluetooth wrong-password text and 40 the soft-AP
                        // router-password text.
                        int messageRes=R.string.link_dialog_notupload;
                        switch (errorCode){
                            case 33:
                                messageRes=R.string.fail_bleassitant_nodev;
                                break;
                            case 44:
                                messageRes=R.string.fail_bleassitant_no_mesh_dev;
                                break;
                            case 26:
                                messageRes=R.string.ble_link_ssid_error;
                                break;
                            case 27:
                                messageRes=R.string.ble_link_pwd_error;
                                break;
                            case 28:
                                messageRes=R.string.ble_link_unkown_error;
                                break;
                            case 41:
                                messageRes=R.string.ap_link_ssid_error;
                                break;
                            case 39:
                                messageRes=R.string.ap_link_router_pwd_too_long_error;
                                break;
                            case 40:
                                messageRes=R.string.ap_link_router_pwd_error;
                                break;
                            case 4:
                                messageRes=R.string.link_dialog_notupload;
                                break;
                            default:break;
                        }
                        // Copied into a variable that is never reassigned, because the anonymous
                        // Runnable can only capture effectively final locals and messageRes is
                        // reassigned in the switch.
                        int message=messageRes;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                //联网失败，添加失败的弹出框
                                ixvizoPreDialog.translateMode(IxvizoDialog.Mode.RED);
                                // The progress dialog is turned red and reused as the error
                                // dialog; its confirm button redraws and closes the flow the same
                                // way success does.
                                ixvizoPreDialog.setMessage(message);
                                ixvizoPreDialog.setBtnText(R.string.confirm)
                                        .dynamicTwoOnClickListener(new IxvizoDialog.DialogClick() {
                                            @Override
                                            public void onClick(IxvizoDialog dialog) {
                                                ixvizoPreDialog.dismiss();
                                                sendDataChangeBroadcast(BroadTag.RE_DRAW, null);
                                                ActivityStackControlUtil.finishProgram(0);
                                            }
                                        }
                                        , null);
                            }
                        });

                    }

                    @Override
                    public void onMessage(int code) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The code is ignored; any message switches the text to the
                                // found-device notice.
                                ixvizoPreDialog.setMessage(R.string.link_dialog_founddev);
                            }
                        });

                    }
                }, fatherDev);
            }, 1, false);
        }
    }

    public void showRealPrecentLoading() {
        // Built only once per activity, so whether the force-stop button exists depends on
        // hardWarePos at the first call; later calls reuse the same dialog.
        if (ixvizoPreDialog == null) {
            ixvizoPreDialog = new IxvizoRealPreDialog(this);
            ixvizoPreDialog.setMessage(R.string.link_dialog_linking);
            if (IxvizoLinkManger.needStop(hardWarePos)) {
                // Force stop halts every link through IxvizoLinkManger.StopALL, then redraws and
                // closes the flow like the other exits.
                ixvizoPreDialog.setBtnText(R.string.forced_stop).setBtnTextColor(R.color.dialog_red).setOnClickListener(dialog -> {
                    LogAnaHelper.print(R.string.log_click_force_exit_configure_net);
                    ixvizoPreDialog.forceStopLoading();
                    IxvizoLinkManger.StopALL();
                    sendDataChangeBroadcast(BroadTag.RE_DRAW, null);
                    ActivityStackControlUtil.finishProgram(0);
                });
            }
        }
        ixvizoPreDialog.show();
        // Each show restarts the progress at 0.
        ixvizoPreDialog.setCurrValue(0);
        ixvizoPreDialog.setvisible(false);
    }

    @Override
    public void dataChangeHander(int what, Bundle data) {
        super.dataChangeHander(what, data);
        switch (what) {
            case BroadTag.LINK_PROGRESS:
                // Progress broadcasts that arrive before the dialog exists are dropped; a missing
                // "link_progress" value reads as 0.
                if (ixvizoPreDialog != null) {
                    int link_plan = data.getInt("link_progress", 0);
                    LogUtils.print("2配网进度读取：" + link_plan);
                    ixvizoPreDialog.setCurrValue(link_plan);
                }
                break;
            default:break;
        }
    }

    //根据ssid显示保存的密码
    protected void showPwdBySsid(String ssid) {
        // A non-empty field takes priority over the stored password.
        if (TextUtils.isEmpty(pwdEdt.getText().toString().trim())) {
            pwdFromSP = IxvizoApplication.getSPU().getPwdBySsid(ssid);
            pwdEdt.setText(pwdFromSP);
        }
    }

    protected void savePwdBySsid(String ssid, String pwd) {
        // Empty passwords are never stored.
        if (TextUtils.isEmpty(pwd)) {
            return;
        }

        // Writes only when nothing was loaded or the password changed: loaded "abc" and sent "abc"
        // skips the write, sent "abd" saves it.
        if (TextUtils.isEmpty(pwdFromSP) || !pwdFromSP.equals(pwd)) {
            IxvizoApplication.getSPU().setPwdBySsid(ssid, pwd);
        }
    }

    /**
     * 配网入口
     *
     * @param isCommonLight 是否为通用智能灯
     * @param softAp        是否是SOFTAP配网
     */
    public void onadddevice(boolean isCommonLight, boolean softAp) {
        // Trimmed the same way the button rule trims it, so leading or trailing spaces are not
        // sent.
        String pwd = pwdEdt.getText().toString().trim();
        savePwdBySsid(ssid, pwd);
        // For common lights the user's choice decides; for other devices only hardWarePos 9
        // selects soft AP.
        boolean useSoftAp;
        if (isCommonLight) {
            useSoftAp = softAp;
        } else {
            useSoftAp = hardWarePos == 9;
        }
        if (useSoftAp) {
            // Forced to 9 so that configureNetWork, reached after apLink joins the hotspot, starts
            // the soft-AP link and logs its packet line.
            hardWarePos = 9;
            IxvizoLoadingDialog loading=new IxvizoLoadingDialog(this);
            loading.setMessage(R.string.discovery_devices);
            loading.show();
            sendSynchCmd(callback -> {
                LinkLog.SoftAp_Log("开始扫描列表");
                IxvizoWifiManager manager=new IxvizoWifiManager();
                // Scans for the device's hotspot among the names covered by
                // AP_SSID_ALL_OP_SUPPORT.
                manager.getIxvizoAp(new IxvizoWifiManager.OpApCallback() {
                    // The ssid parameter here is the hotspot that was found and shadows the field;
                    // the other branches use the field, which holds the phone's router SSID.
                    @Override
                    public void success(String ssid) {
                        runOnUiThread(()->{
                            loading.dismiss();
                            callback.onSucess();
                        });
                        LogUtils.print("连接的ap的ssid:"+ssid);
                        // Joins the found hotspot and, on success, continues to configureNetWork
                        // with the same router password.
                        apLink(ssid,pwd);
                    }

                    // Not finding the hotspot, needing GPS and needing permission all end the same
                    // way: close the loading dialog and hand the router SSID and password to
                    // ConfigSoftAp.
                    @Override
                    public void fail() {
                        LogAnaUtil.APLink_LogCache(-1,"扫描到Wifi列表不含欧普AP热点");
                        runOnUiThread(()->{
                            loading.dismiss();
                            callback.onFail_Content(0);
                            Bundle b=new Bundle();
                            b.putString("pwd",pwd);
                            b.putString("ssid",ssid);
                            forward(ConfigSoftAp.class,b);
                        });
                    }

                    @Override
                    public void needGPS() {
                        LogUtils.print("needGPS");
                        runOnUiThread(()->{
                            loading.dismiss();
                            callback.onFail_Content(0);
                            Bundle b=new Bundle();
                            b.putString("pwd",pwd);
                            b.putString("ssid",ssid);
                            forward(ConfigSoftAp.class,b);
                        });
                    }

                    @Override
                    public void needPermission() {
                        LogUtils.print("needPermission");
                        runOnUiThread(()->{
                            loading.dismiss();
                            callback.onFail_Content(0);
                            Bundle b=new Bundle();
                            b.putString("pwd",pwd);
                            b.putString("ssid",ssid);
                            forward(ConfigSoftAp.class,b);
                        });
                    }
                },IxvizoWifiManager.AP_SSID_ALL_OP_SUPPORT);
            }, 1, false);
        }
        //蓝牙设备配网
        else if(hardWarePos==8){
            // Bluetooth pairing waits until BleHelper reports Bluetooth is on before configuring.
            bleHelper.isOpenBluetooth(() -> configureNetWork(pwd));
        }else {
            configureNetWork(pwd);
        }
    }

    /**
     * Receives the hotspot name found by the scan; the DialogTxt holds the loading text plus what
     * runs when sendSynchCmd reports success or failure.
     */
    protected void apLink(String apSsid,String pwd){
        LinkLog.SoftAp_Log("尝试自动连接");
        DialogTxt txt=new DialogTxt();
        txt.setLoadingTxt(R.string.connect_devices);
        txt.setFailAutoDisappear(true);
        // Once the phone is on the device hotspot, the usual link starts with the router password.
        txt.setSuccessEvent(()->{
            configureNetWork(pwd);
        });
        // Any connection failure falls back to the ConfigSoftAp screen with the router SSID and
        // password.
        txt.setFailEvent((code)->{
            Bundle b=new Bundle();
            b.putString("pwd",pwd);
            b.putString("ssid",ssid);
            forward(ConfigSoftAp.class,b);
        });
        sendSynchCmd(callback -> {
            IxvizoWifiManager manager=new IxvizoWifiManager();
            manager.connectOpAp(apSsid, new IxvizoWifiManager.OpConnectCallback() {
                @Override
                public void success() {
                    callback.onSucess();
                }

                // Messages from connectOpAp are not used.
                @Override
                public void msg(int code, String msg) {

                }

                @Override
                public void fail(int i, String msg) {
                    // Passes the failure code from connectOpAp on to the callback.
                    callback.onFail_Content(i);
                }
            });
        }, 65583, true,txt);
    }
}
