/*
 * Checks a light's timer list and editor against a simulated lamp that setUp adds before each
 * test. Timers are added either through the editor's pickers, repeat days and on/off radio, or
 * directly through the device's ITimer. They are then read back from the device's timer table,
 * where each timer fills 15 bytes: hour at 0, minute at 1, seven day flags from 3 and the on/off
 * byte at 14. The list's rows are laid out by hand so they can be read and clicked, and edit mode
 * is switched on before a row is edited or deleted.
 */
package com.renvinix.ixvizo.activity.timer;

import static com.renvinix.ixvizo.activity.DeviceScreens.await;
import static com.renvinix.ixvizo.activity.DeviceScreens.chooseDays;
import static com.renvinix.ixvizo.activity.DeviceScreens.next;
import static com.renvinix.ixvizo.activity.DeviceScreens.press;
import static com.renvinix.ixvizo.activity.DeviceScreens.returnResult;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.renvinix.ixvizo.activity.DeviceScreens;
import com.renvinix.ixvizo.activity.conlight.ActivitySetSwitch;
import com.talritra.ixvizo.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;
import sdk.methodfactory.imethod.ITimer;
import sdk.model.Timer_Info;
import standin.device.SimDevice;

/** A light's timers: the list, adding and editing (time, on/off, days), deleting. */
@RunWith(RobolectricTestRunner.class)
public class TimersTest {
    private DeviceScreens bench;
    private SimDevice sim;

    @Before
    public void setUp() throws Exception {
        bench = new DeviceScreens();
        // Both tests read this lamp's timers.
        sim = bench.add(0x00050001, "Lamp");
    }

    @After
    public void tearDown() {
        bench.close();
    }

    /** The light's page, then its timer row, as the user gets to the list. */
    private TimingList timerList() throws Exception {
        ActivitySetSwitch light = bench.open(ActivitySetSwitch.class, sim);
        light.findViewById(R.id.timer_layout).performClick();
        // The start request is awaited before next is called.
        await(() -> shadowOf(light).peekNextStartedActivity() != null);
        return next(light, TimingList.class);
    }

    private static View row(ListView list, int position) {
        // Measuring and laying out at 1000 by 2000 makes the rows exist; getChildAt counts the
        // rows that are laid out.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list.getChildAt(position);
    }

    /** The title's Edit button; once the rows are drawn again they offer delete and edit. */
    private static void editMode(Activity a, ListView rows) throws Exception {
        ((ViewGroup) a.findViewById(R.id.right_btn)).getChildAt(0).performClick();
        // The wait polls row 0, so edit mode can only be entered while at least one timer is
        // listed.
        await(() -> row(rows, 0).findViewById(R.id.timer_list_item_next_img).getVisibility() == View.VISIBLE);
    }

    @Test
    public void addEditAndDeleteATimer() throws Exception {
        TimingList list = timerList();
        list.findViewById(R.id.configure_network_next_step_btn).performClick();
        TimerEdit edit = next(list, TimerEdit.class);
        ((NumberPickerView) edit.findViewById(R.id.timer_edit_hour_numberpicker)).setValue(7);
        ((NumberPickerView) edit.findViewById(R.id.timer_edit_minute_numberpicker)).setValue(30);
        // The off radio makes the timer switch the light off, byte 14 = 0.
        press(edit.findViewById(R.id.timer_edit_off_radiobtn));
        edit.findViewById(R.id.timer_edit_timer_repeat).performClick();
        chooseDays(edit, 0, 1, 2, 3, 4);
        edit.findViewById(R.id.timer_edit_save_btn).performClick();
        returnResult(list, edit);

        await(() -> sim.timers()[0] == 7 && sim.timers()[1] == 30);
        byte[] t = sim.timers();
        // Days 0 to 4 set flags 3 to 7 to 2, and the flags for days 5 and 6 stay 0.
        assertArrayEquals(new byte[]{2, 2, 2, 2, 2, 0, 0}, Arrays.copyOfRange(t, 3, 10));
        assertEquals(0, t[14]); // switches the light off
        ListView rows = list.findViewById(R.id.lgt_timer_list);
        await(() -> rows.getAdapter().getCount() == 1);
        // The time is shown zero-padded as hours and minutes, 07:30.
        assertEquals("07:30", ((TextView) row(rows, 0).findViewById(R.id.timer_list_item_time_txt)).getText().toString());

        editMode(list, rows);
        row(rows, 0).findViewById(R.id.timer_list_item_layout).performClick();
        TimerEdit change = next(list, TimerEdit.class);
        // The editor opens with the saved hour, 7.
        assertEquals(7, ((NumberPickerView) change.findViewById(R.id.timer_edit_hour_numberpicker)).getValue());
        ((NumberPickerView) change.findViewById(R.id.timer_edit_minute_numberpicker)).setValue(45);
        change.findViewById(R.id.timer_edit_save_btn).performClick();
        returnResult(list, change);
        // Only the minute changes; day flag 3 still being 2 shows the repeat was kept.
        await(() -> sim.timers()[1] == 45 && sim.timers()[3] == 2);

        editMode(list, rows);
        row(rows, 0).findViewById(R.id.timer_list_item_del_imgbtn).performClick();
        // Deleting the only timer leaves the whole 45-byte table, three slots of 15, at zero.
        await(() -> Arrays.equals(sim.timers(), new byte[45]));
        await(() -> rows.getAdapter().getCount() == 0);
    }

    @Test
    public void aTimerListHoldsAtMostThree() throws Exception {
        ITimer timers = (ITimer) DeviceScreens.device(sim);
        // Hours 6, 7 and 8 go into slots 0, 1 and 2, and hour 8's slot starts at (8 - 6) x 15 =
        // 30; each add is awaited before the next one.
        for (int h = 6; h < 9; h++) {
            Timer_Info t = new Timer_Info();
            t.ucHour = (byte) h;
            t.ucTimerFlag = new byte[]{2, 2, 2, 2, 2, 2, 2};
            timers.addTimer(t, null);
            // A final copy of h for the lambda.
            int hour = h;
            await(() -> sim.timers()[(hour - 6) * 15] == hour);
        }
        TimingList list = timerList();
        await(() -> ((ListView) list.findViewById(R.id.lgt_timer_list)).getAdapter().getCount() == 3);
        list.findViewById(R.id.configure_network_next_step_btn).performClick();
        // With three timers listed the add button starts no screen and shows the too-many-timers
        // dialog instead.
        assertNull(shadowOf(list).getNextStartedActivity());
        TextView msg = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_desc);
        assertEquals(list.getString(R.string.timer_dialog_toomanytimer), msg.getText().toString());
    }
}
