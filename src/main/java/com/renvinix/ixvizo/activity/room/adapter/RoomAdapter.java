/*
 * Builds the room strip: the UIRoom passed to the constructor at index 0, followed by one UIRoom
 * for each Room from RoomManger, each bound as a cell with a name and an icon. load rebuilds that
 * list from the manager. reload also marks the room matching a given one as checked and redraws.
 * getCurrentUIRoomList cuts the list into pages of 16. Checked cells use blue text and the
 * highlighted icon. Virtual rooms use bundled drawables, while real rooms load their icons by
 * short name. A click hands the row view, its position and the whole list to the registered
 * listener.
 */
package com.renvinix.ixvizo.activity.room.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talritra.ixvizo.R;
import com.ixvizo.http.utils.HttpImageView;
import com.renvinix.ixvizo.activity.room.item.UIRoom;

import java.util.ArrayList;
import java.util.List;

import sdk.manger.RoomManger;
import sdk.model.Room;

/**
 * 房间列表的Adapter
 */

public class RoomAdapter extends RecyclerView.Adapter<RoomAdapter.ViewHolder> {

    private Context context;
    /**
     * Full list with the constructor's UIRoom first, rebuilt by every load call.
     */
    private List<UIRoom> UIRoomList;
    /**
     * One page of at most 16 rooms, filled by loadCurrentRoom.
     */
    private List<UIRoom> currentUIRoomList;
    private OnItemClickListener onItemClickListener;

    private UIRoom allDeviceUIRoom;
    private int adapterFlag;

    public RoomAdapter(Context context, UIRoom allDeviceUIRoom) {
        this(context, allDeviceUIRoom, 0);
    }

    public RoomAdapter(Context context, UIRoom allDeviceUIRoom, int adapterFlag) {
        this.context = context;
        this.allDeviceUIRoom = allDeviceUIRoom;
        this.adapterFlag = adapterFlag;
        // Loading here makes the count at least one from the start, because the supplied UIRoom is
        // always added even when the manager has no rooms.
        load();
    }

    @Override
    /*Called when RecyclerView needs a new {@link ViewHolder} of the given type to represent
    * an item.*/
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_room, parent, false);
        return new ViewHolder(view);
    }

    @Override
    /** Called by RecyclerView to display the data at the specified position.
     * */
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        UIRoom mUIRoom = UIRoomList.get(position);
        // A null entry, which can appear when the constructor received a null UIRoom, is skipped
        // without touching the row.
        if (null != mUIRoom) {
            if (onItemClickListener != null) {
                // The listener gets the live list, not a copy, so flags it changes are seen on the
                // next bind.
                holder.itemView.setOnClickListener(v -> onItemClickListener.setOnItemClickListener(v, position, UIRoomList));
            }
            holder.roomNameTxt.setText(mUIRoom.getRoom().getRoomname());
            if (mUIRoom.isChecked()) {
                holder.roomNameTxt.setTextColor(context.getResources().getColor(R.color.main_blue));
                if (mUIRoom.isVirtualRoom()) {
                    holder.roomSrcImg.setImageResource(R.drawable.all_device_highlighte);
                } else {
                    HttpImageView.displayByShortName(mUIRoom.getCheckedIcon(), holder.roomSrcImg);
                }
            } else {
                holder.roomNameTxt.setTextColor(context.getResources().getColor(R.color.black));
                if (mUIRoom.isVirtualRoom()) {
                    holder.roomSrcImg.setImageResource(R.drawable.all_device);
                } else {
                    HttpImageView.displayByShortName(mUIRoom.getIcon(), holder.roomSrcImg);
                }
            }
        }
    }


    @Override
    /**Returns the total number of items in the data set .*/
    public int getItemCount() {
        int count = 0;
        if (UIRoomList != null) {
            count = UIRoomList.size();
        }
        return count;
    }

    public void load() {
        if (UIRoomList != null) {
            // Clearing empties the old list in place, so anyone still holding the earlier
            // reference now sees an empty list. Real rooms are then wrapped in new UIRoom objects,
            // so flags set on the old objects are not copied over. The constructor's UIRoom is the
            // same object every time, so it keeps its flag.
            UIRoomList.clear();
        }
        UIRoomList = createUIRoom(RoomManger.getInstance().getRoomlist());
    }

    public void reload(UIRoom currentRoom) {
        load();
        // Rooms are matched by room id, and only the first match is marked checked. Index 0 is
        // compared too, so the constructor's UIRoom is checked if its room id equals the current
        // one.
        for (UIRoom mUIRoom : UIRoomList) {
            if (mUIRoom.getRoom().getRoomid() == currentRoom.getRoom().getRoomid()) {
                mUIRoom.setChecked(true);
                break;
            }
        }
        notifyDataSetChanged();
    }

    public void loadCurrentRoom(int adapterFlag) {
        if (currentUIRoomList != null) {
            currentUIRoomList.clear();
        }
        currentUIRoomList = getCurrentUIRoomList(adapterFlag);
    }

    public List<UIRoom> getCurrentUIRoomList(int adapterFlag) {
        List<UIRoom> currentUIRoomList = new ArrayList<UIRoom>();
        // Each page holds 16 rooms: flag 0 covers indexes 0–15 and flag 1 covers 16–31. With 20
        // entries, page 1 gets the last 4 and page 2 is empty.
        int offset = adapterFlag * 16;

        // Both bounds are checked, so a short final page stops at the end of the list instead of
        // reading past it.
        for (int i = offset; i < UIRoomList.size() && i < offset + 16; i++) {
            UIRoom room = UIRoomList.get(i);
            currentUIRoomList.add(room);
        }
        return currentUIRoomList;
    }

    protected List<UIRoom> createUIRoom(List<Room> roomList) {
        List<UIRoom> UIRoomList = new ArrayList<UIRoom>();
        // The constructor's UIRoom always takes index 0, ahead of every real room, which follow in
        // the manager's order.
        UIRoomList.add(allDeviceUIRoom);
        for (Room room : roomList) {
            UIRoomList.add(new UIRoom(room));
        }
        return UIRoomList;
    }

    /**
     * ViewHolder
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView roomNameTxt;
        private ImageView roomSrcImg;

        public ViewHolder(View itemView) {
            super(itemView);
            roomNameTxt = (TextView) itemView.findViewById(R.id.item_room_name_text);
            roomSrcImg = (ImageView) itemView.findViewById(R.id.item_room_src_img);
        }
    }

    public void setAdapterListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /**
     * item事件的回调
     */
    public interface OnItemClickListener {
        /**
         * The click callback: view is the clicked row, position is its index at bind time, and the
         * list is the adapter's full room list.
         */
        void setOnItemClickListener(View view, int position, List<UIRoom> UIRoomList);
    }
}
