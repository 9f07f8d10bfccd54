/*
 * Plays a live camera stream through an EZPlayer inside a fragment and drives the controls around
 * it: play and stop, quality, snapshot, local recording, two-way talk, PTZ direction pads, the
 * lens privacy switch and screen rotation. Lifecycle callbacks bind views that live in the host
 * activity, start playback, and stop it on onStop or when the screen turns off. The player reports
 * back through Handler messages handled in handleMessage, which moves mStatus between loading (1),
 * stopped (2), playing (3) and paused (4). While playing, a one-second Timer posts
 * MSG_PLAY_UI_UPDATE, and each tick recomputes the stream rate, which then enables or disables the
 * controls. Device info, lens state and PTZ moves go through asynchronous IxvizoDictionary and
 * RealPlayMethod callbacks, all sharing the fragment's fields.
 */
package com.eltavik.ui.realplay;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.os.SystemClock;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.eltavik.OblatixApplication;
import com.eltavik.data.Bean;
import com.eltavik.data.Data;
import com.eltavik.data.MyDialog;
import com.eltavik.data.IxvizoDictionary;
import com.eltavik.devicemgt.SettingActivity;
import com.eltavik.remoteplayback.list.PlayBackListActivity;
import com.eltavik.ui.common.ScreenOrientationHelper;
import com.eltavik.ui.util.AudioPlayUtil;
import com.eltavik.ui.util.SaveUtils;
import com.eltavik.ui.util.SharePreUtils;
import com.eltavik.widget.WaitDialog;
import com.ui.dialog.IxvizoCheckDialog;
import com.ui.dialog.IxvizoDialog;
import com.ui.dialog.IxvizoLoadingDialog;
import com.videogo.errorlayer.ErrorInfo;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZConstants.EZVideoLevel;
import com.videogo.openapi.EZPlayer;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.DateTimeUtil;
import com.videogo.util.LocalInfo;
import com.videogo.util.SDCardUtil;
import com.videogo.util.Utils;
import com.videogo.widget.CheckTextButton;
import com.videogo.widget.CustomTouchListener;
import com.renvinix.znlib.util.SettingUtil;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import tenncher.com.camera.R;

/**
 * One object serves as click listener for its buttons, surface callback for the video SurfaceView
 * and Handler.Callback for player messages, so UI, surface and player events all meet in the same
 * fields.
 */
public class EZRealPlayFragment extends BackHandledFragment implements View.OnClickListener,
        SurfaceHolder.Callback, Handler.Callback,  View.OnTouchListener{
    /**
     * Codes handled in handleMessage next to the player's own codes 102, 103 and 113 to 115, which
     * share the same Handler; a new code must not reuse any of these values.
     */
    public static final int MSG_PLAY_UI_UPDATE = 200;
    public static final int MSG_AUTO_START_PLAY = 202;
    public static final int MSG_CLOSE_PTZ_PROMPT = 203;
    public static final int MSG_HIDE_PTZ_DIRECTION = 204;
    public static final int MSG_HIDE_PAGE_ANIM = 205;
    public static final int MSG_PLAY_UI_REFRESH = 206;
    public static final int MSG_PREVIEW_START_PLAY = 207;
    /**
     * Sent by the worker thread in setQualityMode once the SDK accepts a new video level.
     */
    public static final int MSG_SET_VEDIOMODE_SUCCESS = 105;
    private static final String TAG = "EZRealPlayFragment" ;

    private Activity mCtx;
    private String mRtspUrl = null;
    private RealPlaySquareInfo mRealPlaySquareInfo = null;
    private AudioPlayUtil mAudioPlayUtil = null;
    private LocalInfo mLocalInfo = null;
    private Handler mHandler = null;
    /**
     * Aspect ratio 9/16 = 0.5625 handed to Utils.getPlayViewLp when sizing the surface.
     */
    private float mRealRatio = (float)9/16;
    // 0: init, 1: loading, 2: stopped, 3: playing, 4: paused
    private int mStatus = 0;
    private boolean mIsOnStop = false;
    private int mOrientation = Configuration.ORIENTATION_PORTRAIT;
    /**
     * 0 equals Configuration.ORIENTATION_UNDEFINED; while it stays 0, setOrientation may switch
     * sensor rotation on or off, and any other value pins the screen until it is reset.
     */
    private int mForceOrientation = 0;
    private Rect mRealPlayRect = null;
    private LinearLayout mRealPlayPageLy = null;
    private RelativeLayout mRealPlayPlayRl = null;
    private SurfaceView mRealPlaySv = null;
    private SurfaceHolder mRealPlaySh = null;
    private CustomTouchListener mRealPlayTouchListener = null;
    private PopupWindow mQualityPopupWindow = null;
    private LinearLayout  mRealPlayControlRl = null;
    private Button  mRealPlayBtn = null;
    private Button realplay_start_ibtn=null;
    private RelativeLayout realplay_startplay_rl=null;
    private Button  mRealPlaySoundBtn = null;
    private TextView mRealPlayFlowTv = null;
    /**
     * Seconds the control bar has been visible, raised once per timer tick up to 5; taps on
     * capture or record reset it to 0 and updateRealPlayUI wraps 5 back to 0.
     */
    private int mControlDisplaySec = 0;
    /**
     * Set to 4 by capture, record and stopUpdateTimer; updateCaptureUI turns any value of 4 or
     * more back to 0.
     */
    private int mCaptureDisplaySec = 0;
    private LinearLayout mRealPlayRecordLy = null;
    private ImageView mRealPlayRecordIv = null;
    private TextView mRealPlayRecordTv = null;
    private boolean mIsRecording = false;
    /**
     * Last on-screen-display time string seen by the timer; mRecordSecond only grows when the
     * player's OSD time differs from this value.
     */
    private String mRecordTime = null;
    private int mRecordSecond = 0;
    private RelativeLayout mRealPlayOperateBar = null;
    private RelativeLayout realplay_play_open_control_btn = null;
    private LinearLayout mRealPlayCaptureBtnLy = null;
    private LinearLayout mRealPlayRecordContainerLy = null;
    private Button mRealPlayPtzBtn = null;
    private Button mRealPlayTalkBtn = null;
    private Button mRealPlayCaptureBtn = null;
    private Button realplay_previously_bigscreen_btn = null;
    private Button realplay_play_finish_btn = null;
    private Button realplay_ptz_bigscreen_btn= null;
    private Button mRealPlayRecordBtn = null;
    private Button realplay_video_bigscreen_btn=null;
    private Button mRealPlayRecordStartBtn = null;
    private TextView realplay_video_start_tv = null;
    private TextView realplay_privacy_tv = null;
    private TextView realplay_talk_tv = null;
    private TextView realplay_his_tv = null;
    private TextView realplay_ptz_tv=null;
    private TextView realplay_previously_tv = null;
    private boolean mIsOnPtz = false;
    private PopupWindow mPtzPopupWindow = null;
    private RelativeLayout mPtzControlLy = null;
    private RelativeLayout talk_control_ly = null;
    private PopupWindow mTalkPopupWindow = null;
    private Button mTalkBackControlBtn = null;
    private WaitDialog mWaitDialog = null;
    private RealPlayBroadcastReceiver mBroadcastReceiver = null;
    private Timer mUpdateTimer = null;
    private TimerTask mUpdateTimerTask = null;
    private float mZoomScale = 0.0f;
    private boolean mIsOnTalk = false;
    private TextView mRealPlayPreviewTv = null;
    private EZPlayer mEZPlayer = null;
    private EZVideoLevel mCurrentQulityMode = EZVideoLevel.VIDEO_LEVEL_HD;
    /**
     * Byte count the player reported at the previous tick; checkRealPlayFlow subtracts it from the
     * new count to get the per-second rate, and stopRealPlay resets it to 0.
     */
    private long mStreamFlow = 0;
    /**
     * Set when the fragment pauses, stops or opens another screen; onResume rebuilds the views and
     * restarts playback only while it is true.
     */
    private boolean isRestart=false;
    private String deviceSerial, accessToken, codePassword;
    private String CameraName;
    private String cameraLensEnable,descUnit;
    private LinearLayout camera_ic_cover_iv;
    private RelativeLayout camera_close, camera_open;
    public TextView quality_hd_tv;
    public Button realplay_stop;
    public Button realplay_start;
    public RelativeLayout realplay_start_stop_rl;
    private Button realplay_privacy_btn;
    private Button realplay_privacy_start_btn;
    private Button mRealplay_his_btn;
    private CheckTextButton mFullscreenButton;
    private Button mRealPlayQualityBtn;
    private Button mPlaySettingBtn;
    /**
     * Whether write-external-storage permission is granted, rechecked in onActivityCreated and
     * onResume; capture and record consult it before doing anything.
     */
    public boolean permission;
    public String storage = "android.permission.WRITE_EXTERNAL_STORAGE";
    private Date date;
    private String strRecordFile;
    private RelativeLayout mRealPlayLoadingRl = null;
    private ImageView mRealPlayPlayIv = null;
    private RelativeLayout realplay_coverplay_rl ;
    private RelativeLayout realplay_loading_rl;
    private ImageView realplay_loading_ibtn;
    private RelativeLayout realplay_startplay_bigload_rl ;
    private RelativeLayout bigscreen_play_rl ;
    private ImageView realplaying_play_loading_iv;
    private RelativeLayout realplaying_play_loading_RL;
    private LinearLayout mPlaySettingll;
    /**
     * Values sent to openCamera as the lens command; the callback in close_open_Camera compares
     * the sent value against them to pick the UI branch.
     */
    public  int close_camear = 1;
    public  int open_camear = 0;
    private String model;
    private String defence;
    private String soundMode;
    private int wifienable;
    private String isEncrypt;
    /**
     * True from a successful lens close until mRunnable_close runs; while set, every timer tick
     * keeps all controls disabled.
     */
    private boolean jingtouzhebi;
    /**
     * Whether the full-screen PTZ pad realplay_play_open_control_btn is showing; toggled by its
     * button and cleared by the finish button and by back.
     */
    private boolean isOpen;
    private LinearLayout mRealPlayalkTalkBackLy;
    private AlertDialog dlg;
    /**
     * Posted 10 s after a successful lens close: swaps the close layout for the open one and only
     * then enables the open button, so the lens cannot be reopened sooner.
     */
    Runnable mRunnable_open = new Runnable() {
        @Override
        public void run() {
            camera_close.setVisibility(View.GONE);
            camera_open.setVisibility(View.VISIBLE);
            realplay_privacy_start_btn.setEnabled(true);
            camera_ic_cover_iv.setVisibility(View.VISIBLE);

        }
    };

    /**
     * Posted 14 s after a successful reopen and 3 s after voice talk stops; clears talk_privacy
     * and jingtouzhebi and re-enables the controls. The isAdded check is needed because
     * getResources throws IllegalStateException once the fragment is detached.
     */
    Runnable mRunnable_close = new Runnable() {
        @Override
        public void run() {
            talk_privacy = false;

            mRealPlayBtn.setEnabled(true);
            mFullscreenButton.setEnabled(true);
            jingtouzhebi=false;
            if (isAdded()) {
                realplay_privacy_tv.setTextColor(getResources().getColor(R.color.eltavik_common_control_block));
                realplay_privacy_btn.setEnabled(true);

                UpdataUITrue();
            }
        }
    };

    /**
     * Set by stopVoiceTalk and cleared by mRunnable_close; while true, checkRealPlayFlow keeps the
     * privacy button disabled even when the stream is flowing.
     */
    private boolean talk_privacy;
    /**
     * True from the start of a local recording until stopRealPlayRecord or a failed start; while
     * true the quality text ignores taps and UpdataUITrue leaves settings, history, talk and
     * quality disabled.
     */
    private boolean luzhi;
    /**
     * Set once exit has run from onBackPressed, after which back presses return false and are no
     * longer intercepted.
     */
    private boolean hadIntercept;
    private ScreenOrientationHelper mScreenOrientationHelper;

    private boolean isSuccess = false;
    /**
     * Result of getSDFreeSize; starts false, so capture and record show the low-space toast until
     * a measurement succeeds.
     */
    boolean hasEnoughSdSpace = false;
    /**
     * Set when the user stops the stream with a play button and cleared by startRealPlay; while
     * set, a late play-success message 102 is ignored.
     */
    private boolean isStop;

    private CheckTextButton mFullScreenTitleBarBackBtn;

    /**
     * The receiver is registered against the activity here and unregistered by whichever of exit
     * or onDestroy runs first; both null the field, so the second call skips unregistering.
     */
    @Override
    public void onAttach(Activity activity) {
        mCtx = activity;
        mBroadcastReceiver = new RealPlayBroadcastReceiver() ;
        IntentFilter filter = new IntentFilter() ;
        filter.addAction(Intent.ACTION_USER_PRESENT);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        mCtx.registerReceiver(mBroadcastReceiver, filter) ;
        super.onAttach(activity);
    }

    /**
     * Clearing mCtx lets the 102 handler tell that the fragment is no longer attached.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        mCtx = null;
    }

    /**
     * The fragment must be created with an arguments Bundle holding the token, serial and verify
     * code. The player is created here, before any view is bound, with second argument 1, the same
     * value later passed to setVideoLevel and the PTZ calls.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.eltavik_fragment_contant,container,false);

        accessToken = getArguments().getString("accessToken");
        deviceSerial = getArguments().getString("deviceSerial");
        codePassword = getArguments().getString("codePassword");
        mEZPlayer = OblatixApplication.getOpenSDK().createPlayer(deviceSerial, 1);


        return view;
    }



    /**
     * Views are looked up in the host activity through mCtx.findViewById, so setup waits until the
     * activity's view hierarchy exists. The initial HD level request runs on its own thread so the
     * UI thread never waits for it; a failure only prints the stack trace and mCurrentQulityMode
     * keeps its HD default.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    //清晰~高清~标清~流畅
                    OblatixApplication.getOpenSDK().setVideoLevel(deviceSerial, 1, EZVideoLevel.VIDEO_LEVEL_HD.getVideoLevel());
                } catch (BaseException e) {
                    e.printStackTrace();
                }
            }
        }.start();
        // Order matters: initData creates mLocalInfo, mHandler and mRealPlayPageLy, which
        // initRealPlayPageLy and initView use, and initView binds the views that resumeStart
        // touches. Resetting isRestart keeps the first onResume from starting playback a second
        // time.
        if (null != mEZPlayer) {
            initData();
            initRealPlayPageLy();
            initView();
            resumeStart();
            isRestart=false;
        }
        // Free space is measured only when storage permission is granted. Otherwise
        // hasEnoughSdSpace keeps its last value, which starts as false.
        permission = ContextCompat.checkSelfPermission(mCtx, storage) == PackageManager.PERMISSION_GRANTED;
        if (permission) {
            try {
                hasEnoughSdSpace = getSDFreeSize();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    /**
     * Device info is fetched again on every resume so the settings screen gets fresh values. On
     * the first resume isRestart is still false from onActivityCreated, so the rebuild below runs
     * only after a pause, stop or navigation away.
     */
    @Override
    public void onResume() {
        super.onResume();
        getDeviceInfowifiSoundDetector();
        permission = ContextCompat.checkSelfPermission(mCtx, storage) == PackageManager.PERMISSION_GRANTED;
        try {
            // Any exception leaves hasEnoughSdSpace at its previous value.
            hasEnoughSdSpace = getSDFreeSize();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(isRestart){
            initData();
            initRealPlayPageLy();
            initView();
            resumeStart();
        }

    }

    /**
     * Marks the next onResume as a restart so the views are rebound and playback starts again.
     */
    @Override
    public void onPause() {
        super.onPause();
        isRestart=true;
    }

    /**
     * Sends two independent requests whose answers fill fields later handed to SettingActivity and
     * the playback list. Only a response with code 200 updates the fields; any other code or a
     * parse exception is swallowed and the previous values, initially null or 0, remain.
     */
    private void getDeviceInfowifiSoundDetector() {
        new IxvizoDictionary().getDeviceInfo(accessToken, deviceSerial, new IxvizoDictionary.ResponseCallBack() {
            @Override
            public void onSuccess(String result) {
                try {
                    GsonBuilder gsonBuilder = new GsonBuilder();
                    gsonBuilder.serializeSpecialFloatingPointValues();
                    Gson gson = gsonBuilder.create();
                    Bean bean = gson.fromJson(result, Bean.class);
                    if (bean.getCode() == 200) {
                        Data data = bean.getData();
                        defence = data.getDefence();
                        model = data.getModel();
                        soundMode = data.getAlarmSoundMode();
                        CameraName = data.getDeviceName();
                        // Stored as a String by concatenation so it can go straight into an Intent
                        // extra.
                        isEncrypt = data.getIsEncrypt() + "";
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure() {

            }
        });
        new IxvizoDictionary().wifiSoundSettingStatus(accessToken, deviceSerial, new IxvizoDictionary.ResponseCallBack() {
            @Override
            public void onSuccess(String result) {
                try {
                    GsonBuilder gsonBuilder = new GsonBuilder();
                    gsonBuilder.serializeSpecialFloatingPointValues();
                    Gson gson = gsonBuilder.create();
                    Bean bean = gson.fromJson(result, Bean.class);
                    if (bean.getCode() == 200) {
                        Data data = bean.getData();
                        // Kept as an int and converted to a String when passed to SettingActivity.
                        wifienable = data.getEnable();
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure() {

            }
        });
    }

    /**
     * Nothing happens in landscape, so playback is not started automatically there. The keyboard
     * is hidden 200 ms later on a Handler bound to the calling thread's looper; initUI then sets
     * the sound and capture controls before startRealPlay switches to the loading UI.
     */
    void resumeStart() {
        if (mOrientation != Configuration.ORIENTATION_LANDSCAPE) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    //隐藏键盘
                    if(mRealPlaySv!=null){
                        InputMethodManager imm = (InputMethodManager) mCtx.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(mRealPlaySv.getWindowToken(), 0);
                    }
                }
            },200);
            initUI();
            mRealPlaySv.setVisibility(View.VISIBLE);
            startRealPlay();
            mIsOnStop = false;
        }
    }

    /**
     * With a null mHandler, initData never ran because no player was created, so nothing is
     * stopped. Otherwise a running or loading stream is stopped and marked paused (4), while an
     * already stopped stream only gets its stopped overlay; the surface is hidden and isRestart
     * makes onResume restart it.
     */
    @Override
    public void onStop() {
        super.onStop();
        if(mScreenOrientationHelper != null) {
            mScreenOrientationHelper.postOnStop();
        }
        if (null != mHandler) {
            mHandler.removeMessages(MSG_AUTO_START_PLAY);
            closePtzPopupWindow();
            closeTalkPopupWindow();
            // mStatus 2 means stopRealPlay already ran, so only the overlay needs refreshing.
            if (mStatus != 2) {
                mIsOnStop = true;
                stopRealPlay();
                mStatus = 4;
                setRealPlayStopUI();
            } else {
                setStopLoading();
            }
            mRealPlaySv.setVisibility(View.INVISIBLE);
            isRestart=true;
        }

    }

    /**
     * Nulling mHandler makes the timer task and worker threads, which each test it before posting,
     * stop posting. mCtx is still set here because onDestroy runs before onDetach, so the receiver
     * can still be unregistered.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(null != mEZPlayer) mEZPlayer.release();
        mHandler = null;
        if (null != mBroadcastReceiver) {
            mCtx.unregisterReceiver(mBroadcastReceiver);
            mBroadcastReceiver = null;
        }
        mScreenOrientationHelper = null;
    }

    /**
     * Runs from onBackPressed in portrait: popups close and talk stops, a live stream is stopped,
     * queued messages are removed so no delayed auto-start fires after leaving, the receiver is
     * unregistered, and the activity finishes. Finishing is skipped when mHandler is null.
     */
    private void exit() {
        closePtzPopupWindow();
        closeTalkPopupWindow();
        if (mStatus != 2) {
            stopRealPlay();
            setRealPlayStopUI();
        }
        if (null != mHandler) {
            mHandler.removeMessages(MSG_AUTO_START_PLAY);
            mHandler.removeMessages(MSG_HIDE_PTZ_DIRECTION);
            mHandler.removeMessages(MSG_CLOSE_PTZ_PROMPT);
            mHandler.removeMessages(MSG_HIDE_PAGE_ANIM);
            if (null != mBroadcastReceiver) {
                mCtx.unregisterReceiver(mBroadcastReceiver);
                mBroadcastReceiver = null;
            }
            finish();
        }
    }

    /**
     * Ends the host activity; called by exit, setLoadingFail and the tap handlers of the error
     * dialogs.
     */
    public void finish() {
        Intent intent=new Intent();
        intent.putExtra("com.videogo.EXTRA_DEVICE_ID",deviceSerial);
        // 在Fragment中的finish方法
        super.getActivity().finish();
    }

    /**
     * Adds a one-shot layout listener that records the window's visible frame into mRealPlayRect
     * the first time and then removes itself. The popup openers call this again, each time adding
     * one more listener that fires once.
     */
    private void initRealPlayPageLy() {
        ViewTreeObserver vto = mRealPlayPageLy.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (mRealPlayRect == null) {
                    mRealPlayRect = new Rect();
                    Window window = mCtx.getWindow();
                    window.getDecorView().getWindowVisibleDisplayFrame(mRealPlayRect);
                }
                mRealPlayPageLy.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    /**
     * Labels are shifted one step against the enum names: BALANCED shows the flunet text, HD the
     * balanced text and SUPERCLEAR the hd text, matching the button-to-level mapping in
     * mOnPopWndClickListener; any other level leaves the labels unchanged. Both places must change
     * together.
     */
    private void setVideoLevel() {
        if(mCurrentQulityMode.getVideoLevel() == EZVideoLevel.VIDEO_LEVEL_BALANCED.getVideoLevel()) {
            mRealPlayQualityBtn.setText(R.string.eltavik_quality_flunet);
            quality_hd_tv.setText(R.string.eltavik_quality_flunet);
        } else if(mCurrentQulityMode.getVideoLevel() == EZVideoLevel.VIDEO_LEVEL_HD.getVideoLevel()) {
            mRealPlayQualityBtn.setText(R.string.eltavik_quality_balanced);
            quality_hd_tv.setText(R.string.eltavik_quality_balanced);
        } else if(mCurrentQulityMode.getVideoLevel() == EZVideoLevel.VIDEO_LEVEL_SUPERCLEAR.getVideoLevel()) {
            mRealPlayQualityBtn.setText(R.string.eltavik_quality_hd);
            quality_hd_tv.setText(R.string.eltavik_quality_hd);
        }
    }

    /**
     * Binds the play-area views from the activity and wires their listeners. SettingBtnShow must
     * come after mPlaySettingll and bigscreen_play_rl are found because initOperateBarUI uses
     * them, and setRealPlaySvLayout needs mLocalInfo from initData. The wait dialog created here
     * is the one setQualityMode shows; CarmerSwitch finishes asynchronously.
     */
    private void initView() {
        mRealPlayQualityBtn =(Button) mCtx.findViewById(R.id.realplay_quality_btn);
        mRealPlayQualityBtn.setOnClickListener(this);
        camera_ic_cover_iv = (LinearLayout) mCtx.findViewById(R.id.camera_ic_cover_iv);
        camera_close = (RelativeLayout) mCtx.findViewById(R.id.camera_close);
        camera_open = (RelativeLayout) mCtx.findViewById(R.id.camera_open);
        mPlaySettingll = (LinearLayout) mCtx.findViewById(R.id.play_setting_ll);

        bigscreen_play_rl = (RelativeLayout) mCtx.findViewById(R.id.bigscreen_play_rl);

        // 实时监控设置按钮
        mPlaySettingBtn = (Button) mCtx.findViewById(R.id.play_setting_btn);
        mPlaySettingBtn.setOnClickListener(mOnPopWndClickListener);

        // Keeps the screen on while this page is shown, so the display does not sleep during a
        // long live view.
        mCtx.getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mRealPlayLoadingRl=(RelativeLayout) mCtx.findViewById(R.id.realplay_loading_rl);
        mRealPlayPlayIv=(ImageView) mCtx.findViewById(R.id.realplay_play_iv);

        realplay_coverplay_rl=(RelativeLayout) mCtx.findViewById(R.id.realplay_coverplay_rl);
        realplay_loading_rl=(RelativeLayout) mCtx.findViewById(R.id.realplay_loading_rl);
        realplaying_play_loading_iv=(ImageView) mCtx.findViewById(R.id.realplaying_play_loading_iv);
        realplay_loading_ibtn=(ImageView) mCtx.findViewById(R.id.realplay_loading_ibtn);
        realplay_startplay_bigload_rl=(RelativeLayout) mCtx.findViewById(R.id.realplay_startplay_bigload_rl);
        realplaying_play_loading_RL=(RelativeLayout) mCtx.findViewById(R.id.realplaying_play_loading_RL);

        mRealPlayPlayIv.setOnClickListener(this);
        mRealPlayPlayRl = (RelativeLayout) mCtx.findViewById(R.id.realplay_play_rl);
        mRealPlaySv = (SurfaceView) mCtx.findViewById(R.id.realplay_sv);
        mRealPlaySh = mRealPlaySv.getHolder();
        // Registering the callback makes surfaceCreated and surfaceDestroyed hand the holder to
        // the player as the surface appears and goes away.
        mRealPlaySh.addCallback(this);
        mRealPlayControlRl = (LinearLayout) mCtx.findViewById(R.id.realplay_control_rl);
        mRealPlayBtn = (Button) mCtx.findViewById(R.id.realplay_play_btn);
        mRealPlayBtn.setOnClickListener(this);
        realplay_start_stop_rl=(RelativeLayout) mCtx.findViewById(R.id.realplay_start_stop_rl);
        realplay_start_stop_rl.setOnClickListener(this);
        realplay_start_ibtn=(Button) mCtx.findViewById(R.id.realplay_start_ibtn);
        realplay_start_ibtn.setOnClickListener(this);
        realplay_startplay_rl=(RelativeLayout) mCtx.findViewById(R.id.realplay_startplay_rl);
        realplay_startplay_rl.setOnClickListener(this);
        realplay_stop=(Button) mCtx.findViewById(R.id.realplay_stop);
        realplay_stop.setOnClickListener(this);
        mRealPlaySoundBtn = (Button) mCtx.findViewById(R.id.realplay_sound_btn);
        mRealPlaySoundBtn.setOnClickListener(this);
        mRealPlayFlowTv = (TextView) mCtx.findViewById(R.id.realplay_flow_tv);
        mRealPlayRecordLy = (LinearLayout) mCtx.findViewById(R.id.realplay_record_ly);
        mRealPlayRecordIv = (ImageView) mCtx.findViewById(R.id.realplay_record_iv);
        mRealPlayRecordTv = (TextView) mCtx.findViewById(R.id.realplay_record_tv);
        mRealPlayalkTalkBackLy = (LinearLayout) mCtx.findViewById(R.id.realplay_talkback_ly);
        realplay_privacy_btn = (Button) mCtx.findViewById(R.id.realplay_privacy_btn);
        realplay_privacy_start_btn = (Button) mCtx.findViewById(R.id.realplay_privacy_start_btn);
        realplay_privacy_btn.setOnClickListener(this);
        realplay_privacy_start_btn.setOnClickListener(this);
        mFullscreenButton = (CheckTextButton) mCtx.findViewById(R.id.fullscreen_button);
        SettingBtnShow();
        setRealPlaySvLayout();
        mCaptureDisplaySec = 0;
        // Built after mFullscreenButton is bound because the helper receives that button.
        mScreenOrientationHelper = new ScreenOrientationHelper(mCtx,mFullscreenButton,mFullScreenTitleBarBackBtn);
        mWaitDialog = new WaitDialog(mCtx, android.R.style.Theme_Translucent_NoTitleBar);
        mWaitDialog.setCancelable(false);
        mRealplay_his_btn = (Button) mCtx.findViewById(R.id.realplay_his_btn);
        mRealplay_his_btn.setOnClickListener(this);
        realplay_start = (Button) mCtx.findViewById(R.id.realplay_start);
        realplay_start.setOnClickListener(this);

        quality_hd_tv = (TextView)mCtx.findViewById(R.id.quality_hd_tv);
        quality_hd_tv.setOnClickListener(this);
        CarmerSwitch();
    }

    /**
     * Reads the lens state string: "0" shows the close-lens layout and hides the cover, "1" shows
     * the cover and the open-lens layout, and any other value changes nothing. onFailure leaves
     * the layout as it was.
     */
    private void CarmerSwitch() {
        new IxvizoDictionary().CarmeraLensSwitch(accessToken, deviceSerial, new IxvizoDictionary.ResponseCallBack() {
            @Override
            public void onSuccess(String result) {
                cameraLensEnable = result;
                if (cameraLensEnable.equals("0")) {
                    camera_ic_cover_iv.setVisibility(View.GONE);
                    camera_close.setVisibility(View.VISIBLE);
                    camera_open.setVisibility(View.GONE);
                } else if (cameraLensEnable.equals("1")) {
                    camera_ic_cover_iv.setVisibility(View.VISIBLE);
                    camera_close.setVisibility(View.GONE);
                    camera_open.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure() {

            }
        });
    }

    /**
     * With no RTSP URL and a player present, the operate bar is bound and the portrait controls
     * shown; otherwise the play area is centred full width on the common background.
     */
    private void SettingBtnShow() {
        if(null == mRtspUrl && null != mEZPlayer) {
            initOperateBarUI();
            mRealPlayOperateBar.setVisibility(View.VISIBLE);
            mPlaySettingll.setVisibility(View.VISIBLE);
            bigscreen_play_rl.setVisibility(View.GONE);
        } else {
            LinearLayout.LayoutParams realPlayPlayRlLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            realPlayPlayRlLp.gravity = Gravity.CENTER;
            mRealPlayPlayRl.setLayoutParams(realPlayPlayRlLp);
            mRealPlayPlayRl.setBackgroundColor(getResources().getColor(R.color.eltavik_common_bg));
        }
    }

    /**
     * Saves the screen size in the LocalInfo singleton for later surface sizing. The navigation
     * bar height is a fixed 25 dp rounded up, e.g. density 3.0 gives 75 px, density 1.5 gives 38
     * px (37.5 rounded up). The Handler is created on the calling thread, and many methods test
     * mHandler to know setup has run.
     */
    private void initData() {
        Application application = mCtx.getApplication();
        mAudioPlayUtil = AudioPlayUtil.getInstance(application) ;
        mLocalInfo = LocalInfo.getInstance();
        DisplayMetrics metric = new DisplayMetrics();
        mCtx.getWindowManager().getDefaultDisplay().getMetrics(metric);
        mLocalInfo.setScreenWidthHeight(metric.widthPixels, metric.heightPixels);
        mLocalInfo.setNavigationBarHeight((int) Math.ceil(25 * getResources().getDisplayMetrics().density));
        mHandler = new Handler(this);
        mRealPlayPageLy = (LinearLayout) mCtx.findViewById(R.id.eltavik_realplay_page_ly);
    }

    /**
     * Needs initOperateBarUI to have bound the capture and record containers. The sound button
     * follows the saved LocalInfo flag, landscape also reapplies the operator layout, and the
     * quality labels are refreshed last.
     */
    private void initUI() {
        mRealPlaySoundBtn.setVisibility(View.VISIBLE);
        if (mLocalInfo.isSoundOpen()) {
            mRealPlaySoundBtn.setBackgroundResource(R.drawable.eltavik_ezopen_vertical_preview_sound_selector);
        } else {
            mRealPlaySoundBtn.setBackgroundResource(R.drawable.eltavik_ezopen_vertical_preview_sound_off_selector);
        }
        mRealPlayCaptureBtnLy.setVisibility(View.VISIBLE);
        mRealPlayRecordContainerLy.setVisibility(View.VISIBLE);
        if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            updateOperatorUI();
        }

        setVideoLevel();
    }

    /**
     * Runs again on each play success, so a bar that is already bound is first hidden, the layout
     * switched to big-screen mode and the PTZ popup closed before everything is rebound. It ends
     * with the portrait bar visible; in landscape the following initUI call hides it again through
     * updateOperatorUI.
     */
    private void initOperateBarUI() {
        if(null != mRealPlayOperateBar) {
            mRealPlayOperateBar.setVisibility(View.GONE);
            mPlaySettingll.setVisibility(View.GONE);
            bigscreen_play_rl.setVisibility(View.VISIBLE);
            mRealPlayOperateBar = null;
            closePtzPopupWindow();
        }
        mRealPlayOperateBar = (RelativeLayout) mCtx.findViewById(R.id.ezopen_realplay_operate_bar);
        mRealPlayCaptureBtnLy = (LinearLayout) mCtx.findViewById(R.id.realplay_previously_btn_ly);
        mRealPlayCaptureBtnLy.setOnClickListener(this);
        mRealPlayRecordContainerLy = (LinearLayout) mCtx.findViewById(R.id.realplay_video_container_ly);
        mRealPlayTalkBtn = (Button) mCtx.findViewById(R.id.realplay_talk_btn);
        mRealPlayTalkBtn.setOnClickListener(this);
        mRealPlayCaptureBtn = (Button) mCtx.findViewById(R.id.realplay_previously_btn);
        mRealPlayCaptureBtn.setOnClickListener(this);
        mRealPlayRecordBtn = (Button) mCtx.findViewById(R.id.realplay_video_btn);
        mRealPlayRecordBtn.setOnClickListener(this);
        mRealPlayRecordStartBtn = (Button) mCtx.findViewById(R.id.realplay_video_start_btn);
        realplay_video_start_tv = (TextView) mCtx.findViewById(R.id.realplay_video_start_tv);
        realplay_privacy_tv = (TextView) mCtx.findViewById(R.id.realplay_privacy_tv);
        realplay_talk_tv = (TextView) mCtx.findViewById(R.id.realplay_talk_tv);
        realplay_his_tv = (TextView) mCtx.findViewById(R.id.realplay_his_tv);
        realplay_ptz_tv = (TextView) mCtx.findViewById(R.id.realplay_ptz_tv);
        realplay_previously_tv = (TextView) mCtx.findViewById(R.id.realplay_previously_tv);
        mRealPlayRecordStartBtn.setOnClickListener(this);
        mRealPlayPtzBtn = (Button) mCtx.findViewById(R.id.realplay_ptz_btn);
        mRealPlayPtzBtn.setOnClickListener(this);
        mRealPlayOperateBar.setVisibility(View.VISIBLE);
        mPlaySettingll.setVisibility(View.VISIBLE);
        bigscreen_play_rl.setVisibility(View.GONE);
        realplay_video_bigscreen_btn=(Button)mCtx.findViewById(R.id.realplay_video_bigscreen_btn);
        realplay_video_bigscreen_btn.setOnClickListener(this);
        realplay_previously_bigscreen_btn=(Button)mCtx.findViewById(R.id.realplay_previously_bigscreen_btn);
        realplay_previously_bigscreen_btn.setOnClickListener(this);
        realplay_play_finish_btn=(Button)mCtx.findViewById(R.id.realplay_play_finish_btn);
        realplay_play_finish_btn.setOnClickListener(this);
        realplay_ptz_bigscreen_btn=(Button)mCtx.findViewById(R.id.realplay_ptz_bigscreen_btn);
        realplay_ptz_bigscreen_btn.setOnClickListener(this);
        realplay_play_open_control_btn = (RelativeLayout)mCtx.findViewById(R.id.realplay_play_open_control_btn);
        realplay_play_open_control_btn.setOnClickListener(this);

    }

    /**
     * Portrait hides all three start and stop buttons; landscape shows only realplay_start and
     * ends an active talk, since closeTalkPopupWindow also stops voice talk. The layout is then
     * rebuilt for the new orientation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        mOrientation = newConfig.orientation;
        if (mOrientation  == Configuration.ORIENTATION_PORTRAIT) {
            realplay_start.setVisibility(View.GONE);
            realplay_stop.setVisibility(View.GONE);
            realplay_start_ibtn.setVisibility(View.GONE);
        } else {
            realplay_start.setVisibility(View.VISIBLE);
            realplay_stop.setVisibility(View.GONE);
            realplay_start_ibtn.setVisibility(View.GONE);
            if(mIsOnTalk) {
                closeTalkPopupWindow();
            }
        }
        onOrientationChanged();
        super.onConfigurationChanged(newConfig);
    }



    /**
     * Has no effect while talking. A playing stream allows sensor rotation; a stopped one in
     * portrait locks portrait, and one in landscape keeps the sensor on so the user can rotate
     * back. setOrientation still ignores the request while an orientation is forced.
     */
    private void updateOrientation() {
        if(!mIsOnTalk) {
            if (mStatus == 3) {
                setOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            } else if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
                setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                setOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
        }
    }

    /**
     * Portrait leaves full screen, re-evaluates rotation and shows the portrait controls, choosing
     * the recording or idle record button by mIsRecording. Landscape goes full screen, hides the
     * portrait bar, shows the big-screen controls and closes the PTZ popup. During loading (1) the
     * control bar is shown again.
     */
    private void updateOperatorUI() {
        if (mOrientation  == Configuration.ORIENTATION_PORTRAIT) {
            fullScreen(false);
            updateOrientation();
            mRealPlayControlRl.setVisibility(View.VISIBLE);
            if (null == mRtspUrl) {
                mRealPlayOperateBar.setVisibility(View.VISIBLE);
                mPlaySettingll.setVisibility(View.VISIBLE);
                bigscreen_play_rl.setVisibility(View.GONE);
                if (mIsRecording) {
                    mRealPlayRecordBtn.setVisibility(View.GONE);
                    mRealPlayRecordStartBtn.setVisibility(View.VISIBLE);
                } else {
                    mRealPlayRecordBtn.setVisibility(View.VISIBLE);
                    mRealPlayRecordStartBtn.setVisibility(View.GONE);
                }
            }
        } else {
            fullScreen(true);
            mRealPlayControlRl.setVisibility(View.GONE);
            if (null == mRtspUrl) {
                mRealPlayOperateBar.setVisibility(View.GONE);
                mPlaySettingll.setVisibility(View.GONE);
                bigscreen_play_rl.setVisibility(View.VISIBLE);
                closePtzPopupWindow();
            }
        }
        if (mStatus == 1) {
            showControlRlAndFullOperateBar();
        }
    }

    /**
     * Only acts during talk. In portrait the popup opens from a posted Runnable, so it runs after
     * the current call returns; in landscape the popup closes, which also stops voice talk.
     */
    private void updateTalkUI() {
        if (mIsOnTalk) {
            if (mOrientation  == Configuration.ORIENTATION_PORTRAIT) {
                if(null != mHandler) mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        openTalkPopupWindow();
                        mRealPlayalkTalkBackLy.setVisibility(View.VISIBLE);
                    }
                });
            } else {
                closeTalkPopupWindow();
            }
        }
    }

    /**
     * FLAG_FULLSCREEN and FLAG_LAYOUT_NO_LIMITS are set and cleared together so the video can
     * extend under the system bars in landscape and lays out normally in portrait.
     */
    private void fullScreen(boolean enable) {
        if (enable) {
            WindowManager.LayoutParams lp = mCtx.getWindow().getAttributes();
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            mCtx.getWindow().setAttributes(lp);
            mCtx.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            WindowManager.LayoutParams attr = mCtx.getWindow().getAttributes();
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            mCtx.getWindow().setAttributes(attr);
            mCtx.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    /**
     * The surface is resized first, then the controls, capture counter and talk popup follow the
     * new orientation.
     */
    private void onOrientationChanged() {
        setRealPlaySvLayout();
        updateOperatorUI();
        updateCaptureUI();
        updateTalkUI();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    /**
     * Hands the new holder to the player and keeps it; startRealPlay passes mRealPlaySh too, which
     * is null between surfaceDestroyed and the next surfaceCreated.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if(null != mEZPlayer) {
            mEZPlayer.setSurfaceHold(holder);
        }
        mRealPlaySh = holder;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if(null != mEZPlayer) {
            mEZPlayer.setSurfaceHold(null);
        }
        mRealPlaySh = null;
    }

    /**
     * Any of seven play or stop views toggles the stream: when mStatus is anything but 2 (loading,
     * playing or paused) it stops and shows the stopped overlay for the current orientation,
     * otherwise it restores the play overlay and starts again. The remaining branches route
     * capture, record, talk, PTZ, sound, history, lens privacy and the big-screen pad.
     */
    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.realplay_play_btn||view.getId() == R.id.realplay_play_iv||view.getId() == R.id.realplay_startplay_rl
                ||view.getId() == R.id.realplay_start_stop_rl||view.getId() == R.id.realplay_start
                ||view.getId() == R.id.realplay_stop||view.getId() == R.id.realplay_start_ibtn) {
            if (null != mEZPlayer) {
                    if (mStatus != 2) {
                        stopRealPlay();
                        setRealPlayStopUI();
                        // Marks a user stop so a play-success message that arrives afterwards is
                        // ignored.
                        isStop=true;
                        if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
                            mRealPlayLoadingRl.setVisibility(View.VISIBLE);
                            realplay_start.setVisibility(View.GONE);
                            realplay_stop.setVisibility(View.GONE);
                            realplay_start_ibtn.setVisibility(View.GONE);
                        } else if(mOrientation == Configuration.ORIENTATION_LANDSCAPE){
                            realplay_startplay_rl.setVisibility(View.VISIBLE);
                            realplay_start_ibtn.setVisibility(View.VISIBLE);
                            realplay_loading_ibtn.setVisibility(View.GONE);
                            realplay_startplay_bigload_rl.setVisibility(View.GONE);
                                realplay_start.setVisibility(View.GONE);
                                realplay_stop.setVisibility(View.VISIBLE);
                        }
                    } else {
                        mRealPlayLoadingRl.setVisibility(View.INVISIBLE);
                        if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
                            realplay_start.setVisibility(View.GONE);
                            realplay_stop.setVisibility(View.GONE);
                            realplay_start_ibtn.setVisibility(View.GONE);
                        } else if(mOrientation == Configuration.ORIENTATION_LANDSCAPE){
                            realplay_startplay_rl.setVisibility(View.GONE);
                            realplay_start_ibtn.setVisibility(View.GONE);
                                realplay_start.setVisibility(View.VISIBLE);
                                realplay_stop.setVisibility(View.GONE);
                        }
                        startRealPlay();
                    }
            }
            }else if(view.getId() == R.id.quality_hd_tv){
                 // The quality list does not open while a recording is in progress.
                 if(luzhi==false){
                        openQualityPopupWindow(quality_hd_tv);
                }
        } else if (view.getId() == R.id.realplay_quality_btn) {
            openQualityPopupWindow(mRealPlayQualityBtn);
        } else if (view.getId() == R.id.realplay_previously_btn||view.getId() == R.id.realplay_previously_bigscreen_btn) {
            // Capture needs storage permission and at least 50 MiB free; without permission a
            // dialog offers to open the app's permission settings instead.
            if (permission){
                if (hasEnoughSdSpace) {
                    onCapturePicBtnClick();
                } else {
                    Utils.showToast(mCtx, R.string.eltavik_sd_previous);
                }
        } else {
                new IxvizoCheckDialog(getActivity(), IxvizoDialog.Mode.YELLOW)
                        .setMessage("请开启存储权限，用于保存截图")
                        .setBtnText(R.string.cancle)
                        .setBtnText2(R.string.confirm)
                        .setOnClickListener(new IxvizoDialog.DialogClick() {
                            @Override
                            public void onClick(IxvizoDialog dialog) {
                                dialog.dismiss();
                            }
                        })
                        .setOnClickListener2(new IxvizoDialog.DialogClick() {
                            @Override
                            public void onClick(IxvizoDialog dialog) {
                                dialog.dismiss();
                                // 直接跳转到应用通知设置的代码：
                                SettingUtil.openPermission(getActivity());
                            }
                        }).show();
            }

        } else if (view.getId() == R.id.realplay_talk_btn) {
            startVoiceTalk();
        } else if (view.getId() == R.id.realplay_video_btn || view.getId() == R.id.realplay_video_start_btn||view.getId() == R.id.realplay_video_bigscreen_btn) {
           // Recording has the same permission and free-space requirements as capture, with its
           // own low-space toast.
           if (permission){
                if (hasEnoughSdSpace) {
                    onRecordBtnClick();
                } else {
                    Utils.showToast(mCtx,R.string.eltavik_sd);
                }
        } else {
                new IxvizoCheckDialog(getActivity(), IxvizoDialog.Mode.YELLOW)
                        .setMessage("请开启存储权限，用于保存录像")
                        .setBtnText(R.string.cancle)
                        .setBtnText2(R.string.confirm)
                        .setOnClickListener(new IxvizoDialog.DialogClick() {
                            @Override
                            public void onClick(IxvizoDialog dialog) {
                                dialog.dismiss();
                            }
                        })
                        .setOnClickListener2(new IxvizoDialog.DialogClick() {
                            @Override
                            public void onClick(IxvizoDialog dialog) {
                                dialog.dismiss();
                                // 直接跳转到应用通知设置的代码：
                                SettingUtil.openPermission(getActivity());
                            }
                        }).show();
            }
        } else if (view.getId() == R.id.realplay_ptz_btn) {
            openPtzPopupWindow();
        } else if (view.getId() == R.id.realplay_sound_btn) {
            onSoundBtnClick();
        } else if (view.getId() == R.id.realplay_his_btn) {

            // Opens the playback list for today with the camera name, serial and verify code;
            // isRestart makes the return to this page restart the live stream.
            Intent intent = new Intent(mCtx, PlayBackListActivity.class);
            intent.putExtra("queryDate", DateTimeUtil.getNow());
            intent.putExtra("CameraName", CameraName);
            intent.putExtra("deviceSerial", deviceSerial);
            intent.putExtra("codePassword", codePassword);
            isRestart = true;
            startActivity(intent);
        } else if (view.getId() == R.id.realplay_privacy_btn) {

            close_open_Camera(close_camear);

        } else if (view.getId() == R.id.realplay_privacy_start_btn) {
            close_open_Camera(open_camear);
        } else if (view.getId() == R.id.realplay_ptz_bigscreen_btn) {
            // Each time the pad is shown its four direction buttons get mOnTouchListener, so press
            // and release send PTZ start and stop.
            if(isOpen){
                realplay_play_open_control_btn.setVisibility(View.GONE);
                isOpen=false;
            }else{
                realplay_play_open_control_btn.setVisibility(View.VISIBLE);

                ImageButton ptzTopBtn2 = (ImageButton) mCtx.findViewById(R.id.ptz_top_bigscreen_btn);
                ptzTopBtn2.setOnTouchListener(mOnTouchListener);
                ImageButton ptzBottomBtn2 = (ImageButton) mCtx.findViewById(R.id.ptz_bottom_bigscreen_btn);
                ptzBottomBtn2.setOnTouchListener(mOnTouchListener);
                ImageButton ptzLeftBtn2 = (ImageButton) mCtx.findViewById(R.id.ptz_left_bigscreen_btn);
                ptzLeftBtn2.setOnTouchListener(mOnTouchListener);
                ImageButton ptzRightBtn2 = (ImageButton) mCtx.findViewById(R.id.ptz_right_bigscreen_btn);
                ptzRightBtn2.setOnTouchListener(mOnTouchListener);
                isOpen=true;
            }

        } else if (view.getId() == R.id.realplay_play_finish_btn) {
            // Returns to portrait and hides the big-screen PTZ pad if it is open.
            mScreenOrientationHelper.portrait();
            if(isOpen){
                realplay_play_open_control_btn.setVisibility(View.GONE);
                isOpen=false;
            }
        }
    }

    /**
     * Sends the lens command and updates the UI only on success; onFailure changes nothing.
     * Closing disables the controls, shows a 0.00 rate and sets jingtouzhebi so timer ticks keep
     * them disabled, with the open button blocked for 10 s. Opening restarts the stream, shows the
     * close layout and re-enables the controls after 14 s. mHandler must be set for the delayed
     * Runnables.
     */
    private void close_open_Camera(final int close_open) {
        new RealPlayMethod().openCamera(accessToken, deviceSerial, close_open, new RealPlayMethod.ResponseCallBack() {
            @Override
            public void onSuccess(String result) {

                if (close_open == close_camear) {
                    Utils.showToast(mCtx, R.string.eltavik_camera_lens_closed);
                    realplay_privacy_tv.setTextColor(getResources().getColor(R.color.eltavik_common_control));
                    realplay_privacy_btn.setEnabled(false);
                    mRealPlayBtn.setEnabled(false);
                    mFullscreenButton.setEnabled(false);
                    mRealPlayFlowTv.setText("0.00 k/s");
                    UpdataUIFalse();
                    jingtouzhebi=true;

                    realplay_privacy_start_btn.setEnabled(false);
                    mHandler.postDelayed(mRunnable_open, 10000);

                } else if (close_open == open_camear) {
                    Utils.showToast(mCtx, R.string.eltavik_camera_lens_open);
                    startRealPlay();
                    camera_ic_cover_iv.setVisibility(View.GONE);
                    realplay_privacy_tv.setTextColor(getResources().getColor(R.color.eltavik_common_control));
                    camera_close.setVisibility(View.VISIBLE);
                    camera_open.setVisibility(View.GONE);
                    mRealPlayFlowTv.setText(descUnit);
                    realplay_privacy_btn.setEnabled(false);
                    mHandler.postDelayed(mRunnable_close, 14000);
                }
            }

            @Override
            public void onFailure() {

            }
        });
    }



    /**
     * Closes any open quality popup first. The popup is 105 dp high and placed above the anchor:
     * with density 3 and an anchor 120 px high, height is 315 px and the y offset is -(120 + 315 +
     * 24) = -459 px, x shifted 5 dp (-15 px) left. The empty BitmapDrawable background lets
     * outside taps dismiss it.
     */
    private void openQualityPopupWindow(View anchor) {
        if (null != mEZPlayer) {
            closeQualityPopupWindow();
            LayoutInflater layoutInflater = (LayoutInflater) mCtx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            ViewGroup layoutView = (ViewGroup) layoutInflater.inflate(R.layout.eltavik_realplay_quality_items, null, true);

            Button qualityHdBtn = (Button) layoutView.findViewById(R.id.quality_hd_btn);
            qualityHdBtn.setOnClickListener(mOnPopWndClickListener);
            Button qualityBalancedBtn = (Button) layoutView.findViewById(R.id.quality_balanced_btn);
            qualityBalancedBtn.setOnClickListener(mOnPopWndClickListener);
            Button qualityFlunetBtn = (Button) layoutView.findViewById(R.id.quality_flunet_btn);
            qualityFlunetBtn.setOnClickListener(mOnPopWndClickListener);
            int height = 105;
            qualityFlunetBtn.setVisibility(View.VISIBLE);
            qualityBalancedBtn.setVisibility(View.VISIBLE);
            qualityHdBtn.setVisibility(View.VISIBLE);
            height = Utils.dip2px(mCtx, height);
            mQualityPopupWindow = new PopupWindow(layoutView, ViewGroup.LayoutParams.WRAP_CONTENT, height, true);
            mQualityPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            // The field is nulled before closeQualityPopupWindow so that call does not try to
            // dismiss the popup again.
            mQualityPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    mQualityPopupWindow = null;
                    closeQualityPopupWindow();
                }
            });
            try {
                mQualityPopupWindow.showAsDropDown(anchor, -Utils.dip2px(mCtx, 5), -(anchor.getHeight() + height + Utils.dip2px(mCtx, 8)));
            } catch (Exception e) {
                e.printStackTrace();
                closeQualityPopupWindow();
            }
        }
    }

    private void closeQualityPopupWindow() {
        if (mQualityPopupWindow != null) {
            dismissPopWindow(mQualityPopupWindow);
            mQualityPopupWindow = null;
        }
    }

    /**
     * Shared by the popup buttons and the settings button. The quality buttons map hd to
     * SUPERCLEAR, balanced to HD and flunet to BALANCED. The settings screen gets the device
     * fields as last fetched, which may still be null or 0 if getDeviceInfowifiSoundDetector has
     * not answered yet.
     */
    private View.OnClickListener mOnPopWndClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.ptz_close_btn) {
                closePtzPopupWindow();
            } else if (v.getId() == R.id.quality_hd_btn) {
                setQualityMode(EZVideoLevel.VIDEO_LEVEL_SUPERCLEAR);
                closeQualityPopupWindow();
            } else if (v.getId() == R.id.quality_balanced_btn) {
                setQualityMode(EZVideoLevel.VIDEO_LEVEL_HD);
                closeQualityPopupWindow();
            } else if (v.getId() == R.id.quality_flunet_btn) {
                setQualityMode(EZVideoLevel.VIDEO_LEVEL_BALANCED);
                closeQualityPopupWindow();
            } else if (v.getId() == R.id.talkback_close_btn) {
                closeTalkPopupWindow();
                mRealPlayalkTalkBackLy.setVisibility(View.GONE);
            }else if(v.getId() == R.id.play_setting_btn){//实时监控设置
                Intent intent=new Intent(mCtx, SettingActivity.class);
                Bundle bundle=new Bundle();
                intent.putExtra("Bundle",bundle);
                intent.putExtra("deviceSerial",deviceSerial);
                intent.putExtra("accessToken",accessToken);
                intent.putExtra("codePassword",codePassword);
                intent.putExtra("defence",defence);
                intent.putExtra("soundMode",soundMode);
                intent.putExtra("wifienable",wifienable+"");
                intent.putExtra("isEncrypt",isEncrypt);
                isRestart=true;
                startActivity(intent);
            }
        }
    };

    /**
     * Clears the PTZ flag and drops any pending PTZ prompt message.
     */
    private void setFullPtzStopUI() {
        mIsOnPtz = false;
        if(null != mHandler) mHandler.removeMessages(MSG_CLOSE_PTZ_PROMPT);
    }

    /**
     * Flips the saved sound preference, updates the button image to match, then applies it to the
     * player.
     */
    private void onSoundBtnClick() {
        if (mLocalInfo.isSoundOpen()) {
            mLocalInfo.setSoundOpen(false);
            mRealPlaySoundBtn.setBackgroundResource(R.drawable.eltavik_ezopen_vertical_preview_sound_off_selector);
        } else {
            mLocalInfo.setSoundOpen(true);
            mRealPlaySoundBtn.setBackgroundResource(R.drawable.eltavik_ezopen_vertical_preview_sound_selector);
        }
        setRealPlaySound();
    }

    /**
     * Without an RTSP URL the player follows the LocalInfo preference; with one,
     * mRealPlaySquareInfo.mSoundType decides, 0 meaning muted.
     */
    private void setRealPlaySound() {
        if (null != mEZPlayer) {
            if (null == mRtspUrl) {
                if (mLocalInfo.isSoundOpen()) {
                    mEZPlayer.openSound();
                } else {
                    mEZPlayer.closeSound();
                }
            } else {
                if (mRealPlaySquareInfo.mSoundType == 0) {
                    mEZPlayer.closeSound();
                } else {
                    mEZPlayer.openSound();
                }
            }
        }
    }

    /**
     * Requires RECORD_AUDIO; without it a dialog offers the app's permission settings. Live sound
     * is muted and the talk button disabled before the player starts talking; the player answers
     * with message 113 (opens the talk popup in portrait) or 114 (closes it with a toast), and
     * handleVoiceTalkStoped re-enables the button.
     */
    private void startVoiceTalk() {
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED) {
            mIsOnTalk = true;
            updateOrientation();

            Utils.showToast(mCtx, R.string.eltavik_camera_talk_open);

            mRealPlayTalkBtn.setEnabled(false);
            realplay_talk_tv.setTextColor(getResources().getColor(R.color.eltavik_common_control));
            if (null != mEZPlayer) {
                mEZPlayer.closeSound();
            }
            mEZPlayer.startVoiceTalk();
        } else {
            new IxvizoCheckDialog(getActivity(), IxvizoDialog.Mode.YELLOW)
                    .setMessage("请开启麦克风权限，用于对讲")
                    .setBtnText(R.string.cancle)
                    .setBtnText2(R.string.confirm)
                    .setOnClickListener(new IxvizoDialog.DialogClick() {
                        @Override
                        public void onClick(IxvizoDialog dialog) {
                            dialog.dismiss();
                        }
                    })
                    .setOnClickListener2(new IxvizoDialog.DialogClick() {
                        @Override
                        public void onClick(IxvizoDialog dialog) {
                            dialog.dismiss();
                            // 直接跳转到应用通知设置的代码：
                            SettingUtil.openPermission(getActivity());
                        }
                    }).show();
        }
    }

    /**
     * Stops the player's talk and restores the talk button and sound. talk_privacy keeps the
     * privacy button disabled until mRunnable_close runs 3 s later. Called on every
     * closeTalkPopupWindow, whether or not a talk was active.
     */
    private void stopVoiceTalk() {
        talk_privacy=true;
        mEZPlayer.stopVoiceTalk();
        handleVoiceTalkStoped();
        mHandler.postDelayed(mRunnable_close, 3000);
    }

    /**
     * Without a network only a toast is shown. Otherwise the wait dialog appears and the SDK call
     * runs on a worker thread: success stores the new mode and sends 105, whose handler dismisses
     * the dialog and restarts a playing stream; failure resets the mode to HD and shows the
     * balanced text, which setVideoLevel uses for HD. mCurrentQulityMode is written from the
     * worker thread and read on the UI thread.
     */
    private void setQualityMode(final EZVideoLevel mode) {
        if(!ConnectionDetector.isNetworkAvailable(mCtx)) {
            Utils.showToast(mCtx, R.string.eltavik_realplay_set_fail_network);
            return;
        }
        if(null != mEZPlayer) {
            mWaitDialog.setWaitText(getString(R.string.eltavik_setting_video_level));
            mWaitDialog.show();
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        OblatixApplication.getOpenSDK().setVideoLevel(deviceSerial, 1, mode.getVideoLevel());
                        mCurrentQulityMode = mode;
                        Message msg = Message.obtain();
                        msg.what = MSG_SET_VEDIOMODE_SUCCESS;
                        if (null != mHandler) mHandler.sendMessage(msg);
                    } catch (BaseException e) {
                        mCurrentQulityMode = EZVideoLevel.VIDEO_LEVEL_HD;
                        if (null != mHandler) mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    mWaitDialog.setWaitText(null);
                                    mWaitDialog.dismiss();
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                                mRealPlayQualityBtn.setText(R.string.eltavik_quality_balanced);
                                quality_hd_tv.setText(R.string.eltavik_quality_balanced);
                            }
                        });
                        e.printStackTrace();
                    }
                }
            });
            thread.start();
        }
    }

    /**
     * On press, the portrait and big-screen direction buttons send ptzStart with 0 up, 1 down, 2
     * left, 3 right, and the talk button turns voice sending on; on release the talk button turns
     * it off and any direction button sends ptzStop. Returning false leaves the touch unconsumed
     * so the buttons keep their normal pressed-state handling.
     */
    private android.view.View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View view, MotionEvent motionevent) {
            if (motionevent.getAction() == MotionEvent.ACTION_DOWN) {
                if (view.getId() == R.id.ptz_top_btn||view.getId() == R.id.ptz_top_bigscreen_btn) {
                    ptzStart(0);
                } else if (view.getId() == R.id.ptz_bottom_btn||view.getId() == R.id.ptz_bottom_bigscreen_btn) {
                    ptzStart(1);
                } else if (view.getId() == R.id.ptz_left_btn||view.getId() == R.id.ptz_left_bigscreen_btn) {
                    ptzStart(2);
                } else if (view.getId() == R.id.ptz_right_btn||view.getId() == R.id.ptz_right_bigscreen_btn) {
                    ptzStart(3);
                } else if (view.getId() == R.id.talkback_control_btn) {
                    mEZPlayer.setVoiceTalkStatus(true);
                }
            } else if (motionevent.getAction() == MotionEvent.ACTION_UP) {
                if (view.getId() == R.id.talkback_control_btn) {
                    mEZPlayer.setVoiceTalkStatus(false);
                } else if (view.getId() == R.id.ptz_top_btn||view.getId() == R.id.ptz_top_bigscreen_btn
                        ||view.getId() == R.id.ptz_bottom_btn||view.getId() == R.id.ptz_bottom_bigscreen_btn
                        ||view.getId() == R.id.ptz_left_btn||view.getId() == R.id.ptz_left_bigscreen_btn
                        ||view.getId() == R.id.ptz_right_btn||view.getId() == R.id.ptz_right_bigscreen_btn) {
                    ptzStop();
                }
            }
            return false;
        }
    };




    /**
     * Stops any PTZ movement on camera 1; the answer is ignored.
     */
    private void ptzStop() {
        new IxvizoDictionary().ptzOptionStop(accessToken,deviceSerial,1, new IxvizoDictionary.ResponseCallBack() {
            @Override
            public void onSuccess(String result) {
            }

            @Override
            public void onFailure() {

            }
        });
    }

    /**
     * Starts movement in the given direction at speed argument 1. The result is parsed as an int
     * and each of four codes shows the toast for its direction; any other value, or text that is
     * not a number, shows nothing.
     */
    private void ptzStart(int index) {
        new IxvizoDictionary().ptzOptionStart(accessToken, deviceSerial, 1, index, 1, new IxvizoDictionary.ResponseCallBack() {
            @Override
            public void onSuccess(String result) {
                try {
                    int code = Integer.parseInt(result);
                    if (code == 60002) {
                        Utils.showToast(mCtx, R.string.eltavik_up);
                    } else if (code == 60003) {
                        Utils.showToast(mCtx, R.string.eltavik_down);
                    } else if (code == 60004) {
                        Utils.showToast(mCtx, R.string.eltavik_left);
                    } else if (code == 60005) {
                        Utils.showToast(mCtx, R.string.eltavik_right);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure() {

            }
        });
    }

    /**
     * Popup height is screen height minus the play area height minus the navigation bar, e.g. 1920
     * - 608 - 75 = 1237 px. In portrait the first measurement, taken while
     * OblatixApplication.screenmOrientation is true, is saved to preferences and reused
     * afterwards. Back closes the popup, and the press-and-hold button drives voice sending
     * through mOnTouchListener.
     */
    private void openTalkPopupWindow() {
        LayoutInflater layoutInflater = (LayoutInflater) mCtx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup layoutView = (ViewGroup) layoutInflater.inflate(R.layout.eltavik_realplay_talkback_wnd, null, true);
        layoutView.setFocusable( true );
        layoutView.setFocusableInTouchMode(true);
        layoutView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if(keyCode == KeyEvent.KEYCODE_BACK){
                    closeTalkPopupWindow();
                }
                return false;
            }
        });
        talk_control_ly = (RelativeLayout) layoutView.findViewById(R.id.talk_control_ly);
        ImageButton talkbackCloseBtn = (ImageButton) layoutView.findViewById(R.id.talkback_close_btn);
        talkbackCloseBtn.setOnClickListener(mOnPopWndClickListener);
        mTalkBackControlBtn = (Button) layoutView.findViewById(R.id.talkback_control_btn);
        mTalkBackControlBtn.setOnTouchListener(mOnTouchListener);
        WindowManager systemService = (WindowManager) mCtx.getApplication().getSystemService(Context.WINDOW_SERVICE);
        initRealPlayPageLy();
        int height = 0;
        DisplayMetrics dm = new DisplayMetrics();
        mCtx.getWindowManager().getDefaultDisplay().getMetrics(dm);
        height = dm.heightPixels;
        if (mOrientation  == Configuration.ORIENTATION_PORTRAIT) {
            if (OblatixApplication.screenmOrientation)//竖屏幕
                {
                SharePreUtils.saveInt(mCtx,"screenheight",height);
                OblatixApplication.screenmOrientation=false;
                }
                height=SharePreUtils.getInt(mCtx,"screenheight",height);
        }
        height = height - mRealPlayPlayRl.getHeight() - mLocalInfo.getNavigationBarHeight();
        mTalkPopupWindow = new PopupWindow(layoutView, ViewGroup.LayoutParams.MATCH_PARENT, height, true);
        mTalkPopupWindow.setAnimationStyle(R.style.popwindowUpAnim);
        mTalkPopupWindow.setFocusable(true);
        mTalkPopupWindow.setOutsideTouchable(true);
        mTalkPopupWindow.showAsDropDown(mRealPlayPlayRl);
        /*
        * 当popupWindow消失时调用该方法
        * */
        mTalkPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mTalkPopupWindow = null;
                talk_control_ly = null;
                closeTalkPopupWindow();
            }
        });
        mTalkPopupWindow.update();
    }

    /**
     * The popup is dismissed only if open, but voice talk is stopped in every case.
     */
    private void closeTalkPopupWindow() {
        if (mTalkPopupWindow != null) {
            mRealPlayalkTalkBackLy.setVisibility(View.GONE);
            dismissPopWindow(mTalkPopupWindow);
            mTalkPopupWindow = null;
        }
        stopVoiceTalk();
    }

    /**
     * Sized and placed like the talk popup, below the play area with the same saved portrait
     * height. Direction buttons send PTZ start and stop through mOnTouchListener; the flip
     * button's listener has no matching branch in mOnPopWndClickListener.
     */
    private void openPtzPopupWindow() {
        mIsOnPtz = true;
        LayoutInflater layoutInflater = (LayoutInflater) mCtx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup layoutView = (ViewGroup) layoutInflater.inflate(R.layout.eltavik_realplay_ptz_wnd, null, true);
        mPtzControlLy = (RelativeLayout) layoutView.findViewById(R.id.ptz_control_ly);
        ImageButton ptzCloseBtn = (ImageButton) layoutView.findViewById(R.id.ptz_close_btn);
        ptzCloseBtn.setOnClickListener(mOnPopWndClickListener);
        ImageButton ptzFlipBtn = (ImageButton) layoutView.findViewById(R.id.ptz_flip_btn);
        ptzFlipBtn.setOnClickListener(mOnPopWndClickListener);
        ImageButton ptzTopBtn = (ImageButton) layoutView.findViewById(R.id.ptz_top_btn);
        ptzTopBtn.setOnTouchListener(mOnTouchListener);
        ImageButton ptzBottomBtn = (ImageButton) layoutView.findViewById(R.id.ptz_bottom_btn);
        ptzBottomBtn.setOnTouchListener(mOnTouchListener);
        ImageButton ptzLeftBtn = (ImageButton) layoutView.findViewById(R.id.ptz_left_btn);
        ptzLeftBtn.setOnTouchListener(mOnTouchListener);
        ImageButton ptzRightBtn = (ImageButton) layoutView.findViewById(R.id.ptz_right_btn);
        ptzRightBtn.setOnTouchListener(mOnTouchListener);
        initRealPlayPageLy();
        int height = 0;
        DisplayMetrics dm = new DisplayMetrics();
        mCtx.getWindowManager().getDefaultDisplay().getMetrics(dm);
        height = dm.heightPixels;
        if (mOrientation  == Configuration.ORIENTATION_PORTRAIT) {
            if (OblatixApplication.screenmOrientation) {
                SharePreUtils.saveInt(mCtx, "screenheight", height);
                OblatixApplication.screenmOrientation = false;
            }
            height = SharePreUtils.getInt(mCtx, "screenheight", height);
        }
        height = height - mRealPlayPlayRl.getHeight() - mLocalInfo.getNavigationBarHeight();
        mPtzPopupWindow = new PopupWindow(layoutView, ViewGroup.LayoutParams.MATCH_PARENT, height, true);
        mPtzPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPtzPopupWindow.setAnimationStyle(R.style.popwindowUpAnim);
        mPtzPopupWindow.setFocusable(true);
        mPtzPopupWindow.setOutsideTouchable(true);
        mPtzPopupWindow.showAsDropDown(mRealPlayPlayRl);
        /*
        * 当popupWindow消失时调用该方法
        * */
        mPtzPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mPtzPopupWindow = null;
                mPtzControlLy = null;
                closePtzPopupWindow();
            }
        });
        mPtzPopupWindow.update();
    }

    /**
     * The forced orientation is released only when a popup was actually open.
     */
    private void closePtzPopupWindow() {
        mIsOnPtz = false;
        if (mPtzPopupWindow != null) {
            dismissPopWindow(mPtzPopupWindow);
            mPtzPopupWindow = null;
            mPtzControlLy = null;
            setForceOrientation(Configuration.ORIENTATION_UNDEFINED);
        }
    }

    /**
     * Free space on external storage is available blocks times block size, in MiB, compared with
     * 50; e.g. 12800 blocks of 4096 bytes give 52428800 bytes = 50 MiB, which passes. The product
     * is computed in long so large volumes do not overflow.
     */
    public boolean getSDFreeSize() {
        //获取可用磁盘大小
        File path = Environment.getExternalStorageDirectory();
        StatFs sf = new StatFs(path.getPath());
        // 获取单个数据块的大小(Byte)
        long blockSize = sf.getBlockSize();
        // 空闲的数据块的数量
        long freeBlocks = sf.getAvailableBlocks();
        // 空闲空间不少于50MB
        return (freeBlocks * blockSize) / 1024 / 1024 >= 50;
    }

    /**
     * Toggles recording. Starting needs a usable SD card and a player; it disables history, talk,
     * privacy and quality, plays the record sound and writes to the app files directory under
     * Ixvizo/yyyyMMdd/HHmmssSSS.mp4, so a start at 14:05:09.123 names the file 140509123.mp4. The
     * player's boolean result picks success or failure handling.
     */
    private void onRecordBtnClick() {
        mControlDisplaySec = 0;
        if (mIsRecording) {
            stopRealPlayRecord();
        } else {
            if (!SDCardUtil.isSDCardUseable()) {
                Utils.showToast(mCtx, R.string.eltavik_remoteplayback_SDCard_disable_use);
            } else {
                if(null != mEZPlayer) {
                    mCaptureDisplaySec = 4;
                    luzhi=true;
                    updateCaptureUI();
                    mRealPlayRecordStartBtn.setVisibility(View.VISIBLE);
                    mRealPlayRecordBtn.setVisibility(View.GONE);
                    mRealplay_his_btn.setEnabled(false);
                    realplay_his_tv.setTextColor(getResources().getColor(R.color.eltavik_common_control));
                    mRealPlayTalkBtn.setEnabled(false);
                    realplay_talk_tv.setTextColor(getResources().getColor(R.color.eltavik_common_control));
                    realplay_privacy_btn.setEnabled(false);
                    realplay_privacy_tv.setTextColor(getResources().getColor(R.color.eltavik_common_control));
                    mRealPlayQualityBtn.setEnabled(false);
                    mAudioPlayUtil.playAudioFile(AudioPlayUtil.RECORD_SOUND);
                    date = new Date();
                    strRecordFile = this.getActivity().getFilesDir().getPath() + "/Ixvizo/"+
                            String.format("%tY", date) + String.format("%tm", date) + String.format("%td", date) + "/" +
                            String.format("%tH", date) + String.format("%tM", date) + String.format("%tS", date) +
                            String.format("%tL", date) + ".mp4";
                    if (mEZPlayer.startLocalRecordWithFile(strRecordFile)) {
                        handleRecordSuccess();
                    } else {
                        handleRecordFail();
                    }
                }
            }
        }
    }

    /**
     * Re-enables what recording disabled, stops the player's local record and resets the record
     * UI. The finished file is copied to the album 1.5 s later behind a loading dialog, or at once
     * when mHandler is gone; strRecordFile keeps its last value between recordings.
     */
    private void stopRealPlayRecord() {
        luzhi=false;
        mRealplay_his_btn.setEnabled(true);
        realplay_his_tv.setTextColor(getResources().getColor(R.color.eltavik_common_control_block));
        mPlaySettingBtn.setEnabled(true);
        mPlaySettingBtn.setTextColor(getResources().getColor(R.color.eltavik_common_control_block));
        realplay_privacy_btn.setEnabled(true);
        realplay_privacy_tv.setTextColor(getResources().getColor(R.color.eltavik_common_control_block));
        mAudioPlayUtil.playAudioFile(AudioPlayUtil.RECORD_SOUND);
        mEZPlayer.stopLocalRecord();
        mRealPlayRecordStartBtn.setVisibility(View.GONE);
        mRealPlayRecordBtn.setVisibility(View.VISIBLE);
        mRealPlayRecordLy.setVisibility(View.GONE);
        mCaptureDisplaySec = 0;
        mIsRecording = false;
        updateCaptureUI();
        if (!TextUtils.isEmpty(strRecordFile)) {
            if (null != mHandler) {
                final IxvizoLoadingDialog loading = new IxvizoLoadingDialog(getActivity());
                loading.setMessage(R.string.saving);
                loading.show();
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loading.dismiss();
                        boolean saved = SaveUtils.saveVideoToAlbum(getActivity(), strRecordFile);
                        Log.d(TAG, "video saved:" + saved);
                        if (saved) {
                            Utils.showToast(mCtx, R.string.eltavik_camera_baocun);
                        } else {
                            Utils.showToast(mCtx, R.string.save_fail);
                        }
                    }
                }, 1500);
            } else {
                boolean saved = SaveUtils.saveVideoToAlbum(getActivity(), strRecordFile);
                Log.d(TAG, "video saved:" + saved);
                Utils.showToast(mCtx, R.string.eltavik_camera_baocun);
            }
        }
    }

    /**
     * Needs a usable SD card and a player. The frame is captured and saved on a worker thread;
     * toasts go back through runOnUiThread, the bitmap is recycled after saving, and a null
     * capture does nothing.
     */
    private void onCapturePicBtnClick() {
        mControlDisplaySec = 0;
        if (!SDCardUtil.isSDCardUseable()) {
            Utils.showToast(mCtx.getApplication(), R.string.eltavik_remoteplayback_SDCard_disable_use);
        } else {
            if(null != mEZPlayer) {
                mCaptureDisplaySec = 4;
                updateCaptureUI();
                Thread thr = new Thread() {
                    @Override
                    public void run() {
                        Bitmap bmp = mEZPlayer.capturePicture();
                        if (bmp != null) {
                            mAudioPlayUtil.playAudioFile(AudioPlayUtil.CAPTURE_SOUND);
                            boolean saved = SaveUtils.saveBitmapToAlbum(getActivity(), bmp);
                            if (saved) {
                                mCtx.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Utils.showToast(mCtx, R.string.eltavik_already_saved_to_volume);
                                    }
                                });
                            } else {
                                mCtx.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Utils.showToast(mCtx, R.string.eltavik_sd_previous_error);
                                    }
                                });
                            }
                            bmp.recycle();
                        }
                        super.run();
                    }
                };
                thr.start();
            }
        }
    }


    /**
     * Clears the success and user-stop flags and shows loading before starting. A released or
     * missing player is recreated, and the verify code, Handler and current surface must be set
     * before startRealPlay; the outcome arrives as message 102 or 103.
     */
    private void startRealPlay() {
        isSuccess = false;
        isStop=false;

        mStatus = 1;
        setRealPlayLoadingUI();
        if(null == mEZPlayer) {
            mEZPlayer = OblatixApplication.getOpenSDK().createPlayer(deviceSerial, 1);
        }
        mEZPlayer.setPlayVerifyCode(codePassword);
        mEZPlayer.setHandler(mHandler);
        mEZPlayer.setSurfaceHold(mRealPlaySh);
        mEZPlayer.startRealPlay();
    }



    /**
     * mStatus becomes 2 first so the rest of the code sees the stream as stopped. An active
     * recording is finished before the stream stops so the file is closed and saved, and the rate
     * baseline is reset so the next stream starts from 0.
     */
    private void stopRealPlay() {
        mStatus = 2;
        stopUpdateTimer();
        if(null != mEZPlayer) {
            if (mIsRecording) {
                stopRealPlayRecord();
            }
            mEZPlayer.stopRealPlay();
            Log.e("停止","1");
        }
        mStreamFlow = 0;
    }

    /**
     * While loading, the operate buttons and the privacy button are disabled until play succeeds.
     */
    private void setRealPlayLoadingUI() {
        mRealPlaySv.setVisibility(View.VISIBLE);
        setStartloading();
        mRealPlayBtn.setBackgroundResource(R.drawable.eltavik_stoplay_btn);
        UpdataUIFalse();
        realplay_privacy_btn.setEnabled(false);
        realplay_privacy_tv.setTextColor(getResources().getColor(R.color.eltavik_common_control));
        showControlRlAndFullOperateBar();
    }

    /**
     * In landscape without an RTSP URL only the visibility counter resets; otherwise the control
     * bar is also shown.
     */
    private void showControlRlAndFullOperateBar() {
        if ((null == mRtspUrl) && (mOrientation != Configuration.ORIENTATION_PORTRAIT)) {
            mControlDisplaySec = 0;
        } else {
            mRealPlayControlRl.setVisibility(View.VISIBLE);
            mControlDisplaySec = 0;
        }
    }

    /**
     * Stopped state: resize the surface, show the stopped overlay, then disable the controls
     * through playFail.
     */
    private void setRealPlayStopUI() {
        setRealPlaySvLayout();
       setStopLoading();
        playFail();
    }

    /**
     * setLoadingFail shows the message and finishes the activity before playFail disables the
     * controls.
     */
    private void setRealPlayFailUI(String errorStr) {
        setLoadingFail(errorStr);
        playFail();
    }

    /**
     * Stops the timer, closes PTZ, disables the controls and privacy button, and shows the cover
     * with its play icon.
     */
    private void playFail() {
        stopUpdateTimer();
        updateOrientation();
        mRealPlayBtn.setBackgroundResource(R.drawable.eltavik_preview_play_btn);
        closePtzPopupWindow();
        setFullPtzStopUI();
        UpdataUIFalse();
        realplay_privacy_btn.setEnabled(false);
        realplay_privacy_tv.setTextColor(getResources().getColor(R.color.eltavik_common_control));

        realplay_coverplay_rl.setVisibility(View.VISIBLE);
        mRealPlayPlayIv.setVisibility(View.VISIBLE);
    }

    /**
     * Disables every operate control. The record-start label stays in the dark colour during a
     * recording and greys out otherwise.
     */
    private void UpdataUIFalse() {
            quality_hd_tv.setEnabled(false);
            mRealPlayCaptureBtn.setEnabled(false);
            mRealPlayRecordBtn.setEnabled(false);
            mRealPlayTalkBtn.setEnabled(false);
            mRealplay_his_btn.setEnabled(false);
            mPlaySettingBtn.setEnabled(false);
            mRealPlayQualityBtn.setEnabled(false);
            realplay_ptz_bigscreen_btn.setEnabled(false);
            realplay_video_bigscreen_btn.setEnabled(false);
            realplay_previously_bigscreen_btn.setEnabled(false);
            mRealPlaySoundBtn.setEnabled(false);

        if(luzhi){
            realplay_video_start_tv.setTextColor(getResources().getColor(R.color.eltavik_common_control_block));
        }else {
            realplay_video_start_tv.setTextColor(getResources().getColor(R.color.eltavik_common_control));
        }

        mPlaySettingBtn.setTextColor(getResources().getColor(R.color.eltavik_common_control));
        realplay_talk_tv.setTextColor(getResources().getColor(R.color.eltavik_common_control));
        realplay_his_tv.setTextColor(getResources().getColor(R.color.eltavik_common_control));
        realplay_ptz_tv.setTextColor(getResources().getColor(R.color.eltavik_common_control));
        realplay_previously_tv.setTextColor(getResources().getColor(R.color.eltavik_common_control));
        mRealPlayPtzBtn.setEnabled(false);

    }

    /**
     * Capture, record, sound, PTZ and the big-screen buttons come back at once; settings, history,
     * talk and quality come back only when no recording is running.
     */
    private void UpdataUITrue( ) {
            mRealPlayCaptureBtn.setEnabled(true);
            mRealPlayRecordBtn.setEnabled(true);
            mRealPlaySoundBtn.setEnabled(true);

            if (luzhi==false){
                mPlaySettingBtn.setEnabled(true);
                mPlaySettingBtn.setTextColor(getResources().getColor(R.color.eltavik_common_control_block));
                mRealplay_his_btn.setEnabled(true);
                realplay_his_tv.setTextColor(getResources().getColor(R.color.eltavik_common_control_block));
                realplay_video_start_tv.setTextColor(getResources().getColor(R.color.eltavik_common_control_block));
                mRealPlayTalkBtn.setEnabled(true);
                realplay_talk_tv.setTextColor(getResources().getColor(R.color.eltavik_common_control_block));
                mRealPlayQualityBtn.setEnabled(true);
                quality_hd_tv.setEnabled(true);
            }
            realplay_ptz_tv.setTextColor(getResources().getColor(R.color.eltavik_common_control_block));
            realplay_previously_tv.setTextColor(getResources().getColor(R.color.eltavik_common_control_block));
            mRealPlayPtzBtn.setEnabled(true);
            realplay_ptz_bigscreen_btn.setEnabled(true);
            realplay_video_bigscreen_btn.setEnabled(true);
            realplay_previously_bigscreen_btn.setEnabled(true);

    }

    /**
     * Sets the playing look, shows the rate text, enables the controls and starts the one-second
     * timer. The restart at the end runs only when both isStop and isSuccess are set.
     */
    private void setRealPlaySuccessUI() {
        updateOrientation();
        setLoadingSuccess();
        mRealPlayFlowTv.setVisibility(View.VISIBLE);
        mRealPlayBtn.setBackgroundResource(R.drawable.eltavik_stoplay_btn);
        realplay_stop.setVisibility(View.GONE);
        realplay_start.setVisibility(View.VISIBLE);
        UpdataUITrue();
        realplay_privacy_btn.setEnabled(true);
        realplay_privacy_tv.setTextColor(getResources().getColor(R.color.eltavik_common_control_block));
        startUpdateTimer();

        if (isStop) {
            if (isSuccess) {
                startRealPlay();
            }
        }
    }

    /**
     * Rate is the byte delta since the last tick over 1024, e.g. 3200000 then 3302400 gives 102400
     * bytes, shown as "100.00 k/s ". A negative delta, such as after a counter reset, counts as 0.
     * A text starting "0.00" (under 0.005 KiB), a closed lens or an active talk disables all
     * controls; otherwise they are enabled, with the privacy button still blocked during recording
     * or talk_privacy.
     */
    private void checkRealPlayFlow() {
        if (null != mEZPlayer ) {
            if (mRealPlayFlowTv.getVisibility() == View.VISIBLE) {
                long streamFlow = mEZPlayer.getStreamFlow();
                long streamFlowUnit = streamFlow - mStreamFlow;
                if(streamFlowUnit < 0){
                    streamFlowUnit = 0;
                }
                float fKBUnit = (float)streamFlowUnit / 1024;
                descUnit = String.format(Locale.US, "%.2f k/s ", fKBUnit);
                mRealPlayFlowTv.setText(descUnit);
                mStreamFlow = streamFlow;
            }
        }
        if ( descUnit.substring(0,4).equals("0.00") || jingtouzhebi || mIsOnTalk ) {
            UpdataUIFalse();
            mFullscreenButton.setEnabled(false);
            realplay_privacy_tv.setTextColor(getResources().getColor(R.color.eltavik_common_control));
            realplay_privacy_btn.setEnabled(false);
        } else {
            UpdataUITrue();
            mFullscreenButton.setEnabled(true);
            if (luzhi||talk_privacy){
                realplay_privacy_tv.setTextColor(getResources().getColor(R.color.eltavik_common_control));
                realplay_privacy_btn.setEnabled(false);
            }else{
            realplay_privacy_tv.setTextColor(getResources().getColor(R.color.eltavik_common_control_block));
            realplay_privacy_btn.setEnabled(true);
            }
            mRealPlayBtn.setEnabled(true);
        }
    }

    /**
     * Acts only when no orientation is forced and the helper exists: SENSOR enables sensor
     * rotation, any other value disables it.
     */
    private void setOrientation(int sensor) {
        if (mForceOrientation == Configuration.ORIENTATION_UNDEFINED && mScreenOrientationHelper != null) {
            if (sensor == ActivityInfo.SCREEN_ORIENTATION_SENSOR) {
                mScreenOrientationHelper.enableSensorOrientation();
            } else {
                mScreenOrientationHelper.disableSensorOrientation();
            }
        }
    }

    /**
     * Repeating the current value does nothing. Forcing portrait or landscape rotates only if the
     * screen is not already in it, then turns the sensor off; resetting to undefined lets
     * updateOrientation decide again.
     */
    public void setForceOrientation(int orientation) {
        if (mForceOrientation != orientation) {
            mForceOrientation = orientation;
            if (mForceOrientation  != Configuration.ORIENTATION_UNDEFINED) {
                if (mForceOrientation != mOrientation) {
                    if (mForceOrientation  == Configuration.ORIENTATION_PORTRAIT) {
                        mScreenOrientationHelper.portrait();
                    } else {
                        mScreenOrientationHelper.landscape();
                    }
                }
                if(mScreenOrientationHelper != null) {
                    mScreenOrientationHelper.disableSensorOrientation();
                }
            } else {
                updateOrientation();
            }
        }
    }

    /**
     * A missing ErrorInfo gives code 0, which falls to the default tip. The stream is stopped
     * before the UI is chosen.
     */
    private void handlePlayFail(Object obj) {
        int errorCode = 0;
        if(null != obj) {
            ErrorInfo errorInfo = (ErrorInfo) obj;
            errorCode = errorInfo.errorCode;
        }
        stopRealPlay();

        updateRealPlayFailUI(errorCode);
    }

    /**
     * 根据错误码更新播放页面UI
     */
    private void updateRealPlayFailUI(int errorCode) {
        // The first group of codes opens a dialog with the eltavik_alarm_jiazai text and the
        // second a dialog with the eltavik_alarm_wrong_passwod text; tapping either finishes the
        // activity. These cases and 410034 leave txt null and end with the stopped UI. Any other
        // code builds a tip that setRealPlayFailUI shows before finishing, except 395409, which
        // leaves the UI as it is.
        String txt = null;
        Log.e(TAG, "FailUI: errorCode:" + errorCode);
        switch (errorCode) {
            case 120006:
            case 120007:
            case 120008:
            case 361012:
            case 390001:
            case 395404:
            case 395405:
            case 395454:
            case 400031:
                MyDialog myDialog=new MyDialog(mCtx);
                myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                myDialog.setContentView(R.layout.eltavik_wrong);
                myDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                LinearLayout eltavik_wrongcode= (LinearLayout)myDialog.findViewById(R.id.eltavik_wrongcode);
                TextView eltavik_wrongcode_tv=(TextView)myDialog.findViewById(R.id.eltavik_wrongcode_tv);
                eltavik_wrongcode_tv.setText(R.string.eltavik_alarm_jiazai);
                eltavik_wrongcode.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v)  {
                        myDialog.dismiss();
                        finish();
                    }
                });
                Window dialogWindow = myDialog.getWindow();
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                dialogWindow.setAttributes(lp);
                myDialog.show();
                break;
            case 400035:
            case 400036:
                MyDialog myDialogerror=new MyDialog(mCtx);
                myDialogerror.requestWindowFeature(Window.FEATURE_NO_TITLE);
                myDialogerror.setContentView(R.layout.eltavik_wrong);
                myDialogerror.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                LinearLayout eltavik_wrongcode_error= (LinearLayout)myDialogerror.findViewById(R.id.eltavik_wrongcode);
                TextView eltavik_wrongcode_tv_error=(TextView)myDialogerror.findViewById(R.id.eltavik_wrongcode_tv);
                eltavik_wrongcode_tv_error.setText(R.string.eltavik_alarm_wrong_passwod);
                eltavik_wrongcode_error.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v)  {
                        myDialogerror.dismiss();
                        finish();
                    }
                });
                Window dialogWindowerror = myDialogerror.getWindow();
                WindowManager.LayoutParams lperror = dialogWindowerror.getAttributes();
                dialogWindowerror.setAttributes(lperror);
                myDialogerror.show();
                break;
            case 410034:
                break;
            default:
                txt = Utils.getErrorTip(mCtx, R.string.eltavik_realplay_play_fail, errorCode);
                break;
        }

        if (!TextUtils.isEmpty(txt)) {
            if (errorCode!=395409){
                setRealPlayFailUI(txt);
            }

        } else {
            setRealPlayStopUI();
        }
    }

    /**
     * Returning false means Handler's own handleMessage also runs after this callback. Play
     * success is ignored once the fragment is detached or the user has stopped the stream.
     */
    @SuppressLint("NewApi")
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 102: // play success
                if(null != mCtx && !isStop) {
                    handlePlaySuccess();
                }
                break;
            case 103: // play failed
                handlePlayFail(msg.obj);
                break;
            case MSG_SET_VEDIOMODE_SUCCESS:
                handleSetVedioModeSuccess();
                break;
            case 113: // voice talk started
                handleVoiceTalkSucceed();
                break;
            case 114: // voice talk failed to start
                closeTalkPopupWindow();
                Utils.showToast(mCtx, R.string.eltavik_please_talk_open);
                break;
            case 115: // voice talk stopped
                handleVoiceTalkStoped();
                break;
            case MSG_PLAY_UI_UPDATE:
                updateRealPlayUI();
                break;
            case MSG_PLAY_UI_REFRESH:
                initUI();
                break;
            case MSG_AUTO_START_PLAY:
                startRealPlay();
                break;
            case MSG_PREVIEW_START_PLAY:
                mRealPlayPreviewTv.setVisibility(View.GONE);
                mStatus = 0;
                startRealPlay();
                break;
            case MSG_HIDE_PTZ_DIRECTION:
                handleHidePtzDirection(msg);
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Re-sends itself every 500 ms with arg1 increased while arg1 is at most 2, so a chain started
     * at 0 posts 1, 2 and 3 and then ends, 1.5 s later; earlier pending copies are removed first.
     */
    private void handleHidePtzDirection(Message msg) {
        if(null != mHandler) {
            mHandler.removeMessages(MSG_HIDE_PTZ_DIRECTION);
            if(msg.arg1 <= 2) {
                Message message = new Message();
                message.what = MSG_HIDE_PTZ_DIRECTION;
                message.arg1 = msg.arg1 + 1;
                mHandler.sendMessageDelayed(message, 500);
            }
        }
    }

    /**
     * The talk popup is opened only in portrait; in landscape the talk runs with no popup.
     */
    private void handleVoiceTalkSucceed() {
        if(mOrientation  == Configuration.ORIENTATION_PORTRAIT) {
            openTalkPopupWindow();
            mRealPlayalkTalkBackLy.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Releases the orientation lock taken for talk, re-enables the talk button if bound, and
     * reapplies the saved sound setting when a stream is playing, since talk muted it.
     */
    private void handleVoiceTalkStoped() {
        if(mIsOnTalk) {
            mIsOnTalk = false;
            setForceOrientation(Configuration.ORIENTATION_UNDEFINED);
        }

        if((null != mRealPlayTalkBtn) && (null != realplay_talk_tv)) {
            mRealPlayTalkBtn.setEnabled(true);
            if(null != mCtx)
                realplay_talk_tv.setTextColor(mCtx.getResources().getColor(R.color.eltavik_common_control_block));
        }

        if (mStatus == 3 && null != mEZPlayer) {
            if (mLocalInfo.isSoundOpen()) {
                mEZPlayer.openSound();
            } else {
                mEZPlayer.closeSound();
            }
        }
    }

    /**
     * The new level takes effect by restarting a playing stream; the 500 ms sleep between stop and
     * start blocks the UI thread for that time.
     */
    private void handleSetVedioModeSuccess() {
        try {
            mWaitDialog.setWaitText(null);
            mWaitDialog.dismiss();
        } catch(Exception e) {
            e.printStackTrace();
        }
        if (mStatus == 3) {
            stopRealPlay();
            SystemClock.sleep(500);
            startRealPlay();
        }
    }

    /**
     * Resets the shown duration to 00:00 and the counter that the timer advances.
     */
    private void handleRecordSuccess() {
        mIsRecording = true;
        mRealPlayRecordStartBtn.setVisibility(View.VISIBLE);
        mRealPlayRecordLy.setVisibility(View.VISIBLE);
        mRealPlayRecordTv.setText("00:00");
        mRecordSecond = 0;
    }

    /**
     * After a failed start the record buttons and luzhi are reset directly, since no recording was
     * marked active.
     */
    private void handleRecordFail() {
        Utils.showToast(mCtx.getApplication(), R.string.eltavik_remoteplayback_record_fail);
        if (mIsRecording) {
            stopRealPlayRecord();
        } else {
            luzhi=false;
            mRealPlayRecordStartBtn.setVisibility(View.GONE);
            mRealPlayRecordBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs on the UI thread once per timer tick: wraps the control counter, refreshes the rate and
     * button states, and advances the record clock while recording.
     */
    private void updateRealPlayUI() {
        if (mControlDisplaySec == 5) {
            mControlDisplaySec = 0;
        }

        checkRealPlayFlow();
        updateCaptureUI();
        if (mIsRecording) {
            updateRecordTime();
        }
    }

    /**
     * Resets the capture counter once it reaches 4.
     */
    private void updateCaptureUI() {
        if (mOrientation  != Configuration.ORIENTATION_PORTRAIT) {
            RelativeLayout.LayoutParams realPlayCaptureRlLp = new RelativeLayout.LayoutParams(Utils.dip2px(mCtx, 65), Utils.dip2px(mCtx, 45));
            realPlayCaptureRlLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            realPlayCaptureRlLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        }
        if (mCaptureDisplaySec >= 4) {
            mCaptureDisplaySec = 0;
        }
    }

    /**
     * Blinks the record icon each tick and shows minutes and seconds of mRecordSecond modulo 3600,
     * e.g. 3725 s gives 125 s, shown as 02:05; whole hours are dropped.
     */
    private void updateRecordTime() {
        if (mRealPlayRecordIv.getVisibility() == View.VISIBLE) {
            mRealPlayRecordIv.setVisibility(View.INVISIBLE);
        } else {
            mRealPlayRecordIv.setVisibility(View.VISIBLE);
        }
        int leftSecond = mRecordSecond%3600;
        int minitue = leftSecond/60;
        int second = leftSecond%60;
        String recordTime = String.format("%02d:%02d", minitue ,second);
        mRealPlayRecordTv.setText(recordTime);
    }

    /**
     * Marks success and playing (3), applies sound, rebinds the operate bar, refreshes labels and
     * layout, enables controls and starts the timer, then reopens the talk popup if a talk is
     * active. The rate baseline is read now so the first tick does not count all bytes received
     * during loading.
     */
    private void handlePlaySuccess() {
        isSuccess=true;
        mStatus = 3;
        setRealPlaySound();
        initOperateBarUI();
        initUI();
        setRealPlaySvLayout();
        setRealPlaySuccessUI();
        updateTalkUI();
        if (null != mEZPlayer) {
            mStreamFlow = mEZPlayer.getStreamFlow();
        }
        realplay_coverplay_rl.setVisibility(View.GONE);
        realplaying_play_loading_RL.setVisibility(View.GONE);
    }

    /**
     * The surface is sized for a 16:9 area the full screen width wide, e.g. 1080 px wide gives
     * (int)607.5 = 607 px high. The first size computed while OblatixApplication.ismOrientation is
     * true is saved, and portrait reuses the saved size afterwards; landscape swaps width and
     * height if the width came out smaller.
     */
    private void setRealPlaySvLayout() {
        RelativeLayout.LayoutParams realPlaySvlp;
        int width, height;
        width = mLocalInfo.getScreenWidth();
        if (mOrientation  == Configuration.ORIENTATION_PORTRAIT) {
            height = mLocalInfo.getScreenHeight() - mLocalInfo.getNavigationBarHeight();
        } else {
            height = mLocalInfo.getScreenHeight();
        }
        realPlaySvlp = Utils.getPlayViewLp(mRealRatio, mOrientation, mLocalInfo.getScreenWidth(), (int)(mLocalInfo.getScreenWidth()*0.5625f), width, height);
        RelativeLayout.LayoutParams rlp2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, realPlaySvlp.height);
        width = realPlaySvlp.width;
        height = realPlaySvlp.height;
        if(OblatixApplication.ismOrientation)
        {
            SharePreUtils.saveInt(mCtx,"width",width);
            SharePreUtils.saveInt(mCtx,"height",height);
            OblatixApplication.ismOrientation=false;

        }
        if (mOrientation  == Configuration.ORIENTATION_PORTRAIT) {
            width = SharePreUtils.getInt(mCtx, "width" , width);
            height = SharePreUtils.getInt(mCtx, "height" , height);
        } else if (mOrientation  == Configuration.ORIENTATION_LANDSCAPE) {
            if(width < height) {
                int Conversion_value = height;
                height = width;
                width = Conversion_value;
            }
        }

        RelativeLayout.LayoutParams svLp = new RelativeLayout.LayoutParams(width, height);
        mRealPlaySv.setLayoutParams(svLp);
        if(null != mRtspUrl) {
            LinearLayout.LayoutParams realPlayPlayRlLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            realPlayPlayRlLp.gravity = Gravity.CENTER;
            mRealPlayPlayRl.setLayoutParams(realPlayPlayRlLp);
        }
    }

    /**
     * Cancels any earlier timer, then ticks every 1000 ms from now on a Timer thread. The thread
     * only updates counters and posts MSG_PLAY_UI_UPDATE, so all view work happens on the
     * Handler's thread; the record counter grows only when the player's OSD time changes.
     */
    private void startUpdateTimer() {
        stopUpdateTimer();
        mUpdateTimer = new Timer();
        mUpdateTimerTask = new TimerTask() {
            @Override
            public void run() {
                if((null != mRealPlayControlRl)
                        && (mRealPlayControlRl.getVisibility() == View.VISIBLE)
                        && (mControlDisplaySec < 5)) {
                    mControlDisplaySec++;
                }

                if((null != mEZPlayer) && mIsRecording) {
                    Calendar OSDTime = mEZPlayer.getOSDTime();
                    if(null != OSDTime) {
                        String playtime = Utils.OSD2Time(OSDTime) ;
                        if( !TextUtils.equals(playtime, mRecordTime) ) {
                            mRecordSecond++;
                            mRecordTime = playtime;
                        }
                    }
                }
                if (null != mHandler) mHandler.sendEmptyMessage(MSG_PLAY_UI_UPDATE);
            }
        };
        mUpdateTimer.schedule(mUpdateTimerTask, 0, 1000);
    }

    /**
     * Queued UI updates are removed and the timer cancelled only while mHandler exists; the
     * capture counter reset runs either way.
     */
    private void stopUpdateTimer() {
        mCaptureDisplaySec = 4;
        updateCaptureUI();
        if(null != mHandler) {
            mHandler.removeMessages(MSG_PLAY_UI_UPDATE);
            if (null != mUpdateTimer) {
                mUpdateTimer.cancel();
                mUpdateTimer = null;
            }

            if (null != mUpdateTimerTask) {
                mUpdateTimerTask.cancel();
                mUpdateTimerTask = null;
            }
        }
    }
    /**
     * Dismissal is skipped while the activity is finishing.
     */
    private void dismissPopWindow(PopupWindow popupWindow) {
        if (popupWindow != null && !mCtx.isFinishing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Leaves every touch unconsumed.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }



    /**
     * Shows the loading area, hides the play icon and cover, then starts the spinner for the
     * current orientation.
     */
    private void setStartloading() {
        mRealPlayLoadingRl.setVisibility(View.VISIBLE);
        mRealPlayPlayIv .setVisibility(View.GONE);
        realplay_coverplay_rl.setVisibility(View.GONE);

        setLoading();
    }

    /**
     * Portrait shows the cover with its play icon; landscape shows the big start button and hides
     * the spinner.
     */
    public void setStopLoading() {
        if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
            mRealPlayLoadingRl.setVisibility(View.VISIBLE);
            mRealPlayPlayIv.setVisibility(View.VISIBLE);
            realplay_coverplay_rl.setVisibility(View.VISIBLE);

        } else   if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            realplay_startplay_rl.setVisibility(View.VISIBLE);
            realplay_start_ibtn.setVisibility(View.VISIBLE);
            realplay_loading_ibtn.setVisibility(View.GONE);
            realplay_startplay_bigload_rl.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the error text and hides loading views for the orientation; finishing the activity
     * ends the page after any play failure.
     */
    public void setLoadingFail(String errorStr) {
        Utils.showToast(mCtx, errorStr);
        if (mOrientation  == Configuration.ORIENTATION_PORTRAIT) {
            mRealPlayLoadingRl.setVisibility(View.VISIBLE);
            mRealPlayPlayIv.setVisibility(View.GONE);
            realplay_coverplay_rl.setVisibility(View.GONE);
        } else if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            realplay_loading_ibtn.setVisibility(View.GONE);
            realplay_startplay_bigload_rl.setVisibility(View.GONE);

        }
        finish();

    }

    /**
     * Hides the cover, play icon and spinners for the current orientation so the video shows.
     */
    private void setLoadingSuccess() {


        if (mOrientation  == Configuration.ORIENTATION_PORTRAIT) {
            mRealPlayLoadingRl.setVisibility(View.VISIBLE);
            mRealPlayPlayIv.setVisibility(View.GONE);
            realplay_coverplay_rl.setVisibility(View.GONE);
            realplaying_play_loading_iv.setVisibility(View.GONE);
            realplaying_play_loading_RL.setVisibility(View.GONE);
        } else if (mOrientation  == Configuration.ORIENTATION_LANDSCAPE) {
            realplay_startplay_rl.setVisibility(View.GONE);
            realplay_start_ibtn.setVisibility(View.GONE);
            realplay_loading_ibtn.setVisibility(View.GONE);
            realplay_startplay_bigload_rl.setVisibility(View.GONE);

        }
    }

    /**
     * Portrait spins the small loading image; landscape shows the big loading layout and spins its
     * image. Both use the same animation with a linear interpolator so the rotation speed is
     * constant.
     */
    private void setLoading() {

        if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {

            realplaying_play_loading_RL.setVisibility(View.VISIBLE);
            realplaying_play_loading_iv.setVisibility(View.VISIBLE);
            realplay_loading_ibtn.setVisibility(View.GONE);
            realplay_startplay_bigload_rl.setVisibility(View.GONE);
            realplay_startplay_rl.setVisibility(View.GONE);
            Animation operatingAnim = AnimationUtils.loadAnimation(mCtx, R.anim.eltavik_tip);
            LinearInterpolator lin = new LinearInterpolator();
            operatingAnim.setInterpolator(lin);
            realplaying_play_loading_iv.startAnimation(operatingAnim);
        } else if (mOrientation == Configuration.ORIENTATION_LANDSCAPE){


            realplaying_play_loading_RL.setVisibility(View.GONE);
            realplaying_play_loading_iv.setVisibility(View.GONE);
            realplay_startplay_rl.setVisibility(View.VISIBLE);
            realplay_start_ibtn.setVisibility(View.GONE);
            realplay_startplay_bigload_rl.setVisibility(View.VISIBLE);
            realplay_loading_ibtn.setVisibility(View.VISIBLE);

            Animation operatingAnim = AnimationUtils.loadAnimation(mCtx, R.anim.eltavik_tip);
            LinearInterpolator lin = new LinearInterpolator();
            operatingAnim.setInterpolator(lin);
            realplay_loading_ibtn.startAnimation(operatingAnim);
        }

    }



    /**
     * Closes the big-screen PTZ pad first. In landscape back rotates to portrait and is consumed;
     * in portrait it runs exit once, and once hadIntercept is set later presses return false.
     */
    @Override
    public boolean onBackPressed() {
        boolean Intercept = false;
        if (isOpen) {
            realplay_play_open_control_btn.setVisibility(View.GONE);
            isOpen = false;

        }
        if(hadIntercept==false) {
            if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
                mScreenOrientationHelper.portrait();
                Intercept = true;
            } else {
                exit();
                hadIntercept=true;
                Intercept = true;
            }
        }
        return Intercept;
    }


    /**
     * On screen-off, closes PTZ and talk and, if the stream is not already stopped, stops it and
     * marks it paused (4) as onStop does.
     */
    private class RealPlayBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                closePtzPopupWindow();
                closeTalkPopupWindow();
                if (mStatus != 2) {
                    stopRealPlay();
                    mStatus = 4;
                    setRealPlayStopUI();
                }
            }
        }
    }

}
