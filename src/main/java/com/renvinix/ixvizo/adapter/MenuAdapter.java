/*
 * Drives a drop-down of seven day checkboxes and reports the selection to a subclass through
 * handler. Each checkbox change and each notifyDataSetChanged call runs preHandler, which turns
 * the checked days into display text and a seven-slot flag array. setTrueInPostion only marks a
 * day; a following notifyDataSetChanged refreshes the rows and reports the new state.
 */
package com.renvinix.ixvizo.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.talritra.ixvizo.R;
import com.renvinix.ixvizo.util.Util;

import java.util.ArrayList;
import java.util.List;

public abstract class MenuAdapter extends BaseAdapter {
	private Context mContext;
	private List<ScheduleDay> scheduleDays = new ArrayList<MenuAdapter.ScheduleDay>();
	
	public MenuAdapter(Context context) {
		this.mContext = context;
		// Days are added in order with dayOfWeek 0 to 6, all unchecked; preHandler relies on this
		// order to fill flags by index.
		scheduleDays.add(new ScheduleDay("周一", false, 0));
		scheduleDays.add(new ScheduleDay("周二", false, 1));
		scheduleDays.add(new ScheduleDay("周三", false, 2));
		scheduleDays.add(new ScheduleDay("周四", false, 3));
		scheduleDays.add(new ScheduleDay("周五", false, 4));
		scheduleDays.add(new ScheduleDay("周六", false, 5));
		scheduleDays.add(new ScheduleDay("周日", false, 6));
		
	}  
	/**
	 * Valid positions are 0 to 6; any other value throws from List.get.
	 */
	public void setTrueInPostion(int position) {
		scheduleDays.get(position).isChecked = true;
	}
 
	@Override
	public int getCount() {
		return scheduleDays == null ? 0 : scheduleDays.size();
	}

	@Override
	public Object getItem(int position) {
		return scheduleDays.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			LayoutInflater mInflater = LayoutInflater.from(mContext);
			convertView = mInflater.inflate(R.layout.item_dropdown_menu, null);
			viewHolder = new ViewHolder();
			viewHolder.menuView = (CheckBox) convertView.findViewById(R.id.menu_text);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.menuView.setText(scheduleDays.get(position).day);
		// The listener is cleared before setChecked so a recycled row does not write its state
		// into the day at the position its old listener captured.
		viewHolder.menuView.setOnCheckedChangeListener(null);
		viewHolder.menuView.setChecked(scheduleDays.get(position).isChecked);
		viewHolder.menuView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				scheduleDays.get(position).isChecked = isChecked;
				preHandler();
			}
		});
		return convertView;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		preHandler();
	}

	/**
	 * Builds the label and flags in list order. Example: only the first and third days checked
	 * gives flags {1,0,1,0,0,0,0} and those two labels joined by a comma. When the joined text
	 * equals Util.everyDay() or Util.workDay(), the matching string resource is passed in its
	 * place, with the same flags.
	 */
	private void preHandler() {
		List<String> schedules = new ArrayList<String>();
		int[] flags = new int[7];
		int i = 0;
		for (ScheduleDay scheduleDay : scheduleDays) {
			if (scheduleDay.isChecked) {
				schedules.add(scheduleDay.day);
				flags[i] = 1;
			} else {
				flags[i] = 0;
			}
			i++;
		}
		String joinText = TextUtils.join(",", schedules);
		if (TextUtils.equals(Util.everyDay(),joinText)) {
			handler(mContext.getResources().getString(R.string.timer_everyday), flags);
		}else if (TextUtils.equals(Util.workDay(), joinText)) {
			handler(mContext.getResources().getString(R.string.timer_workday), flags);
		}else {
			handler(joinText, flags);
		}
	}

	public abstract void handler(String text ,int[] flags); 
	
	public class ViewHolder {
		CheckBox menuView;
	}
	
	public class ScheduleDay{
		String day;
		Boolean isChecked;
		int dayOfWeek;
		public ScheduleDay (String day,Boolean isC,int week) {
			this.day=day;
			this.isChecked=isC;
			this.dayOfWeek=week;
		}
	} 
	 
}
