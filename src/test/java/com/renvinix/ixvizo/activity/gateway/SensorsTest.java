package com.renvinix.ixvizo.activity.gateway;

import static com.renvinix.ixvizo.activity.DeviceScreens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.renvinix.ixvizo.view.MyLineChart;
import com.renvinix.ixvizo.view.PullToRefreshLayout;
import com.talritra.ixvizo.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;

import standin.cloud.StandInCloud;
import standin.device.SimDevice;

/** The mesh sensors' screens: readings from the stand-in gateway, histories from the stand-in cloud. */
@RunWith(RobolectricTestRunner.class)
public class SensorsTest {
    private static final long MINUTE = 60 * 1000L;
    private MeshBench bench;
    private StandInCloud cloud;

    @Before
    public void setUp() throws Exception {
        bench = new MeshBench();
        cloud = bench.standIns.cloud;
    }

    @After
    public void tearDown() {
        bench.close();
    }

    private static String row(ListView list, int i) {
        // Each row is drawn afresh by the adapter, with no convert view, so rows off screen can be
        // read as well.
        return ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.item_state_txt)).getText().toString();
    }

    /** The rows of the list, without the loading footer. */
    private static int items(ListView list) {
        // For example, 10 rows plus a footer give a count of 11, and this returns 10.
        return list.getCount() - list.getFooterViewsCount();
    }

    /** The user drags the list up at its end. */
    private static void pullUp(Activity screen, ListView list) throws Exception {
        // Scrolls to the last row and waits for the list to move. It then sends a down at y 300, a
        // move to y 200 and an up there, an upward drag of 100 pixels on the pull-to-refresh
        // layout.
        list.setSelection(items(list) - 1);
        await(() -> list.getFirstVisiblePosition() > 0);
        PullToRefreshLayout layout = screen.findViewById(R.id.id_pullToRefresh);
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 300, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 200, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 200, 0));
    }

    private int requests(String path) {
        // Counts every cloud request recorded so far in the test whose path ends with the given
        // text.
        return (int) cloud.requests().stream().filter(r -> r.path.endsWith(path)).count();
    }

    @Test
    public void doorSensorHistoryIsRefreshedThenPaged() throws Exception {
        SimDevice gate = bench.child(0x02000203, "Front door");
        long now = System.currentTimeMillis();
        // Twelve events, one minute apart, with the newest (i = 11) one minute old. Even i carries
        // 01 and odd i carries 00, so the newest event is 00.
        for (int i = 0; i < 12; i++) {
            cloud.addEvent(gate.idl(), 0x05130000, now - (12 - i) * MINUTE, i % 2 == 0 ? "01" : "00");
        }
        ActivitySenserGate screen = bench.open(ActivitySenserGate.class, gate);
        ListView list = screen.findViewById(R.id.history);
        // The first load holds 10 rows, newest first: row 0 is i = 11 (00, 门关闭) and row 1 is i =
        // 10 (01, 门打开). After the pull-up the last two arrive, and row 11 is i = 0 (01, 门打开).
        await(() -> items(list) == 10);
        assertEquals("门关闭", row(list, 0)); // newest first
        assertEquals("门打开", row(list, 1));

        pullUp(screen, list);
        await(() -> items(list) == 12);
        assertEquals("门打开", row(list, 11));
    }

    @Test
    public void eachAlarmSensorShowsItsOwnEvents() throws Exception {
        Object[][] sensors = {
                {0x02000201, ActivitySensorDayLight.class, 0x05070000, "有人"},
                {0x02000205, ActivitySensorGas.class, 0x050B0000, "报警"},
                {0x02000204, ActivitySensorSmoke.class, 0x050F0000, "报警"},
                {0x02000206, ActivitySensorWaterLeak.class, 0x050D0000, "报警"},
        };
        // Each entry gives a sensor SKU, its screen class, its event type and the expected text. A
        // new child is found by search, and one event of its own type plus a newer one of another
        // type are added. Exactly one row must appear.
        for (Object[] s : sensors) {
            SimDevice sensor = bench.child((Integer) s[0], "Sensor");
            cloud.addEvent(sensor.idl(), (Integer) s[2], System.currentTimeMillis() - MINUTE, "01");
            cloud.addEvent(sensor.idl(), 0x05990000, System.currentTimeMillis(), "01"); // another kind
            @SuppressWarnings("unchecked")
            Activity screen = bench.open((Class<Activity>) s[1], sensor);
            ListView list = screen.findViewById(R.id.history);
            await(() -> items(list) == 1);
            assertEquals(s[3], row(list, 0));
        }
    }

    @Test
    public void temperatureAndHumidityShowReadingsChartsAndTheLog() throws Exception {
        SimDevice th = bench.child(0x02000303, "Bedroom");
        // 0x00FD is 253 tenths of a degree.
        th.setReading(10, 0x00, 0xFD, 55); // 25.3 degrees, 55 %
        long now = System.currentTimeMillis();
        // Temperatures are hex tenths: 00FA is 25.0 and 0104 is 26.0, both 30 minutes old, and
        // 00C8 is 20.0, three days old. Humidity 3C is 60. The 0x03110000 event is the one the log
        // must list.
        cloud.addEvent(th.idl(), 0x05150000, now - 30 * MINUTE, "00FA");
        cloud.addEvent(th.idl(), 0x05150000, now - 30 * MINUTE, "0104");
        cloud.addEvent(th.idl(), 0x05150000, now - 3 * 24 * 60 * MINUTE, "00C8");
        cloud.addEvent(th.idl(), 0x05170000, now - 30 * MINUTE, "3C");
        cloud.addEvent(th.idl(), 0x03110000, now - 10 * MINUTE, "01");

        ActivityBleTempHumidity screen = bench.open(ActivityBleTempHumidity.class, th);
        assertEquals("25.3", ((TextView) screen.findViewById(R.id.cut_temp_text)).getText().toString());
        assertEquals("55.0", ((TextView) screen.findViewById(R.id.cut_humi_text)).getText().toString());
        MyLineChart temp = screen.findViewById(R.id.temp_chart);
        await(() -> ((MyLineChart) screen.findViewById(R.id.humi_chart)).getData() != null);
        // Only the two half-hour-old temperatures fall within the day view.
        assertEquals(2, temp.getData().getDataSetByIndex(0).getValues().size()); // the last day
        assertEquals("26.0", ((TextView) screen.findViewById(R.id.cur_min_temp_text)).getText().toString());
        assertEquals(new SimpleDateFormat("HH:mm").format(new Date(now - 30 * MINUTE)),
                ((TextView) screen.findViewById(R.id.temp_rg_cur_data_text)).getText().toString());
        assertEquals("60.0", ((TextView) screen.findViewById(R.id.cur_min_humi_text)).getText().toString());

        // The week button is pressed and then clicked. Once the temperature chart holds two data
        // sets, the max field's parent must be visible with 26.0, and the min must read 25.0.
        RadioButton week = screen.findViewById(R.id.temp_week_rb);
        week.setPressed(true);
        week.performClick();
        await(() -> temp.getData().getDataSetCount() == 2);
        assertEquals(View.VISIBLE, ((View) screen.findViewById(R.id.cur_max_temp_text).getParent()).getVisibility());
        assertEquals("26.0", ((TextView) screen.findViewById(R.id.cur_max_temp_text)).getText().toString());
        assertEquals("25.0", ((TextView) screen.findViewById(R.id.cur_min_temp_text)).getText().toString());

        // The log button opens the temperature and humidity log. Its single row must read 按键单击 for
        // the 0x03110000 event, and by then at least one GetEventStatistics request must have
        // reached the cloud.
        screen.findViewById(R.id.log_btn).performClick();
        ActivitySensorTempHumiLog log = MeshBench.next(screen, ActivitySensorTempHumiLog.class);
        ListView list = log.findViewById(R.id.history);
        await(() -> items(list) == 1);
        assertEquals("按键单击", row(list, 0));
        assertTrue(requests("GetEventStatistics") > 0);
    }
}
