/*
 * Runs autofocus for one Camera on its own looper thread. The first startAutoFocus starts the
 * thread, which focuses once and then waits for messages; each later call posts a message that
 * cancels the current focus and starts a new one. Focus starts and successes go to the
 * DrawCaptureRect view's handler as messages 1 and 2, and each result goes to the optional
 * listener. pointFocus sets focus and metering areas around a tap before refocusing, and
 * stopAutoFocus cancels focus and ends the thread, after which a new instance is needed.
 */
package com.renvinix.znlib.view.camera;

import android.annotation.TargetApi;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.renvinix.znlib.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class AutoFocusManager extends Thread implements Camera.AutoFocusCallback {
	private Camera camera;
	private static final long AUTO_FOCUS_INTERVAL_MS = 5000L;

	/**
	 * Set once the first focus has been requested from run.
	 */
	private boolean isActive = false;
	/**
	 * True from a successful focus until the next focus request; CameraManager.takePicture reads
	 * it to shoot without refocusing.
	 */
	private boolean foucsSuccess = false;
	/**
	 * Screen-space rectangle sent with message 1 for drawing the focus frame; it stays empty until
	 * pointFocus sets it.
	 */
	Rect area1 = new Rect();
	private android.hardware.Camera.Parameters parameters;
	private volatile Handler mHandler;

	private DrawCaptureRect rect;
	/**
	 * 构造 AutoFocusManager 对象，传入一个Camera 对象和聚焦框控件。
	 * 
	 * @param camera
	 */
	public AutoFocusManager(Camera camera,DrawCaptureRect rect) {
		this.camera = camera;
		this.rect = rect;
		this.parameters = camera.getParameters();

	}

	/**
	 * 开始自动聚焦。
	 */
	public synchronized void startAutoFocus() {
		// Before the thread runs, starting it triggers the first focus; after that, a message
		// does. A call made after start but before run has created mHandler sends nothing.
		if (getState() == Thread.State.NEW) {
			this.start();
		} else if (mHandler != null) {
			mHandler.sendEmptyMessage(0);
		}
	}

	/**
	 * 结束聚焦。
	 */
	public synchronized void stopAutoFocus() {
		if (camera != null) {
			camera.cancelAutoFocus();

		}
		isActive = false;
		// Ends the looper thread, which would otherwise outlive the camera that it focuses.
		if (mHandler != null) {
			mHandler.getLooper().quit();
		}
	}

	private void autoFocus() {
		foucsSuccess = false;
		camera.autoFocus(this);
		// 通知聚焦框开始聚焦（消息 1）
		Message mes = rect.getHandler().obtainMessage(1);
		// Message 1 carries area1, the tap rectangle in screen pixels, so the view can draw the
		// frame.
		mes.obj = area1;
		rect.getHandler().sendMessage(mes);
	}

	@Override
	public void run() {
		if (camera != null) {
			if (!isActive) {
				isActive = true;
				autoFocus();
			}
			
			// The first focus is requested before the looper exists; messages are handled only
			// once loop starts, and loop blocks until stopAutoFocus quits it.
			Looper.prepare();
			mHandler = new Handler() {
				public void handleMessage(Message msg) {
					camera.cancelAutoFocus();
					autoFocus();
				}
			};

			Looper.loop();
		}
	}

	public boolean isFoucsSuccess() {
		return foucsSuccess;
	}

	public void setOnAutoFocusListener(OnAutoFocusListener onAutoFocusListener) {
		this.onAutoFocusListener = onAutoFocusListener;
	}

	public static interface OnAutoFocusListener {
		public void onFocus(boolean success, Camera camera);
	}

	private OnAutoFocusListener onAutoFocusListener;

	@Override
	public void onAutoFocus(boolean success, Camera camera) {
		// A failed focus leaves foucsSuccess false, but the listener still hears both outcomes.
		if(success){
			// 通知聚焦框聚焦成功（消息 2）
			rect.getHandler().sendEmptyMessage(2);
			foucsSuccess = true;
		}
		if (onAutoFocusListener != null) {
			onAutoFocusListener.onFocus(success, camera);
		}

	}

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public void pointFocus(int x, int y) {
		area1 = new Rect();
		parameters = camera.getParameters();
		int tempX = x;
		int tempY = y;
		// Maps screen pixels to the camera's -1000..1000 area space centred on the screen. On a
		// 1080x1920 screen, a tap at (810, 480) gives x = 270*1000/540 = 500 and y = -480*1000/960
		// = -500; clamping to ±900 keeps the ±100 box inside ±1000.
		x = x - DisplayUtil.getScreenWidth() / 2;
		y = y - DisplayUtil.getScreenHeight() / 2;
		x = x * 1000 / (DisplayUtil.getScreenWidth() / 2);
		y = y * 1000 / (DisplayUtil.getScreenHeight() / 2);
		x = Math.max(-900, Math.min(900, x));
		y = Math.max(-900, Math.min(900, y));
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			if (parameters.getMaxNumMeteringAreas() > 0) {// 检查是否支持测光

				// Metering weighs the 200-unit box around the tap at 600 and the whole frame at
				// 400.
				List<Camera.Area> focusAreas = new ArrayList<Camera.Area>();

				area1 = new Rect(x - 100, y - 100, x + 100, y + 100);
				focusAreas.add(new Camera.Area(area1, 600));
				Rect area2 = new Rect(-1000, -1000, 1000, 1000);
				focusAreas.add(new Camera.Area(area2, 400));

				parameters.setMeteringAreas(focusAreas);
			}

			if (parameters.getMaxNumFocusAreas() > 0) {// 检查是否支持焦点

				List<Camera.Area> focusAreas = new ArrayList<Camera.Area>();
				area1 = new Rect(x - 100, y - 100, x + 100, y + 100);
				focusAreas.add(new Camera.Area(area1, 1000));
				parameters.setFocusAreas(focusAreas);
			}
			camera.setParameters(parameters);
		}
		// Replaced by a 120-pixel screen rectangle around the raw tap for the focus frame; focus
		// then restarts with the new areas.
		area1 = new Rect(tempX - 60, tempY - 60, tempX + 60, tempY + 60);
		startAutoFocus();

	}

}
