/*
 * Lists IFTTT rules in the item_ift_act_scene layout, showing each rule's name and an icon chosen
 * by its first trigger's type. Tapping the action_scene view hands the row position and the rule
 * to the subclass's action method.
 */
package com.ixvizo.ifttt.adapter;

import android.content.Context;
import android.view.View;

import com.ixvizo.ifttt.R;
import com.ixvizo.ifttt.util.TypeHelper;
import com.renvinix.znlib.base.BaseAdapterHelper;
import com.renvinix.znlib.base.QuickAdapter;

import java.util.List;

import sdk.model.IFTTT;

public abstract class IftManualAdapter extends QuickAdapter<IFTTT> {

    public IftManualAdapter(Context context, List<IFTTT> data) {
        super(context, R.layout.item_ift_act_scene, data);
    }

    @Override
    protected void convert(final BaseAdapterHelper helper, final IFTTT item) {
        // Rules with an empty trigger list skip the icon update, so the row keeps whatever image
        // the layout or a recycled row already had.
        if (!item.getTrigger_list().isEmpty()) {
            int icon = TypeHelper.getImageByTriType(item.getTrigger_list().get(0).triggertype);
            helper.setImageResource(R.id.scene_img, icon);
        }
        helper.setText(R.id.scene_name, item.getIft_name());
        helper.setOnClickListener(R.id.action_scene, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // helper.getPosition is read when the tap happens, not when the row is bound.
                action(helper.getPosition(), item);
            }
        });
    }

    public abstract void action(int poi, IFTTT iftts);
}
