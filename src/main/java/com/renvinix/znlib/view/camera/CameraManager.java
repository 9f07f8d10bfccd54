/*
 * Owns the Camera for ActivityCamera, from opening it to saving a photo. openCamera picks the
 * camera by facing and applies CameraConfiguration and the JPEG rotation; CameraPreview then
 * starts the preview, creates a fresh AutoFocusManager and calls onAfterStartCamera, so the
 * callback must be set before opening. While the camera is open, the orientation listener keeps
 * the JPEG rotation current, refocuses after larger tilts and builds button rotation animations.
 * takePicture shoots at once after a successful focus or waits for the next one; PicSaveTask
 * writes the bytes to the path from setPath, reports it through the callback and restarts the
 * preview. releaseCamera undoes openCamera.
 */
package com.renvinix.znlib.view.camera;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.Context;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.PictureCallback;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

import com.renvinix.znlib.util.LogUtils;
import com.renvinix.znlib.util.MyToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 相机管理类
 * 
 */
public class CameraManager {
	/**
	 * Holds a CameraInfo facing constant; openCamera resets any other value to back.
	 */
	private int facing;// 0 为背面（默认），1 为前面
	private Camera camera;// 相机对象
	/**
	 * The id actually opened, which is 0 when no camera has the requested facing.
	 */
	private int openedCameraId = 0;// 已打开相机的 id
	private CameraConfiguration configuration;// 参数类配置对象
	
	private SurfaceView surfaceView;// 预览画面显示控件
	private CameraPreview cameraPreview;// 自定义预览画面显示类
	private AutoFocusManager autoFocusManager;// 聚焦监听
	private MyOrientationEventListener orientationEventListener;//方向监听类对象
	private ActivityCamera cameraActivity;//相机 Activity 对象
	private MyCameraButtonAnimation buttonAnimation;//动画接口

	/**
	 * Device orientation in degrees at the last tilt-triggered refocus; it is set to 360 when
	 * needed so that readings near 360 compare correctly across the wraparound.
	 */
	private int lastAutofocusOrientation = 0;//聚焦时的方向状态，单位为度
	/**
	 * Last button angle in degrees, from 0 to 360, where 360 stands for 0 reached from the high
	 * side.
	 */
	private int lastBtOrientation = 0;
	/**
	 * Set when a shot is waiting for focus; the focus listener in startPreview shoots and clears
	 * it on the next success.
	 */
	private boolean bFlagTakePic = false;//拍照标记
	/**
	 * Either a file path or a content Uri string.
	 */
	private String path;//拍照后图片保存路径
	private CameraManagerCallBack cameraManagerCallBack;//相机拍照完相关事件回调
	

	public CameraManager(ActivityCamera cameraActivity,SurfaceView surfaceView, MyCameraButtonAnimation buttonAnimation) {
		this.cameraActivity = cameraActivity;
		configuration = new CameraConfiguration(this.cameraActivity);
		facing = CameraInfo.CAMERA_FACING_BACK;
		this.surfaceView = surfaceView;
		// Registers its holder callback on the surface now, before any camera is opened.
		cameraPreview = new CameraPreview();
		orientationEventListener = new MyOrientationEventListener(cameraActivity);
		this.buttonAnimation = buttonAnimation;
	}
	
	/**
	 * 打开相机
	 */
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public Camera openCamera() {
		// Releasing first means repeated calls, such as from switchCamera or each resume, reopen
		// the camera instead of holding two.
		releaseCamera();
		surfaceView.setKeepScreenOn(true);  
		surfaceView.setFocusable(true); 
		LogUtils.print("open the " + getFacingDesc(facing) + " camera");
		if (facing != CameraInfo.CAMERA_FACING_BACK && facing != CameraInfo.CAMERA_FACING_FRONT) {
			facing = CameraInfo.CAMERA_FACING_BACK;
		}
		int cameraCount = Camera.getNumberOfCameras();

		if (cameraCount != 0) {
			int cameraId;
			// Takes the first id whose facing matches; if the loop runs out, cameraId equals
			// cameraCount and camera 0 is opened instead. With zero cameras the method returns
			// null and configures nothing.
			for (cameraId = 0; cameraId < cameraCount; cameraId++) {
				Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
				Camera.getCameraInfo(cameraId, cameraInfo);
				if (cameraInfo.facing == this.facing) {
					break;
				}
			}
			long time = (System.currentTimeMillis());
			if (cameraId < cameraCount) {
				camera = Camera.open(cameraId);
				openedCameraId = cameraId;
			} else {
				camera = Camera.open(0);
				openedCameraId = 0;
			}
			time = (System.currentTimeMillis()) - time;
			LogUtils.print("Camera.open time:" + time);
			
			// Order matters: parameters and rotation are set before the preview starts, and the
			// orientation listener is enabled only once the camera and its AutoFocusManager exist.
			configuration.config(camera);
			initRotation();
			cameraPreview.startPreview();
			orientationEventListener.enable();
			return camera;
		} else {
			return null;
		}
	}
	
	/**
	 * 拍照
	 */
	public void takePicture(){
		// If focus has already succeeded, the shot is taken now; otherwise the flag stays set and
		// a refocus is requested, and the focus listener takes the picture when it succeeds.
		// Clearing the flag before shooting keeps one press to one capture.
		bFlagTakePic = true;
		if(autoFocusManager.isFoucsSuccess()){
			bFlagTakePic = false;
			camera.takePicture(ShutterManager.getShutterCallback(), null,
					pictureCallback);
		} else {
			autoFocusManager.startAutoFocus();
		}
		
	}
	
	/**
	 * 切摄像头
	 */
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public void switchCamera(){
		// Flips only between back and front and then reopens; openCamera falls back to camera 0
		// when the new facing is missing.
		if(facing == CameraInfo.CAMERA_FACING_BACK){
			facing = CameraInfo.CAMERA_FACING_FRONT;
		} else {
			facing = CameraInfo.CAMERA_FACING_BACK;
		}
		releaseCamera();
		openCamera();
	}
	
	/**
	 * 设置闪光灯状态
	 * @param flag {"auto","on","off"}
	 */
	public void setFlashLight(String flag){
		// Read-modify-write keeps all other parameters; flag is one of the Camera.Parameters
		// FLASH_MODE values.
		Camera.Parameters p = camera.getParameters();
		p.setFlashMode(flag);
		camera.setParameters(p);
	}
	
	/**
	 * 点聚焦时画聚焦框并设置测光区域
	 * @param x 屏幕X 坐标
	 * @param y 屏幕 Y 坐标
	 */
	public void setMeteringAreas(int x, int y){
		// x and y are raw screen pixels, and pointFocus converts them.
		autoFocusManager.pointFocus(x, y);
	}

	/**
	 * 释放相机资源，必须执行
	 */
	public void releaseCamera() {
		// Orientation callbacks are stopped before the camera goes away, since they read and set
		// its parameters; nulling camera makes a second call leave it alone.
		orientationEventListener.disable();
		surfaceView.setKeepScreenOn(false);  
		surfaceView.setFocusable(false); 
		if (camera != null) {
			// stopPreview also stops the focus thread while the camera is still valid.
			cameraPreview.stopPreview();
			camera.release();
			camera = null;
		}
	}
	
	/**
	 * 设置拍照后图片保存路径
	 * @param path
	 */
	public void setPath(String path){
		this.path = path;
	}
	
	/**
	 * 设置相机拍照完相关事件回调
	 * @param cameraManagerCallBack
	 */
	public void setCameraManagerCallBack(CameraManagerCallBack cameraManagerCallBack) {
		this.cameraManagerCallBack = cameraManagerCallBack;
	}
	
	
	/**
	 * In this code both methods run on the UI thread: onAfterStartCamera after each successful
	 * preview start, and onTakePictrueCallBack after a save, with the string given to setPath.
	 */
	public static interface CameraManagerCallBack {
		
		/**
		 * 拍照事情执行完后的回调
		 * 
		 * @param path
		 *            照片保存的路径
		 */
	     
		public void onTakePictrueCallBack(String path);

		/**
		 * 相机预览启动后的回调
		 */
		public void onAfterStartCamera();
	}
	
	
	
	@SuppressLint("NewApi")
	private void initRotation() {
		//根据屏幕方向调节Camera Rotation 参数
		int rotation = cameraActivity.getWindowManager().getDefaultDisplay().getRotation();
		// Display rotation index r becomes (360 - 90r) % 360, so ROTATION_90 (1) gives 270, which
		// is then treated like a device orientation.
		initCameraRotation((360 - rotation * 90) % 360);
	}
	
	@SuppressLint("NewApi")
	private void initCameraRotation(int rotation) {
		// Snaps to the nearest multiple of 90: 44 gives 0, 100 gives 90, and 350 gives 360, which
		// the modulo below treats as 0.
		rotation = (rotation + 45) / 90 * 90;
		int orientation = 0;
		CameraInfo info = new CameraInfo();
		Camera.getCameraInfo(openedCameraId, info);
		// Front sensor angles run the other way. A back camera at 90 with rotation 90 gives 180,
		// and a front camera at 270 with rotation 90 also gives 180. This sets the rotation
		// recorded for the JPEG, not the preview's.
		if (info.facing == CameraInfo.CAMERA_FACING_FRONT) {
			orientation = (info.orientation - rotation + 360) % 360;
		} else {
			orientation = (info.orientation + rotation) % 360;
		}
		Parameters parameters = camera.getParameters();
		LogUtils.print("rotation:" + orientation);
		parameters.setRotation(orientation);
        parameters.set("rotation", orientation);  
		camera.setParameters(parameters);
	}
	
	/**
	 * Used only for the log line in openCamera; every value other than front reads as back.
	 */
	private static String getFacingDesc(int facing){
		switch (facing) {
		case CameraInfo.CAMERA_FACING_FRONT:
			return "front";
		default:
			return "back";
		}
	}
	
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	private void setCameraDisplayOrientation() {
		CameraInfo localCameraInfo = new CameraInfo();
		Camera.getCameraInfo(facing, localCameraInfo);
		int rotation = cameraActivity.getWindowManager().getDefaultDisplay().getRotation();
		LogUtils.print("[1492]rotation=" + rotation);
		int degrees = 0;
		switch (rotation) {
		case Surface.ROTATION_0:
			degrees = 0;
			break;
		case Surface.ROTATION_90:
			degrees = 90;
			break;
		case Surface.ROTATION_180:
			degrees = 180;
			break;
		case Surface.ROTATION_270:
			degrees = 270;
			break;
		default:
			break;
		}
		LogUtils.print("[1492]info.orientation=" + localCameraInfo.orientation + ", degrees=" + degrees);
		// Example: a back camera at 90 with ROTATION_0 gives 90; a front camera at 270 gives 270,
		// then 90 after the mirror step.
		int result = 0;
		if (localCameraInfo.facing == CameraInfo.CAMERA_FACING_FRONT) {
			result = (localCameraInfo.orientation + degrees) % 360;
			result = (360 - result) % 360; // compensate the mirror
		} else { // back-facing
			result = (localCameraInfo.orientation - degrees + 360) % 360;
		}
		LogUtils.print("[1492]setCameraDisplayOrientation, result=" + result);
		camera.setDisplayOrientation(result);
	}

	private class CameraPreview implements SurfaceHolder.Callback {

		/**
		 * Holder of the preview surface; the preview runs only when openCamera calls startPreview,
		 * not from the surface callbacks.
		 */
		private SurfaceHolder mHolder = surfaceView.getHolder();

		public CameraPreview() {
			mHolder.addCallback(this); 
			// Push buffers is the surface type that camera previews need on older Android
			// versions; later versions set it themselves.
			mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
		}

		/**
		 * 开启相机预览
		 */
		public void startPreview() {
			// Cleared first so that the orientation listener skips refocusing while no manager is
			// set; each opened camera gets a new AutoFocusManager because a Thread can only be
			// started once.
			autoFocusManager = null;
			try {
				camera.setPreviewDisplay(mHolder);
				// The preview is always turned 90 degrees, whatever the display rotation.
				camera.setDisplayOrientation(90);// 所见即所得
				long time = (System.currentTimeMillis());
				camera.startPreview();
				time = (System.currentTimeMillis()) - time;
				LogUtils.print("startPreview time:" + time);
                // 自动聚焦
                autoFocusManager = new AutoFocusManager(camera, cameraActivity.getmDrawCaptureRect());
                autoFocusManager
                        .setOnAutoFocusListener(new AutoFocusManager.OnAutoFocusListener() {

                            @Override
                            public void onFocus(boolean success, Camera camera) {
                            	if (success && bFlagTakePic) {
									bFlagTakePic = false;
									camera.takePicture(
											ShutterManager.getShutterCallback(),
											null, pictureCallback);
								}
                            }
                        });
                autoFocusManager.startAutoFocus();
                cameraManagerCallBack.onAfterStartCamera();
			} catch (Exception e) {
				// Any failure is only logged, so onAfterStartCamera is not called and focus may
				// not run.
				LogUtils.print(e.getMessage());
			}
		}
		/**
		 * 关闭预览
		 */
		public void stopPreview(){
			try {
				camera.stopPreview();
				// Exceptions are ignored so that release can continue, for example when
				// startPreview failed and autoFocusManager is null.
				autoFocusManager.stopAutoFocus();// 停止聚焦线程
			} catch (Exception e) {
			}
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {
			// Size changes need no work here; the preview keeps the settings that openCamera
			// applied.
			if (holder.getSurface() == null) {
				return;
			}
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
		}
	}
	
	private class MyOrientationEventListener extends OrientationEventListener {

		public MyOrientationEventListener(Context context) {
			super(context);
		}

		@TargetApi(Build.VERSION_CODES.GINGERBREAD)
		@Override
		public void onOrientationChanged(int orientation) {
			LogUtils.print("rotation  orientation:" + orientation);
			// Unknown means the device lies flat or cannot be read; otherwise readings run from 0
			// to 359, and each one updates the JPEG rotation.
			if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN) {
				return;
			}
			initCameraRotation(orientation);
			
			// Wraparound: with the last value at 0, a reading of 350 is compared with 360, a
			// 10-degree change, so no refocus happens; a change of more than 30 degrees refocuses
			// and becomes the new reference.
			if(orientation > 180 && lastAutofocusOrientation == 0){
				lastAutofocusOrientation = 360;
			}
			if(Math.abs(orientation - lastAutofocusOrientation) > 30){
				LogUtils.print("orientation=" + orientation + ", lastAutofocusOrientation=" + lastAutofocusOrientation);
				if (autoFocusManager != null) {
					autoFocusManager.startAutoFocus();
				}
				lastAutofocusOrientation = orientation;
			}
			// Buckets of 90 degrees; readings above 315 or up to 45 leave the value at 0.
			int btOrientation = 0;
			if(orientation > 315 && orientation <= 45){
				btOrientation = 0;
			} else if(orientation > 45 && orientation <= 135){
				btOrientation = 90;
			} else if(orientation > 135 && orientation <= 225){
				btOrientation = 180;
			} else if(orientation > 225 && orientation <= 315){
				btOrientation = 270;
			}
			if(btOrientation == 0 && lastBtOrientation == 360){
				lastBtOrientation = 0;
			}
			// Across the 0/360 boundary, one side is taken as 360 so the animation turns the short
			// way: going from 270 to 0 makes the new value 360, rotating from 90 to 0 degrees. The
			// next reading of 0 resets the last value from 360 to 0 without animating.
			if(btOrientation == 0 || lastBtOrientation == 0){
				if(Math.abs(btOrientation - lastBtOrientation) > 180){
					if(btOrientation == 0){
						btOrientation = 360;
					}
					if(lastBtOrientation == 0){
						lastBtOrientation = 360;
					}
				}
			}
			if(btOrientation != lastBtOrientation){
				// The angles are 360 minus the orientation, so the buttons turn against the device
				// and stay upright.
				int fromDegress = 360 - lastBtOrientation;
				int toDegrees = 360 - btOrientation; 
				LogUtils.print("fromDegress=" + fromDegress + ", toDegrees=" + toDegrees);
				
				RotateAnimation animation = new RotateAnimation(fromDegress, toDegrees,RotateAnimation.RELATIVE_TO_SELF, 
		                     0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
				animation.setDuration(1000);
				animation.setFillAfter(true);
				buttonAnimation.executeAnimation(animation);
				lastBtOrientation = btOrientation;
			}
		}

	}
	

	/**
	 * 照片拍照回调
	 */
	private PictureCallback pictureCallback = new PictureCallback() {

		@Override
		public void onPictureTaken(byte[] data, Camera camera) {
			// Empty data ends with a toast; nothing is saved and the callback is not called.
			if (data == null || data.length == 0) {
				MyToast.showLong("拍照失败，请重试！");
				LogUtils.print("No media data returned");
				return;
			}
			new PicSaveTask().execute(data);// 执行短时间任务，保存文件
		}
	};

	/**
	 * 照片保存异步任务
	 * 
	 */
	private class PicSaveTask extends AsyncTask<byte[], Void, File> {

		@Override
		protected File doInBackground(byte[]... params) {
			// Runs on a background thread so that writing the JPEG does not block the UI.
			byte[] data = params[0];
            File pictureFile = null;
            try {
                // Only builds a File object; nothing on disk changes until the stream opens it.
                pictureFile = new File(path);
            } catch (Exception e) {
                LogUtils.print("failed to create file: " + e.getMessage());
            }

            try {
                // A content Uri (see ActivityCamera) is written through the resolver, a path as a file.
                OutputStream fos = path.startsWith(ContentResolver.SCHEME_CONTENT + ":")
                        ? cameraActivity.getContentResolver().openOutputStream(Uri.parse(path))
                        : new FileOutputStream(pictureFile);
                try {
                    fos.write(data);
                } finally {
                    fos.close();
                }
            } catch (FileNotFoundException e) {
                LogUtils.print("File not found: " + e.getMessage());
                return null;
            } catch (IOException e) {
                LogUtils.print("Error accessing file: " + e.getMessage());
                return null;
            }

            // A failed write returns null above, so no path reaches the callback.
            return pictureFile;

		}

		@Override
		protected void onPostExecute(File params) {
			super.onPostExecute(params);
			// Runs on the UI thread. The callback gets path rather than the File, so a content Uri
			// reaches the caller as its string.
			if (params == null) {
				// As with empty data, a failed save gets a toast and no result.
				MyToast.showLong("拍照失败，请重试！");
			} else {
				LogUtils.print("the picture saved in " + path);
				cameraManagerCallBack.onTakePictrueCallBack(path);
			}
			// takePicture stops the preview, so it is restarted after each save attempt, whether
			// it succeeded or failed.
			camera.startPreview();
		}
	}
}
