/*
 * Binds IFTTT actions to rows of the item_ift_detail layout. Device actions (type 0) show the live
 * device's description and SKU image when DeviceManger still finds the device. Otherwise they show
 * the stored name marked as deleted, with the stored class SKU. Other types take their title from
 * TypeHelper and a fixed drawable chosen by type. Every row also shows the action content, a
 * setting label when the set state is 0, and a checkbox that is visible only in long-click mode
 * and mirrors the entity's chosen flag.
 */
package com.ixvizo.ifttt.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.ixvizo.ifttt.R;
import com.ixvizo.ifttt.model.IftttActionEntity;
import com.ixvizo.ifttt.util.TypeHelper;
import com.renvinix.ixvizo.model.SKUClass;
import com.renvinix.znlib.base.BaseAdapterHelper;
import com.renvinix.znlib.base.QuickAdapter;

import java.util.List;

import sdk.device.BaseDevice;
import sdk.manger.DeviceManger;
import sdk.model.IFTTT;

public class ActionAdapter extends QuickAdapter<IftttActionEntity> {

    public ActionAdapter(Context context, List<IftttActionEntity> data) {
        super(context, R.layout.item_ift_detail, data);
    }

    @Override
    protected void convert(BaseAdapterHelper helper, IftttActionEntity iftttActionEntity) {
        IFTTT.IFTAction item = iftttActionEntity.getAction();
        if (item.actiontype == 0) {
            //设备
            BaseDevice dev = DeviceManger.getDeviceByIDLIDH(item.did_l, item.did_h);
            if (dev != null) {
                helper.setText(R.id.ift_name, dev.getAucDesc());
                SKUClass.displayImage(dev.getClassSKU(), (ImageView) helper.getView(R.id.ift_icon));
            } else {
                // The device no longer exists, so the name saved in the action is shown with a
                // deleted marker.
                helper.setText(R.id.ift_name, item.deviceName + "（已删除）");
                SKUClass.displayImage(item.classsku, (ImageView) helper.getView(R.id.ift_icon));

            }
        } else {
            //其他
            helper.setText(R.id.ift_name, TypeHelper.getActionTitle(item,context));
            helper.setImageResource(R.id.ift_icon, getImageRes(item));
        }
        helper.setText(R.id.ift_sub_name, TypeHelper.getActionContent(item));
        // The label is set on every bind, even when empty, so a recycled row never keeps another
        // action's setting label.
        String stateStr = "";
        if (item.getSetState() == 0) {
            stateStr = context.getResources().getString(R.string.ifttt_setting);
        }
        helper.setText(R.id.tv_state, stateStr);
        // Visibility and checked state are both set on every bind, so recycled rows don't carry
        // over a previous item's checkbox.
        helper.setVisible(R.id.ck_item, iftttActionEntity.isOnLongClickState());
        helper.setChecked(R.id.ck_item, iftttActionEntity.isIschoose());
    }

    /**
     * 根据Action类型获取img
     */
    private int getImageRes(IFTTT.IFTAction action) {
        // Stays -1 for any type outside 1 to 5. For example, actiontype 3 picks ift_icon_auto.
        int res = -1;
        switch (action.actiontype) {
            case 1:
                res = R.drawable.ift_icon_delayed;
                break;
            case 2:
                res = R.drawable.ift_icon_secne;
                break;
            case 3:
                res = R.drawable.ift_icon_auto;
                break;
            case 4:
                res = R.drawable.ift_icon_manual;
                break;
            case 5:
                res = R.drawable.ift_icon_notify;
                break;
        }
        return res;
    }
}
