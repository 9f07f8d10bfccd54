/*
 * Static helpers that keep small app settings in three private SharedPreferences files: a
 * first-launch flag in use_info, a list of selected light addresses in macs_info, and a Wi-Fi name
 * in wifi_ssid. The address list is stored as keys name0, name1 and so on, plus a count under
 * NumNameLight. setItemLastSelect writes the count after the entries, and getItemLastSelect reads
 * that count to know how many keys to fetch. Every write is made with commit, which is
 * synchronous.
 */
package com.app.quaravex.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

public class QuaravexSharePreferenceUtil {

	private static final String USE_INFO = "use_info";
	private SharedPreferences.Editor editor;
	private SharedPreferences sp;
	private static final String MACS_INFO = "macs_info";
	private static final String WIFI_SSID = "wifi_ssid";
	
	/**
	 * 存储引导页是否执行过 0：未执行 1：已经执行过
	 * 
	 * @param context
	 * @param url
	 */
	public static void saveIsFirst(Context context, int url) {
		SharedPreferences pref = context.getSharedPreferences(USE_INFO, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		// Saved under the key "url"; getIsFirst reads the same key with a default of 0, so before
		// any save it reports 0.
		editor.putInt("url", url);
		editor.commit();
	}

	/**
	 * 获取首次启动进入引导页标志 0：未执行 1：已经执行过
	 * 
	 * @param context
	 * @return
	 */
	public static int getIsFirst(Context context) {
		SharedPreferences baby_info = context.getSharedPreferences(USE_INFO, Context.MODE_PRIVATE);
		return baby_info.getInt("url", 0);
	}
	
	/**
     * 保存上一次选中的灯具地址
     * @param context
     * @param macs
     */
    public static void setItemLastSelect(Context context, List<String> macs) {
        SharedPreferences preferences = context.getSharedPreferences(MACS_INFO, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // Keys left from an earlier, longer list are not removed but stay unread, because the
        // count saved below limits getItemLastSelect: saving 3 addresses after 5 leaves name3 and
        // name4 in place, yet later reads return 3.
        for(int i = 0; i < macs.size();i++){
            editor.putString("name"+ i, macs.get(i));
            editor.commit();
        }
        // An empty list stores a count of 0, so the next read returns an empty list.
        setNumNameLight(context,macs.size());
    }
   
    /**
     * 获取上一次选中的灯具地址
     * @param context
     * @return
     */
    public static  List<String> getItemLastSelect(Context context) {
         List<String> macss=new ArrayList<String>();
         for(int j = 0; j <getNumNameLight(context);j++)
        {
            SharedPreferences baby_info = context.getSharedPreferences(MACS_INFO, Context.MODE_PRIVATE);
            // A missing key yields an empty string in place of the address.
            String macString = baby_info.getString("name" + j, "");
            macss.add(macString);
         }
        return macss;
    }

    
    private static void setNumNameLight(Context context, int MaxLight) {
        SharedPreferences sp = context.getSharedPreferences(MACS_INFO, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("NumNameLight", MaxLight);
        editor.commit();
    }

    
    private static int getNumNameLight(Context context) {
        SharedPreferences baby_info = context.getSharedPreferences(MACS_INFO, Context.MODE_PRIVATE);
        return baby_info.getInt("NumNameLight",0);
    }
    
    /**
     * 清除上次成功选中的地址
     * @param context
     */
    public static void clearLastSelected(Context context){
    	SharedPreferences sp = context.getSharedPreferences(MACS_INFO, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Clears every key in macs_info, NumNameLight included, so getItemLastSelect then returns
        // an empty list.
        editor.clear();
        editor.commit();
    }
    
    //存储WIFI名称
    public static void setSSID(String SSID,Context context){
    	SharedPreferences sp = context.getSharedPreferences(WIFI_SSID, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("ssid", SSID);
        editor.commit();
    }
    //获取WIFI名称
    public static String getSSID(Context context){
    	SharedPreferences mactions = context.getSharedPreferences(WIFI_SSID, Context.MODE_PRIVATE);
           // Returns an empty string when no name has been saved.
           return mactions.getString("ssid", "");
    	
    }
    
}
