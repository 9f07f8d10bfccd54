/*
 * Keeps the IFTTT rule being edited, plus the current trigger, action, abilities and device list,
 * in static fields shared across callers. A rule is obtained with getCurrentIFTTT or
 * setCurrentIFTTT first. Triggers and actions are then created against it and moved into its lists
 * by the store methods, and each store method clears its slot afterwards. Actions may have their
 * content rebuilt by makeActionContent before storing.
 */
package com.ixvizo.ifttt.model;

import beacon.ixvizo.com.bluetoothsdk.utils.ByteUtil;

import com.google.gson.Gson;
import com.ixvizo.ifttt.util.TimerHelper;
import com.renvinix.znlib.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import sdk.device.BaseDevice;
import sdk.model.Action_Ability;
import sdk.model.IFTTT;
import sdk.model.IFTTT.IFTAction;
import sdk.model.IFTTT.Trigger;
import sdk.model.IFTTTTriggerActionParam;
import sdk.model.Trigger_Ability;

public class UIIftHelper {
    /**
     * Rules filed by storeCurrentIFTTT; a rule is added only when indexOf does not already find
     * it.
     */
    private static List<IFTTT> ifts = new ArrayList<>();
    private static IFTTT ifttt;
    private static Trigger trigger;
    private static IFTAction action;
    private static Trigger_Ability triggerAbility;
    private static Action_Ability actionAbility;
    private static List<DeviceChooseEntity> chooseEntities;

    //获取当前IFTTT，为空时新建
    public static IFTTT getCurrentIFTTT() {
        // A new rule gets a time period that TimerHelper builds from the values 0 through 6 with
        // both remaining arguments 0. An existing rule is returned unchanged.
        if (ifttt == null) {
            ifttt = new IFTTT();
            ArrayList<Integer> status = new ArrayList<>();
            status.add(0);
            status.add(1);
            status.add(2);
            status.add(3);
            status.add(4);
            status.add(5);
            status.add(6);
            String timeJson = TimerHelper.timePointJson(status, 0, 0);
            ifttt.setTimeperiod(timeJson);
        }
        return ifttt;
    }

    //重置当前选择trigger设备
    public static Trigger resetCurrentTrigger(BaseDevice dev, int type) {
        clearCurrentTrigger();
        // Creating the inner Trigger needs a non-null ifttt, so getCurrentIFTTT or setCurrentIFTTT
        // must run first, or this throws NullPointerException.
        trigger = ifttt.new Trigger(dev, null, type);
        return trigger;
    }


    //获取当前选择trigger设备
    public static Trigger getCurrentTrigger(int type) {
        // An existing trigger is returned even when its type differs from the type passed in.
        if (trigger == null) {
            trigger = ifttt.new Trigger(null, null, type);
        }
        return trigger;
    }

    //重置当前选择action设备
    public static IFTAction resetCurrentAction(BaseDevice dev, int type) {
        clearCurrentAction();
        action = ifttt.new IFTAction(dev, null, type);
        return action;
    }

    //获取当前选择action设备
    public static IFTAction getCurrentAction(int type) {
        if (action == null) {
            action = ifttt.new IFTAction(null, null, type);
        }
        return action;
    }

    /**
     * Stores the list reference itself, so later flag changes on its entries show through
     * getCurrentDevices.
     */
    public static void setCurrentDevices(List<DeviceChooseEntity> currentDevices) {
        chooseEntities = currentDevices;
    }

    public static List<DeviceChooseEntity> getCurrentDevices() {
        return chooseEntities;
    }

    public static void setCurrentIFTTT(IFTTT ift) {
        // If cloning fails, the exception is only printed and the previous current rule stays.
        try {
            UIIftHelper.ifttt = getEditIfttt(ift);
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        LogUtils.print("ifttt :      setCurrentIFTTT ifttt:" + ift.hashCode());
    }

    private static  IFTTT getEditIfttt(IFTTT ift) throws CloneNotSupportedException {
        LogUtils.print("ifttt :      ori ifttt:" + ift.hashCode());
        List<IFTAction> oriActions = ift.getAction_list();
        List<Trigger> oriTriggers = ift.getTrigger_list();
        // The trigger and action lists are swapped for new lists of cloned elements. Adding or
        // removing items on the copy therefore leaves the original rule's lists unchanged. The
        // scene action list stays as clone() returned it.
        IFTTT editIfttt = (IFTTT) ift.clone();
        List<IFTAction> editActions = new ArrayList<>();
        List<Trigger> editTriggers = new ArrayList<>();
        for (int i = 0; i < oriActions.size(); i++) {
            IFTAction editAction = (IFTAction) oriActions.get(i).clone();
            editActions.add(editAction);
        }

        for (int i = 0; i < oriTriggers.size(); i++) {
            Trigger editTrigger = (Trigger) oriTriggers.get(i).clone();
            editTriggers.add(editTrigger);
        }

        editIfttt.setTrigger_list(editTriggers);
        editIfttt.setAction_list(editActions);

        return editIfttt;
    }

    public static void setCurrentTrigger(Trigger t) {
        UIIftHelper.trigger = t;
    }

    public static void setCurrentAction(IFTAction act) {
        UIIftHelper.action = act;
    }

    public static void clearCurrentIFTTT() {
        ifttt = null;
    }


    public static void clearCurrentTrigger() {
        trigger = null;
    }

    public static void clearCurrentAction() {
        action = null;
    }

    public static void storeCurrentIFTTT() {
        if (ifttt != null) {
            // A rule already in ifts is not added twice. All three current slots are cleared
            // either way.
            int index = ifts.indexOf(ifttt);
            if (index == -1 && ifttt != null) {
                ifts.add(ifttt);
            }
        }
        clearCurrentIFTTT();
        clearCurrentAction();
        clearCurrentTrigger();
    }

    public static void storeCurrentTrigger() {
        if (ifttt != null) {
            // Appending only on -1 keeps a trigger that was taken from this list for editing from
            // being added twice.
            int index = ifttt.getTrigger_list().indexOf(trigger);
            if (index == -1 && trigger != null) {
                LogUtils.print("ifttt :      add trigger:" + new Gson().toJson(trigger));
                ifttt.getTrigger_list().add(trigger);
            }
        }
        clearCurrentTrigger();
    }

    public static void storeCurrentSceneAction() {
        if (ifttt != null) {
            // The index is taken before makeActionContent runs, and content is rebuilt even for an
            // action already in the list.
            int index = ifttt.getSceneActionList().indexOf(action);
            makeActionContent();
            if (index == -1 && action != null) {
                LogUtils.print("ifttt :      ifttt:" + ifttt.hashCode() + " add action:" + new Gson().toJson(action));
                ifttt.getSceneActionList().add(action);
            }
        }

        clearCurrentAction();
    }

    public static void clearCurrentSceneAction() {
        if (ifttt != null) {
            ifttt.getSceneActionList().clear();
        }
    }

    public static void storeCurrentAction() {
        if (ifttt != null) {
            int index = ifttt.getAction_list().indexOf(action);
            // makeActionContent reads the static action, so it must run here, before
            // clearCurrentAction drops it.
            if (action != null) makeActionContent();
            if (index == -1 && action != null) {
                LogUtils.print("ifttt :      ifttt:" + ifttt.hashCode() + " add action:" + new Gson().toJson(action));
                ifttt.getAction_list().add(action);
            }
        }

        clearCurrentAction();
    }

    public static void storeEditCurrentAction(int position) {
        if (ifttt != null) {
            int index = ifttt.getAction_list().indexOf(action);
            makeActionContent();
            if (index == -1 && action != null) {
                LogUtils.print("ifttt :      ifttt:" + ifttt.hashCode() + " add action:" + new Gson().toJson(action));
                // Inserts at position rather than appending. Position must be from 0 to the list
                // size, or List.add throws IndexOutOfBoundsException.
                ifttt.getAction_list().add(position, action);
            }
        }

        clearCurrentAction();
    }

    /**
     * makeActionContent reads this ability, so it should belong to the action being stored.
     */
    public static void resetTriggerAbility(Trigger_Ability ta) {
        triggerAbility = ta;
    }

    public static void resetActionAbility(Action_Ability aa) {
        actionAbility = aa;
    }

    public static Trigger_Ability getCurrentTriggerAbility() {
        return triggerAbility;
    }

    public static Action_Ability getCurrentActionAbility() {
        return actionAbility;

    }

    //按参数位宽将number1/number2拼成十六进制content
    public static void makeActionContent() {
        // Only an ability with definetype 5 gets a content string; otherwise action.content is
        // left as it was.
        if (actionAbility == null || actionAbility.definetype != 5) {
            return;
        }
        // Reset first so that repeated calls rebuild the content instead of appending to it.
        action.content = "";

        List<Object> params = new ArrayList<>();
        // A value of -1 is skipped. So with number1 at -1 and number2 set, number2 is paired with
        // the first parameter definition.
        if (action.number1 != -1) {
            params.add(action.number1);
        }
        if (action.number2 != -1) {
            params.add(action.number2);
        }

        String stringByteNumber = "";
        // Each value is formatted by the bit length of the parameter at the same index, and the
        // results are concatenated. Length 8 keeps hex characters 6 to 8 of the int form, length
        // 16 uses the short form, and length 32 uses the full int form. For example, number1 10
        // with an 8-bit parameter gives the last two hex characters of 10.
        for (int i = 0; i < params.size(); i++) {
            IFTTTTriggerActionParam param = actionAbility.params.get(i);
            if (param.getLength() == 8) {
                stringByteNumber = ByteUtil.byteToHexStringNoBlank(ByteUtil.intToByte((int) params.get(i))).substring(6, 8);
            }
            if (param.getLength() == 16) {
                stringByteNumber = ByteUtil.byteToHexStringNoBlank(ByteUtil.shortToByte((short) (int) params.get(i)));
            }
            if (param.getLength() == 32) {
                stringByteNumber = ByteUtil.byteToHexStringNoBlank(ByteUtil.intToByte((int) params.get(i)));
            }

            action.content += stringByteNumber;
            LogUtils.print("param:" + params.get(i) + " action.content:" + action.content);
        }
    }
}
