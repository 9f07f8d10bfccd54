/*
 * Shows each LocalScene.SingleScene's name in a built-in single-line text row through
 * QuickAdapter's convert.
 */
package com.renvinix.ixvizo.adapter;

import android.content.Context;

import com.renvinix.znlib.base.BaseAdapterHelper;
import com.renvinix.znlib.base.QuickAdapter;

import java.util.List;

import sdk.model.LocalScene;

/**
 * 设备本地场景列表：每行显示一个场景的名称。
 */
public class LocalSceneAdapter extends QuickAdapter<LocalScene.SingleScene> {

    public LocalSceneAdapter(Context context, List<LocalScene.SingleScene> data) {
        super(context, android.R.layout.simple_list_item_1, data);
    }

    @Override
    protected void convert(BaseAdapterHelper helper, LocalScene.SingleScene item) {
        // android.R.id.text1 is the only text view in simple_list_item_1.
        helper.setText(android.R.id.text1, item.name);
    }
}
