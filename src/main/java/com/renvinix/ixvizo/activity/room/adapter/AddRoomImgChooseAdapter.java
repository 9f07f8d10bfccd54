/*
 * Shows AddRoomImgItem entries in a RecyclerView, with an icon and a room name in each cell. Each
 * cell is drawn highlighted (blue text, checked icon) or plain (black text, normal icon) from the
 * item's checked flag. The last position always uses bundled drawables. Every other position loads
 * its checked or unchecked icon URL through HttpImageView. An optional listener gets the clicked
 * position, but the adapter never changes checked flags itself, so the caller updates the items
 * and refreshes the adapter.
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
import com.ixvizo.http.mode.AddRoomImgItem;
import com.ixvizo.http.utils.HttpImageView;

import java.util.List;

public class AddRoomImgChooseAdapter extends RecyclerView.Adapter<AddRoomImgChooseAdapter.ViewHolder> {
    /**
     * The list is kept by reference, so changes the caller makes to it appear the next time rows
     * are bound.
     */
    private List<AddRoomImgItem> datas;
    private Context context;
    private OnItemClickListener onItemClickListener;

    public AddRoomImgChooseAdapter(Context context, List<AddRoomImgItem> datas) {
        this.datas = datas;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_add_room_img_sel, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        AddRoomImgItem item = datas.get(position);
        holder.mRoomNameTxt.setText(item.getRoom_name());
        if (item.isChecked()) {
            // The final entry shows local drawables instead of a downloaded icon. With three
            // items, position 2 shows custom_room_high_icon when checked and custom_room when not.
            if (position == datas.size() - 1) {
                holder.img.setImageResource(R.drawable.custom_room_high_icon);
            } else {
                HttpImageView.display(item.getRoom_icon_checked(), holder.img);
            }
            holder.mRoomNameTxt.setTextColor(context.getResources().getColor(R.color.main_blue));
        } else {
            if (position == datas.size() - 1) {
                holder.img.setImageResource(R.drawable.custom_room);
            } else {
                HttpImageView.display(item.getRoom_icon(), holder.img);
            }
            holder.mRoomNameTxt.setTextColor(context.getResources().getColor(R.color.black));
        }
        // The click handler is attached only while binding, so a listener set after rows are bound
        // reaches those rows only when they are bound again.
        if (null != onItemClickListener) {
            holder.itemView.setOnClickListener(v -> onItemClickListener.onClick(position));
        }
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView img;
        private TextView mRoomNameTxt;

        public ViewHolder(View itemView) {
            super(itemView);
            img = (ImageView) itemView.findViewById(R.id.add_room_img);
            mRoomNameTxt = (TextView) itemView.findViewById(R.id.room_name);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onClick(int pos);
    }
}
