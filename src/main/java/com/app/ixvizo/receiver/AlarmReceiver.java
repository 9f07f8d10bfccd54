/*
 * Starts MesPollingService on every broadcast it receives, including the repeating alarm, so the
 * service's onStartCommand runs again even when the service already exists.
 */
package com.app.ixvizo.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.app.ixvizo.service.MesPollingService;

public class AlarmReceiver extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Intent serviceIntent = new Intent(context, MesPollingService.class);
		context.startService(serviceIntent); // 启动MesPollingService
	}

}
