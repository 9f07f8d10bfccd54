/*
 * Opens screens by implicit intent. The action is the calling activity's package name, a dot, and
 * a screen name, which is given directly or read from a string resource. Every overload ends in
 * the String and Bundle version, which attaches the extras and starts the activity.
 */
package com.ui.helper;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;

import com.renvinix.znlib.util.MyApplication;

public class ActionForward {

    public static void forward(Activity activity, int resId) {
        Resources res = MyApplication.mApplicationContext.getResources();
        String name = res.getString(resId);
        forward(activity, name);
    }

    public static void forward(Activity activity, String name) {
        forward(activity, name, null);
    }

    public static void forward(Activity activity, int resId, Bundle bundle) {
        Resources res = MyApplication.mApplicationContext.getResources();
        String name = res.getString(resId);
        forward(activity, name, bundle);
    }

    public static void forward(Activity activity, String name, Bundle bundle) {
        Intent intent=new Intent();
        // With package p and name Detail the action becomes p.Detail. startActivity throws if no
        // activity declares that action.
        intent.setAction(activity.getPackageName() + "." + name);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        activity.startActivity(intent);
    }
}
