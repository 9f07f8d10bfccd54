package com.quaravex.ixvizo.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import com.quaravex.ixvizo.ChangeLightingActivity;

/**
 * Tells the change-lighting screen about Wi-Fi changes: JUDGEDWIFICHANGED while Wi-Fi is
 * connected (the screen compares the network name with the saved one), NOWIFI otherwise.
 */
public class NetworkConnectChangedReceiver extends BroadcastReceiver {
	private Handler handler;

	public NetworkConnectChangedReceiver(Handler handler) {
		this.handler = handler;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info != null && info.isConnected()
				&& info.getType() == ConnectivityManager.TYPE_WIFI) {
			handler.sendEmptyMessage(ChangeLightingActivity.JUDGEDWIFICHANGED);
		} else {
			handler.sendEmptyMessage(ChangeLightingActivity.NOWIFI);
		}
	}
}
