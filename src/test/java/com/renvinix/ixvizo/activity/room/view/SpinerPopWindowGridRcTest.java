/*
 * Checks how the room popup pages its grid and how adapter positions map to the cells the user
 * reads. The test fills RoomManger with 13 rooms and builds the popup on a bare FragmentActivity
 * at a width of 400 pixels. It lays the content out by hand so the grid binds its cells, then taps
 * one cell and the management button and checks both callbacks.
 */
package com.renvinix.ixvizo.activity.room.view;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.renvinix.ixvizo.activity.room.manager.PublicRoomManager;
import com.talritra.ixvizo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import sdk.manger.RoomManger;
import sdk.model.Room;

/** The room popup of the device list's title: rooms in pages of 3 rows by 4, read row by row. */
@RunWith(RobolectricTestRunner.class)
public class SpinerPopWindowGridRcTest {

    @Test
    public void roomsFillAPageRowByRowAndATapGivesThatRoom() {
        List<Room> rooms = new ArrayList<>();
        // The rooms get ids 1 to 13 and names Room0 to Room12.
        for (int i = 0; i < 13; i++) {
            rooms.add(new Room(i + 1, "Room" + i, "living"));
        }
        RoomManger.getInstance().setRoomlist(rooms);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        int[] picked = {-1};
        boolean[] manage = {false};
        SpinerPopWindowGridRc popup = new SpinerPopWindowGridRc(activity, 400, () -> manage[0] = true);
        popup.setOnRecyclerViewListener((adapter, position) -> picked[0] = position);

        View content = popup.getContentView();
        // Measured 400 wide and laid out, so the grid's view holders exist before they are looked
        // up.
        content.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        content.layout(0, 0, 400, content.getMeasuredHeight());
        PageRecycleView grid = content.findViewById(R.id.spiner_window_recyclerview);
        // all devices and 13 rooms: two pages of 12 cells, the second with two shown
        assertEquals(24, grid.getAdapter().getItemCount());
        // The indicator has one child per page.
        assertEquals(2, ((PageIndicatorView) content.findViewById(R.id.spiner_window_indicator)).getChildCount());
        // the second cell of the first column is the first of the second row
        RecyclerView.ViewHolder cell = grid.findViewHolderForAdapterPosition(1);
        assertEquals("Room3", ((TextView) cell.itemView.findViewById(R.id.item_room_name_text)).getText().toString());
        cell.itemView.performClick();
        // The listener gets read index 4, not adapter position 1, and that index selects from
        // PublicRoomManager's UI room list.
        assertEquals(4, picked[0]);
        assertEquals(PublicRoomManager.getInstance().getUIRoomList().get(4).getRoom().getRoomname(), "Room3");

        content.findViewById(R.id.spiner_window_management_room_btn).performClick();
        assertEquals(true, manage[0]);
    }
}
