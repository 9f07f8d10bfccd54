/*
 * Checks how rule parts are encoded and read back: time-point JSON holding weekdays and a time,
 * the description of a valid window, hex content for slider actions, and the test for rules that
 * can run locally. Most tests call the helpers directly, without any page; the slider test instead
 * goes through UIIftHelper's current rule, ability and action.
 */
package com.ixvizo.ifttt.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixvizo.ifttt.R;
import com.ixvizo.ifttt.model.UIIftHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import sdk.manger.IFTTTManger;
import sdk.model.Action_Ability;
import sdk.model.IFTTT;

/** How rules are written down: days and times, valid windows, action values, where a rule runs. */
@RunWith(RobolectricTestRunner.class)
public class RuleEncodingTest {

    @Test
    public void daysAndTimeGoIntoTheTimeJsonAndComeBack() throws Exception {
        // Day indexes 1, 3 and 6 become "Tues Thur Sun ", each name followed by a space, and the
        // time is zero padded: 7 and 5 give "07:05".
        ArrayList<Integer> days = new ArrayList<>(Arrays.asList(1, 3, 6));
        String json = TimerHelper.timePointJson(days, 7, 5);
        assertEquals("Tues Thur Sun ", new JSONObject(json).getString("weeks"));
        assertEquals("07:05", new JSONObject(json).getString("time"));
        assertEquals(days, TimerHelper.status(json));
        assertEquals(7, TimerHelper.timeHour(json));
        assertEquals(5, TimerHelper.timeMin(json));
        // A non-empty day list reads as repeating; a string that is not JSON gives back a day list
        // that reads as a single run.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.ift_timer_repeat), TimerHelper.singleOrRepeat(days));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.ift_timer_single),
                TimerHelper.singleOrRepeat(TimerHelper.status("not json")));
    }

    @Test
    public void aValidWindowIsAllDayWithinADayOrOvernight() {
        // Here the description reads the two numbers of the time field as hours: 0 and 0 mean all
        // day, 8 before 18 is a window inside one day, and 22 after 6 is a window that ends on the
        // next day.
        assertEquals("全天", TypeHelper.getTimeLineDesc(TimerHelper.timePointJson(new ArrayList<>(), 0, 0)));
        assertEquals("08时到18时", TypeHelper.getTimeLineDesc(TimerHelper.timePointJson(new ArrayList<>(), 8, 18)));
        assertEquals("22时到06时(第二天)", TypeHelper.getTimeLineDesc(TimerHelper.timePointJson(new ArrayList<>(), 22, 6)));
    }

    @Test
    public void slidersAreSentAsHexOfEachParametersWidth() throws Exception {
        // Params lists two fields, b 8 bits wide and t 16 bits wide, so their values become 2 and
        // 4 hex digits.
        Action_Ability ability = new Action_Ability(new JSONObject("{\"Desc\":\"Light\",\"MsgType\":\"03130000\","
                + "\"Content\":\"\",\"DefineType\":5,\"Params\":\"[{\\\"name\\\":\\\"b\\\",\\\"length\\\":8},"
                + "{\\\"name\\\":\\\"t\\\",\\\"length\\\":16}]\"}"));
        UIIftHelper.clearCurrentIFTTT();
        IFTTT rule = UIIftHelper.getCurrentIFTTT();
        // The ability is set before the action is reset, and storeCurrentAction then adds the
        // action to the rule's list.
        UIIftHelper.resetActionAbility(ability);
        IFTTT.IFTAction action = UIIftHelper.resetCurrentAction(null, IFTTT.action_device);
        action.number1 = 50;
        action.number2 = 4000;
        UIIftHelper.storeCurrentAction();
        // 50 is 0x32 in two digits and 4000 is 0x0fa0 in four, joined in field order as "320fa0".
        assertEquals("320fa0", rule.getAction_list().get(0).content);

        // other abilities keep the content the cloud gave them
        UIIftHelper.resetActionAbility(new Action_Ability(new JSONObject("{\"Desc\":\"On\",\"MsgType\":\"03110000\",\"Content\":\"01\"}")));
        action = UIIftHelper.resetCurrentAction(null, IFTTT.action_device);
        // This action takes its content from an ability without Params, so setting number1
        // afterwards does not change the stored "01".
        action.setActionByAbility(UIIftHelper.getCurrentActionAbility());
        action.number1 = 50;
        UIIftHelper.storeCurrentAction();
        assertEquals("01", rule.getAction_list().get(1).content);
    }

    @Test
    public void aRuleRunsLocallyOnlyWithDeviceTriggersAndDeviceOrSceneActions() {
        // Only a device trigger with device and scene actions counts as local; each false case
        // below swaps in one time, manual, delay, enable-rule or notify part.
        assertTrue(IFTTTManger.isIftttLocalExceptScene(rule(IFTTT.trigger_device, IFTTT.action_device, IFTTT.action_scene)));
        assertFalse(IFTTTManger.isIftttLocalExceptScene(rule(IFTTT.trigger_time, IFTTT.action_device)));
        assertFalse(IFTTTManger.isIftttLocalExceptScene(rule(IFTTT.trigger_manual, IFTTT.action_device)));
        assertFalse(IFTTTManger.isIftttLocalExceptScene(rule(IFTTT.trigger_device, IFTTT.action_delay)));
        assertFalse(IFTTTManger.isIftttLocalExceptScene(rule(IFTTT.trigger_device, IFTTT.action_enable_ift)));
        assertFalse(IFTTTManger.isIftttLocalExceptScene(rule(IFTTT.trigger_device, IFTTT.action_notify)));
    }

    /**
     * Builds a rule with one trigger of the given type and one action for each given type, in
     * order.
     */
    private static IFTTT rule(int triggerType, int... actionTypes) {
        IFTTT rule = new IFTTT();
        rule.getTrigger_list().add(rule.new Trigger(null, null, triggerType));
        for (int type : actionTypes) {
            rule.getAction_list().add(rule.new IFTAction(null, null, type));
        }
        return rule;
    }
}
