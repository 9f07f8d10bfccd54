/*
 * Device list adapter that adds a camera row layout to the parent adapter. Rows are typed by class
 * SKU. Camera rows get their own inflated layout and holder, and are then passed back to the
 * parent's getView. After the parent loads data, the list is filtered to drop one SKU.
 */
package com.ixvizo.light.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quaravex.ixvizo.R;
import com.renvinix.ixvizo.adapter.DeviceAdapter;
import com.renvinix.ixvizo.fragment.BaseFragmentIxvizo;

import java.util.ArrayList;
import java.util.List;

import sdk.device.BaseDevice;

public class LightDeviceAdapter extends DeviceAdapter {

    /**
     * Uses view type 2; getViewTypeCount adds one slot to the parent's count so this type fits.
     */
    protected static final int TYPE_CAMERA = 0x02;

    public LightDeviceAdapter(Context context, BaseFragmentIxvizo frg) {
        super(context, frg);
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getViewTypeCount()
     */
    @Override
    public int getViewTypeCount() {
        return super.getViewTypeCount() + 1;
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getItemViewType(int)
     */
    @Override
    public int getItemViewType(int position) {
        // 268439554 is the Wi-Fi camera C6T SKU
        return datas.get(position).getClassSKU() == 16777473 ? 1 : datas.get(position).getClassSKU() == 268439554 ? TYPE_CAMERA : 0;
    }

    /* (non-Javadoc)
     * @see com.renvinix.ixvizo.adapter.DeviceAdapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View convertView,
                        ViewGroup parent) {
        int type = getItemViewType(position);
        BaseDevice device = datas.get(position);
        // For a camera row, a new view is inflated with a HolderCommon stored as its tag; a
        // recycled view reuses its tag. The view is filled by initValues and then still passed to
        // super.getView.
        if (type == TYPE_CAMERA) {
            DeviceAdapter.HolderCommon holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_camera_light, parent, false);
                holder = new HolderCommon(convertView);
                convertView.setTag(holder);
            } else {
                holder = (HolderCommon) convertView.getTag();
            }
            initValues(holder, position);
        }
        return super.getView(position, convertView, parent);
    }

    @Override
    protected void loadData() {
        super.loadData();
        // The rows are copied out and re-added so datas stays the same list object while devices
        // with SKU 16777473 are removed.
        List<BaseDevice> devices = new ArrayList<>();
        devices.addAll(datas);
        datas.clear();
        for (BaseDevice bd : devices
                ) {
            if (bd.getClassSKU() != 16777473) {
                datas.add(bd);
            }
        }
    }
}
