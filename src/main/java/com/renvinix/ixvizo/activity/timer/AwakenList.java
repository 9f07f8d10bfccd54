/*
 * Lists the wake-up alarms of a music light and lets the user add, edit, switch and delete them.
 * The alarms live in the fixed slot array that getWakePara returns into timers. timersList keeps
 * only the slots whose field sum is above zero, and positionToArrayIndex turns a list row back
 * into a slot index. Adding first refreshes the device's music list, and only the QUERY_MUSIC
 * reply in cmdCallBack opens AddTimerMusic; its result is merged into timers by addElement or
 * updateElement. Every change is written back by sending the sleep parameters with the whole slot
 * array twice, 100 ms apart.
 */
package com.renvinix.ixvizo.activity.timer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.talritra.ixvizo.R;
import com.ui.callback.DialogTxt;
import com.ui.callback.PageCallBack;
import com.ui.callback.RunActionSynch;
import com.renvinix.ixvizo.adapter.MusicTimerAdapterV2;
import com.renvinix.ixvizo.model.MusicLightTimerInfo;
import com.renvinix.ixvizo.util.Util;
import com.renvinix.znlib.util.MyToast;

import java.util.ArrayList;
import java.util.List;

import sdk.callback.IWifiMsgCallback;
import sdk.device.WIFI.MusicSWLight;
import sdk.model.SleepPara;
import sdk.model.WakeUpTimerPara;

/**
 * 唤醒闹钟列表
 *
 */
public class AwakenList extends TimingList {

	/**
	 * Slot array from getWakePara; add, update and remove write into its elements in place, and
	 * every set command sends it whole.
	 */
	private WakeUpTimerPara timers[];

	/**
	 * Non-empty slots in array order; adapter rows index this list, so a row number must go
	 * through positionToArrayIndex before touching timers.
	 */
	private List<WakeUpTimerPara> timersList;

	private MusicSWLight musicSWLight;
	public static final int REQ_MUSIC_CODE = 2;

	@Override
	public void initTitleBar() {
		super.initTitleBar();
		setRightButtonClick(getString(R.string.edit),
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Edit mode can be toggled only while at least one alarm is shown.
						if (timersList.size() > 0) {
							isEditTimeStauts = !isEditTimeStauts;
							changeMode();
						}
					}
				});
		LinearLayout rightBtnBG = (LinearLayout) getTitleBar().findViewById(R.id.right_btn);
		rightBtn = (Button) rightBtnBG.getChildAt(0);
		setTitle(R.string.aty_lgt_music_awakening);
	}

	@Override
	public void initData() {
		super.initData();
		if (baseDevice instanceof MusicSWLight) {
			musicSWLight = (MusicSWLight) baseDevice;
		}
	}

	@Override
	public void initEvent() {
		super.initEvent();
		addBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Three shown alarms count as full; before the first refreshTimers the list is
				// null and the click goes through.
				if (timersList != null && timersList.size() == 3) {
					MyToast.showShort(R.string.tip_timer_isfull);
				} else {
					if (musicSWLight == null) return;
					final DialogTxt dialogTxt = new DialogTxt();
					// The music list is refreshed first. The editor opens only from cmdCallBack,
					// when tag PageCallBack.QUERY_MUSIC comes back.
					sendSynchCmd(new RunActionSynch() {
						@Override
						public void run(IWifiMsgCallback callback) throws Exception {
							musicSWLight.SEND_REFRESHMUSICLIST(callback);
						}
					}, PageCallBack.QUERY_MUSIC, true, dialogTxt);
				}
			}
		});
	}

	@Override
	public void cmdCallBack(int tag, Bundle b) {
		super.cmdCallBack(tag, b);
		switch (tag) {
		// No pos extra is sent on this path, while editTimer sends one; onActivityResult reads a
		// missing or -1 pos as a new alarm.
		case PageCallBack.QUERY_MUSIC:
			Intent intent = new Intent();
			intent.setClass(AwakenList.this, AddTimerMusic.class);
			intent.putExtra("mac", mac);
			startActivityForResult(intent, REQ_MUSIC_CODE);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The slot array is re-read before merging, whatever the request or result code; data is
		// only read under RESULT_OK.
		timers = musicSWLight.getWakePara();
		switch (requestCode) {
		case REQ_MUSIC_CODE:
			if (resultCode == Activity.RESULT_OK) {
				MusicLightTimerInfo t = (MusicLightTimerInfo) data.getSerializableExtra("timer");
				// ucTimerFlag
				String[] s = t.getUcTimerFlagStr().split(",");
				byte[] ucTimerFlag = new byte[7];
				for (int i = 0; i < s.length; i++) {
					ucTimerFlag[i] = Byte.valueOf(s[i].trim());
				}
				t.setUcTimerFlag(ucTimerFlag);
				// pos is a list row, not a slot: -1 fills the first empty slot, any other row is
				// mapped to its slot first.
				int pos = data.getIntExtra("pos", -1);
				if (pos == -1) {
					addElement(timers, t);
				} else {
					updateElement(timers, t, positionToArrayIndex(pos));
				}
				// The whole array is sent whether a slot was added or updated.
				sendTimer();
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void queryTimer() {
		sendSynchCmd(new RunActionSynch() {
			@Override
			public void run(IWifiMsgCallback callback) throws Exception {
				musicSWLight.SEND_QUERYFUNCOPT(callback);
			}
		}, PageCallBack.QUERY_TIMERS, false);
	}

	/**
	 * The slot has already been zeroed by removeElementByIndex, so sending the array is what
	 * removes the alarm; a timeout or failure closes the screen.
	 */
	protected void deleteTimer() {
		DialogTxt deleteTxt = new DialogTxt();
		deleteTxt.setTimeoutEvent(new DialogTxt.TimeoutEvent() {
			@Override
			public void onTimeout() {
				finish();
			}
		});
		deleteTxt.setFailEvent(new DialogTxt.FailEvent() {
			@Override
			public void onFail(int tag) {
				finish();
			}
		});
		sendSynchCmd(new RunActionSynch() {
			@Override
			public void run(IWifiMsgCallback callback) throws Exception {
				// The same set command goes out twice, 100 ms apart, with the current sleep
				// parameters and all slots, both reporting to one callback.
				for (int i = 0; i < 2; i++) {
					musicSWLight.SEND_SETFUNCOPT(musicSWLight.getSleepPara(), timers, callback);
					Thread.sleep(100);
				}
			}
		}, PageCallBack.DELETE_TIMERS, true, deleteTxt);
	}

	/**
	 * Same write as deleteTimer under tag SET_TIMERS, also closing the screen on timeout or
	 * failure.
	 */
	@Override
	protected void sendTimer() {
		DialogTxt sendTxt = new DialogTxt();
		sendTxt.setTimeoutEvent(new DialogTxt.TimeoutEvent() {
			@Override
			public void onTimeout() {
				finish();
			}
		});
		sendTxt.setFailEvent(new DialogTxt.FailEvent() {
			@Override
			public void onFail(int tag) {
				finish();
			}
		});
		sendSynchCmd(new RunActionSynch() {
			@Override
			public void run(IWifiMsgCallback callback) throws Exception {
				for (int i = 0; i < 2; i++) {
					musicSWLight.SEND_SETFUNCOPT(musicSWLight.getSleepPara(), timers, callback);
					Thread.sleep(100);
				}
			}
		}, PageCallBack.SET_TIMERS, true, sendTxt);
	}

	/**
	 * Same double write under tag ADD_TIMERS, without timeout or failure handlers.
	 */
	protected void addTimer() {
		sendSynchCmd(new RunActionSynch() {
			@Override
			public void run(IWifiMsgCallback callback) throws Exception {
				for (int i = 0; i < 2; i++) {
					musicSWLight.SEND_SETFUNCOPT(musicSWLight.getSleepPara(), timers, callback);
					Thread.sleep(100);
				}
			}
		}, PageCallBack.ADD_TIMERS, true);
	}

	/**
	 * Hides the whole edit-button container while no alarm is shown.
	 */
	private void hiddenEdit() {
		// 时间为空隐藏编辑按钮
		if (timersList.isEmpty()) {
			((LinearLayout) rightBtn.getParent()).setVisibility(View.GONE);
		} else {
			((LinearLayout) rightBtn.getParent()).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 刷新闹钟
	 */
	@Override
	protected void refreshTimers() {
		// Any refresh leaves edit mode, and the button text is set back to edit below.
		isEditTimeStauts = false;
		timers = musicSWLight.getWakePara();
		if (timersList == null) {
			timersList = new ArrayList<WakeUpTimerPara>();
		} else {
			timersList.clear();
		}
		// With a null array the list is emptied but the adapter, edit button and add button are
		// not updated.
		if (timers != null) {
			for (int i = 0; i < timers.length; i++) {
				// Slots with a zero sum are empty and left out, so the list can be shorter than
				// the array.
				if (getTotalTimerInfo(timers[i]) > 0) {
					timersList.add(timers[i]);
				}
			}
			hiddenEdit();
			// The adapter is built once around timersList; later refreshes refill that same list
			// and only notify.
			if (timerAdapter == null) {
				timerAdapter = new MusicTimerAdapterV2(this, timersList) {

					@Override
					public void delTimer(int position) {
						// Row to slot, zero the slot, then write the array.
						int index = positionToArrayIndex(position);
						// 删除定时，将该定时的各项重置为空值即可
						removeElementByIndex(timers, index);
						deleteTimer();
					}

					@Override
					public void onChecked(int position, boolean checked) {
						// The row is mapped to its slot, then the whole array is sent.
						switchFlag(positionToArrayIndex(position), checked);
						sendTimer();
					}

					@Override
					public void editTimer(int position) {
						// The row position goes out as pos and comes back through
						// onActivityResult, where it is mapped to a slot.
						WakeUpTimerPara t = timersList.get(position);
						MusicLightTimerInfo lt = new MusicLightTimerInfo(t);
						Intent intent = new Intent();
						intent.setClass(AwakenList.this, AddTimerMusic.class);
						intent.putExtra("mac", mac);
						intent.putExtra("timer", lt);
						intent.putExtra("pos", position);
						startActivityForResult(intent, REQ_MUSIC_CODE);
					}
				};
				mListView.setAdapter(timerAdapter);
			} else {
				timerAdapter.notifyDataSetChanged();
			}
			// The second notify passes the edit flag, now false, to the adapter.
			timerAdapter.notifyDataSetChanged(isEditTimeStauts);
			rightBtn.setText(getString(R.string.edit));
			addBtn.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 改变闹钟状态
	 * 
	 * @param nPos
	 */
	@Override
	protected void switchFlag(int nPos, boolean isChecked) {
		// Reads the array from the device again and edits its element in place; an index past the
		// end is ignored.
		WakeUpTimerPara[] array = musicSWLight.getWakePara();
		if (array == null || nPos >= array.length) {
			return;
		}
		// ucDisable is written as 1 when switched on and 0 when switched off.
		array[nPos].setUcDisable(isChecked ? (byte) 1 : (byte) 0);
		// 开启不重复的闹钟：若所设时间点不晚于此刻，则改为次日生效
		if (isChecked && !Util.isRepeat(array[nPos].getUcTimerFlag())) {
			// The alarm time in minutes, e.g. 07:30 gives 450; if nowHourAndMin returns 480, 450
			// <= 480 and the alarm moves to tomorrow's weekday.
			int tMin = array[nPos].getUcHour() * 60 + array[nPos].getUcMin();
			int p;
			if (tMin <= Util.nowHourAndMin()) {
				p = Util.getTomorrowWeek();
			} else {
				p = Util.getTodayWeek();
			}
			// Exactly one day flag, the chosen weekday, is set to 1 so the one-shot alarm fires
			// once.
			for (int i = 0; i < array[nPos].getUcTimerFlag().length; ++i) {
				if (p == i) {
					array[nPos].getUcTimerFlag()[i] = 1;
				} else {
					array[nPos].getUcTimerFlag()[i] = 0;
				}
			}
			array[nPos].setUcDisable((byte) 1);
		}
		// 关闭不重复的闹钟：清空周标志并设为不启用
		if (!isChecked && !Util.isRepeat(array[nPos].getUcTimerFlag())) {
			// All seven day flags are cleared, leaving only hour and minute in the slot's sum.
			array[nPos].setUcTimerFlag(new byte[] { 0, 0, 0, 0, 0, 0, 0 });
			array[nPos].setUcDisable((byte) 0);
		}
	}

	/**
	 * 删除报警
	 * 
	 * @param array
	 * @param nPos
	 */
	private void removeElementByIndex(WakeUpTimerPara[] array, int nPos) {
		// Zeroing every field makes getTotalTimerInfo return 0, so refreshTimers drops the slot
		// and addElement can reuse it; the element itself stays in the array.
		if (array == null || nPos >= array.length) {
			return;
		}
		array[nPos].setUcDisable((byte) 0);
		array[nPos].setUcHour((byte) 0);
		array[nPos].setUcMin((byte) 0);
		array[nPos].setUcTimerFlag(new byte[] { 0, 0, 0, 0, 0, 0, 0 });
		array[nPos].setSleepPara(new SleepPara());
	}

	/**
	 * 增加报警
	 * 
	 * @param array
	 * @param t
	 */
	private void addElement(WakeUpTimerPara[] array, MusicLightTimerInfo t) {
		// Fills the first slot whose sum is zero or less; with no empty slot the new alarm is
		// dropped and nothing changes.
		if (array != null) {
			for (int i = 0; i < array.length; i++) {
				if (getTotalTimerInfo(array[i]) <= 0) {
					array[i].setUcDisable(t.getUcDisable());
					array[i].setUcHour(t.getUcHour());
					array[i].setUcMin(t.getUcMin());
					array[i].setUcTimerFlag(t.getUcTimerFlag());
					// 睡眠参数
					array[i].getSleepPara().setUcLumiFlag(t.getMusicSleepPara().getUcLumiFlag());
					array[i].getSleepPara().setUcLumiFrom(t.getMusicSleepPara().getUcLumiFrom());
					array[i].getSleepPara().setUcLumiTo(t.getMusicSleepPara().getUcLumiTo());
					array[i].getSleepPara().setUcLumiRunTime(t.getMusicSleepPara().getUcLumiRunTime());
					array[i].getSleepPara().setUcMusicFile(t.getMusicSleepPara().getUcMusicFile());
					array[i].getSleepPara().setUcVolumeFrom(t.getMusicSleepPara().getUcVolumeFrom());
					array[i].getSleepPara().setUcVolumeTo(t.getMusicSleepPara().getUcVolumeTo());
					array[i].getSleepPara().setUcVolumeRunTime(t.getMusicSleepPara().getUcVolumeRunTime());
					break;
				}
			}
		}
	}

	/**
	 * 更新报警
	 * 
	 * @param array
	 * @param t
	 * @param position
	 */
	private void updateElement(WakeUpTimerPara[] array, MusicLightTimerInfo t, int position) {
		// Writes the slot at position; a position outside the array changes nothing.
		if (array != null) {
			for (int i = 0; i < array.length; i++) {
				if (i == position) {
					array[i].setUcDisable(t.getUcDisable());
					array[i].setUcHour(t.getUcHour());
					array[i].setUcMin(t.getUcMin());
					array[i].setUcTimerFlag(t.getUcTimerFlag());
					// 睡眠参数
					array[i].getSleepPara().setUcLumiFlag(t.getMusicSleepPara().getUcLumiFlag());
					array[i].getSleepPara().setUcLumiFrom(t.getMusicSleepPara().getUcLumiFrom());
					array[i].getSleepPara().setUcLumiTo(t.getMusicSleepPara().getUcLumiTo());
					array[i].getSleepPara().setUcLumiRunTime(t.getMusicSleepPara().getUcLumiRunTime());
					array[i].getSleepPara().setUcMusicFile(t.getMusicSleepPara().getUcMusicFile());
					array[i].getSleepPara().setUcVolumeFrom(t.getMusicSleepPara().getUcVolumeFrom());
					array[i].getSleepPara().setUcVolumeTo(t.getMusicSleepPara().getUcVolumeTo());
					array[i].getSleepPara().setUcVolumeRunTime(t.getMusicSleepPara().getUcVolumeRunTime());
					break;
				}
			}
		}
	}

	/**
	 * Counts empty slots skipped before the row is reached; e.g. slots [A, empty, B] and pos 1: at
	 * i=1 nPos becomes 1, at i=2 pos equals 2-1, so it returns 2.
	 */
	private int positionToArrayIndex(int pos) {
		int nPos = 0;
		for (int i = 0; i < timers.length; i++) {
			if (getTotalTimerInfo(timers[i]) <= 0) {
				nPos++;
			}
			if (pos == i - nPos) {
				break;
			}
		}
		return pos + nPos;
	}

	/**
	 * Sum of ucDisable, the seven day flags, hour and minute; zero means an empty slot, e.g. an
	 * enabled 07:30 alarm on one day gives 1+1+7+30=39.
	 */
	private int getTotalTimerInfo(WakeUpTimerPara t) {
		int flag = 0;
		for (int i = 0; i < t.getUcTimerFlag().length; i++) {
			flag += t.getUcTimerFlag()[i];
		}
		return t.getUcDisable() + flag + t.getUcHour() + t.getUcMin();
	}

	@Override
	public void dataChangeHander(int tag, Bundle b) {
		super.dataChangeHander(tag, b);
	}
}
