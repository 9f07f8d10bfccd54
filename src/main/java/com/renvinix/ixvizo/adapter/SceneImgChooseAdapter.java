/*
 * Binds ItemSceneImg entries to grid cells, resolving each image name to a drawable through Util
 * and marking the checked one with a main_blue background.
 */
package com.renvinix.ixvizo.adapter;

import android.content.Context;

import com.talritra.ixvizo.R;
import com.ui.helper.Util;
import com.renvinix.znlib.base.BaseAdapterHelper;
import com.renvinix.znlib.base.QuickAdapter;

import java.util.List;

/**
 * 场景图标选择的网格：每格按名称显示图标，选中的一格加蓝色底框。
 */
public class SceneImgChooseAdapter extends QuickAdapter<SceneImgChooseAdapter.ItemSceneImg> {

    public SceneImgChooseAdapter(Context context, int layoutResId, List<ItemSceneImg> data) {
        super(context, layoutResId, data);
    }

    @Override
    protected void convert(BaseAdapterHelper helper, ItemSceneImg item) {
        helper.setImageResource(R.id.img, Util.getDrawableByName(item.getImg()));
        // A background of 0 is fully transparent, so unchecked cells lose a highlight left by a
        // recycled view.
        helper.getView(R.id.img).setBackgroundColor(item.isChecked() ? context.getResources().getColor(R.color.main_blue) : 0);
    }

    /**
     * As an inner class, an ItemSceneImg is created through an adapter instance; convert reads
     * checked on each bind, so a change made with setChecked shows once the row is rebound.
     */
    public class ItemSceneImg {
        private int index;
        private String img;
        private boolean checked;

        public ItemSceneImg(int index, String img, boolean checked) {
            this.index = index;
            this.img = img;
            this.checked = checked;
        }

        public String getImg() {
            return img;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }
}
