/*
 * Shows SelTemplateItem objects in a RecyclerView, each row holding a CircleGradientView drawn
 * from the item's up and bottom colors plus an edit button. Two adapter-wide flags, set through
 * setEditBtnEnable and setCicleEnable, are applied to every row only when it is bound. Rows
 * already on screen keep their old state until they are bound again. Circle moves, circle clicks
 * and edit taps all go to one OnItemClickListener, which may be unset, in which case they are
 * dropped.
 */
package com.renvinix.ixvizo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.talritra.ixvizo.R;
import com.renvinix.ixvizo.model.SelTemplateItem;
import com.renvinix.ixvizo.view.CircleGradientView;

import java.util.List;

public class SelTemplateAdapter extends RecyclerView.Adapter< SelTemplateAdapter.ViewHolder> {
    private Context context;
    private List<SelTemplateItem> datas;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Defaults to false, so every edit button is disabled until setEditBtnEnable(true) is called
     * and the rows are bound again.
     */
    private boolean isEditEnable;
    /**
     * Passed to each circle's setEnable on bind; false by default.
     */
    private boolean isCircleEnable;

    public SelTemplateAdapter(Context context,List<SelTemplateItem> datas){
        this.context=context;
        this.datas=datas;
    }

    @Override
    public SelTemplateAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(R.layout.item_sel_template,parent,false);
        return  new SelTemplateAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SelTemplateAdapter.ViewHolder holder, int position) {
        final SelTemplateItem selTemplateItem=datas.get(position);
        // The third color is the app's main blue resource, passed alongside the item's own two
        // colors.
        holder.mCircleView.setColor(selTemplateItem.getUpColor(),selTemplateItem.getBtmColor(),context.getResources().getColor(R.color.main_blue));
        holder.mCircleView.setEnable(isCircleEnable);
        holder.mCircleView.setChecked(selTemplateItem.isChecked());
        holder.mEditBtn.setEnabled(isEditEnable);
        // Listeners read getAdapterPosition at click time rather than the bound position, so they
        // report the row's current place after items move. The value can be
        // RecyclerView.NO_POSITION (-1) while the holder is being removed.
        holder.mEditBtn.setOnClickListener((view)-> {
            if (mOnItemClickListener!=null){
                mOnItemClickListener.onBtnClick(holder.getAdapterPosition());
            }
        });
        holder.mCircleView.setmOnCircleGradientViewClickListener(new CircleGradientView.OnCircleGradientViewClickListener() {
            @Override
            public void onCircleGradientViewMove() {
                if (mOnItemClickListener!=null){
                    mOnItemClickListener.onCircleGradientViewMove();
                }
            }

            @Override
            public void onClick(View view, int upColor, int btnColor) {
                if (mOnItemClickListener!=null){
                    mOnItemClickListener.onClick(view,holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * Static, so it holds no reference to the adapter; both child views are looked up once when
     * the holder is created.
     */
    public  static class ViewHolder extends RecyclerView.ViewHolder{
        private CircleGradientView mCircleView;
        private Button mEditBtn;
        public ViewHolder(View itemView) {
            super(itemView);
            mCircleView= (CircleGradientView) itemView.findViewById(R.id.item_circle_gradient_view);
            mEditBtn= (Button) itemView.findViewById(R.id.sitem_edit_btn);
        }
    }

    public interface OnItemClickListener{
        void onCircleGradientViewMove();
        void onClick(View view, int position);
        void onBtnClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        mOnItemClickListener=onItemClickListener;
    }

    public void setEditBtnEnable(boolean isEnable){
        isEditEnable=isEnable;
    }

    public void setCicleEnable(boolean isEnable){
        isCircleEnable=isEnable;
    }

}
