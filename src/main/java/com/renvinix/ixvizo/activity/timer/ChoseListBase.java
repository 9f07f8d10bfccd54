/*
 * Base for the choice-list screens: it loads the chose_listview layout, binds the list, save
 * button, voice row and volume bar for subclasses, and casts the device to MusicSWLight once
 * deviceNotNull() holds.
 */
package com.renvinix.ixvizo.activity.timer;

import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;

import com.talritra.ixvizo.R;
import com.ui.commonui.BaseControlActivity;
import com.renvinix.ixvizo.adapter.ChoseListAdapter;

import sdk.device.WIFI.MusicSWLight;

public class ChoseListBase extends BaseControlActivity {

	protected ListView mListview;
	protected ChoseListAdapter adapter;
	/**
	 * Stays null when deviceNotNull() fails, so subclasses must check it before use.
	 */
	protected MusicSWLight sDevice;
	protected Button saveBtn;
	protected LinearLayout mllvoice;
	protected SeekBar mvolumeseekbar;

	@Override
	public void initView() {
		setContentView(R.layout.chose_listview);
		mListview = (ListView) findViewById(R.id.chose_listview);
		mllvoice = (LinearLayout) findViewById(R.id.ll_voice);
		saveBtn = (Button) findViewById(R.id.chose_save);
		mvolumeseekbar = (SeekBar) findViewById(R.id.volume_seekbar);
	}

	@Override
	public void initData() {
		super.initData();
		if (deviceNotNull()) {
			sDevice = (MusicSWLight) baseDevice;
		}
	}

}
