/*
 * Device picker page. Subclasses fill datas with BaseDevice objects in initItems, and each row
 * shows the device's description and SKU image. A tap hands the device to the abstract
 * onItemClick(BaseDevice). No content view is set here, so a layout containing trigger_list must
 * already be in place when initData runs.
 */
package com.ixvizo.ifttt.page;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.ixvizo.ifttt.R;
import com.renvinix.ixvizo.model.SKUClass;
import com.renvinix.znlib.base.BaseAdapterHelper;
import com.renvinix.znlib.base.QuickAdapter;

import java.util.ArrayList;
import java.util.List;

import sdk.device.BaseDevice;

public abstract class AtyBaseDeviceList extends AtyBaseIfttt implements AdapterView.OnItemClickListener {

    protected ListView mDeviceList;

    protected List<BaseDevice> datas = new ArrayList<BaseDevice>();
    @Override
    public void initTitleBar() {
        super.initTitleBar();
        setLeftButtonDefaultClick();
    }

    @Override
    public void initData() {
        super.initData();
        // The items are filled before the adapter is created over datas.
        initItems();
        mDeviceList = (ListView) findViewById(R.id.trigger_list);
        DeviceAdapter da = new DeviceAdapter(this, R.layout.item_ift_add_noclick,
                datas);
        mDeviceList.setAdapter(da);
    }

    @Override
    public void initEvent() {
        super.initEvent();
        // The listener is set in initEvent, so mDeviceList must already have been assigned in
        // initData.
        mDeviceList.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The row index maps directly into datas.
        BaseDevice dev = datas.get(i);
        onItemClick(dev);
    }

    abstract void initItems();

    abstract void onItemClick(BaseDevice dev);

    class DeviceAdapter extends QuickAdapter<BaseDevice> {
        public DeviceAdapter(Context context, int layoutResId) {
            super(context, layoutResId);
        }

        public DeviceAdapter(Context context, int layoutResId, List<BaseDevice> data) {
            super(context, layoutResId, data);
        }

        @Override
        protected void convert(BaseAdapterHelper helper, BaseDevice item) {
            helper.setText(R.id.ift_name , item.getAucDesc());
            // The image is picked by SKUClass.displayImage from the device's class SKU.
            SKUClass.displayImage(item.getClassSKU(), (ImageView) helper.getView(R.id.ift_icon));
        }
    }
}
