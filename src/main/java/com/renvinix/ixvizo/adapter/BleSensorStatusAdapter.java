/*
 * Shows sensor status records as a timeline, with each row giving the time of day, weekday and
 * status text. A date header appears only on rows whose calendar day differs from the row above.
 * Today's date is worked out once when the adapter is built, and rows from that day show "今天"
 * instead of the date. The adapter keeps its own list: resetDatas replaces it without refreshing
 * the view, and updateList appends to it and refreshes.
 */
package com.renvinix.ixvizo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talritra.ixvizo.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import sdk.device.BLEMesh.BLEMeshSensor;

/**
 * 设备状态log
 */
public class BleSensorStatusAdapter extends BaseAdapter {
    /**
     * Owned copy: the constructor copies the caller's list, so later changes to that list do not
     * show here.
     */
    private List<BLEMeshSensor.sensor_status> sensorStatusList=new ArrayList<>();
    private boolean hasMore=true;
    /**
     * Computed once in the constructor, so a screen left open past midnight still labels the
     * earlier day as today.
     */
    private String currentData_year;
    private SimpleDateFormat df_year = new SimpleDateFormat("yyyy-MM-dd");
    private SimpleDateFormat df_time = new SimpleDateFormat("HH:mm");
    private SimpleDateFormat df_week = new SimpleDateFormat("E");
    private Context context;

    public BleSensorStatusAdapter(Context ctx, List<BLEMeshSensor.sensor_status> l) {
        context = ctx;
        sensorStatusList.addAll(l);
        currentData_year = longTimeToStr_year(System.currentTimeMillis());
    }

    @Override
    public int getCount() {
        return sensorStatusList.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NormalHolder normalHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_sensor_log, parent, false);
            normalHolder = new NormalHolder(convertView);
            convertView.setTag(normalHolder);
        } else {
            normalHolder = (NormalHolder) convertView.getTag();
        }
        BLEMeshSensor.sensor_status t = sensorStatusList.get(position);
        // The first row hides the timeline line above it, because there is nothing above it to
        // connect to.
        if (position == 0) {
            normalHolder.mItemTopLeftLine.setVisibility(View.INVISIBLE);
        } else {
            normalHolder.mItemTopLeftLine.setVisibility(View.VISIBLE);
        }

        String now_item_year = longTimeToStr_year(t.getTimestamp());
        // The header depends only on the previous row: if rows 0 and 1 fall on the same day, row
        // 1's header is hidden, while row 0 always shows one.
        if (position > 0) {
            String last_item_year = longTimeToStr_year(sensorStatusList.get(position - 1).getTimestamp());
            if (last_item_year.equals(now_item_year)) {
                normalHolder.mItemTopRl.setVisibility(View.GONE);
            } else {
                normalHolder.mItemTopRl.setVisibility(View.VISIBLE);
            }
        } else {
            normalHolder.mItemTopRl.setVisibility(View.VISIBLE);
        }
        // Both values are yyyy-MM-dd strings, so this is a same-day comparison that ignores the
        // time of day.
        if (currentData_year.equals(now_item_year)) {
            normalHolder.mItemdataTxt.setText("今天");
        } else {
            normalHolder.mItemdataTxt.setText(now_item_year);
        }
        normalHolder.mItemWeekTxt.setText(longTimeToStr_week(t.getTimestamp()));
        normalHolder.mItemtimeTxt.setText(longTimeToStr_time(t.getTimestamp()));
        normalHolder.mItemstateTxt.setText(t.getStatus());
        return convertView;
    }

    private class NormalHolder {
        public RelativeLayout mItemTopRl;
        public View mItemTopLeftLine;
        public TextView mItemdataTxt;
        public TextView mItemWeekTxt;
        public TextView mItemtimeTxt;
        public TextView mItemstateTxt;

        public NormalHolder(View convertView) {
            mItemTopRl = (RelativeLayout) convertView.findViewById(R.id.item_up_rl);
            mItemTopLeftLine = convertView.findViewById(R.id.item_top_left_line);
            mItemdataTxt = (TextView) convertView.findViewById(R.id.item_data_txt);
            mItemWeekTxt = (TextView) convertView.findViewById(R.id.item_week_txt);
            mItemtimeTxt = (TextView) convertView.findViewById(R.id.item_time_txt);
            mItemstateTxt = (TextView) convertView.findViewById(R.id.item_state_txt);
        }
    }

    /**
     * Calendar.getInstance and the formatters use the device's default time zone and locale, so
     * the grouping by day follows local time.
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

    private String longTimeToStr_week(long time) {
        //星期几
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        return df_week.format(c.getTime());
    }

    /**
     * No refresh happens here; the caller must call notifyDataSetChanged for the new records to
     * appear.
     */
    public void resetDatas(List<BLEMeshSensor.sensor_status> newDatas) {
        if (!sensorStatusList.isEmpty()) {
            sensorStatusList.clear();
        }
        sensorStatusList.addAll(newDatas);
    }

    public void updateList(List<BLEMeshSensor.sensor_status> dataList, boolean hasmore) {
        // A null list leaves the records unchanged, but hasMore is still updated and the view is
        // still refreshed.
        if (dataList != null) {
            sensorStatusList.addAll(dataList);
        }
        hasMore = hasmore;
        notifyDataSetChanged();
    }
}
