/*
 * Shows a fixed daily light curve on a chart and lets the user send a show-mode command to the
 * rhythm device. initData looks the device up by the "mac" intent extra through DeviceManger and
 * keeps it in wifiRhythm only if it is a WifiRhythm. It then builds the chart from a hard-coded
 * table whose hours are shifted before plotting. The start button wraps sendShowMode in
 * sendSynchCmd, which supplies the callback. The chart never depends on device state, so it looks
 * the same whether or not a device was found.
 */
package com.renvinix.ixvizo.activity.spec;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.talritra.ixvizo.R;
import com.ui.callback.PageCallBack;
import com.ui.callback.RunActionSynch;
import com.ui.commonui.BaseControlActivity;
import com.renvinix.ixvizo.entity.LxHourEntity;
import com.renvinix.ixvizo.view.chartview.ChartView;
import com.renvinix.ixvizo.view.chartview.Unit;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sdk.callback.IWifiMsgCallback;
import sdk.device.WIFI.WifiRhythm;
import sdk.manger.DeviceManger;

public class ActivityRhythmLightView extends BaseControlActivity implements View.OnClickListener {
	private ChartView chartView;
	private Button btnstart;
	/**
	 * Starts as a fresh instance so that, when the looked-up device is missing or of another type,
	 * the getZone call in initRhythmData and sendShowMode in onClick still have an object to call
	 * instead of null.
	 */
	private WifiRhythm wifiRhythm=new WifiRhythm();
	@Override
	public void initTitleBar() {
		setLeftButtonClick(R.drawable.back, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void initView() {
		super.initView();
		setContentView(R.layout.activity_rhythm_light_view);
		chartView = (ChartView) findViewById(R.id.suitlines);
		btnstart = (Button) findViewById(R.id.btn_start);
		btnstart.setOnClickListener(this);
	}

	@Override
	public void initData() {
		super.initData();
		mac = getIntent().getByteArrayExtra("mac");
		// The lookup runs only when deviceNotNull() holds; otherwise baseDevice keeps whatever the
		// superclass set.
		if (deviceNotNull()) {
			baseDevice = DeviceManger.getDeviceByMac(mac);
		}
		// instanceof is false for null, so a missing device leaves the default WifiRhythm in
		// place.
		if (baseDevice instanceof WifiRhythm) {
			wifiRhythm = (WifiRhythm) baseDevice;
		}
		initRhythmData();
	}

	@Override
	public void initEvent() {

	}

	@Override
	public void onDataBinding(JSONObject response, int tag) throws JSONException {

	}

	@Override
	public void onDataBinding(JSONArray response, int tag) throws JSONException {

	}

	@Override
	public void onError(JSONObject response) {

	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.btn_start) {
			// The command goes out under tag PageCallBack.RHYTHM_SHOW; cmdCallBack here only hands off to the
			// superclass.
			sendSynchCmd(new RunActionSynch() {
				@Override
				public void run(IWifiMsgCallback callback) throws Exception {
					wifiRhythm.sendShowMode(callback);
				}
			}, PageCallBack.RHYTHM_SHOW, true);
		}
	}

	@Override
	public void cmdCallBack(int tag, Bundle b) {
		super.cmdCallBack(tag, b);
	}
	/**
	 * 初始化节律线数据
	 */
	private void initRhythmData() {
		// 32 points at half-hour steps from 7:30 to 23:00; the third argument climbs from 10 to a
		// plateau of 800 by 8:00, eases down through the afternoon and falls back to 10 at 23:00.
		List<LxHourEntity>lxHourEntities=new ArrayList<>();
		lxHourEntities.add(new LxHourEntity(7, "30", 10));
		lxHourEntities.add(new LxHourEntity(8, "00", 800));
		lxHourEntities.add(new LxHourEntity(8, "30", 800));
		lxHourEntities.add(new LxHourEntity(9, "00", 800));
		lxHourEntities.add(new LxHourEntity(9, "30", 800));
		lxHourEntities.add(new LxHourEntity(10, "00", 800));
		lxHourEntities.add(new LxHourEntity(10, "30", 750));
		lxHourEntities.add(new LxHourEntity(11, "00", 700));
		lxHourEntities.add(new LxHourEntity(11, "30", 650));
		lxHourEntities.add(new LxHourEntity(12, "00", 600));
		lxHourEntities.add(new LxHourEntity(12, "30", 650));
		lxHourEntities.add(new LxHourEntity(13, "00", 700));
		lxHourEntities.add(new LxHourEntity(13, "30", 687));
		lxHourEntities.add(new LxHourEntity(14, "00", 685));
		lxHourEntities.add(new LxHourEntity(14, "30", 662));
		lxHourEntities.add(new LxHourEntity(15, "00", 650));
		lxHourEntities.add(new LxHourEntity(15, "30", 637));
		lxHourEntities.add(new LxHourEntity(16, "00", 625));
		lxHourEntities.add(new LxHourEntity(16, "30", 600));
		lxHourEntities.add(new LxHourEntity(17, "00", 500));
		lxHourEntities.add(new LxHourEntity(17, "30", 500));
		lxHourEntities.add(new LxHourEntity(18, "00", 500));
		lxHourEntities.add(new LxHourEntity(18, "30", 425));
		lxHourEntities.add(new LxHourEntity(19, "00", 350));
		lxHourEntities.add(new LxHourEntity(19, "30", 325));
		lxHourEntities.add(new LxHourEntity(20, "00", 300));
		lxHourEntities.add(new LxHourEntity(20, "30", 275));
		lxHourEntities.add(new LxHourEntity(21, "00", 250));
		lxHourEntities.add(new LxHourEntity(21, "30", 225));
		lxHourEntities.add(new LxHourEntity(22, "00", 200));
		lxHourEntities.add(new LxHourEntity(22, "30", 100));
		lxHourEntities.add(new LxHourEntity(23, "00", 10));
		List<Unit> linesdatas = new ArrayList<Unit>();
		wifiRhythm.getZone();
		// 小时固定偏移3小时，超过24点则回绕
		int offset = 3;
		for (LxHourEntity lxHourEntity : lxHourEntities) {
			int h = 0;
			// Example: 20:00 gives 23 and stays; 21:00 gives 24 and wraps to 0; 23:00 gives 26 and
			// wraps to 2. Table hours never exceed 23, so one subtraction is enough.
			if ((lxHourEntity.getHour()+offset)>=24){
				h = lxHourEntity.getHour()+offset-24;
			}else {
				h = lxHourEntity.getHour()+offset;
			}
			// List order is kept, so after the shift the points run from hour 10 up to 23 and then
			// restart at 0 to 2; the minute stays the original string.
			linesdatas.add(new Unit(lxHourEntity.getLx(), h,lxHourEntity.getMinute(), false));
		}
		chartView.feedWithAnim(linesdatas);
		chartView.setXySize(0);
		chartView.setLineForm(true);
		chartView.setShowYGrid(false);
		chartView.setCoverLine(true);
		chartView.setCoverLineColor(getResources().getColor(com.talritra.ixvizo.R.color.color_line));
	}
}
