package com.ixvizo.questionfeedback.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixvizo.questionfeedback.R;

import java.util.List;

/**
 * The picked pictures of a question, then an "add" cell while fewer than MAX are picked. The add
 * cell stands after the shared list, not in it, and reports the path ""; a click on it or on a
 * picture reports onItemClick, the corner button of a picture onItemDeleteClick.
 */
public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.Holder> {
    public static final int MAX = 3;
    private final Context context;
    private List<String> datas;
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(View v, String str, int position);

        void onItemDeleteClick(View v, String str, int position);
    }

    public ImageAdapter(Context context, List<String> datas) {
        this.context = context;
        setDatas(datas);
    }

    public List<String> getDatas() {
        return datas;
    }

    public void setDatas(List<String> datas) {
        this.datas = datas;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_feedback_image, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        final String path = position < datas.size() ? datas.get(position) : "";
        if (path.isEmpty()) {
            holder.pic.setImageResource(R.drawable.add);
            holder.delete.setVisibility(View.GONE);
        } else {
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inSampleSize = 4;
            holder.pic.setImageBitmap(BitmapFactory.decodeFile(path, o));
            holder.delete.setVisibility(View.VISIBLE);
        }
        holder.pic.setOnClickListener(v -> {
            if (listener != null) listener.onItemClick(v, path, holder.getAdapterPosition());
        });
        holder.delete.setOnClickListener(v -> {
            if (listener != null) listener.onItemDeleteClick(v, path, holder.getAdapterPosition());
        });
    }

    @Override
    public int getItemCount() {
        return datas.size() < MAX ? datas.size() + 1 : datas.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView pic;
        final ImageView delete;

        Holder(View itemView) {
            super(itemView);
            pic = (ImageView) itemView.findViewById(R.id.iv_pic);
            delete = (ImageView) itemView.findViewById(R.id.iv_delete);
        }
    }
}
