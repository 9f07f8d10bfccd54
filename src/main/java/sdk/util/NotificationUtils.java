/*
 * Posts status-bar notifications, and passes broadcasts with the NOTIFICATION_MESSAGE action on to
 * one static click listener. resigerNotification has to run before the listener hears anything.
 * The listener may be set before or after that, because the receiver reads the static field each
 * time a broadcast arrives. What a tap on a notification does is set by the caller's
 * PendingIntent; to reach the listener, it has to send this action.
 */
package sdk.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;

/**
 * 推送通知：显示通知栏消息，点击通知时发出 NOTIFICATION_MESSAGE 广播，由注册的监听处理。
 */
public class NotificationUtils {
    public static final String NOTIFICATION_MESSAGE = "sdk.util.NotificationUtils.NOTIFICATION_MESSAGE";
    private static final String CHANNEL_ID = "push";
    /**
     * Only one listener is kept: setting another replaces it, and setting null makes clicks do
     * nothing.
     */
    private static OnNotificationClickListener clickListener;

    public interface OnNotificationClickListener {
        void onClick();
    }

    public static void setOnNotificationClickListener(OnNotificationClickListener listener) {
        clickListener = listener;
    }

    // 注册通知点击的广播接收
    public static void resigerNotification(Context context) {
        // The receiver is registered on the application context, so it is not tied to an activity.
        // Each call registers another receiver, so after two calls one broadcast runs onClick
        // twice.
        context.getApplicationContext().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (clickListener != null) {
                    clickListener.onClick();
                }
            }
        }, new IntentFilter(NOTIFICATION_MESSAGE));
    }

    public static void showNotification(Context context, String title, String text, PendingIntent intent,
                                        int icon, int id, Bitmap largeIcon) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        // From Android O a notification needs a channel. Creating a channel with an id that
        // already exists does not make a second one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, CHANNEL_ID, NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setContentTitle(title).setContentText(text).setSmallIcon(icon).setLargeIcon(largeIcon)
                .setContentIntent(intent).setAutoCancel(true);
        // Posting with an id that is already shown replaces that notification. setAutoCancel
        // removes it when it is tapped.
        manager.notify(id, builder.build());
    }
}
