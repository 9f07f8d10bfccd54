/*
 * Controls a shower device through five on/off switches, a set-temperature bar, a
 * temperature-enable toggle and a close-all button. initData resolves the device from the "mac"
 * intent extra, and initBath copies its state into the views. Switch changes, close-all and
 * temperature-enable go through sendSynchCmd with tag 0x100001. cmdCallBack answers that tag by
 * running initData again, so the screen re-reads the device after each such command. Temperatures
 * on the bar are stored as offsets from minTemp.
 */
package com.renvinix.ixvizo.activity.spec;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.talritra.ixvizo.R;
import com.ui.callback.RunActionSynch;
import com.ui.view.CheckBoxSelector;
import com.ui.view.CheckedView;
import com.renvinix.ixvizo.activity.conlight.ActivitySetSwitch;
import com.renvinix.ixvizo.listener.LgtSeekBarListener;

import sdk.callback.IWifiMsgCallback;
import sdk.device.WIFI.ShowerDevice;
import sdk.manger.DeviceManger;

public class ActivitySetBath extends ActivitySetSwitch implements CompoundButton.OnCheckedChangeListener {
	/**
	 * Bar progress 0 stands for 30 degrees: progress 12 sends and shows 42, and a set temperature
	 * of 40 puts the bar at 10.
	 */
	private static final int minTemp = 30; // 最低温度

	/**
	 * Stays null when the device is missing or not a ShowerDevice; setCheckLis then attaches no
	 * switch listeners.
	 */
	protected ShowerDevice showerDevice;
	private int highColor;
	private int sliverColor;

	private Button mCloseAll; // 全关

	protected TextView mSwitchTxt;

	private CheckBoxSelector mLightCbox; // 浴室灯

	private CheckBoxSelector mRepairCbox; // 换气

	private CheckBoxSelector mFanCbox; // 风机

	private CheckBoxSelector mHot1Cbox; // 加热1

	private CheckBoxSelector mHot2Cbox; // 加热2

	private SeekBar mTempBar; // 温度条

	private TextView mTempTxt; // 设定温度

	private TextView mCurrTempTxt; // 当前温度

	private CheckedView mTempEnableBtn; // 温度开启按钮

	@Override
	public void initView() {
		isShowNormalTimer = false;
		setContentView(R.layout.activity_set_bath);
		pullRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.id_swipe);
		pullRefreshLayout.setColorSchemeColors(ContextCompat.getColor(this, R.color.main_color)); // 刷新动画颜色
		// The swipe layout is kept only as a container; its colour is set but pulling does
		// nothing.
		pullRefreshLayout.setEnabled(false); // 禁用下拉刷新

		mCloseAll = (Button) findViewById(R.id.close_all);
		mSwitchTxt = (TextView) findViewById(R.id.switch_desc);

		mLightCbox = (CheckBoxSelector) findViewById(R.id.bath_light);

		mRepairCbox = (CheckBoxSelector) findViewById(R.id.bath_repair);

		mFanCbox = (CheckBoxSelector) findViewById(R.id.bath_fan);

		mHot1Cbox = (CheckBoxSelector) findViewById(R.id.bath_hot1);

		mHot2Cbox = (CheckBoxSelector) findViewById(R.id.bath_hot2);

		mTempBar = (SeekBar) findViewById(R.id.temp);
		mTempTxt = (TextView) findViewById(R.id.progress);

		mCurrTempTxt = (TextView) findViewById(R.id.curr_temp);

		mTempEnableBtn = (CheckedView) findViewById(R.id.temp_enable);

		// setPadding takes pixels, so the inset is 15 px on each side regardless of screen
		// density.
		mTempBar.setPadding(15, 0, 15, 0); // 更改seekbar内边距
	}

	@Override
	public void initData() {
		// Re-reads the extra and re-looks up the device on every call, which is what lets
		// cmdCallBack refresh the views from the latest device object.
		mac = getIntent().getByteArrayExtra("mac");
		if (deviceNotNull()) {
			baseDevice = DeviceManger.getDeviceByMac(mac);
		}
		highColor = ContextCompat.getColor(this,R.color.lights_color_blue);
		sliverColor = ContextCompat.getColor(this,R.color.main_sliver_color);
		if (baseDevice instanceof ShowerDevice) {
			showerDevice = (ShowerDevice) baseDevice;
		}
		initBath();
	}

	@Override
	public void initEvent() {
		setCheckLis(); // 设置开关选择监听器

		// 温度改变监听
		mTempBar.setOnSeekBarChangeListener(new LgtSeekBarListener() {
			// Only triggerCmd sends the temperature; onProgressChanged just updates the label, so
			// the text follows the drag without sending from that path.
			@Override
			public void triggerCmd(final int progress) {
				if (showerDevice != null) {
					showerDevice.SEND_TEMPERATURE((short) (progress + minTemp));
				}
				mTempTxt.setText(formatProgress(progress + minTemp, true));
			}

			@Override
			public void onProgressChanged(SeekBar seekbar, int progress, boolean arg2) {
				mTempTxt.setText(formatProgress(progress + minTemp, true));
			}
		});

		mCloseAll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				sendSynchCmd(new RunActionSynch() {

					@Override
					public void run(IWifiMsgCallback callback) throws Exception {
						showerDevice.SEND_ALLCLOSE(callback);
					}
				}, 0x100001, true);

			}
		});

		mTempEnableBtn.setOnCheckedChangeListener(new CheckedView.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(final CheckedView checkedView, final boolean checked) {
				// Only a pressed view sends, so setChecked from initBath, made while nobody
				// touches the view, does not echo the state back to the device.
				if (checkedView.isPressed()) {
					sendSynchCmd(new RunActionSynch() {

						@Override
						public void run(IWifiMsgCallback callback) throws Exception {
							showerDevice.SEND_TEMPERATURE_DISABLE(checked ? (byte) 1 : (byte) 0, callback);
						}
					}, 0x100001, true);

				}
			}
		});

	}

	/**
	 * 初始化洗澡间
	 */
	private void initBath() {
		if (showerDevice != null) {
			// Listeners come off before the setChecked calls so mirroring device state does not
			// fire onCheckedChanged, which would send each value back and, through cmdCallBack,
			// start another refresh.
			removeCheckLis();

			mLightCbox.setChecked(showerDevice.getLampswitch() == 1);

			mRepairCbox.setChecked(showerDevice.getAirfresh() == 1);

			mFanCbox.setChecked(showerDevice.getBlower() == 1);

			mHot1Cbox.setChecked(showerDevice.getWarmair1() == 1);

			mHot2Cbox.setChecked(showerDevice.getWarmair2() == 1);

			setCheckLis();

			// Stored temperature minus 30; SeekBar clamps a value below its range, so anything
			// under 30 shows as the leftmost position.
			mTempBar.setProgress(showerDevice.getSettemperature() - minTemp);
			mTempTxt.setText(formatProgress(showerDevice.getSettemperature(), true));
			mCurrTempTxt.setText(formatProgress(showerDevice.getTemprature(), false));

			mTempEnableBtn.setChecked(showerDevice.getDisable_temp() == 1);
			
            // disable_temp 0 hides the bar's parent row and the set-temperature label; any other
            // value shows them. The parent must be a LinearLayout or the cast throws.
            if (showerDevice.getDisable_temp()==0) {
                ((LinearLayout) mTempBar.getParent()).setVisibility(View.GONE);
                mTempTxt.setVisibility(View.GONE);
            } else {
                ((LinearLayout) mTempBar.getParent()).setVisibility(View.VISIBLE);
                mTempTxt.setVisibility(View.VISIBLE);
            }

		}
	}

	@Override
	public void cmdCallBack(int tag, Bundle b) {
		super.cmdCallBack(tag, b);
		switch (tag) {
		// Reached after switch changes, close-all and temperature-enable; the temperature bar
		// calls the device directly rather than through sendSynchCmd with this tag.
		case 0x100001:
			initData();
			break;

		default:
			break;
		}
	}

	private void setCheckLis() {
		if (showerDevice != null) {
			mLightCbox.setOnCheckedChangeListener(this);
			mRepairCbox.setOnCheckedChangeListener(this);
			mFanCbox.setOnCheckedChangeListener(this);
			mHot1Cbox.setOnCheckedChangeListener(this);
			mHot2Cbox.setOnCheckedChangeListener(this);
		}
	}

	private void removeCheckLis() {
		mLightCbox.setOnCheckedChangeListener(null);
		mRepairCbox.setOnCheckedChangeListener(null);
		mFanCbox.setOnCheckedChangeListener(null);
		mHot1Cbox.setOnCheckedChangeListener(null);
		mHot2Cbox.setOnCheckedChangeListener(null);
	}

	private String formatProgress(int progress, boolean isTemp) {
		if (isTemp) {
			// Example: 25 with isTemp gives "25℃"; without it, "25".
			return String.format("%d", progress) + "\u2103";
		} else {
			return String.format("%d", progress);
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton compoundButton, final boolean checked) {
		// One handler serves all five switches; the sender is matched by identity, and any other
		// button sends no device command. checked is captured as final, so the value from this
		// change is what goes out when run executes.
		sendSynchCmd(new RunActionSynch() {

			@Override
			public void run(IWifiMsgCallback callback) throws Exception {
				byte onOff = (byte) (checked ? 1 : 0);
				if (compoundButton == mLightCbox) {
					showerDevice.SEND_LAMPSWITH(onOff, callback);
				} else if (compoundButton == mRepairCbox) {
					showerDevice.SEND_AIRFRESH(onOff, callback);
				} else if (compoundButton == mFanCbox) {
					showerDevice.SEND_BLOWER(onOff, callback);
				} else if (compoundButton == mHot1Cbox) {
					showerDevice.SEND_WARMAIR1(onOff, callback);
				} else if (compoundButton == mHot2Cbox) {
					showerDevice.SEND_WARMAIR2(onOff, callback);
				}
			}
		}, 0x100001, true);
	}

}
