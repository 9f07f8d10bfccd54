/*
 * Fills each item_add_device row from a DeviceItem: HttpImageView loads the image from the item's
 * image value, and the name is set as text.
 */
package com.renvinix.ixvizo.adapter;

import android.content.Context;

import com.talritra.ixvizo.R;
import com.ixvizo.http.mode.DeviceItem;
import com.ixvizo.http.utils.HttpImageView;
import com.renvinix.znlib.base.BaseAdapterHelper;
import com.renvinix.znlib.base.QuickAdapter;

import java.util.List;

/**
 * 添加设备列表：每行一个设备类型的图标和名称，行号即 LinkManager 列表的下标。
 */
public class AddDeviceAdapter extends QuickAdapter<DeviceItem> {

    public AddDeviceAdapter(Context context, List<DeviceItem> items) {
        super(context, R.layout.item_add_device, items);
    }

    @Override
    protected void convert(BaseAdapterHelper helper, DeviceItem item) {
        HttpImageView.display(item.getImg(), helper.getView(R.id.add_device_icon));
        helper.setText(R.id.add_device_name, item.getName());
    }
}
