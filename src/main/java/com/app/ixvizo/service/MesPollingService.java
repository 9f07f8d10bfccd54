/*
 * Background service that keeps a thread reading UDP data and passing each non-null result to
 * ModelUtil for parsing. onCreate starts the first thread. Each later start command, such as one
 * from the alarm broadcasts, checks connectivity and starts a new thread only if the previous one
 * has ended. This service therefore holds at most one live receiver. The lock-screen, screen-wake
 * and foreground helpers are separate queries on system services.
 */
package com.app.ixvizo.service;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.PowerManager;

import com.app.ixvizo.application.IxvizoApplication;
import com.app.ixvizo.model.TransData;
import com.app.ixvizo.util.ModelUtil;
import com.app.ixvizo.util.NetUtil;
import com.app.ixvizo.util.SendMsgAsyncTask;
import com.app.ixvizo.util.ToastUtil;
import com.app.ixvizo.util.UDPUtil;

import java.util.List;

public class MesPollingService extends Service {

	private IxvizoApplication ixvizoApplication;
	private SendMsgAsyncTask sendMsgAsyncTask;
	private ReceiveMesThread receiveMesThread;
	private TransData transData;
	private TransData.TransDataParameters transDataParameters;
	
	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind; the service is only started.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		ixvizoApplication = IxvizoApplication.getInstance();
		sendMsgAsyncTask = ixvizoApplication.getSendMsgAsyncTask();
		receiveMesThread = new ReceiveMesThread();
		// The receiver runs on its own thread because the service's callbacks run on the main
		// thread.
		receiveMesThread.start();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (NetUtil.isNetConnected(MesPollingService.this)) {
			
			// 接收线程结束后重新启动
			if (!receiveMesThread.isAlive()) {
				// isAlive is false once run() has returned or thrown. A Thread object cannot be
				// started twice, so a new instance replaces it.
				receiveMesThread = new ReceiveMesThread();
				receiveMesThread.start();
			}
		}else{
			ToastUtil.showLong(MesPollingService.this, "网络错误");
		}
		return super.onStartCommand(intent, flags, startId); 
	}
	
	/**
	 * 判断是否锁屏
	 * @return
	 */
	public boolean isScreenLocked() {
		KeyguardManager mKeyguardManager = (KeyguardManager) (getSystemService(Context.KEYGUARD_SERVICE));    
		// True while the keyguard is showing and restricting input.
		return mKeyguardManager.inKeyguardRestrictedInputMode();
	}
	
	/**
	 * 屏幕唤醒
	 */
	public void makeScreenLight() {
		PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE); 
		// ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is acquired, instead of only
		// keeping an already-lit screen on.
		PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP|PowerManager.SCREEN_DIM_WAKE_LOCK, "OK"); 
		// The timeout releases the lock by itself after 5000 ms, so no release call is needed.
		wl.acquire(5000); //点亮屏幕5s
	}
	
	/**
	 * 判断当前本程序是否在前台运行
	 * @return
	 */
	public boolean curActivityIfForeground() {
		ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		String curAppPackName = getPackageName();
		// Only the single top task is requested, and its top activity's package is compared with
		// this app's package.
		List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
		return curAppPackName.equals(runningTaskInfos.get(0).topActivity.getPackageName());
	}
	
	public class ReceiveMesThread extends Thread{
		
		@Override
		public void run() {
			super.run();
			
			// There is no exit condition. A null result is skipped and the loop reads again.
			while (true) { 
				byte[] acceptData = (byte[]) UDPUtil.acceptData();
				if (acceptData != null) {
					ModelUtil.getResDataFromAcceptDataPacket(acceptData);
				}
			}
		}
		
	}
}
