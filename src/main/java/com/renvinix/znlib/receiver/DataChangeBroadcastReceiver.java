/*
 * Forwards broadcasts with the data-change action to a single registered listener, passing along
 * the intent's integer "tag" extra and its extras bundle. Other actions are ignored.
 */
package com.renvinix.znlib.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class DataChangeBroadcastReceiver extends BroadcastReceiver {
	public static final String DATA_CHANGE_ACTION = "com.renvinix.datachange.broadcast.BroadcastAction";
	private OnDataChangeListener mOnDataChangeListener;

	public void setOnDataChangeListener(OnDataChangeListener listener) {
		mOnDataChangeListener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		Bundle bundle = intent.getExtras();
		// A missing "tag" extra becomes -1. The bundle is null when the intent carries no extras.
		int tag = intent.getIntExtra("tag", -1);
		if (DATA_CHANGE_ACTION.equals(action)) {
			// With no listener set, a matching broadcast is dropped. Calling the setter again
			// replaces the previous listener.
			if (mOnDataChangeListener != null) {
				mOnDataChangeListener.onDataChange(tag, bundle);
			}
		}
	}

	public interface OnDataChangeListener {
		public void onDataChange(int tag, Bundle bundle);
	}

}
