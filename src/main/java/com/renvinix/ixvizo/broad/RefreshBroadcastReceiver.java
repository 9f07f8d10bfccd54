/*
 * Receives a broadcast, reads its byte-array extra "Mac" (null when the intent lacks it) and
 * passes it straight to the subclass's handler.
 */
package com.renvinix.ixvizo.broad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 刷新广播的接收器
 */
public abstract class RefreshBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		byte[] Mac = intent.getByteArrayExtra("Mac");

		handler(Mac);

	}

	public abstract void handler(byte[] Mac);

}
