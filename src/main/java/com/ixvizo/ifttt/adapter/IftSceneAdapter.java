/*
 * Lists scenes in the same row layout that IftManualAdapter uses. The icon comes from the scene's
 * picture name through Util.getDrawableByName. Tapping action_scene passes the row position and
 * the scene to the subclass's action method.
 */
package com.ixvizo.ifttt.adapter;

import android.content.Context;
import android.view.View;

import com.ixvizo.ifttt.R;
import com.ui.helper.Util;
import com.renvinix.znlib.base.BaseAdapterHelper;
import com.renvinix.znlib.base.QuickAdapter;

import java.util.List;

import sdk.model.Scene;

public abstract class IftSceneAdapter extends QuickAdapter<Scene> {

    public IftSceneAdapter(Context context, List<Scene> data) {
        super(context, R.layout.item_ift_act_scene, data);
    }

    @Override
    protected void convert(final BaseAdapterHelper helper, final Scene item) {
        // The picture is stored as a drawable name and resolved to a resource id on each bind.
        helper.setImageResource(R.id.scene_img, Util.getDrawableByName(item.getPic()));
        helper.setText(R.id.scene_name, item.getName());
        helper.setOnClickListener(R.id.action_scene, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                action(helper.getPosition(), item);
            }
        });
    }

    public abstract void action(int poi, Scene scene);
}
