/*
 * Binds AllRoomIconItem entries into a QuickAdapter list using the item_change_room_icon layout.
 * Each row's single image loads the checked or the unchecked icon URL, chosen by the item's flag,
 * through HttpImageView.
 */
package com.renvinix.ixvizo.activity.room.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.talritra.ixvizo.R;
import com.ixvizo.http.mode.AllRoomIconItem;
import com.ixvizo.http.utils.HttpImageView;
import com.renvinix.znlib.base.BaseAdapterHelper;
import com.renvinix.znlib.base.QuickAdapter;

import java.util.List;

public class ChangeRoomIconAdapter extends QuickAdapter<AllRoomIconItem> {


    public ChangeRoomIconAdapter(Context context, List<AllRoomIconItem> datas) {
        super(context, R.layout.item_change_room_icon, datas);
    }

    @Override
    protected void convert(BaseAdapterHelper helper, AllRoomIconItem item) {
        // Only the image changes, and selection is read from the item, so a new choice needs the
        // item's flag changed and the list redrawn.
        if (item.isChecked()) {
            HttpImageView.display(item.getRoom_icon_checked(), (ImageView)helper.getView(R.id.item_change_room_icon_img));
        } else {
            HttpImageView.display(item.getRoom_icon(), (ImageView)helper.getView(R.id.item_change_room_icon_img));
        }
    }
}
