/*
 * Binds IFTTT triggers to rows of item_ift_detail, much as ActionAdapter does for actions. Device
 * triggers (type 1) show the live device's description when DeviceManger finds the device, and
 * otherwise the stored name marked as deleted. Other trigger types take their title and icon from
 * TypeHelper. Each row also shows the trigger name and a checkbox used in long-click mode.
 */
package com.ixvizo.ifttt.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.ixvizo.ifttt.R;
import com.ixvizo.ifttt.model.IftttTriggerEntity;
import com.ixvizo.ifttt.util.TypeHelper;
import com.renvinix.ixvizo.model.SKUClass;
import com.renvinix.znlib.base.BaseAdapterHelper;
import com.renvinix.znlib.base.QuickAdapter;

import java.util.List;

import sdk.device.BaseDevice;
import sdk.manger.DeviceManger;
import sdk.model.IFTTT;

public class TriggerAdapter extends QuickAdapter<IftttTriggerEntity> {

    public TriggerAdapter(Context context, List<IftttTriggerEntity> data) {
        super(context, R.layout.item_ift_detail, data);
    }

    @Override
    protected void convert(BaseAdapterHelper helper, IftttTriggerEntity iftttTriggerEntity) {
        IFTTT.Trigger item = iftttTriggerEntity.getTrigger();
        if (item.triggertype == 1) {
            BaseDevice dev = DeviceManger.getDeviceByIDLIDH(item.did_l, item.did_h);
            if (dev != null) {
                // The trigger's own stored sku is used even when the device exists, so both
                // branches show the same image.
                SKUClass.displayImage(item.sku, (ImageView) helper.getView(R.id.ift_icon));
                helper.setText(R.id.ift_name, dev.getAucDesc());
            } else {
                helper.setText(R.id.ift_name, item.deviceName + "（已删除）");
                SKUClass.displayImage(item.sku, (ImageView) helper.getView(R.id.ift_icon));

            }
        } else {
            helper.setText(R.id.ift_name, TypeHelper.getTitleTrigger(item));
            helper.setImageResource(R.id.ift_icon, TypeHelper.getImageByTriType(item));
        }
        helper.setText(R.id.ift_sub_name, item.triggername);
        // Set on every bind so recycled rows don't keep a previous trigger's checkbox state.
        helper.setVisible(R.id.ck_item, iftttTriggerEntity.isOnLongClickState());
        helper.setChecked(R.id.ck_item, iftttTriggerEntity.isIschoose());
    }

}
