package com.renvinix.ixvizo.activity;

import static com.renvinix.ixvizo.activity.DeviceScreens.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.talritra.ixvizo.R;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Following the user from screen to screen: what a screen started, rows, title buttons, dialogs. */
public final class ScreenFlow {
    private ScreenFlow() {
    }

    /** The screen the activity started (for a result or not), once it has, built from the intent it sent. */
    public static <A extends Activity> A started(Activity from, Class<A> screen) throws Exception {
        return Robolectric.buildActivity(screen, startedIntent(from, screen)).setup().get();
    }

    /** The intent that started that screen; intents for other screens before it are passed over. */
    public static Intent startedIntent(Activity from, Class<?> screen) throws Exception {
        await(() -> {
            Intent i = shadowOf(from).peekNextStartedActivity();
            if (i != null && !i.getComponent().getClassName().equals(screen.getName())) {
                shadowOf(from).getNextStartedActivity();
                return false;
            }
            return i != null;
        });
        return shadowOf(from).getNextStartedActivity();
    }

    /** A row of the list, as the adapter draws it. */
    public static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** The position of the row whose text view shows this text. */
    public static int indexOf(ListView list, int textId, String text) {
        for (int i = 0; i < list.getCount(); i++) {
            if (text.equals(((TextView) row(list, i).findViewById(textId)).getText().toString())) return i;
        }
        throw new AssertionError(text + " not listed");
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    public static void titleLeft(Activity a) {
        ((ViewGroup) a.findViewById(R.id.left_btn)).getChildAt(0).performClick();
    }

    public static void titleRight(Activity a) {
        ((ViewGroup) a.findViewById(R.id.right_btn)).getChildAt(0).performClick();
    }

    /** The second (confirming) button of the dialog on top, once one shows. */
    public static void confirm() throws Exception {
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.button2).performClick();
    }
}
