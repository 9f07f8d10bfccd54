/*
 * Drives the automation tab inside a bare host activity against a bench that answers cloud calls,
 * checking how rules saved on that cloud reach the tab's two lists and how taps turn into cloud
 * requests. Each test starts with a fresh bench holding a lamp and two saved rules, one manual and
 * one time-triggered. The phone's own rule list is then emptied, so the tab must fetch both rules
 * itself; openTab waits for that fetch before any check, and tearDown closes the bench.
 */
package com.ixvizo.ifttt.frg;

import static com.ixvizo.ifttt.RuleScreens.cloudRule;
import static com.ixvizo.ifttt.RuleScreens.row;
import static com.ixvizo.ifttt.RuleScreens.rule;
import static com.ixvizo.ifttt.RuleScreens.save;
import static com.ixvizo.ifttt.RuleScreens.switchOn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static testsupport.StandIns.await;

import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvizo.ifttt.R;
import com.ixvizo.ifttt.RuleScreens;
import com.ixvizo.ifttt.model.IftttEntity;
import com.ui.view.CheckedView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import sdk.device.BaseDevice;
import sdk.manger.IFTTTManger;
import sdk.model.IFTTT;
import testsupport.StandIns;

/** The automation tab: manual and automatic rules, refreshing, running, switching and deleting. */
@RunWith(RobolectricTestRunner.class)
public class IftttFragmentTest {
    private RuleScreens bench;
    private BaseDevice lamp;
    private IftttFragment tab;
    private ListView manuals;
    private ListView autos;

    @Before
    public void setUp() throws Exception {
        bench = new RuleScreens();
        lamp = StandIns.device(bench.standIns.addDevice(0x00050001, "Lamp"));
        // Saving puts the rules on the cloud; the clear below drops the local copies, so the tab
        // can only show them after its own fetch.
        save(rule("Movie night", IFTTT.trigger_manual, null, switchOn(lamp)));
        save(rule("Morning", IFTTT.trigger_time, null, switchOn(lamp)));
        // a phone that has just logged in knows no rule yet
        IFTTTManger.IFTList.clear();
    }

    @After
    public void tearDown() {
        bench.close();
    }

    /** The tab as the main screen shows it: a new IftttFragment in the host's content area. */
    private void openTab() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        tab = new IftttFragment();
        // commitNow attaches the fragment at once, so its views exist for the lookups below.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        manuals = (ListView) tab.findViewById(R.id.ift_manual_list);
        autos = (ListView) tab.findViewById(R.id.ift_auto_list);
        // the tab asks the cloud a second after it shows
        org.robolectric.shadows.ShadowSystemClock.advanceBy(Duration.ofMillis(1000));
        // Waits until the fetch has split the two saved rules, one per list: "Movie night" into
        // the manual list and "Morning" into the automatic one.
        await(() -> manuals.getAdapter().getCount() == 1 && autos.getAdapter().getCount() == 1);
    }

    /**
     * Reads the title text of a list row.
     */
    private static String name(View row) {
        return ((TextView) row.findViewById(R.id.ift_list_item_day_txt)).getText().toString();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void listsManualAndAutomaticRulesAndRefreshes() throws Exception {
        openTab();
        View manual = row(manuals, 0);
        assertEquals("Movie night", name(manual));
        assertEquals(View.VISIBLE, manual.findViewById(R.id.manual).getVisibility());
        assertEquals(View.GONE, manual.findViewById(R.id.ift_list_item_checkedview).getVisibility());
        View auto = row(autos, 0);
        assertEquals("Morning", name(auto));
        assertEquals(View.GONE, auto.findViewById(R.id.manual).getVisibility());
        // Manual rows show a run button and no switch; automatic rows show the switch instead, on
        // for a freshly saved rule.
        assertTrue(((CheckedView) auto.findViewById(R.id.ift_list_item_checkedview)).getChecked());

        // a rule made on another phone of the account comes in with a pull on the list
        IFTTT evening = save(rule("Evening", IFTTT.trigger_time, null, switchOn(lamp)));
        // Dropping the local copy leaves "Evening" only on the cloud, so only the refresh can
        // bring it into the list.
        IFTTTManger.IFTList.remove(evening);
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) tab.findViewById(R.id.ift_swipe);
        // Calls the layout's refresh listener through its private field, as the pull gesture
        // would.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
        await(() -> autos.getAdapter().getCount() == 2);
        assertEquals("Evening", name(row(autos, 1)));
        // on a phone's screen the tab draws every rule of the list
        await(() -> autos.getChildCount() == 2);
        // Once the refresh has finished, the spinner must be off again.
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void runsAManualRuleAndSwitchesAnAutomaticOneOffAndOn() throws Exception {
        openTab();
        // The id of the first manual rule, which the run request must carry.
        int id = IFTTTManger.getManualIFTTT().get(0).getIft_id();
        row(manuals, 0).findViewById(R.id.manual).performClick();
        await(() -> bench.lastForm("CallIFttt") != null);
        // The CallIFttt form carries the id as text.
        assertEquals(String.valueOf(id), bench.lastForm("CallIFttt").getString("Id"));

        // The switch gets a down and an up touch rather than a click; this first tap disables the
        // rule on the cloud.
        tap(row(autos, 0).findViewById(R.id.ift_list_item_checkedview));
        await(() -> bench.lastForm("UpdateIFttt1") != null);
        assertFalse(cloudRule("Morning").isIft_enable());
        // A second tap turns the rule back on.
        tap(row(autos, 0).findViewById(R.id.ift_list_item_checkedview));
        await(() -> cloudRule("Morning").isIft_enable());
    }

    @Test
    public void deletesTheRulesChosenByALongPress() throws Exception {
        openTab();
        // A long press on an automatic row starts choosing rows for removal; tick lets posted UI
        // work run before the New button is checked.
        row(autos, 0).findViewById(R.id.ll_view).performLongClick();
        StandIns.tick();
        assertEquals(View.GONE, tab.findViewById(R.id.ift_new).getVisibility());
        // the main screen's remove bar hands the chosen rules back to the tab
        List<IFTTT> chosen = new ArrayList<>();
        // Unwraps each chosen entity to the rule it holds, which is the form onDeleteTfttts takes.
        for (IftttEntity e : tab.getHasChoosedIfttts()) {
            chosen.add(e.getIfttt());
        }
        tab.onDeleteTfttts(chosen);
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // button2 of the confirmation dialog confirms the removal.
        ShadowDialog.getLatestDialog().findViewById(com.ui.commonui.R.id.button2).performClick();
        await(() -> autos.getAdapter().getCount() == 0);
        // With no automatic rule left, the list's parent is hidden and the New button comes back.
        assertEquals(View.GONE, ((View) autos.getParent()).getVisibility());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.ift_new).getVisibility());
        // Only the chosen rule leaves the cloud; the manual rule stays.
        assertNull(cloudRule("Morning"));
        assertEquals("Movie night", cloudRule("Movie night").getIft_name());
    }

    /** A finger on the switch: down and up. */
    private static void tap(View v) {
        // Both events use time 0, the point (1, 1) inside the view and no meta keys; the down must
        // come before the up.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
    }
}
