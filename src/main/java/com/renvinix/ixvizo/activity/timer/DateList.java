/*
 * Picks the weekdays an alarm repeats on and returns them as a byte array. The incoming
 * ucTimerFlag bytes become one ScheduleDay row each, checked when the byte is 2; tapping a row
 * flips it. On save, listRefresh rewrites flags as 1 for checked rows and 0 otherwise, and the
 * array goes back under the key "flags".
 */
package com.renvinix.ixvizo.activity.timer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.talritra.ixvizo.R;
import com.renvinix.ixvizo.adapter.ChoseListAdapter;
import com.renvinix.ixvizo.model.ScheduleDay;
import com.renvinix.ixvizo.util.Util;

import java.util.ArrayList;
import java.util.List;

import sdk.device.WIFI.CommonWifiLight;

public class DateList extends ChoseListBase {

	private List<ScheduleDay> scheduleDayList = new ArrayList<ScheduleDay>();
	/**
	 * Hides the inherited MusicSWLight field; it is set only when type is "wifiDevice".
	 */
	private CommonWifiLight sDevice;
	private String type;

	/**
	 * Names of the checked days joined with commas, rebuilt on each listRefresh.
	 */
	private String text;// 文本
	private byte[] flags = new byte[7];// 选择的标志

	@Override
	public void initView() {
		super.initView();
	}

	@Override
	public void initTitleBar() {
		setLeftButtonClick(R.drawable.back, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}

		});
		setTitle(R.string.timer_repeat);

	}

	@Override
	public void initData() {
		type = getIntent().getStringExtra("type");
		// For "wifiDevice" the base initData is skipped and the device is cast to CommonWifiLight
		// instead of MusicSWLight.
		if (TextUtils.equals(type, "wifiDevice")) {
			if (deviceNotNull()) {
				sDevice = (CommonWifiLight) baseDevice;
			}
		} else {
			super.initData();
		}
		// The ucTimerFlag extra is required; its length sets the row count, and flags is replaced
		// by it so listRefresh writes into the same array.
		flags = getIntent().getByteArrayExtra("ucTimerFlag");
		for (int i = 0; i < flags.length; i++) {
			ScheduleDay s = new ScheduleDay();
			// Only the value 2 reads as checked on input, while listRefresh writes 1 for a checked
			// day.
			if (flags[i] == 2) {
				s.setChecked(true);
			} else {
				s.setChecked(false);
			}
			s.setDay(Util.getWeek(i));
			s.setDayOfWeek(i);
			scheduleDayList.add(i, s);
		}

		adapter = new ChoseListAdapter(this, 2, scheduleDayList);
		mListview.setAdapter(adapter);
	}

	@Override
	public void initEvent() {
		saveBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Refreshing first makes flags match the rows' checked states before they are
				// returned.
				listRefresh();
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putByteArray("flags", flags);
				intent.putExtras(bundle);
				DateList.this.setResult(Activity.RESULT_OK, intent);
				DateList.this.finish();
			}
		});
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int i, long l) {
				boolean isChecked = scheduleDayList.get(i).getChecked();
				scheduleDayList.get(i).setChecked(!isChecked);
				listRefresh();
			}

		});
	}

	/**
	 * Rows and flags share the same order, so row i writes flags[i]; the list was built from
	 * flags, so the lengths match.
	 */
	private void listRefresh() {
		List<String> schedules = new ArrayList<String>();
		int i = 0;
		for (ScheduleDay day : scheduleDayList) {
			if (day.getChecked()) {
				schedules.add(day.getDay());
				flags[i] = 1;
			} else {
				flags[i] = 0;
			}
			i++;
		}
		text = TextUtils.join(",", schedules);
		adapter.notifyDataSetChanged();
	}

}
