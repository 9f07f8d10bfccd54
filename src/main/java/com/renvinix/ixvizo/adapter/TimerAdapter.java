/*
 * Shows Timer_Info entries in a swipeable list, where swiping a row reveals a delete button.
 * generateView builds a row and wires its delete button once, and fillValues then writes one
 * timer's on/off icon, zero-padded time, enabled checkbox and repeat-days text. Deleting and
 * toggling are left to subclasses through delTimer and onChecked, which both receive the row
 * position.
 */
package com.renvinix.ixvizo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.talritra.ixvizo.R;
import com.renvinix.ixvizo.util.Util;
import com.renvinix.znlib.view.swipe.SwipeLayout;
import com.renvinix.znlib.view.swipe.adapters.BaseSwipeAdapter;

import java.util.List;

import sdk.model.Timer_Info;

/**
 * 闹钟适配器
 */
@Deprecated
public abstract class TimerAdapter extends BaseSwipeAdapter {

	private Context mContext;
	private List<Timer_Info> timers;// 数据源

	public TimerAdapter(Context context, List<Timer_Info> time) {
		this.mContext = context;
		this.timers = time;
	}

	@Override
	public int getCount() {
		return timers.size();
	}

	@Override
	public Object getItem(int position) {
		return timers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getSwipeLayoutResourceId(int position) {
		return R.id.swipe_layout;
	}

	@Override
	public View generateView(final int position, ViewGroup parent) {
		View v = LayoutInflater.from(mContext).inflate(R.layout.item_timer, null);
		final SwipeLayout swipeLayout = (SwipeLayout) v
				.findViewById(getSwipeLayoutResourceId(position));

		// The current position is read from the button's tag, set in fillValues. Close the swipe
		// first, then hand the index to delTimer.
		v.findViewById(R.id.del_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				swipeLayout.close();
				delTimer((Integer) v.getTag());
			}
		});

		return v;
	}

	@Override
	public void fillValues(final int position, View convertView) {
		Timer_Info tr = timers.get(position);
		// The position is stored on the delete button so that its listener, set once in
		// generateView, deletes whichever timer the row currently shows.
		convertView.findViewById(R.id.del_btn).setTag(position);
		// Only a target value of exactly 255 counts as on; any other value shows the off icon.
		boolean isOpen = tr.getUcLumiTo() == 255 ? true : false;
		ImageView iv = (ImageView) convertView.findViewById(R.id.switch_oc);
		if (isOpen) {
			iv.setImageResource(R.drawable.light_on);
		} else {
			iv.setImageResource(R.drawable.light_off);
		}
		// Pads hour and minute to two digits: 7 and 5 become 07:05, while 12 and 30 stay 12:30.
		String text = (tr.getUcHour() < 10 ? ("0" + tr.getUcHour()) : tr.getUcHour()) + ":"
				+ (tr.getUcMin() < 10 ? ("0" + tr.getUcMin()) : tr.getUcMin());
		TextView tv = (TextView) convertView.findViewById(R.id.time_text);
		tv.setText(text);
		boolean isChecked = false;
		// A repeating timer is checked exactly when getIsDisable is non-zero. A one-shot timer
		// takes its state from Util.isEnableMusicTimer, given the flag bytes, hour and minute.
		if (Util.isRepeat(tr.getUcTimerFlag())) {
			isChecked = tr.getIsDisable() == 0 ? false : true;
		} else {
			isChecked = Util.isEnableMusicTimer(tr.getUcTimerFlag(), tr.getUcHour(), tr.getUcMin());
		}

		CheckBox cb = (CheckBox) convertView.findViewById(R.id.lgt_switch);
		// The old listener is detached before setChecked, so restoring the state on a recycled row
		// does not call onChecked for it.
		cb.setOnCheckedChangeListener(null);
		cb.setChecked(isChecked);
		cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				onChecked(position, isChecked);
			}
		});

		byte[] flag = tr.getUcTimerFlag();
		// The checked state worked out above is also passed to byteToWeek when building the days
		// text.
		String weeks = Util.byteToWeek(mContext, flag, tr.getUcHour(), tr.getUcMin(), isChecked);
		TextView tvDay = (TextView) convertView.findViewById(R.id.day_text);
		tvDay.setText(weeks);
	}

	public abstract void delTimer(int position);
	public abstract void onChecked(int position, boolean isChecked);
}
