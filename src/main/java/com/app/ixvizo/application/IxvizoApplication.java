/*
 * Application subclass that, when the process starts, stores itself for the static getter and
 * starts the message polling service. It also lazily builds the preference helper, passes through
 * the send task, and derives the shared TransData coding key from a password.
 */
package com.app.ixvizo.application;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Intent;
import android.os.Build;

import com.app.ixvizo.model.TransData;
import com.app.ixvizo.service.MesPollingService;
import com.app.ixvizo.util.SendMsgAsyncTask;
import com.app.ixvizo.util.SharePreferenceUtil;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class IxvizoApplication extends Application {

	private SharePreferenceUtil	spUtil;															// 本地sp工具类

	/** 应用程序实例 */
	private static IxvizoApplication	mApplication;
	/**
	 * 获取应用程序实例
	 * 
	 * @return IxvizoApplication
	 */
	public static synchronized IxvizoApplication getInstance() {
		// Holds null until onCreate has run, since that is the only place the instance is
		// assigned.
		return mApplication;
	}
	
	public static String userId;

	@Override
	public void onCreate() {
		super.onCreate();
		// 将实例暴露给外部应用
		mApplication = this;

		initData();
	}

	private void initData() {

		// 启动接收消息服务
		Intent intent = new Intent(IxvizoApplication.this,
				MesPollingService.class);

		// Runs on every application start, so the polling service is requested once per process
		// launch.
		startService(intent);
	}

	/**
	 * 获取本地缓存工具类
	 * 
	 * @return SharePreferenceUtil
	 */
	public synchronized SharePreferenceUtil getSpUtil() {
		if (spUtil == null) {
			// Built on first request; the method is synchronized so two threads cannot each create
			// one.
			spUtil = new SharePreferenceUtil(this, "sp_userinfo");
		}
		return spUtil;
	}
	
	public synchronized SendMsgAsyncTask getSendMsgAsyncTask() {

		return SendMsgAsyncTask.getSendMsgAsyncTaskInstance();

	}
	
	/**
	 * 生成codingKey
	 */
	public synchronized static void setCodingKey(String password) {

		StringBuffer cokingkey = new StringBuffer();
		int len = password.length();
		int b;
		int d;
		// For a non-empty password the key is always 24 characters: the password repeated and cut
		// to 20, then the password repeated and cut to 4. For example "abcdefg" gives
		// "abcdefgabcdefgabcdef" plus "abcd", and "ab" gives ten copies of "ab" plus "abab".
		// Passwords of 20 or more characters use their first 20 characters, then their first 4.
		if (len < 20) {
			cokingkey.append(password);
			b = 20 - len;
			for (int i = 0; i < (b / len); i++) {
				cokingkey.append(password);
			}
			cokingkey.append(password.subSequence(0, (b % len)));

			if (len < 4) {

				cokingkey.append(password);
				d = 4 - len;
				for (int i = 0; i < (d / len); i++) {
					cokingkey.append(password);
				}
				cokingkey.append(password.subSequence(0, (d % len)));
			} else {
				cokingkey.append(password.subSequence(0, 4));
			}
		} else if (len == 20) {

			cokingkey.append(password);
			cokingkey.append(password.subSequence(0, 4));

		} else if (len > 20) {
			cokingkey.append(password.subSequence(0, 20));
			cokingkey.append(password.subSequence(0, 4));
		}

		TransData.codingkey = cokingkey.toString();

	}
}
