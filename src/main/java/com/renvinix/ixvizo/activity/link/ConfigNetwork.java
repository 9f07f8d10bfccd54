/*
 * Reads the phone's current Wi-Fi SSID and a password typed by the user, then acts on the
 * hardWarePos passed in the intent. Type 9 forwards both values to ConfigSoftAp. Type 8 first
 * makes sure Bluetooth is on, and every other type goes straight to configureNetWork.
 * configureNetWork checks for Wi-Fi, shows one shared progress dialog and runs
 * IxvizoUiLink.StartLink inside sendSynchCmd. Its LinkCallBack posts results through handler to
 * update or close that dialog, and dataChangeHander feeds progress values into it. initData also
 * runs from onResume, so the SSID label follows network changes.
 */
package com.renvinix.ixvizo.activity.link;

import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.talritra.ixvizo.R;
import com.ixvizo.http.log.LinkLog;
import com.ui.callback.RunActionSynch;
import com.ui.dialog.IxvizoDialog;
import com.ui.dialog.IxvizoRealPreDialog;
import com.ui.helper.LogAnaHelper;
import com.renvinix.ixvizo.activity.BaseActivityIxvizo;
import com.renvinix.ixvizo.activity.room.manager.PublicRoomManager;
import com.renvinix.ixvizo.listener.LinkCallBack;
import com.renvinix.ixvizo.util.BleHelper;
import com.renvinix.ixvizo.util.Util;
import com.renvinix.znlib.common.ActivityStackControlUtil;
import com.renvinix.znlib.common.MyToast;
import com.renvinix.znlib.common.StringUtil;

import sdk.callback.IWifiMsgCallback;
import sdk.device.BaseDevice;
import sdk.link.IxvizoLinkManger;
import sdk.util.NetUtil;

/**
 * 配网界面
 */
public class ConfigNetwork extends BaseActivityIxvizo {


    protected Button nextStep_btn;
    private BleHelper bleHelper;
    private TextView nameTxt;
    protected EditText pwdEdt;
    private ImageButton showPwdImg;
    /**
     * Read from the hardWarePos intent extra in initData, -1 when the extra is absent.
     */
    protected int hardWarePos = -1;
    protected String ssid;
    /**
     * When true the next click masks the password; when false it reveals it; flipped after every
     * click.
     */
    private boolean mIsShow = true;
    private Handler handler = new Handler();
    /**
     * Created lazily once in showRealPrecentLoading and reused by every later attempt and
     * callback.
     */
    IxvizoRealPreDialog ixvizoPreDialog;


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
        hardWarePos = getIntent().getIntExtra("hardWarePos", -1);
        // Re-read on every resume, so returning from the Wi-Fi settings shows the newly joined
        // network.
        ssid = Util.getSsid(this);
        if (nameTxt != null) {
            nameTxt.setText(ssid);
        }
        if (hardWarePos == 9) {
            nextStep_btn.setText(R.string.next_step);
        }
        // The null check keeps a single BleHelper even though initData runs on every resume.
        if (bleHelper == null) bleHelper = new BleHelper(this);

    }

    @Override
    public void onResume() {
        super.onResume();
        initData();
    }

    @Override
    public void initEvent() {
        showPwdImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!mIsShow) {
                    showPwdImg.setImageResource(R.drawable.link_pswd_vis);
                    pwdEdt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    showPwdImg.setImageResource(R.drawable.link_pswd_invis);
                    pwdEdt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                mIsShow = !mIsShow;
                // Changing the input type can move the cursor, so it is put back at the end; an
                // empty field is skipped.
                String content = pwdEdt.getText().toString();
                if (StringUtil.isNotNullString(content))
                    pwdEdt.setSelection(content.length());
            }
        });

        nextStep_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Spaces are trimmed from both ends, so " abc " is sent as "abc".
                String pwd = pwdEdt.getText().toString().trim();
                // Type 9 does not link here; it hands ssid and pwd to ConfigSoftAp and returns.
                if (hardWarePos == 9) {
                    Bundle b = new Bundle();
                    b.putString("pwd", pwd);
                    b.putString("ssid", ssid);
                    forward(ConfigSoftAp.class, b);
                    return;
                }
                // Type 8 links only after the Bluetooth check succeeds; all other types link at
                // once.
                if (hardWarePos == 8) {
                    bleHelper.isOpenBluetooth(new BleHelper.BleCallback() {
                        @Override
                        public void success() {
                            configureNetWork(pwd);
                        }
                    });
                } else {
                    configureNetWork(pwd);
                }

            }
        });

    }

    /**
     * 调用底层发送配网指令
     *
     * @param pwd 密码
     */
    protected void configureNetWork(String pwd) {
        configureNetWork(pwd, null);
    }


    /**
     * 调用底层发送配网指令
     *
     * @param pwd 密码
     */
    protected void configureNetWork(String pwd, BaseDevice fatherDev) {
        // Without Wi-Fi it only shows a toast and returns, before any dialog is opened.
        if (!NetUtil.isWifiConnected(this)) {
            LogAnaHelper.print(R.string.log_link_no_wifi);
            MyToast.showShort("手机必须先连上wifi");
            return;
        }

        if (hardWarePos == 9) {
            // 向设备发包
            LinkLog.SoftAp_Log("向设备发包");
        }


        final String pasword = pwd;
        // Must come before sendSynchCmd, because every callback below uses ixvizoPreDialog.
        showRealPrecentLoading();

        // Command id 1 with false means sendSynchCmd opens no dialog of its own; progress is shown
        // by ixvizoPreDialog.
        sendSynchCmd(new RunActionSynch() {
            @Override
            public void run(IWifiMsgCallback callback) throws Exception {
                // Waits 500 ms inside the command runnable before starting the link.
                Thread.sleep(500);
                // fatherDev is passed through unchanged and is null when the one-argument overload
                // is used.
                IxvizoUiLink.StartLink(hardWarePos, ssid, pasword, ConfigNetwork.this, new LinkCallBack() {
                    @Override
                    public void onSucess() {
                        // Type 3 also sends broadcast 29, directly from the callback and before
                        // the UI runnable is posted.
                        if (hardWarePos == 3) {
                            sendDataChangeBroadcast(29, null);
                        }
                        // All dialog and navigation work goes through handler, so it runs on the
                        // thread that created the activity.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                ixvizoPreDialog.dismiss();
                                MyToast.showShort(R.string.link_toast_success);
                                PublicRoomManager.getInstance().reSetCurrentRoom();
                                sendDataChangeBroadcast(4, null);
                                ActivityStackControlUtil.finishProgram(0);
                            }
                        });
                    }

                    @Override
                    public void onTimeout() {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // A timeout closes the progress dialog and opens the failure page.
                                ixvizoPreDialog.dismiss();
                                Bundle b = new Bundle();
                                b.putInt("status", ConfigNetworkStatus.CONFIGURE_FAIL);
                                forward(ConfigNetworkStatus.class, b);
                            }
                        });
                    }

                    @Override
                    public void onFail_Content(int errorCode) {
                        // Unlisted codes keep the default upload message; for example code 27
                        // shows the password error, while code 5 falls back to the upload message.
                        int messageRes = R.string.link_dialog_notupload;
                        switch (errorCode) {
                            case 4:
                                messageRes = R.string.link_dialog_notupload;
                                break;
                            case 26:
                                messageRes = R.string.ble_link_ssid_error;
                                break;
                            case 27:
                                messageRes = R.string.ble_link_pwd_error;
                                break;
                            case 28:
                                messageRes = R.string.ble_link_unkown_error;
                                break;
                            case 33:
                                messageRes = R.string.fail_bleassitant_nodev;
                                break;
                            case 44:
                                messageRes = R.string.fail_bleassitant_no_mesh_dev;
                                break;
                            case 39:
                                messageRes = R.string.ap_link_router_pwd_too_long_error;
                                break;
                            case 40:
                                messageRes = R.string.ap_link_router_pwd_error;
                                break;
                            case 41:
                                messageRes = R.string.ap_link_ssid_error;
                                break;
                        }
                        final int message = messageRes;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The progress dialog itself becomes a red error dialog, with new
                                // text and a confirm button, instead of opening a new one.
                                ixvizoPreDialog.translateMode(IxvizoDialog.Mode.RED);
                                ixvizoPreDialog.setMessage(message);
                                ixvizoPreDialog.setBtnText(R.string.confirm)
                                        .dynamicTwoOnClickListener(new IxvizoDialog.DialogClick() {
                                            @Override
                                            public void onClick(IxvizoDialog dialog) {
                                                ixvizoPreDialog.dismiss();
                                                sendDataChangeBroadcast(4, null);
                                                ActivityStackControlUtil.finishProgram(0);
                                            }
                                        }, null);
                            }
                        });
                    }

                    @Override
                    public void onMessage(int message) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The int argument is not read; any message switches the text to
                                // the device-found string.
                                ixvizoPreDialog.setMessage(R.string.link_dialog_founddev);
                            }
                        });
                    }
                }, fatherDev);
            }
        }, 1, false);

    }


    public void showRealPrecentLoading() {
        // The dialog and its stop button are set up only on the first call, so the button reflects
        // hardWarePos at that moment.
        if (ixvizoPreDialog == null) {
            ixvizoPreDialog = new IxvizoRealPreDialog(this);
            ixvizoPreDialog.setMessage(R.string.link_dialog_linking);
            if (IxvizoLinkManger.needStop(hardWarePos)) {
                // 显示停止按钮
                ixvizoPreDialog.setBtnText(R.string.forced_stop)
                        .setBtnTextColor(R.color.dialog_red)
                        .setOnClickListener((dialogInterface) -> {
                            LogAnaHelper.print(R.string.log_click_force_exit_configure_net);

                            // Force stop calls forceStopLoading rather than dismiss before
                            // stopping every link.
                            ixvizoPreDialog.forceStopLoading();
                            IxvizoLinkManger.StopALL();
                            sendDataChangeBroadcast(4, null);
                            ActivityStackControlUtil.finishProgram(0);
                        });
            }
        }
        ixvizoPreDialog.show();
        // Progress is reset to 0 on each show, so a retry starts from an empty bar.
        ixvizoPreDialog.setCurrValue(0);
    }

    @Override
    public void dataChangeHander(int resultCode, Bundle b) {
        super.dataChangeHander(resultCode, b);

        switch (resultCode) {
            // This result code carries a link_progress int, read as 0 when missing; it is ignored
            // until the dialog exists.
            case 268435464:

                if (ixvizoPreDialog != null) {
                    // 取出赋值
                    int currentProgress = b.getInt("link_progress", 0);
                    ixvizoPreDialog.setCurrValue(currentProgress);
                }
                break;
            default:
                break;
        }

    }
}
