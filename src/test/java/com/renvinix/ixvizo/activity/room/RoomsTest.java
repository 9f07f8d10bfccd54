/*
 * Walks the room management screens from end to end: adding a room from a template and a custom
 * room, renaming, changing icons, assigning devices and deleting. Each result is checked against
 * what a fresh device download brings back from the cloud. The helpers chain screens the way the
 * user does: a click starts an activity, started() fetches it, the helper fills it in, and
 * returnResult() feeds its result to the calling screen before that screen is asserted on.
 * ManagementRoomActivity is built once per test in setUp and reused, so later steps pause and
 * resume it to make it reload its list.
 */
package com.renvinix.ixvizo.activity.room;

import static com.renvinix.ixvizo.activity.DeviceScreens.await;
import static com.renvinix.ixvizo.activity.DeviceScreens.returnResult;
import static com.renvinix.ixvizo.activity.ScreenFlow.confirm;
import static com.renvinix.ixvizo.activity.ScreenFlow.indexOf;
import static com.renvinix.ixvizo.activity.ScreenFlow.started;
import static com.renvinix.ixvizo.activity.ScreenFlow.startedIntent;
import static com.renvinix.ixvizo.activity.ScreenFlow.text;
import static com.renvinix.ixvizo.activity.ScreenFlow.titleLeft;
import static com.renvinix.ixvizo.activity.ScreenFlow.titleRight;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.renvinix.ixvizo.activity.DeviceScreens;
import com.renvinix.ixvizo.activity.room.item.UIRoom;
import com.renvinix.ixvizo.activity.room.manager.PublicRoomManager;
import com.talritra.ixvizo.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import sdk.manger.RoomManger;
import sdk.model.Room;
import sdk.util.SyncDeviceUtil;
import standin.cloud.StandInCloud;
import standin.device.SimDevice;
import testsupport.StandIns;

/** Rooms, from the room management screen through the app's room classes to the stand-in cloud. */
@RunWith(RobolectricTestRunner.class)
public class RoomsTest {
    private DeviceScreens bench;
    private ActivityController<ManagementRoomActivity> manage;

    @Before
    public void setUp() throws Exception {
        bench = new DeviceScreens();
        // setup() takes the activity through create, start and resume, so the management screen is
        // live before any device is added.
        manage = Robolectric.buildActivity(ManagementRoomActivity.class).setup();
    }

    @After
    public void tearDown() {
        bench.close();
    }

    @Test
    public void addFromTemplateAndCustomRenameChangeIconAssignDevicesDelete() throws Exception {
        SimDevice lamp = bench.add(0x00050001, "Lamp");
        SimDevice desk = bench.add(0x00050001, "Desk");
        // With no rooms yet, the room list is hidden.
        assertEquals(View.GONE, manage.get().findViewById(R.id.room_list).getVisibility());

        // a room from the second template, with the lamp
        AddRoomActicity add = openAdd();
        // Position 1 is the second template; the name it gives the room is read back from the
        // screen, not hard-coded.
        click(add, 1);
        add.findViewById(R.id.next).performClick();
        SetRoomActivity set = started(add, SetRoomActivity.class);
        String template = text(set, R.id.set_room_name_txt);
        tapDevice(set, "Lamp");
        save(set);

        // a custom room, named and given an icon by the user, with the desk
        add = openAdd();
        // The last image cell is the custom room entry, which starts CustomRoomActivity instead of
        // SetRoomActivity.
        click(add, ((RecyclerView) add.findViewById(R.id.recycler_img)).getAdapter().getItemCount() - 1);
        CustomRoomActivity custom = started(add, CustomRoomActivity.class);
        rename(custom, "Garage");
        String icon = pickIcon(custom, 2);
        tapDevice(custom, "Desk");
        save(custom);
        assertRoom("Garage", icon, desk);
        // The null icon skips the icon check, because no icon was chosen for the template room.
        assertRoom(template, null, lamp);

        // the template room renamed, its icon changed, the desk moved in from the garage
        manage.pause().resume();
        ListView rooms = manage.get().findViewById(R.id.room_list);
        assertEquals(2, rooms.getCount());
        rooms.performItemClick(null, roomRow(rooms, template), 0);
        UpdateRoomActivity update = started(manage.get(), UpdateRoomActivity.class);
        rename(update, "Bedroom");
        String icon2 = pickIcon(update, 4);
        tapDevice(update, "Desk");
        // The desk already belongs to the garage, so moving it asks for a confirmation first.
        confirm();
        save(update);
        // The desk now counts only in the bedroom, because assertRoom checks the device count as
        // well as each device's room id.
        assertRoom("Bedroom", icon2, lamp, desk);

        // the garage, the room the device list shows, deleted after the user confirms: the list shows all devices
        manage.pause().resume();
        int garage = roomRow(rooms, "Garage");
        // RoomManger's room list is one ahead of the list rows, so row garage maps to entry garage
        // + 1. Making that room current tests what happens when the room being shown is deleted.
        PublicRoomManager.getInstance().setCurrentRoom(new UIRoom(RoomManger.getInstance().getRoomlist().get(garage + 1)));
        rooms.getOnItemLongClickListener().onItemLongClick(rooms, null, garage, 0);
        confirm();
        // The delete finishes asynchronously, and only the bedroom row should remain.
        await(() -> rooms.getCount() == 1);
        // The current room falls back to the virtual room that the device list uses for all
        // devices.
        assertTrue(PublicRoomManager.getInstance().getCurrentRoom().isVirtualRoom());
        assertEquals("success", StandIns.call(SyncDeviceUtil::DownloadDevice));
        // The list holds two entries, one more than the single row shown, which matches the +1
        // offset used above.
        assertEquals(2, RoomManger.getInstance().getRoomlist().size());
    }

    @Test
    public void aCustomRoomNeedsANameAndAnIcon() throws Exception {
        AddRoomActicity add = openAdd();
        click(add, ((RecyclerView) add.findViewById(R.id.recycler_img)).getAdapter().getItemCount() - 1);
        CustomRoomActivity custom = started(add, CustomRoomActivity.class);
        rename(custom, "Garage");
        // A name is given but no icon, so saving must be refused with a toast.
        custom.findViewById(R.id.save_btn).performClick();
        assertEquals("房间名称或图标不能空", ShadowToast.getTextOfLatestToast());
        // Lets pending work run, so that any request sent would be recorded before the check.
        StandIns.tick();
        // No room/add request may have reached the cloud.
        for (StandInCloud.Request r : bench.standIns.cloud.requests()) assertFalse(r.path.endsWith("room/add"));
    }

    private AddRoomActicity openAdd() throws Exception {
        manage.get().findViewById(R.id.add_room_btn).performClick();
        return started(manage.get(), AddRoomActicity.class);
    }

    /**
     * A RecyclerView creates no view holders until it is measured and laid out, so it gets a 1080
     * by 1920 size. Scrolling then needs a second layout before the holder at position exists;
     * otherwise findViewHolderForAdapterPosition returns null.
     */
    private static void click(Activity a, int position) {
        RecyclerView rv = a.findViewById(R.id.recycler_img);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        rv.scrollToPosition(position);
        rv.layout(0, 0, 1080, 1920);
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private static int roomRow(ListView rooms, String name) {
        // Returns the index of the row whose room name text equals name.
        return indexOf(rooms, R.id.item_set_room_name_txt, name);
    }

    /**
     * CustomRoomActivity and UpdateRoomActivity are passed here as SetRoomActivity, so they share
     * its device list ids; the row is found by device name and clicked with a null view.
     */
    private static void tapDevice(SetRoomActivity set, String name) {
        ListView list = set.findViewById(R.id.set_room_device_list);
        list.performItemClick(null, indexOf(list, R.id.item_sel_device_device_name_txt, name), 0);
    }

    /** The name row opens the name editor; the user types the name and completes. */
    private static void rename(SetRoomActivity set, String name) throws Exception {
        set.findViewById(R.id.set_room_edit_name_rl).performClick();
        EditRoomNameActivity editor = started(set, EditRoomNameActivity.class);
        ((EditText) editor.findViewById(R.id.share_device_name)).setText(name);
        titleRight(editor);
        returnResult(set, editor);
        // The name row must show the new name once the editor's result has been delivered.
        assertEquals(name, text(set, R.id.set_room_name_txt));
    }

    /** The icon row fetches the icons and opens the chooser; the user picks one and goes back. */
    private static String pickIcon(SetRoomActivity set, int position) throws Exception {
        set.findViewById(R.id.set_room_edit_img_rl).performClick();
        ChangeRoomIconActivity chooser = started(set, ChangeRoomIconActivity.class);
        click(chooser, position);
        // The chooser is left through its left title button, and the picked icon still comes back
        // in its result.
        titleLeft(chooser);
        returnResult(set, chooser);
        // The icon URL is read from the chooser's result intent under img_url, so callers can
        // compare it with the icon the cloud keeps.
        return shadowOf(chooser).getResultIntent().getStringExtra("img_url");
    }

    private void save(SetRoomActivity set) throws Exception {
        set.findViewById(R.id.save_btn).performClick();
        // Saving must start ManagementRoomActivity with FLAG_ACTIVITY_CLEAR_TOP, which returns to
        // the existing list instead of stacking another one.
        Intent back = startedIntent(set, ManagementRoomActivity.class);
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    /** The room as the cloud keeps it, downloaded again: its icon and exactly these devices. */
    private static void assertRoom(String name, String icon, SimDevice... devices) throws Exception {
        // A fresh download replaces RoomManger's list with the cloud's, so the checks below read
        // the cloud's copy.
        assertEquals("success", StandIns.call(SyncDeviceUtil::DownloadDevice));
        Room room = null;
        for (Room r : RoomManger.getInstance().getRoomlist()) {
            // The loop has no break, so if names repeat, the last match wins.
            if (r.getRoomname().equals(name)) room = r;
        }
        assertTrue(name + " kept", room != null);
        if (icon != null) assertEquals(icon, room.getIcon());
        // The count rules out extra devices, and the loop ties each given device to this room's
        // id.
        assertEquals(devices.length, RoomManger.getInstance().GetDevListByRoom(room).size());
        for (SimDevice d : devices) {
            assertEquals(room.getRoomid(), DeviceScreens.device(d).getmRoom().getRoomid());
        }
    }
}
