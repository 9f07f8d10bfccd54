/*
 * Camera-light settings page built on the colour page, with the colour controls hidden. It shows
 * IR enable, a delay seek bar, the ring name and sensitivity, and sends each user change to
 * mWifiGroupLight as a tagged command. initCompent reloads every control from the device and is
 * reused after the IR reply, after an IR timeout and after the ring-number broadcast. initData
 * also fetches a camera access token. Entering the camera first queries the device serial. The
 * serial reply then drives an HTTP device-add request, and a success code opens the camera
 * activity with the token and MAC.
 */
package com.renvinix.ixvizo.activity.spec.grouplight;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.talritra.ixvizo.R;
import com.ui.callback.DialogTxt;
import com.ui.callback.PageCallBack;
import com.ui.callback.RunActionSynch;
import com.ui.crons.BroadTag;
import com.ui.dialog.helper.SingleButtonRed;
import com.ui.view.CheckedView;
import com.renvinix.ixvizo.activity.conlight.ActivitySetColor;
import com.renvinix.ixvizo.listener.LgtSeekBarListener;
import com.renvinix.ixvizo.util.CameraHelper;
import com.renvinix.ixvizo.util.IxvizoBoxApplication;
import com.renvinix.znlib.util.MyToast;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import sdk.applicaition.IxvizoApplication;
import sdk.callback.IWifiMsgCallback;
import sdk.device.WIFI.WifiGroupLight;
import sdk.util.LogAnaUtil;

public class BaseGroupCameraLight extends ActivitySetColor{
    private CheckedView mInfraredEnable;
    private CheckedView mSenEnable;
    private ViewGroup mSenLay;
    private SeekBar mInfraredBar;
    private TextView mCurrInfraredTxt;
    private Button mEnterCamera;
    private LinearLayout mRingBtn;
    private TextView mRingName;
    /**
     * Stays null or empty until CameraHelper.getToken succeeds, and failure sets it to "". Because
     * initData fetches only when the token is empty, a failed fetch is retried on the next
     * initData.
     */
    private String token;
    private ViewGroup mInfraredBarLay;
    /**
     * Offset between seek-bar progress and device delay time. Progress 0 means a delay of 10, and
     * a device delay of 25 shows as progress 15.
     */
    private static final int minDelayTime = 10;
    /**
     * Intent action for the camera screen. The intent is limited to this app's package before it
     * starts.
     */
    private String cameraAction = "com.ixvizo.wifi_camera_light";
    /**
     * Set only when baseDevice is a WifiGroupLight, and the subclass shares it for all its mode
     * checks and commands.
     */
    protected WifiGroupLight mWifiGroupLight;
    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_set_camera_light);
        // The colour controls are hidden right after the layout is set, before initView runs.
        hideColor();
    }


    @Override
    public void initView() {
        super.initView();
        mInfraredEnable = (CheckedView) findViewById(R.id.infra_enable);
        mSenEnable = (CheckedView) findViewById(R.id.sen_switch);
        mInfraredBar = (SeekBar) findViewById(R.id.infra_seekbar);
        // The parent rows are kept so dyLayout can show or hide the whole sensitivity row and
        // delay-bar row, not only the controls inside them.
        mSenLay = (ViewGroup) mSenEnable.getParent();
        mInfraredBarLay = (ViewGroup) mInfraredBar.getParent();
        mCurrInfraredTxt = (TextView) findViewById(R.id.progress);
        mEnterCamera = findButtonById(R.id.enter_camera);
        mRingBtn = findLinearLayoutById(R.id.ring_btn);
        mRingName = (TextView) findViewById(R.id.ring_name);
        if (IxvizoBoxApplication.getInstance().isBoxVer()){// 盒子版本没有摄像头功能
            ((ViewGroup)mEnterCamera.getParent()).setVisibility(View.GONE);
        }
    }

    @Override
    public void initData() {
        super.initData();
        if (baseDevice != null && baseDevice instanceof  WifiGroupLight){
            mWifiGroupLight = (WifiGroupLight) baseDevice;
            mInfraredBar.setPadding(15,0,15,0);
        }

        if (TextUtils.isEmpty(token)){
            // The success callback posts back to the UI thread to enable the camera button, which
            // suggests it may arrive on another thread. The failure path leaves the button as it
            // was.
            CameraHelper.getToken(mWifiGroupLight.getAppkey(), mWifiGroupLight.getAppsecret(), new CameraHelper.TokenCallback() {
                @Override
                public void fail() {
                    token = "";
                }
                @Override
                public void success(String token) {
                    BaseGroupCameraLight.this.token = token;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mEnterCamera.setEnabled(true);
                        }
                    });
                }
            });
        }

        initCompent();

    }

    /**
     * Rebuilds every control from the last known device values without sending anything. An
     * IR_Disable of 1 checks the IR switch and shows the delay bar, and 0 hides it. A ring number
     * of 0 shows the first name. A ring number past the array end leaves the previous name on
     * screen.
     */
    private void initCompent() {
        if (mWifiGroupLight != null) {
            mInfraredEnable.setChecked(mWifiGroupLight.getIR_Disable() == 1);
            if (mWifiGroupLight.getIR_Disable() == 0){
                ((LinearLayout)mInfraredBar.getParent()).setVisibility(View.GONE);
            }else {
                ((LinearLayout)mInfraredBar.getParent()).setVisibility(View.VISIBLE);
            }

            // A device total delay of 30 gives progress 20, while the label shows 30 itself.
            mInfraredBar.setProgress(mWifiGroupLight.getTotalDelayTime() - minDelayTime);
            mCurrInfraredTxt.setText(getString(R.string.carema_light_delay, mWifiGroupLight.getTotalDelayTime()));

            int ringNum = mWifiGroupLight.getRingBellNum();
            ringNum = ringNum < 1? 1 : ringNum;
            String[] ringName = getResources().getStringArray(R.array.carema_light_rings);
            if (ringName.length >= ringNum){
                mRingName.setText(ringName[ringNum - 1]);
            }

            mSenEnable.setChecked(mWifiGroupLight.getSensitivity() == 1);

        }


    }

    @Override
    public void initEvent() {
        super.initEvent();
        mInfraredEnable.setOnCheckedChangeListener(new CheckedView.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CheckedView checkedView, final boolean isChecked) {
                // Only a user tap sends the command. Its timeout calls initCompent, which resets
                // the switch to the device value. That setChecked call comes back here unpressed,
                // so it resends nothing.
                if (checkedView.isPressed()) {
                    DialogTxt txt = new DialogTxt();
                    txt.setTimeoutEvent(new DialogTxt.TimeoutEvent() {
                        @Override
                        public void onTimeout() {// 失败保持为原状态
                           initCompent();
                        }
                    });
                    sendSynchCmd(new RunActionSynch() {
                        @Override
                        public void run(IWifiMsgCallback callback) throws Exception {
                            mWifiGroupLight.SEND_IR_DISABLE((byte) (isChecked? 1 : 0), callback);
                        }
                    }, PageCallBack.CAMERA_INFRA_ENABLE, true, txt);
                }

                // Runs on every change, pressed or not, so the sensitivity row and delay bar
                // follow the switch even when initCompent resets it.
                dyLayout(mSenLay, isChecked, true);
                dyLayout(mInfraredBarLay, isChecked, true);
            }
        });

        mInfraredBar.setOnSeekBarChangeListener(new LgtSeekBarListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Updates the label live while dragging. Progress 7 shows 17.
                mCurrInfraredTxt.setText(getString(R.string.carema_light_delay, progress + minDelayTime));
            }

            @Override
            public void triggerCmd(final int progress) {
                if (mWifiGroupLight != null) {
                    sendSynchCmd(new RunActionSynch() {
                        @Override
                        public void run(IWifiMsgCallback callback) throws Exception {
                            mWifiGroupLight.SEND_DELAYTIME(progress + minDelayTime, callback);
                        }
                    }, PageCallBack.CAMERA_LIGHT_STATUS, true);
                    mCurrInfraredTxt.setText(getString(R.string.carema_light_delay,progress + minDelayTime));
                }
            }
        });

        mEnterCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                inToDetail();
            }
        });

        mRingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The ring page broadcasts WIFI_CAMERA_LIGHT_SET_RING_NUM after saving, and
                // dataChangeHander refreshes the ring name from it.
                forward(ActivityCameraRingSelect.class, getMacBundle());
            }
        });

        mSenEnable.setOnCheckedChangeListener(new CheckedView.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CheckedView checkedView, final boolean isChecked) {
                if (checkedView.isPressed()) {
                    sendSynchCmd(new RunActionSynch() {
                        @Override
                        public void run(IWifiMsgCallback callback) throws Exception {
                            mWifiGroupLight.SEND_SENSITVITY((byte) (isChecked? 1 : 0), callback);
                        }
                    }, PageCallBack.CAMERA_SENSITIVITY_STATUS, true);
                }
            }
        });

    }




    @Override
    protected void onStart() {
        super.onStart();
        // Re-applies the row visibility on each start from the device's IR flag rather than the
        // switch state.
        boolean ir = mWifiGroupLight.getIR_Disable() == 1;
        //随红外开关显示或隐藏
        dyLayout(mSenLay, ir, true);
        dyLayout(mInfraredBarLay, ir, true);
    }


    /**
     * The serial query reply arrives in cmdCallBack under tag PageCallBack.CAMERA_QUERY_SERIVEL. Codes 31 and 32 get their
     * own messages and are logged. A timeout is logged as well.
     */
    private void inToDetail() {
        DialogTxt txt = new DialogTxt();
        txt.addFailStatus(31, R.string.dialog_fail_neterror);
        txt.addFailStatus(32, R.string.dialog_fail_initerror);
        // Failure codes other than 31 and 32 are not logged here.
        txt.setFailEvent(code -> {
            if (code == 32 ||
                    code == 31) {
                LogAnaUtil.Ana_Msg("camera error: errorCode = " + code, mWifiGroupLight);
            }
        });
        txt.setTimeoutEvent(() ->
                LogAnaUtil.Ana_Msg("camera error: 询问设备序列号未获得响应", mWifiGroupLight));
        sendSynchCmd((IWifiMsgCallback callback) ->
                mWifiGroupLight.SEND_QUERY_SERIAL(callback), PageCallBack.CAMERA_QUERY_SERIVEL, true, txt);
    }

    @Override
    public void dataChangeHander(final int type, Bundle bundle) {
        super.dataChangeHander(type, bundle);
        // Rereads the device after the ring page saves, so the new ring name appears.
        if (type == BroadTag.WIFI_CAMERA_LIGHT_SET_RING_NUM){
            initCompent();
        }
    }

    @Override
    public void cmdCallBack(int cmdKey, Bundle b) {
        super.cmdCallBack(cmdKey, b);
        // PageCallBack.CAMERA_INFRA_ENABLE is the tag of the IR enable command.
        if (cmdKey == PageCallBack.CAMERA_INFRA_ENABLE){
            initCompent();
        }
        // After the serial reply, the serial and verify code from mWifiGroupLight are posted with
        // the token as a form. The client is derived from the shared application client with
        // 5-second connect, read and write timeouts. enqueue runs the call asynchronously, and
        // both callbacks hop to the UI thread for any UI work.
        if (cmdKey == PageCallBack.CAMERA_QUERY_SERIVEL){
            String url = "https://open.ys7.com/api/lapp/device/add";
            RequestBody formbody = new FormBody.Builder()
                    .add("accessToken", token)
                    .add("deviceSerial", mWifiGroupLight.getSerial())
                    .add("validateCode", mWifiGroupLight.getVerify())
                    .build();
            Request request = new Request.Builder().url(url)
                    .post(formbody)
                    .build();
            OkHttpClient client = IxvizoApplication.getOkclient().newBuilder()
                    .connectTimeout(5000, TimeUnit.MILLISECONDS)
                    .readTimeout(5000, TimeUnit.MILLISECONDS)
                    .writeTimeout(5000, TimeUnit.MILLISECONDS)
                    .build();
            client.newCall(request).enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {// 手机网络异常，操作失败
                    runOnUiThread(() -> MyToast.showLong("进入失败"));
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String data = response.body().string();
                    JSONObject json;
                    try {
                        json = new JSONObject(data);
                        int code = json.getInt("code");
                        // Only codes 200 and 20017 open the camera. Every other code goes to the
                        // error branch.
                        if (code == 200 || code == 20017){// 进入
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Bundle b = new Bundle();
                                    b.putString("accessToken", token);
                                    b.putByteArray("mac", mac);
                                    // The extras carry the access token and the device MAC under
                                    // the keys "accessToken" and "mac".
                                    Intent intent = new Intent(cameraAction);
                                    intent.setPackage(getPackageName());
                                    intent.putExtras(b);
                                    startActivity(intent);
                                }
                            });

                        }else {// 摄像头出现异常
                            // An error response without a "msg" field is ignored, with no log and
                            // no dialog.
                            if (json.has("msg")){
                                final String msg = json.getString("msg");
                                LogAnaUtil.Ana_Msg("camera error: " + msg + "- s:" + mWifiGroupLight.getSerial(),
                                        mWifiGroupLight);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        new SingleButtonRed(BaseGroupCameraLight.this, msg).show();
                                    }
                                });
                            }
                        }

                    } catch (JSONException e) {// 反馈异常
                        // A body that is not valid JSON, or that has no "code", lands here.
                        e.printStackTrace();
                        MyToast.showLong("异常");
                    }
                }
            });
        }

    }
}
