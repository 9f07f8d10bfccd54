/*
 * RecyclerView adapter for room icons. Each cell loads the checked or unchecked icon of an
 * AllRoomIconItem through HttpImageView and passes clicks to an optional listener as a position.
 * setData swaps the backing list without notifying the RecyclerView, so a notify call is needed
 * before the new items appear.
 */
package com.renvinix.ixvizo.activity.room.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.talritra.ixvizo.R;
import com.ixvizo.http.mode.AllRoomIconItem;
import com.ixvizo.http.utils.HttpImageView;
import com.renvinix.znlib.util.LogUtils;

import java.util.List;

public class ChangeRoomIconRecyclerAdapter extends RecyclerView.Adapter<ChangeRoomIconRecyclerAdapter.ViewHolder> {

    /**
     * Held by reference; setData replaces it but does not copy it.
     */
    private List<AllRoomIconItem> roomIcons;
    private Context context;
    private OnItemClickListener onItemClickListener;

    public ChangeRoomIconRecyclerAdapter(Context context, List<AllRoomIconItem> roomIcons) {
        this.roomIcons = roomIcons;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_change_room_icon, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        AllRoomIconItem item = roomIcons.get(position);
        if (item.isChecked()) {
            HttpImageView.display(item.getRoom_icon_checked(), holder.img);
        } else {
            HttpImageView.display(item.getRoom_icon(), holder.img);
        }
        if (null != onItemClickListener) {
            // The lambda captures the position at bind time, so it reports the index the row had
            // when it was last bound.
            holder.itemView.setOnClickListener(v -> onItemClickListener.onClick(position));
        } else {
            // With no listener, no handler is attached in this pass, and the position is only
            // written to the log.
            LogUtils.print("onItemClickListener == null   " + position);
        }
    }

    @Override
    public int getItemCount() {
        return roomIcons.size();
    }

    /**
     * Only the reference changes here. getItemCount and binding use the new list on the next
     * layout pass, which a call such as notifyDataSetChanged triggers.
     */
    public void setData(List<AllRoomIconItem> roomIcons) {
        this.roomIcons = roomIcons;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView img;

        public ViewHolder(View itemView) {
            super(itemView);
            img = (ImageView) itemView.findViewById(R.id.item_change_room_icon_img);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onClick(int pos);
    }
}
