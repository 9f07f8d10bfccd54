/*
 * ListView adapter for choosing devices. Each row shows a device's SKU icon, its description and
 * the name of its current room, plus a selection box. The box's background comes from the
 * AddDeviceItem's checked or unchecked resource id. Devices in the first room of RoomManger's list
 * get a distinct room-text colour; that room's id is read once when the adapter is created. Rows
 * are reused through a ViewHolder kept in the view tag, and selection lives on the items, not in
 * the adapter.
 */
package com.renvinix.ixvizo.activity.room.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.talritra.ixvizo.R;
import com.renvinix.ixvizo.activity.room.item.AddDeviceItem;
import com.renvinix.ixvizo.model.SKUClass;

import java.util.List;

import sdk.device.BaseDevice;
import sdk.manger.RoomManger;

public class SetRoomAdapter extends BaseAdapter {
    /**
     * Overwritten on each getView call, so it only ever holds the result for the row being bound.
     */
    private boolean isDefaultRoom;
    private LayoutInflater mInflater;
    /**
     * Read once at construction from index 0 of the room list, so later changes to the manager's
     * list are not seen. An empty list makes get(0) throw IndexOutOfBoundsException here.
     */
    private int defaultRoomId = RoomManger.getInstance().getRoomlist().get(0).getRoomid();

    public SetRoomAdapter(Context context, List<AddDeviceItem> datas) {
        mContext = context;
        this.datas = datas;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        AddDeviceItem addDeviceItem = datas.get(position);
        BaseDevice bd = addDeviceItem.getBaseDevice();
        // Child views are looked up only when a row is first inflated; recycled rows take the
        // stored holder from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_sel_device, parent, false);
            holder.icon = (ImageView) convertView.findViewById(R.id.item_sel_device_icon_img);
            holder.name_txt = (TextView) convertView.findViewById(R.id.item_sel_device_device_name_txt);
            holder.room_txt = (TextView) convertView.findViewById(R.id.item_sel_device_room_name_txt);
            holder.sel_icon_check = (CheckBox) convertView.findViewById(R.id.item_sel_device_sel_icon_check);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SKUClass.displayImage(bd.getClassSKU(), holder.icon);
        holder.name_txt.setText(bd.getAucDesc());
        // The device's room must be non-null here, because its id and name are read directly.
        int deviceRoomId = bd.getmRoom().getRoomid();
        holder.room_txt.setText(bd.getmRoom().getRoomname());
        // For example, if the first room has id 1, a device in room 1 gets default_room_txt_color
        // and a device in room 5 gets un_high_light_text.
        isDefaultRoom = defaultRoomId == deviceRoomId ? true : false;
        if (isDefaultRoom) {
            holder.room_txt.setTextColor(mContext.getResources().getColor(R.color.default_room_txt_color));
        } else {
            holder.room_txt.setTextColor(mContext.getResources().getColor(R.color.un_high_light_text));
        }

        //设置选择状态 以及图标
        if (addDeviceItem.isChecked()) {
            // The CheckBox's own checked state is never set here, so selection shows only through
            // the background drawable the item supplies.
            holder.sel_icon_check.setBackgroundResource(addDeviceItem.getResidChecked());
        } else {
            holder.sel_icon_check.setBackgroundResource(addDeviceItem.getResid());
        }
        return convertView;
    }

    private Context mContext;

    /**
     * Holds the four child views found once for each inflated row.
     */
    public static final class ViewHolder {
        public ImageView icon;
        public TextView name_txt;
        public TextView room_txt;
        public CheckBox sel_icon_check;
    }

    private List<AddDeviceItem> datas;
}
