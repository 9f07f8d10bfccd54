/*
 * Wraps one named SharedPreferences file, opened in private mode, with typed getters and setters
 * for app settings. The constructor opens the file and keeps a single Editor that every setter
 * reuses. Each setter puts one value and calls commit, which writes synchronously before
 * returning. Getters read through sp and fall back to a per-key default when nothing is stored.
 * Keys are static string fields shared by all instances.
 */
package com.sdk.ixvizo.wifi.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePreferenceUtil {
	private SharedPreferences sp = null;
	private SharedPreferences.Editor editor;
	/**
	 * Removes every key in this preference file, including keys not named in this class, then
	 * commits.
	 */
	public void ClearAll() {
		editor.clear();
		editor.commit();
	}
	/**
	 * sp and editor are only assigned here, so every other method depends on this constructor;
	 * instances built with the same preferenceKey read and write the same stored data.
	 */
	public SharePreferenceUtil(Context context, String preferenceKey) {
		super();
		sp = context.getSharedPreferences(preferenceKey, Context.MODE_PRIVATE);  
		editor = sp.edit();  
	}
	public static String userid="USER_ID";//用户ID
	public static String pwdcloud="PWD_Cloud";//云密码Key
	public static String transNum="Trans_Num";//事务号
	public static String firstopen="first";//是否第一次启动应用
	public static String open_times ="open_times";
	public static String log_switch ="log_switch";//log开关
	public static String scene_data ="scene_data";
	public static String APP_URL =  "app_url";
	public static String APP_Desc = "app_desc";
	public static String APP_IFTTT = "app_ifttt";
	public static String mobilenum = "mobile_num";
	public static String estore_ut = "ut";

	public static String internetneed="internetneed";

	public String getEstore_ut() {
		return sp.getString(estore_ut, "");
	}
	public void setEstore_ut(String ut) {
		editor.putString(estore_ut, ut);
		editor.commit();
	}

	public boolean getInternetneed() {
		// No setter exists in this class, so this stays true unless other code writes the key.
		return sp.getBoolean(internetneed, true);
	}

	public String getAppUrl() {
		return sp.getString(APP_URL, "");
	}
	public String getAPP_Desc() {
		return sp.getString(APP_Desc, "");
	}


	public void setScene_data(String sdata){
		editor.putString(scene_data,sdata);
		editor.commit();
	}
	public String getScene_data() {
		return sp.getString(scene_data, "");
	}
	public void setOpenTimes(int times){
		editor.putInt(open_times,times);
		editor.commit();
	}
	public int getOpenTimes() {
		return sp.getInt(open_times, 0);
	}

	public void setLogSwitch(boolean b){
		editor.putBoolean(log_switch,b);
		editor.commit();
	}
	public boolean getLogSwitch() {
		return sp.getBoolean(log_switch, false);
	}


	public void setUserID(int UID){
		editor.putInt(userid,UID);
		editor.commit();
	}
	
	public int getUserID() {
		// Returns 0 when no user ID has been stored.
		return sp.getInt(userid, 0);
	}

	
	public void setFirstopen(boolean b){
		editor.putBoolean(firstopen,b);
		editor.commit();
	}
	public boolean getFirst() {
		// Defaults to true, so it reads true until setFirstopen(false) is committed.
		return sp.getBoolean(firstopen, true);
	}

	public void setTransNum(int trans){
		editor.putInt(transNum,trans);
		editor.commit();
	}
	public int getTransNum() {
		return sp.getInt(transNum, 0);
	}
	
	
	public byte[] getPWDcloud() {
		// Uses the same key and default as getPWDcloudString; the stored text, or "1234" when
		// unset, is passed to ByteUtil.hexStrToByte.
		String pwd= sp.getString(pwdcloud, "1234");
		return ByteUtil.hexStrToByte(pwd);
	}
	public String getPWDcloudString() {
		String pwd= sp.getString(pwdcloud, "1234");
		return pwd;
	}
	public void setPWDcloud(String cloudPWD){
		editor.putString(pwdcloud,cloudPWD);
		editor.commit();
	}

	public String getAppIfttt() {
		String ift= sp.getString(APP_IFTTT, "");
		return ift;
	}
	public void setAppifttt(String ift){
		editor.putString(APP_IFTTT,ift);
		editor.commit();
	}
	public String getphone() {
		String mob= sp.getString(mobilenum, "");
		return mob;
	}
	public void setphone(String mob){
		editor.putString(mobilenum,mob);
		editor.commit();
	}
}
