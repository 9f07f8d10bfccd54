/*
 * Binds a list of DynicModeItem to item_dynic_mode cells and passes taps to one optional listener
 * as the adapter position.
 */
package com.renvinix.ixvizo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talritra.ixvizo.R;
import com.renvinix.ixvizo.model.DynicModeItem;

import java.util.List;

/**
 * Dynamic mode picker: each cell shows the mode's image (the checked or the normal one) and its
 * name, and reports a tap by position.
 */
public class DynicModeAdapter extends RecyclerView.Adapter<DynicModeAdapter.ViewHolder> {
    private Context context;
    private List<DynicModeItem> datas;
    private OnItemClickListener mOnItemClickListener;

    public DynicModeAdapter(Context context, List<DynicModeItem> datas) {
        this.context = context;
        this.datas = datas;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_dynic_mode, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        DynicModeItem item = datas.get(position);
        // A checked item shows its checked image and an unchecked one its normal image; the
        // itemView's selected flag follows the same state for any state-based background.
        holder.mImg.setImageResource(item.isChecked() ? item.getImgResId() : item.getNorImgResiId());
        holder.mName.setText(item.getModeName());
        holder.itemView.setSelected(item.isChecked());
        // The position is read when the tap happens rather than captured here, so it stays right
        // after items move; a holder that has been removed gives RecyclerView.NO_POSITION, which
        // is passed on as is.
        holder.itemView.setOnClickListener(v -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView mImg;
        private TextView mName;

        public ViewHolder(View itemView) {
            super(itemView);
            mImg = (ImageView) itemView.findViewById(R.id.dynic_mode_img);
            mName = (TextView) itemView.findViewById(R.id.dynic_mode_name);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Each tap reads this field, so the listener can be set or replaced at any time; null silences
     * taps.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }
}
