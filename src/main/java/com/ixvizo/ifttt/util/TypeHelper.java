/*
 * Builds the titles, names, descriptions and icons that the rule screens show for triggers and
 * actions, based on their numeric type codes. Trigger names combine the ability description with
 * the comparison operator and threshold, or use the time from the timer JSON. Action names
 * describe delays, scenes, notifications or device abilities. Localized text comes from the
 * application context, though some labels are Chinese literals.
 */
package com.ixvizo.ifttt.util;

import android.content.Context;

import com.ixvizo.ifttt.R;
import com.renvinix.znlib.util.MyApplication;

import sdk.model.Action_Ability;
import sdk.model.IFTTT;
import sdk.model.Trigger_Ability;

public class TypeHelper {
    /**
     * Requires at least one trigger and one action; the rule name is the first trigger's name and
     * the first action's name joined by "_".
     */
    public static String getIftttName(IFTTT ifttt) {
        String firstName = ifttt.getTrigger_list().get(0).triggername;
        String secName = ifttt.getAction_list().get(0).actionname;
        return String.format("%s_%s", firstName, secName);
    }

    /**
     * Type 0 gives the timer title, and every other type, including 1, gives the device title.
     */
    public static int getTitleTrigger(IFTTT.Trigger t) {
        return (t.triggertype == 0) ? R.string.ift_trigger_timer :
                (t.triggertype == 1) ? R.string.ift_trigger_dev : R.string.ift_trigger_dev;
    }

    /**
     * Type 0 formats the timer JSON as "HH:mm" and type 2 uses the manual label. Every other type
     * starts from the ability description. For device triggers (type 1) with definetype 0,
     * operations 1–3 first strip the operator word from the description and then append it once,
     * followed by number1. Operation 4 uses the "between" format with number1 and number2. Any
     * other operation keeps the plain description.
     */
    public static String getTriggerName(IFTTT.Trigger t, Trigger_Ability ability) {
        String s;
        if (t.triggertype == 0) {
            int min = TimerHelper.timeMin(t.trigger_timepoint);
            int hour = TimerHelper.timeHour(t.trigger_timepoint);
            s = TimerHelper.time(hour, min);
        } else if (t.triggertype == 2) {
            s = MyApplication.mApplicationContext.getString(R.string.ift_manual_name);
        } else {
            s = ability.desc;//模式触发or设备状态触发->场景或设备状态
            if (t.triggertype == 1 && ability.definetype == 0) {
                String replace;
                switch (t.operation) {
                    case 0:
                        s = ability.desc;
                        break;
                    case 1:
                        replace = MyApplication.mApplicationContext.getString(R.string.ift_operation_equals);
                        s = ability.desc.replace(replace, "") + replace + t.number1;
                        break;
                    case 2:
                        replace = MyApplication.mApplicationContext.getString(R.string.ift_operation_lessthan);
                        s = ability.desc.replace(replace, "") + replace + t.number1;
                        break;
                    case 3:
                        replace = MyApplication.mApplicationContext.getString(R.string.ift_operation_morethan);
                        s = ability.desc.replace(replace, "") + replace + t.number1;
                        break;
                    case 4:
                        s = MyApplication.mApplicationContext.getString(R.string.ift_operation_between_format, ability.desc, t.number1, t.number2);
                        break;
                }
            }
        }
        return s;
    }

    /**
     * Delay actions (type 1) treat delaytime as seconds, so 125 gives "延迟2分5秒". Type 2 uses the
     * scene name, type 5 a fixed notify label, and type 0 the ability description. Any other type
     * gives an empty string.
     */
    public static String setActionName(IFTTT.IFTAction a, Action_Ability ability) {
        String s;
        if (a.actiontype == 1) {
            s = "延迟" + a.delaytime / 60 + "分" + (a.delaytime) % 60 + "秒";
        } else if (a.actiontype == 2) {
            s = a.scenename;
        } else if (a.actiontype == 5) {
            s = "发送通知";
        } else {
            s = "";
            if (a.actiontype == 0) {
                s = ability.desc;
            }
        }
        return s;
    }

    /**
     * Type 0 and unlisted types return an empty title; the context is used only for string lookup.
     */
    public static String getActionTitle(IFTTT.IFTAction item, final Context context) {
        String title = "";
        if (item.actiontype == 1) {
            title = context.getString(R.string.ift_action_delay);
        } else if (item.actiontype == 2) {
            title = context.getString(R.string.ift_action_scene);
        } else if (item.actiontype == 4) {
            title = context.getString(R.string.ift_action_manual);
        } else if (item.actiontype == 3) {
            title = context.getString(R.string.ift_action_auto);
        } else if (item.actiontype == 5) {
            title = context.getString(R.string.ift_action_notify);
        }
        return title;
    }

    /**
     * Scene actions show their scene name, and all others show the stored actionname.
     */
    public static String getActionContent(IFTTT.IFTAction item) {
        String content;
        if (item.actiontype == 2) {
            content = item.scenename;
        } else {
            content = item.actionname;
        }
        return content;
    }

    /**
     * The time field's hour and minute parts are read as a start hour and an end hour. "08:20"
     * gives "08时到20时", "22:06" is marked as running into the next day, and equal values mean all
     * day.
     */
    public static String getTimeLineDesc(String time) {
        String desc;
        int startHour = TimerHelper.timeHour(time);
        int endHour = TimerHelper.timeMin(time);
        if (startHour == endHour) {
            desc = "全天";
        } else if (startHour < endHour) {
            desc = String.format("%02d时到%02d时", startHour, endHour);
        } else {
            desc = String.format("%02d时到%02d时(第二天)", startHour, endHour);
        }
        return desc;
    }

    /**
     * Only definetype 0 gets a name. An operation outside 1–4, including 0, falls back to the
     * "equals" text.
     */
    public static String getOptionName(Trigger_Ability ability) {
        String name = "";
        if (ability.definetype == 0) {
            int operations = R.string.ift_operation_equals;
            switch (ability.operation) {
                case 1:
                    operations = R.string.ift_operation_equals;
                    break;
                case 2:
                    operations = R.string.ift_operation_lessthan;
                    break;
                case 3:
                    operations = R.string.ift_operation_morethan;
                    break;
                case 4:
                    operations = R.string.ift_operation_between;
                    break;
            }
            name = MyApplication.mApplicationContext.getString(operations);
        }
        return name;
    }

    /**
     * This overload has no icon for device triggers (type 1) and returns -1 for them, while the
     * int overload returns the device icon.
     */
    public static int getImageByTriType(IFTTT.Trigger item) {
        int iconRes = -1;
        switch (item.triggertype) {
            case 0:
                iconRes = R.drawable.ift_icon_time;
                break;
            case 2:
                iconRes = R.drawable.ift_icon_manual;
                break;
        }
        return iconRes;
    }

    public static int getImageByTriType(int triggertype) {
        int iconRes = -1;
        switch (triggertype) {
            case 0:
                iconRes = R.drawable.ift_icon_time;
                break;
            case 1:
                iconRes = R.drawable.ift_icon_device;
                break;
            case 2:
                iconRes = R.drawable.ift_icon_manual;
                break;
        }
        return iconRes;
    }
}
