/*
 * ListView adapter for room management. Each row shows a Room's name and its icon, which is loaded
 * with HttpImageView.displayByShortName from the room's icon field. Rows are recycled, and a
 * RoomHolder kept in the view tag saves the child lookups.
 */
package com.renvinix.ixvizo.activity.room.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talritra.ixvizo.R;
import com.ixvizo.http.utils.HttpImageView;

import java.util.List;

import sdk.model.Room;

/**
 * 房间管理的Adapter
 */
public class ManagementRoomAdapter extends BaseAdapter {

    private List<Room> roomList;
    protected Context context;

    public ManagementRoomAdapter(Context context, List<Room> roomList) {
        this.context = context;
        this.roomList = roomList;
    }

    @Override
    public int getCount() {
        return roomList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the Room, so getItem yields an Integer and the room
        // must be read from the list by that index.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Room room = roomList.get(position);
        RoomHolder roomHolder;
        // A row is inflated and its holder stored as the tag only when no recycled view is
        // offered. Recycled rows reuse their stored holder, so findViewById runs once per inflated
        // row.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_set_room, parent, false);
            roomHolder = new RoomHolder(convertView);
            convertView.setTag(roomHolder);
        } else {
            roomHolder = (RoomHolder) convertView.getTag();
        }
        // Name and icon are set on every call, because a recycled row still shows the previous
        // room until they are overwritten.
        roomHolder.roomName.setText(room.getRoomname());
        HttpImageView.displayByShortName(room.getIcon(), roomHolder.roomIcon);
        return convertView;
    }

    protected class RoomHolder {
        ImageView roomIcon;
        TextView roomName;

        public RoomHolder(View view) {
            roomIcon = (ImageView) view.findViewById(R.id.item_set_room_icon_img);
            roomName = (TextView) view.findViewById(R.id.item_set_room_name_txt);
        }
    }
}
