/*
 * Drives three light screens in Robolectric against simulated devices and checks what reaches each
 * device. Each test adds a SimDevice to the DeviceScreens bench, opens the device's screen, and
 * clicks through it and any screens it starts. It then awaits the device's recorded state or its
 * last payload of a given message type, because answers arrive later than the click. The helpers
 * lay out lists so their rows exist and read payloads as one character per byte.
 */
package com.renvinix.ixvizo.activity.spec;

import static com.renvinix.ixvizo.activity.DeviceScreens.await;
import static com.renvinix.ixvizo.activity.DeviceScreens.chooseDays;
import static com.renvinix.ixvizo.activity.DeviceScreens.next;
import static com.renvinix.ixvizo.activity.DeviceScreens.returnResult;
import static com.renvinix.ixvizo.activity.DeviceScreens.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.renvinix.ixvizo.activity.DeviceScreens;
import com.renvinix.ixvizo.activity.conlight.ActivitySetMusic;
import com.renvinix.ixvizo.activity.timer.AddTimerMusic;
import com.renvinix.ixvizo.activity.timer.AwakenList;
import com.renvinix.ixvizo.activity.timer.MusicList;
import com.renvinix.ixvizo.activity.timer.SleepMode;
import com.renvinix.ixvizo.activity.timer.SmalllightActivity;
import com.talritra.ixvizo.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;
import standin.device.SimDevice;

/** Music, ambiance and speaker lights: wake-up alarms with music, sleep, run modes, templates, night light. */
@RunWith(RobolectricTestRunner.class)
public class MusicLightsTest {
    /**
     * Made anew in setUp and closed in tearDown, so each test starts with its own bench.
     */
    private DeviceScreens bench;

    @Before
    public void setUp() throws Exception {
        bench = new DeviceScreens();
    }

    @After
    public void tearDown() {
        bench.close();
    }

    /**
     * For clicks whose screen is started later rather than at once: it polls until from has queued
     * a start request, and only then passes it to next.
     */
    private static <A extends Activity> A nextWhenStarted(Activity from, Class<A> screen) throws Exception {
        await(() -> shadowOf(from).peekNextStartedActivity() != null);
        return next(from, screen);
    }

    private static void clickRow(ListView list, int position) {
        // getView with a null convertView builds a fresh row for that position, which is passed as
        // the clicked view; the position also serves as the row id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private static RecyclerView laidOut(RecyclerView list) {
        // The list may have no child views until it is measured and laid out; measure(0, 0) passes
        // unspecified specs, and the 1000 by 1000 layout gives room for the tiles the tests index.
        // It is called again before each getChildAt so later changes to the list are laid out too.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        return list;
    }

    private static String text(byte[] b) {
        // ISO-8859-1 maps every byte to exactly one char, so any payload decodes without
        // replacement and a file name inside it can be found with contains.
        return new String(b, StandardCharsets.ISO_8859_1);
    }

    @Test
    public void wakeUpAlarmWithAChosenSongAndSleep() throws Exception {
        SimDevice sim = bench.add(0x00050009, "Music");
        ActivitySetMusic light = bench.open(ActivitySetMusic.class, sim);
        light.findViewById(R.id.music_awakening_container).performClick();
        // The awakening row opens the alarm list, and its add button opens the alarm editor, where
        // 06:45 is set on the pickers.
        AwakenList alarms = nextWhenStarted(light, AwakenList.class);
        alarms.findViewById(R.id.configure_network_next_step_btn).performClick();
        AddTimerMusic add = nextWhenStarted(alarms, AddTimerMusic.class);
        ((NumberPickerView) add.findViewById(R.id.hour_numpicker)).setValue(6);
        ((NumberPickerView) add.findViewById(R.id.minute_numpicker)).setValue(45);

        add.findViewById(R.id.music_layout).performClick();
        MusicList songs = next(add, MusicList.class);
        ListView rows = songs.findViewById(R.id.chose_listview);
        assertEquals(4, rows.getAdapter().getCount()); // "nothing" and the device's three files
        // Row 2 is the second of the device's files, after the "nothing" row at 0; choosing it
        // makes the screen send a 0x09070000 message naming music2.mp3, which is awaited before
        // saving.
        clickRow(rows, 2);
        await(() -> sim.lastPayload(0x09070000) != null && text(sim.lastPayload(0x09070000)).contains("music2.mp3"));
        songs.findViewById(R.id.chose_save).performClick();
        // The song list's result is handed back to the editor, which then shows the chosen file
        // name.
        returnResult(add, songs);
        assertEquals("music2.mp3", ((TextView) add.findViewById(R.id.music_txt)).getText().toString());
        add.findViewById(R.id.clock_repeat).performClick();
        // Days 0 to 4 are picked here; they come back below as the first five of seven day bytes
        // set to 2, with the last two left at 0.
        chooseDays(add, 0, 1, 2, 3, 4);

        add.findViewById(R.id.complete_btn).performClick();
        // Completing the editor returns to the alarm list, after which the alarm reaches the
        // device as a 0x09030000 message.
        returnResult(alarms, add);
        await(() -> sim.lastPayload(0x09030000) != null);
        byte[] set = sim.lastPayload(0x09030000);
        // In that message byte 41 holds the hour, byte 42 the minute, and bytes 44 to 50 the seven
        // day flags.
        assertEquals(6, set[41]);
        assertEquals(45, set[42]);
        assertArrayEquals(new byte[]{2, 2, 2, 2, 2, 0, 0}, Arrays.copyOfRange(set, 44, 51)); // weekdays, repeated
        // The chosen song's file name travels in the same message as the time and days.
        assertTrue(text(set).contains("music2.mp3"));

        light.findViewById(R.id.sleep_mode_container).performClick();
        SleepMode sleep = nextWhenStarted(light, SleepMode.class);
        sleep.findViewById(R.id.save_btn).performClick();
        // Saving sleep mode sends more messages of the alarm's type; the wait counts every
        // 0x09030000 message received, the alarm's included, and passes at four or more.
        await(() -> sim.receivedTypes().stream().filter(t -> t == 0x09030000).count() >= 4);
    }

    @Test
    public void ambianceRunModeDynamicModeTemplateAndNightLight() throws Exception {
        SimDevice sim = bench.add(0x00050072, "Ambiance");
        ActivityAmbianceLight screen = bench.open(ActivityAmbianceLight.class, sim);
        ((View) screen.findViewById(R.id.pure_color_mode_checkbox).getParent()).performClick();
        // The row around the checkbox takes the click; the device first goes to mode 1, and only
        // after its state comes back is the box seen checked.
        await(() -> sim.mode() == 1);
        await(() -> ((CheckBox) screen.findViewById(R.id.pure_color_mode_checkbox)).isChecked());

        RecyclerView modes = screen.findViewById(R.id.set_dynicmode_rv);
        laidOut(modes).getChildAt(1).performClick(); // the second tile is dynamic mode 1
        // State byte 57 follows the chosen tile: 1 after the second tile, then 0 after the last.
        await(() -> sim.stateByte(57) == 1);
        laidOut(modes).getChildAt(4).performClick(); // the last is the static mode 0, whose templates are editable
        await(() -> sim.stateByte(57) == 0);

        // With static mode 0 active, template 2's edit button is enabled; clicking it makes the
        // device select template 2 in state byte 58 and opens the colour editor.
        View edit = laidOut(screen.findViewById(R.id.set_template_rv)).getChildAt(2).findViewById(R.id.sitem_edit_btn);
        assertTrue(edit.isEnabled());
        edit.performClick();
        await(() -> sim.stateByte(58) == 2);
        ActivityCustomColor custom = next(screen, ActivityCustomColor.class);
        View bar = custom.findViewById(R.id.up_color_seekbar);
        // The seek bar needs a size before a touch maps to a position; at 360 by 40, a touch at x
        // = 120, mid-height, lands on hue 120.
        bar.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 360, 40);
        // A down and an up at the same point make a tap on the bar.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 120, 20, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 120, 20, 0));
        // hue 120 is pure green in the upper half of template 2 (state 59 + 2 x 6)
        await(() -> sim.stateByte(71) == 0 && sim.stateByte(72) == 255 && sim.stateByte(73) == 0);
        custom.findViewById(R.id.save_custom_color_btn).performClick();
        // Saving sends a 0x03450000 message whose byte 4 is the edited template's index, 2.
        await(() -> sim.lastPayload(0x03450000) != null && sim.lastPayload(0x03450000)[4] == 2);

        screen.findViewById(R.id.ll_smalllight).performClick();
        SmalllightActivity night = nextWhenStarted(screen, SmalllightActivity.class);
        night.findViewById(R.id.ll_alluse).performClick();
        night.findViewById(R.id.btn_save).performClick();
        // The all-use choice is saved on the device as -1 in state int 96.
        await(() -> sim.stateInt(96) == -1);
    }

    @Test
    public void speakerLightFollowsTheMusic() throws Exception {
        SimDevice sim = bench.add(0x10001003, "Speaker");
        ActivityWifiSpeakerLight_1003 screen = bench.open(ActivityWifiSpeakerLight_1003.class, sim);
        tap(screen.findViewById(R.id.lgt_switch_two));
        // The second switch turns on music following, seen as state int 48 becoming 1; the
        // 0x03450000 message then starts with the device type as a big-endian int, ByteBuffer's
        // default order.
        await(() -> sim.stateInt(48) == 1);
        assertEquals(0x10001003, ByteBuffer.wrap(sim.lastPayload(0x03450000)).getInt());
    }
}
