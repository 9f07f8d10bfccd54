/*
 * Shows toasts through one ToastShow that is built with the application context when the class
 * first loads, so MyApplication must already be set. The int overloads resolve a string resource
 * first. Every message then goes through the same Toast object.
 */
package com.renvinix.znlib.util;

import android.content.Context;
import android.widget.Toast;

public class MyToast {
    private static ToastShow toast;


    static {
        toast = new ToastShow(MyApplication.mApplicationContext);
    }

    public static void showShort(String content) {
        toast.toastShow(content, Toast.LENGTH_SHORT);
    }

    public static void showShort(int id) {
        // The id must be a string resource id.
        String text = MyApplication.mApplicationContext.getString(id);
        showShort(text);
    }

    public static void showLong(String content) {
        toast.toastShow(content, Toast.LENGTH_LONG);
    }

    public static void showLong(int id) {
        String text = MyApplication.mApplicationContext.getString(id);
        showLong(text);
    }

    public static class ToastShow {
        private Toast toast = null;
        private Context context;

        public ToastShow(Context context) {
            this.context = context;
        }

        public void toastShow(String text, int time) {
            // The first call creates the Toast. Later calls reuse it, updating its text and
            // duration before showing it again.
            if (toast == null) {
                toast = Toast.makeText(context, text, time);
            } else {
                toast.setText(text);
                toast.setDuration(time);
            }
            toast.show();
        }

    }
}
