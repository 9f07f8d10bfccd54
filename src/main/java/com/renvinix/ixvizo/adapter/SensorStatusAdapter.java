/*
 * Lists sensor status records in a RecyclerView as a timeline grouped by calendar day, with one
 * extra footer row that shows either a loading spinner or a no-more-data message. A record row
 * shows its date header only when its day differs from the record above, and it always shows
 * weekday, time and status text. Callers add pages with updateList, which appends and records
 * whether more data exists. resetDatas replaces the contents without notifying the adapter.
 * Binding the footer uses up the no-more-data flag, and isFadeTips tells whether that message was
 * shown.
 */
package com.renvinix.ixvizo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talritra.ixvizo.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import sdk.device.BLEMesh.BLEMeshSensor;

public class SensorStatusAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private Context context;
	private List<BLEMeshSensor.sensor_status> statusList;
	private int normalType = 0; // 第一种ViewType，正常的item
	private int footType = 1; // 第二种ViewType，底部的提示View
	private boolean hasMore = true;// 变量，是否有更多数据
	private boolean fadeTips = false;// 变量，是否隐藏了底部的提示
	/**
	 * These yyyy-MM-dd strings serve as day keys: two timestamps fall on the same local day
	 * exactly when their strings are equal.
	 */
	private SimpleDateFormat df_year = new SimpleDateFormat("yyyy-MM-dd");
	private SimpleDateFormat df_time = new SimpleDateFormat("HH:mm");
	private SimpleDateFormat df_week = new SimpleDateFormat("E");
	/**
	 * Today's key is computed once at construction, so the today label stays on the construction
	 * day for as long as the adapter lives.
	 */
	private String currentData_year;

	public SensorStatusAdapter(Context context, List<BLEMeshSensor.sensor_status> list) {
		this.context = context;
		this.statusList = list;
		currentData_year = longTimeToStr_year(System.currentTimeMillis());
	}

	/**
	 * 正常状态的ViewHolder
	 */
	private class NormalHolder extends RecyclerView.ViewHolder {
		public TextView mItemdataTxt;
		public TextView mItemWeekTxt;
		public TextView mItemtimeTxt;
		public TextView mItemstateTxt;
		public RelativeLayout mItemTopRl;
		public View mItemTopLeftLine;

		public NormalHolder(View view) {
			super(view);
			mItemTopRl = (RelativeLayout) view.findViewById(R.id.item_up_rl);
			mItemTopLeftLine =  view.findViewById(R.id.item_top_left_line);
			mItemdataTxt = (TextView) view.findViewById(R.id.item_data_txt);
			mItemWeekTxt = (TextView) view.findViewById(R.id.item_week_txt);
			mItemtimeTxt = (TextView) view.findViewById(R.id.item_time_txt);
			mItemstateTxt = (TextView) view.findViewById(R.id.item_state_txt);
		}
	}

	/**
	 * 底部ViewHolder
	 */
	private class FootHolder extends RecyclerView.ViewHolder {
		public TextView mItemFootTxt;
		public ProgressBar mItemLoading;

		public FootHolder(View view) {
			super(view);
			mItemFootTxt = (TextView) view.findViewById(R.id.item_sensor_foot_text);
			mItemLoading = (ProgressBar) view.findViewById(R.id.item_foot_progress);
		}
	}

	/**
	 * 得到列表的Item数量
	 */
	@Override
	public int getItemCount() {
		// One extra row for the footer, so an empty list still shows a single row, the footer.
		return statusList.size() + 1;
	}

	/**
	 * 判断是正常ViewType还是底部提示上拉ViewType
	 */
	@Override
	public int getItemViewType(int position) {
		// With 3 records the count is 4, so positions 0 to 2 are normal rows and only position 3
		// gets footType.
		return position == getItemCount() - 1 ? footType : normalType;
	}

	/**
	 * Equals the footer's position, which is the number of records.
	 */
	public int getRealLastPosition() {
		return statusList.size();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return viewType == normalType ?
				new NormalHolder(LayoutInflater.from(context).inflate(R.layout.item_sensor_log, parent, false)) :
				new FootHolder(LayoutInflater.from(context).inflate(R.layout.item_sensor_foot, parent, false));
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

		if (holder instanceof NormalHolder) {
			NormalHolder normalHolder = (NormalHolder) holder;
			// Normal holders only occur at positions below the record count, so this index is in
			// range.
			BLEMeshSensor.sensor_status item = statusList.get(position);

			// The first row hides its top connector line because no row lies above it.
			if (position == 0) {
				normalHolder.mItemTopLeftLine.setVisibility(View.INVISIBLE);
			} else {
				normalHolder.mItemTopLeftLine.setVisibility(View.VISIBLE);
			}

			// The day header is shown only when this record's day key differs from the previous
			// record's. For example, records at 09:00 and 18:00 on the same day share the one
			// header above the first. Position 0 always shows it.
			String now_item_year = longTimeToStr_year(item.getTimestamp());
			if (position > 0) {
				String last_item_year = longTimeToStr_year(statusList.get(position - 1).getTimestamp());
				if (last_item_year.equals(now_item_year)) {
					normalHolder.mItemTopRl.setVisibility(View.GONE);
				} else {
					normalHolder.mItemTopRl.setVisibility(View.VISIBLE);
				}
			}else{
                normalHolder.mItemTopRl.setVisibility(View.VISIBLE);
            }
			// Records from the construction day show the fixed today label instead of their
			// yyyy-MM-dd date.
			if(currentData_year.equals(now_item_year)){
				normalHolder.mItemdataTxt.setText("今天");
			}else{
				normalHolder.mItemdataTxt.setText(now_item_year);
			}

			normalHolder.mItemWeekTxt.setText(longTimeToStr_week(item.getTimestamp()));
			normalHolder.mItemtimeTxt.setText(longTimeToStr_time(item.getTimestamp()));
			normalHolder.mItemstateTxt.setText(item.getStatus());

		} else {
			FootHolder footHolder = (FootHolder) holder;
			// While more data is expected, the footer shows the spinner and clears fadeTips.
			if (hasMore) {
				fadeTips = false;
				footHolder.mItemFootTxt.setVisibility(View.GONE);
				footHolder.mItemLoading.setVisibility(View.VISIBLE);
			} else {
				footHolder.mItemFootTxt.setVisibility(View.VISIBLE);
				footHolder.mItemFootTxt.setText("没有更多数据了");
				footHolder.mItemLoading.setVisibility(View.GONE);
				// After the no-more-data message has been shown, hasMore goes back to true. The
				// next footer bind shows the spinner again unless updateList passes false once
				// more, and fadeTips stays true until then.
				hasMore = true;
				fadeTips = true;
			}
		}
	}

	/**
	 * Each helper builds a Calendar from epoch milliseconds and formats it with the matching
	 * shared format in the default time zone.
	 */
	private String longTimeToStr_year(long time) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		return df_year.format(c.getTime());
	}

	private String longTimeToStr_time(long time) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		return df_time.format(c.getTime());
	}

	/**
	 * The pattern "E" gives the abbreviated weekday name in the default locale.
	 */
	private String longTimeToStr_week(long time) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		return df_week.format(c.getTime());
	}
	
	public boolean isFadeTips() {
		return fadeTips;
	}

	/**
	 * Clears and refills the same list object instead of replacing the reference, and never
	 * notifies, so the caller must notify the adapter afterwards.
	 */
	public void resetDatas(List<BLEMeshSensor.sensor_status> newDatas) {
		if (statusList != null) {
			statusList.clear();
		}
		statusList.addAll(newDatas);
	}

	/**
	 * Appends a page when one is given (null only updates the flag), records whether more data
	 * exists for the footer, and then redraws every row.
	 */
	public void updateList(List<BLEMeshSensor.sensor_status> newDatas, boolean hasMore) {
		if (newDatas != null) {
			statusList.addAll(newDatas);
		}
		this.hasMore = hasMore;
		notifyDataSetChanged();
	}
}
