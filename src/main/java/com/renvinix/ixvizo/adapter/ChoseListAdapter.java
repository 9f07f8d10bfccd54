/*
 * Feeds a list of checkbox rows from one of two sources chosen at construction: music items when
 * from is 1, or schedule days when from is 2. getCount, getItem and getView all branch on from, so
 * any other value gives an empty list. Rows reuse a recycled view's ViewHolder tag and show each
 * item's text with its checked state.
 */
package com.renvinix.ixvizo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talritra.ixvizo.R;
import com.renvinix.ixvizo.model.MusicItem;
import com.renvinix.ixvizo.model.ScheduleDay;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择 和 定时器选择界面
 */
public class ChoseListAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    // 1: music items, 2: schedule days
    private int from = -1;
    private List<MusicItem> musicDatas = new ArrayList<>();
    private List<ScheduleDay> scheduleDays = new ArrayList<>();
    
    /**
     * Schedule-day constructor; pass 2 as from, since only that value makes the adapter read
     * scheduleDays. The list reference is held as given, so later changes to it appear after
     * notifyDataSetChanged.
     */
    public ChoseListAdapter(Context mContext,int from,List<ScheduleDay> datas) {
        this.mContext = mContext;
        this.scheduleDays = datas;
        this.mInflater = LayoutInflater.from(mContext);
        this.from = from;
    }
    
    /**
     * Music constructor, told apart from the other one by argument order; from must be 1 for
     * musicDatas to be shown.
     */
    public ChoseListAdapter(Context mContext,List<MusicItem> datas,int from){
        this.mContext = mContext;
        this.musicDatas = datas;
        this.mInflater = LayoutInflater.from(mContext);
        this.from = from;
    }
    
    @Override
    public int getCount() {
        if(from == 1){
            return musicDatas.size();
        }else if(from == 2){
            return scheduleDays.size();
        }
        
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if(from == 1){
            return musicDatas.get(position);
        }else if(from == 2){
            return scheduleDays.get(position);
        }
        return 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // A fresh row is inflated and its views are looked up once, then stored as the tag so that
        // recycled rows skip findViewById.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.chose_item, viewGroup, false);
            viewHolder.chose_layout = (LinearLayout) convertView.findViewById(R.id.chose_layout);
            viewHolder.name_txt = (TextView)convertView.findViewById(R.id.chose_title_txt);
            viewHolder.checkBox = (CheckBox)convertView.findViewById(R.id.chose_checkbox);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder)convertView.getTag();
        }
        
        // Both text and checked state are set on every bind, because a recycled row still shows
        // the previous item's values.
        if(from == 1){
            viewHolder.name_txt.setText(musicDatas.get(position).getText());
            viewHolder.checkBox.setChecked(musicDatas.get(position).isChecked());
        }else if(from == 2){
            viewHolder.name_txt.setText(scheduleDays.get(position).getDay());
            viewHolder.checkBox.setChecked(scheduleDays.get(position).getChecked());
        }
        

        return convertView;
    }
    
    public final static class ViewHolder {
        public LinearLayout chose_layout;
        public TextView name_txt;
        public CheckBox checkBox;
    }
    
    
}
