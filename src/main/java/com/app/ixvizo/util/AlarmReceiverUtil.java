/*
 * Schedules and cancels a repeating wall-clock alarm that broadcasts to AlarmReceiver every 30
 * seconds, which in turn starts the polling service. Both methods build the same broadcast
 * PendingIntent so that cancel matches the scheduled one.
 */
package com.app.ixvizo.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.app.ixvizo.receiver.AlarmReceiver;

public class AlarmReceiverUtil {
	
	private Context context;
	private AlarmManager alarmManager;
	private PendingIntent pendingIntent;
	
	public AlarmReceiverUtil(Context context) {
		this.context = context;
	}
	
	public void sendAlarmReceiver() {
		
		alarmManager = (AlarmManager) context.getSystemService(
				Context.ALARM_SERVICE);
		long initcurTime = System.currentTimeMillis();
		Intent intent = new Intent(context, AlarmReceiver.class);
		pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		// RTC_WAKEUP with the current time fires at once and can wake the device; the interval is
		// 30 * 1000 ms.
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, initcurTime,
				30 * 1000, pendingIntent);
	}
	
	public void cancelAlarmReceiver() {
		alarmManager = (AlarmManager) context.getSystemService(
				Context.ALARM_SERVICE);
		Intent intent = new Intent(context, AlarmReceiver.class);
		// Request code 0 and the same target component make this PendingIntent match the scheduled
		// one. A differing intent would leave the alarm running.
		pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		alarmManager.cancel(pendingIntent);
	}
}
