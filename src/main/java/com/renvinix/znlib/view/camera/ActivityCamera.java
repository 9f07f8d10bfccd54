/*
 * Full-screen picture-taking screen: it picks where to save from the start intent, opens the
 * camera through CameraManager shortly after each resume and releases it on pause. Taps on the
 * preview go to point focus, and the buttons shoot, cycle the flash mode, switch cameras or
 * cancel. When CameraManager reports a saved photo, the callback returns the path to the caller in
 * a one-element list under FIELD_PATH with result code RESULT_CODE_TAKEPHOTO, then finishes the
 * activity.
 */
package com.renvinix.znlib.view.camera;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.LinearLayout;

import com.renvinix.znlib.R;
import com.renvinix.znlib.base.BaseActivity;
import com.renvinix.znlib.util.FileUtils;
import com.renvinix.znlib.util.StringUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 自定义Android相机
 */
public class ActivityCamera extends BaseActivity implements View.OnClickListener {

    // 界面元素
    private Button mTakenPicBtn, mCancelBtn, mSwitchCameraBtn, mFlashOffBtn,
            mFlashOnBtn, mFlashAutoBtn, mLoadingBtn;
    private SurfaceView previewLayout;

    private LinearLayout mFloor;

    // 方法
    private CameraManager cameraManager; // 相机管理类对象
    /**
     * Receives the saved path and the preview-started event from CameraManager; it is created
     * once, together with the manager.
     */
    private MyCameraManagerCallBack myCameraManagerCallBack;
    /**
     * Set on every resume so that the loading overlay fades only on the first preview start after
     * it; onAfterStartCamera clears it again.
     */
    private boolean floorIsCanRun = false;

    public static final String TAG = "mycamera";

    // 调用相机的目的
    private int mUsageForWhat;
    public static final int USAGE_PHOTO_WIDGET = 0; // 头像框拍照
    public static final int USAGE_POST_CONTENT = 1; // 发表
    /**
     * Passed to setResult in place of RESULT_OK, so callers must compare the result code against
     * this value.
     */
    public static int RESULT_CODE_TAKEPHOTO = 20;//拍照返回

    /**
     * Intent extra keys: FIELD_PATH names the returned list of saved paths, and FIELD_USAGE names
     * the incoming purpose.
     */
    public static String FIELD_PATH = "paths";
    public static String FIELD_USAGE = "usage";

    /**
     * Destination of the photo: either the caller's EXTRA_OUTPUT Uri or a generated file Uri, and
     * never null once initView has run.
     */
    private Uri mPhotoUri;
    

    @Override
    public void initTitleBar() {
    }

    @Override
    public void initView() {
        // Must come before setContentView, because window features cannot be requested once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.widget_camera_activity_camera);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);// 设置窗口为半透明的
        // Default purpose, kept when the intent has no extras or no FIELD_USAGE entry.
        mUsageForWhat = USAGE_PHOTO_WIDGET;

    	Intent startIntent = getIntent();
		//接收头像框参数
		Bundle extras = startIntent.getExtras();
		if(extras != null){
			mUsageForWhat = extras.getInt(FIELD_USAGE, USAGE_PHOTO_WIDGET);
			// When the caller passes MediaStore.EXTRA_OUTPUT, the photo goes there: a file Uri is
			// written to its path, and a content Uri through the content resolver.
			mPhotoUri = (Uri) extras.getParcelable(MediaStore.EXTRA_OUTPUT);
		}
		
		// Without a caller Uri, the photo goes to a random UUID-named jpg in the images folder
		// under the app storage path, and the folder is created on demand; Uri.fromFile gives a
		// file scheme, so getPath later yields a plain path.
		if(mPhotoUri == null){
			//生成默认图片地址
			String fileName = StringUtil.getUUID() + ".jpg" ; 
			File defaultFolder = new File(FileUtils.getAbsoluteStoragePath() + "/images/");
			if (!defaultFolder.exists()) {
				defaultFolder.mkdirs();
			}
			mPhotoUri = Uri.fromFile(new File(defaultFolder, fileName));
		}
    	
        mTakenPicBtn = (Button) findViewById(R.id.takepicture);
        mCancelBtn = (Button) findViewById(R.id.cancel_btn);
        mSwitchCameraBtn = (Button) findViewById(R.id.switch_camera_btn);
        mFlashOffBtn = (Button) findViewById(R.id.flash_off_btn);
        mFlashOnBtn = (Button) findViewById(R.id.flash_on_btn);
        mFlashAutoBtn = (Button) findViewById(R.id.flash_auto_btn);
        previewLayout = (SurfaceView) findViewById(R.id.surfaceview);
        mFloor = (LinearLayout) findViewById(R.id.floor);
        mLoadingBtn = (Button) findViewById(R.id.loading);
        // Focus rectangle view; CameraManager fetches it through getmDrawCaptureRect and hands it
        // to each AutoFocusManager.
        mDrawCaptureRect = (DrawCaptureRect) findViewById(R.id.rect);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initEvent() {
        mTakenPicBtn.setOnClickListener(this);
        mFlashOffBtn.setOnClickListener(this);
        mFlashOnBtn.setOnClickListener(this);
        mFlashAutoBtn.setOnClickListener(this);
        mCancelBtn.setOnClickListener(this);
        mSwitchCameraBtn.setOnClickListener(this);

    }

    /**
     * Created with the activity on the main thread, so the delayed camera opening runs on the UI
     * thread.
     */
    Handler handler = new Handler();

    @Override
    protected void onResume() {
        super.onResume();

        // Opening waits 200 ms after resume; onPause clears the pending runnable, so a quick pause
        // never leads to the camera opening afterwards.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // The manager is built once and reused; later resumes only reopen the camera, and
                // openCamera releases any previous one first.
                if (cameraManager == null) {
                    cameraManager = new CameraManager(ActivityCamera.this,
                            previewLayout, btAnimation);
                    // A content Uri has no file path, so it is handed on whole (see PicSaveTask).
                    cameraManager.setPath(ContentResolver.SCHEME_CONTENT.equals(mPhotoUri.getScheme())
                            ? mPhotoUri.toString() : mPhotoUri.getPath());

                    myCameraManagerCallBack = new MyCameraManagerCallBack(
                            new WeakReference<ActivityCamera>(
                                    ActivityCamera.this));
                    cameraManager
                            .setCameraManagerCallBack(myCameraManagerCallBack);
                }
                cameraManager.openCamera();

            }
        }, 200);

        floorIsCanRun = true;

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancels a delayed open that is still pending before the camera is released; the next
        // resume opens it again.
        handler.removeCallbacksAndMessages(null);
        if (cameraManager != null) {
        	cameraManager.releaseCamera();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Callback from CameraManager that reaches the activity through the weak reference it is given
     * at creation.
     */
    private class MyCameraManagerCallBack implements
            CameraManager.CameraManagerCallBack {

        private WeakReference<ActivityCamera> activityCamera;

        public MyCameraManagerCallBack(
                WeakReference<ActivityCamera> weakReference) {
            activityCamera = weakReference;
        }

        @Override
        public void onTakePictrueCallBack(String path) {
            // The saved location exactly as given to CameraManager.setPath: a file path, or the
            // full content Uri string when the caller supplied one.
            Intent intent = new Intent();
            ArrayList<String> al = new ArrayList<String>();
            al.add(path);
            intent.putStringArrayListExtra(FIELD_PATH, al);
    		activityCamera.get().setResult(RESULT_CODE_TAKEPHOTO, intent);
            // 处理拍照后事情
    	    switch (mUsageForWhat) {
    	    // Only USAGE_PHOTO_WIDGET has a case, and it adds no step; the result is already set,
    	    // so finishing returns it to the caller.
    	    case USAGE_PHOTO_WIDGET:
    	    	break;
    	    }
    	    activityCamera.get().finish();   
        }

        @Override
        public void onAfterStartCamera() {
            // Fades the floor overlay from opaque to transparent over 1000 ms; fillAfter keeps it
            // hidden afterwards, and clearing the flag stops camera switches from replaying the
            // fade.
            if (activityCamera.get().floorIsCanRun) {
                Animation animation = new AlphaAnimation(1, 0);
                animation.setFillAfter(true);
                animation.setDuration(1000);
                activityCamera.get().mLoadingBtn.clearAnimation();
                activityCamera.get().mFloor.startAnimation(animation);
                activityCamera.get().floorIsCanRun = false;
            }
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int eventAction = event.getAction();
        switch (eventAction) {
        // Only the first touch of a gesture focuses; raw screen coordinates are what
        // AutoFocusManager.pointFocus maps into the camera's -1000..1000 area space.
        case MotionEvent.ACTION_DOWN:
            if (cameraManager != null) {
                cameraManager.setMeteringAreas((int) event.getRawX(),
                        (int) event.getRawY());
            }
            break;

        }
        return super.onTouchEvent(event);
    }

    private DrawCaptureRect mDrawCaptureRect;

    public DrawCaptureRect getmDrawCaptureRect() {
        return mDrawCaptureRect;
    }

    /**
     * Receives the rotation animations that CameraManager builds when the device turns; this
     * implementation does nothing with them.
     */
    private MyCameraButtonAnimation btAnimation = new MyCameraButtonAnimation() {

        @Override
        public void executeAnimation(Animation animation) {
        }

    };

    /**
     * No server data is bound on this screen, so the BaseActivity data and error hooks are empty.
     */
    @Override
    public void onDataBinding(JSONObject response, int operation)
            throws JSONException {

    }

    @Override
    public void onDataBinding(JSONArray response, int operation)
            throws JSONException {

    }

    @Override
    public void onError(JSONObject response) {

    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Shooting needs the manager, which exists only after the first delayed open;
        // CameraManager may refocus first and then shoot once focus succeeds.
        if (viewId == R.id.takepicture && cameraManager != null) {
            cameraManager.takePicture();
        }
        // The visible flash button shows the current mode, and tapping it moves to the next mode:
        // off to auto, auto to on, on to off, then the matching button is shown.
        if (viewId == R.id.flash_off_btn) {
            cameraManager.setFlashLight(Camera.Parameters.FLASH_MODE_AUTO);
            toggleFlashBtn(mFlashAutoBtn);
        } else if (viewId == R.id.flash_auto_btn) {
            cameraManager.setFlashLight(Camera.Parameters.FLASH_MODE_ON);
            toggleFlashBtn(mFlashOnBtn);
        } else if (viewId == R.id.flash_on_btn) {
            cameraManager.setFlashLight(Camera.Parameters.FLASH_MODE_OFF);
            toggleFlashBtn(mFlashOffBtn);
        } else if (viewId == R.id.cancel_btn) {
            this.finish();
        } else if (viewId == R.id.switch_camera_btn) {
            cameraManager.switchCamera();
        }
    }

    /**
     * Hides all three flash buttons and shows only the given one, so exactly one is visible at a
     * time.
     */
    private void toggleFlashBtn(Button currentMod) {
        mFlashAutoBtn.setVisibility(View.GONE);
        mFlashOffBtn.setVisibility(View.GONE);
        mFlashOnBtn.setVisibility(View.GONE);
        currentMod.setVisibility(View.VISIBLE);

    }
}
