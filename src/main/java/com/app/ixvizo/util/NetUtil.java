/*
 * Reports whether Android has an active network marked available; with no active network the
 * result is false.
 */
package com.app.ixvizo.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetUtil {
	public static boolean isNetConnected(Context context) {
		boolean isConnected = false;
		ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
		if (networkInfo != null && networkInfo.isAvailable()) {
			isConnected = true;
		}
		return isConnected;
	}
}
