/*
 * Adapter for a RecyclerView of devices to choose from. Each row shows the device's description,
 * its SKU image and a checkbox that mirrors the entity's chosen flag. Tapping a row does not
 * change that flag. It reports the current flag and the row position to the registered listener,
 * leaving any change of the data and refresh to it. DeviceChooseClassifyAdapter builds one of
 * these per device group.
 */
package com.ixvizo.ifttt.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvizo.ifttt.R;
import com.ixvizo.ifttt.model.DeviceChooseEntity;
import com.renvinix.ixvizo.model.SKUClass;

import java.util.ArrayList;
import java.util.List;

import sdk.device.BaseDevice;

public class DeviceChooseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    /**
     * The initial empty list is replaced by the constructor argument, which is kept by reference.
     * Changes the caller makes to that list show after a refresh.
     */
    private List<DeviceChooseEntity> datas = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;

    public DeviceChooseAdapter(Context context, List<DeviceChooseEntity> datas) {
        mContext = context;
        this.datas = datas;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_choosedevice, parent, false);
        return new DeviceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        DeviceChooseEntity deviceChooseEntity = datas.get(position);
        // The cast holds because onCreateViewHolder creates only DeviceViewHolder.
        DeviceViewHolder deviceViewHolder = (DeviceViewHolder) holder;
        deviceViewHolder.setHolder(deviceChooseEntity, position);
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }


    class DeviceViewHolder extends RecyclerView.ViewHolder {

        private CheckBox mckdevice;
        private ImageView mivdevice;
        private TextView mtvdevice;
        private LinearLayout mllitem;
        public DeviceViewHolder(View itemView) {
            super(itemView);

            mckdevice = itemView.findViewById(R.id.ck_device);
            mivdevice = itemView.findViewById(R.id.iv_device);
            mtvdevice = itemView.findViewById(R.id.tv_device);
            mllitem = itemView.findViewById(R.id.ll_item);
        }

        /**
         * position is captured when the row is bound, so the index reported on a tap is the one
         * from the last bind.
         */
        public void setHolder(final DeviceChooseEntity deviceChooseEntity, final int position) {
            BaseDevice baseDevice = deviceChooseEntity.getBaseDevice();
            mtvdevice.setText(baseDevice.getAucDesc());
            SKUClass.displayImage(baseDevice.getClassSKU(), mivdevice);
            mckdevice.setChecked(deviceChooseEntity.isIschoose());
            // The listener field is read at tap time, so one set after binding still receives
            // taps; with none set, a tap does nothing.
            mllitem.setOnClickListener(v -> {
                if (null != mOnItemClickListener) {
                    // Reports the flag as it was before the tap; for example, tapping an unchecked
                    // device sends false.
                    mOnItemClickListener.onClick(deviceChooseEntity.isIschoose(), position);
                }
            });
        }
    }

    /**
     * Row-tap callback: ischoose is the entity's current flag and positon is the row index.
     */
    public interface OnItemClickListener {
        void onClick(boolean ischoose, int positon);
    }

}
