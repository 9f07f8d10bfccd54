/*
 * Lists device groups, one per SKU, each holding its own nested DeviceChooseAdapter of devices. A
 * group header shows the SKU with a 0x prefix and a select-all or select-not-all label. Its
 * background is white or grey depending on whether the group can be chosen. Taps on the label and
 * on nested device rows are forwarded to one listener along with the group position, but only when
 * the group is choosable. This adapter changes no selection state itself.
 */
package com.ixvizo.ifttt.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvizo.ifttt.R;
import com.ixvizo.ifttt.model.DeviceChooseClassifyEntity;

import java.util.ArrayList;
import java.util.List;

public class DeviceChooseClassifyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<DeviceChooseClassifyEntity> datas = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;

    public DeviceChooseClassifyAdapter(Context context, List<DeviceChooseClassifyEntity> datas) {
        mContext = context;
        this.datas = datas;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_choosedeviceclassify, parent, false);
        return new DeviceClassifyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        DeviceChooseClassifyEntity deviceChooseClassifyEntity = datas.get(position);
        DeviceClassifyViewHolder deviceViewHolder = (DeviceClassifyViewHolder) holder;
        deviceViewHolder.setHolder(deviceChooseClassifyEntity, position);
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }


    class DeviceClassifyViewHolder extends RecyclerView.ViewHolder {

        private TextView mtvsku;
        private TextView mtvselect;
        private RecyclerView mrcvdevice;

        public DeviceClassifyViewHolder(View itemView) {
            super(itemView);

            mtvsku = itemView.findViewById(R.id.tv_sku);
            mtvselect = itemView.findViewById(R.id.tv_select);
            mrcvdevice = itemView.findViewById(R.id.rcv_device);
        }

        public void setHolder(final DeviceChooseClassifyEntity deviceChooseClassifyEntity, final int positionclassify) {
            // The SKU text is only prefixed with 0x; no number conversion happens here.
            mtvsku.setText("0x" + deviceChooseClassifyEntity.getSku());
            // The label reads select all while the group is not fully selected, and select not all
            // once it is.
            mtvselect.setText(!deviceChooseClassifyEntity.isAllSelect() ? mContext.getText(R.string.select_all) :
                    mContext.getText(R.string.select_notall));
            final boolean canchoose = deviceChooseClassifyEntity.isCanchoose();

            // Choosable groups get a white background and others get device_bg. Context.getColor
            // requires API 23 or later.
            itemView.setBackgroundColor(mContext.getColor(canchoose ? R.color.white : R.color.device_bg));
            // A fresh layout manager and nested adapter are created on every bind, so a recycled
            // row always shows this group's own device list.
            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            mrcvdevice.setLayoutManager(layoutManager);
            final DeviceChooseAdapter deviceChooseAdapter = new DeviceChooseAdapter(mContext, deviceChooseClassifyEntity.getDeviceChooseEntities());
            mrcvdevice.setAdapter(deviceChooseAdapter);
            // canchoose is captured at bind time, so taps in a group that cannot be chosen are
            // dropped.
            mtvselect.setOnClickListener(v -> {
                if (null != mOnItemClickListener && canchoose) {
                    // Sends the current all-selected flag, which is true while the label reads
                    // select not all.
                    mOnItemClickListener.onSelectClick(deviceChooseClassifyEntity.isAllSelect(), positionclassify);
                }
            });
            deviceChooseAdapter.setOnItemClickListener((ischoose, positon) -> {

                if (null != mOnItemClickListener && canchoose) {
                    // Adds the group position, so the listener can locate the device as row
                    // positon within group positionclassify.
                    mOnItemClickListener.onitemClick(ischoose, positionclassify, positon);
                }
            });


        }
    }

    public interface OnItemClickListener {
        void onSelectClick(boolean isselect, int positionclassify);

        void onitemClick(boolean ischoose, int positionclassify, int positon);
    }

}
