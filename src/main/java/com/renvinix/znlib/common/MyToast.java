/*
 * Shows toasts through one static ToastShow bound to the application context, so consecutive
 * messages reuse a single Toast. mApplicationContext must be set before this class first loads.
 */
package com.renvinix.znlib.common;

import android.content.Context;
import android.widget.Toast;

public class MyToast {

    /**
     * Created when the class first loads, reading mApplicationContext at that moment.
     */
    private static ToastShow toast = new ToastShow(MyApplication.mApplicationContext);

    /**
     * 短时间提示
     *
     * @param tip 提示内容
     */
    public static void showShort(String tip) {
        toast.toastShow(tip, Toast.LENGTH_SHORT);
    }

    /**
     * 短时间提示
     */
    public static void showShort(int id) {
        // Resolves the string resource id through the application context, then shows it for the
        // short duration.
        showShort(MyApplication.mApplicationContext.getString(id));
    }

    /**
     * 长时间提示
     *
     * @param tip 提示内容
     */
    public static void showLong(String tip) {
        toast.toastShow(tip, Toast.LENGTH_LONG);
    }

    /**
     * 较长时间提示
     */
    public static void showLong(int id) {
        showLong(MyApplication.mApplicationContext.getString(id));
    }

    /**
     * ToastShow:(ToastShow 显示类)
     *
     */
    public static class ToastShow {

        private Context context;
        private Toast toast = null;

        /**
         * Creates a new instance of ToastShow.
         *
         * @param context
         */
        public ToastShow(Context context) {
            this.context = context;
        }

        /**
         * toastShow:(显示吐司).
         *
         * @param text     消息内容
         * @param duration 显示时间
         */
        public void toastShow(String text, int duration) {
            // The first call creates the Toast; later calls change its text and duration and show
            // it again, replacing a message still on screen rather than queueing a new one.
            if (toast == null) {
                toast = Toast.makeText(context, text, duration);
            } else {
                toast.setText(text);
                toast.setDuration(duration);
            }
            toast.show();
        }
    }
}
