/*
 * Feeds a list in which each row shows four consecutive device items from LinkManager's device
 * list. getCount turns the item count into a row count. convert maps a row position to its first
 * index, fills each slot that has an item and hides the rest. A tap reports the flat list index
 * and the item to the registered listener.
 */
package com.ixvizo.light.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.ixvizo.http.api.LinkManager;
import com.ixvizo.http.mode.DeviceItem;
import com.ixvizo.http.utils.HttpImageView;
import com.quaravex.ixvizo.R;
import com.renvinix.znlib.base.BaseAdapterHelper;
import com.renvinix.znlib.base.QuickAdapter;

/**
 * 产品添加适配器
 */
public class LightAddDeviceAdapter extends QuickAdapter<DeviceItem> {

    /**
     * Items per row. Both getCount and the index arithmetic in convert depend on it, and convert
     * fills four fixed slots.
     */
    private final int column = 4;
    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onitemClick(int position, DeviceItem item);
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public LightAddDeviceAdapter(Context context) {
        super(context, R.layout.item_light_adddevice, LinkManager.getDeviceItems());
    }

    @Override
    protected void convert(BaseAdapterHelper helper, DeviceItem item) {
        // The item argument is unused, and slots are read from data by index: row 2 covers indices
        // 8 to 11.
        int pos = helper.getPosition();
        int datapos = pos * column;
        // No else branch is needed here, because getCount only yields rows where datapos is below
        // the size, so the first slot always has an item.
        if (data.size() > datapos) {
            HttpImageView.display(data.get(datapos).getImg(), (ImageView) helper.getView(R.id.lgt_icon1));
            helper.setText(R.id.lgt_name1, data.get(datapos).getName());
            helper.setVisible(R.id.con1, true);
            helper.setOnClickListener(R.id.con1, (View v) -> {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onitemClick(datapos, data.get(datapos));
                }
            });
        }

        if (data.size() > datapos + 1) {
            HttpImageView.display(data.get(datapos+1).getImg(), (ImageView) helper.getView(R.id.lgt_icon2));
            helper.setText(R.id.lgt_name2, data.get(datapos+1).getName());
            // Visibility is set back explicitly because a recycled row may have had this slot
            // hidden.
            helper.setVisible(R.id.con2, true);
            helper.setOnClickListener(R.id.con2, (View v) -> {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onitemClick(datapos + 1, data.get(datapos + 1));
                }
            });
        } else {
            // INVISIBLE rather than GONE keeps the empty slot's space, so filled slots stay in
            // their columns.
            helper.getView(R.id.con2).setVisibility(View.INVISIBLE);
        }

        if (data.size() > datapos + 2) {
            HttpImageView.display(data.get(datapos+2).getImg(), (ImageView) helper.getView(R.id.lgt_icon3));
            helper.setText(R.id.lgt_name3, data.get(datapos+2).getName());
            helper.setVisible(R.id.con3, true);
            helper.setOnClickListener(R.id.con3, (View v) -> {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onitemClick(datapos + 2, data.get(datapos + 2));
                }
            });
        } else {
            helper.getView(R.id.con3).setVisibility(View.INVISIBLE);
        }

        if (data.size() > datapos + 3) {
            HttpImageView.display(data.get(datapos+3).getImg(), (ImageView) helper.getView(R.id.lgt_icon4));
            helper.setText(R.id.lgt_name4, data.get(datapos+3).getName());
            helper.setVisible(R.id.con4, true);
            helper.setOnClickListener(R.id.con4, (View v) -> {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onitemClick(datapos + 3, data.get(datapos + 3));
                }
            });
        } else {
            helper.getView(R.id.con4).setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getCount() {
        // Rounds up. With 10 items, 10 / 4 = 2 with remainder 2, giving 3 rows; the last row shows
        // indices 8 and 9 and hides slots 3 and 4.
        int size = data.size();
        int count = size / column;
        if (size % column == 0) {
            return count;
        } else {
            return count + 1;
        }
    }
}
