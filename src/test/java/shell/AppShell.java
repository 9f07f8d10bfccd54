package shell;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsSeekBar;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import android.support.v7.widget.RecyclerView;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import standin.ble.RemoteDeviceShadow;
import testsupport.NoSdkSandboxShadow;
import testsupport.StandIns;

/**
 * README's start command: runs the app in Robolectric as a phone would (its Application, then its
 * launcher activity, following the activities and services the app starts), on the stand-ins
 * started on this machine, and lets a person use it from the terminal. It does the host's part only.
 * Not a test: surefire runs classes named *Test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {RemoteDeviceShadow.class, NoSdkSandboxShadow.class}, qualifiers = "w360dp-h640dp-xxhdpi")
public class AppShell {
    private static final String HELP = "commands: views | tap <id> [n: row of a list, or the n-th such view] | tap <text> | hold <id> [n] | hold <text>"
            + " | drag <seek bar id> <value> | touch <id> <x%> <y%> [<x%> <y%>]... | wheel <id> <value> | pull <id> | type <id> <text> | back | shot <file.png>"
            + " | add <kind> [sku] [name] | publish app|firmware ... | wechat [cancel] | scan <code's lines> | quit";
    private final Deque<Screen> screens = new ArrayDeque<>();
    private final List<Service> services = new ArrayList<>();
    private int toasts;

    /** An activity on the back stack and the request it answers, if it was started for a result. */
    private static final class Screen {
        final ActivityController<? extends Activity> controller;
        final int requestCode;

        Screen(ActivityController<? extends Activity> controller, int requestCode) {
            this.controller = controller;
            this.requestCode = requestCode;
        }

        Activity activity() {
            return controller.get();
        }
    }

    public static void main(String[] args) {
        // the phone draws its frames: a view animation ends in a drawn frame (pull to refresh's spinner
        // calls the layout's listener there), where Robolectric by default steps it without drawing
        System.setProperty("robolectric.useRealDrawTraversals", "true");
        Result result = new JUnitCore().run(Request.method(AppShell.class, "run"));
        for (Failure f : result.getFailures()) {
            System.out.println(f.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandIns standIns = StandIns.servers();
        Phone.setUp();
        Demo.seed(standIns);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        open(launch, -1);
        BlockingQueue<String> input = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
            try {
                for (String line; (line = in.readLine()) != null; ) {
                    input.put(line);
                }
            } catch (Exception ignored) {
            }
            input.add("quit");
        });
        reader.setDaemon(true);
        reader.start();
        System.out.println(HELP);
        prompt();
        while (!screens.isEmpty()) {
            String line = input.poll(50, TimeUnit.MILLISECONDS);
            StandIns.tick();
            follow();
            Demo.showSms(standIns);
            Demo.follow();
            if (line == null) {
                continue;
            }
            try {
                if (!command(line.trim())) {
                    break;
                }
            } catch (RuntimeException e) {
                System.out.println("error: " + e);
            }
            for (int i = 0; i < 10; i++) {
                Thread.sleep(20);
                StandIns.tick();
                follow();
            }
            prompt();
        }
        System.out.println("(the app has no screen left; stopping)");
        standIns.close();
    }

    private void prompt() {
        if (!screens.isEmpty()) {
            System.out.println("[" + screens.peek().activity().getClass().getSimpleName() + "] >");
        }
    }

    private boolean command(String line) throws Exception {
        String[] words = line.split("\\s+", 3);
        switch (words[0]) {
            case "":
                return true;
            case "views":
                list(window(), 0);
                return true;
            case "tap":
                tap(target(line.substring(4).trim()));
                return true;
            case "hold":
                hold(target(line.substring(4).trim()));
                return true;
            case "drag":
                drag((AbsSeekBar) find(words[1]), Integer.parseInt(words[2]));
                return true;
            case "touch":
                touch(find(words[1]), words[2].split("\\s+"));
                return true;
            case "wheel":
                wheel((NumberPickerView) find(words[1]), words[2]);
                return true;
            case "pull":
                pull(find(words[1]));
                return true;
            case "type":
                ((EditText) find(words[1])).setText(words.length > 2 ? words[2] : "");
                return true;
            case "back":
                back();
                return true;
            case "shot":
                shot(words[1]);
                return true;
            case "add":
            case "publish":
            case "wechat":
                Demo.command(line);
                return true;
            case "scan":
                Phone.scan(screens.peek().activity(), line.substring(4).trim());
                return true;
            case "quit":
                return false;
            default:
                System.out.println(HELP);
                return true;
        }
    }

    /** The window on top: the current activity's showing dialog or popup, else the activity. */
    private View window() {
        Dialog dialog = dialog();
        PopupWindow popup = popup();
        View shown = dialog != null ? dialog.getWindow().getDecorView() : popup != null ? popup.getContentView() : null;
        return shown != null ? shown.getRootView() : screens.peek().activity().getWindow().getDecorView();
    }

    /** The latest showing dialog of the activity on top (one under another screen stays behind it). */
    private Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && onTop(shown.get(i).getContext())) {
                return shown.get(i);
            }
        }
        return null;
    }

    private PopupWindow popup() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup != null && popup.isShowing() && onTop(popup.getContentView().getContext()) ? popup : null;
    }

    /** Whether a window made in this context belongs to the activity on top (or to none). */
    private boolean onTop(Context c) {
        while (c instanceof ContextWrapper && !(c instanceof Activity)) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        return !(c instanceof Activity) || c == screens.peek().activity();
    }

    private void list(View v, int depth) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = v.getId() == View.NO_ID ? null : name(v.getId());
        String text = v instanceof TextView ? ((TextView) v).getText().toString()
                : v instanceof NumberPickerView ? ((NumberPickerView) v).getContentByCurrValue() : null;
        if (id != null || (text != null && !text.isEmpty())) {
            StringBuilder line = new StringBuilder();
            for (int i = 0; i < depth; i++) {
                line.append("  ");
            }
            line.append(id == null ? "-" : id).append(" ").append(v.getClass().getSimpleName());
            if (text != null && !text.isEmpty()) {
                line.append(" \"").append(text.replace('\n', ' ')).append('"');
            }
            Boolean on = checked(v);
            if (on != null) {
                line.append(on ? " [on]" : " [off]");
            }
            if (v instanceof AbsSeekBar) {
                line.append(" at ").append(((AbsSeekBar) v).getProgress()).append(" of ").append(((AbsSeekBar) v).getMax());
            }
            if (!v.isEnabled()) {
                line.append(" (disabled)");
            }
            if (v instanceof AdapterView) {
                line.append(" rows=").append(((AdapterView<?>) v).getCount());
            } else if (v instanceof RecyclerView && ((RecyclerView) v).getAdapter() != null) {
                line.append(" rows=").append(((RecyclerView) v).getAdapter().getItemCount());
            }
            System.out.println(line);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                list(g.getChildAt(i), depth + (id != null ? 1 : 0));
            }
        }
    }

    /** On or off, for a checkable view or a switch the app draws itself (getChecked()); else null. */
    private static Boolean checked(View v) {
        if (v instanceof Checkable) {
            return ((Checkable) v).isChecked();
        }
        try {
            return (Boolean) v.getClass().getMethod("getChecked").invoke(v);
        } catch (ReflectiveOperationException | ClassCastException e) {
            return null;
        }
    }

    private String name(int id) {
        if (id >>> 24 == 0) {
            return null; // an id the code gave, not a resource's
        }
        try {
            return RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private View find(String idName) {
        int id = id(idName);
        return shown(v -> id != 0 && v.getId() == id, 0, "no view " + idName + " on this screen");
    }

    private static int id(String name) {
        Application app = RuntimeEnvironment.getApplication();
        return app.getResources().getIdentifier(name, "id", app.getPackageName());
    }

    /** The view a command names: an id name with an optional n (a list's row, or the n-th view of that id), else the text it shows. */
    private View target(String named) {
        String[] words = named.split(" ");
        int id = id(words[0]);
        if (id == 0 || words.length > 2) {
            return shown(v -> v instanceof TextView && ((TextView) v).getText().toString().equals(named), 0, "no view shows \"" + named + "\"");
        }
        View v = find(words[0]);
        int n = words.length > 1 ? Integer.parseInt(words[1]) : -1;
        if (n >= 0 && v instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) v;
            if (n < list.getFirstVisiblePosition() || n > list.getLastVisiblePosition()) {
                list.setSelection(n); // the person scrolls the row into sight
                idle(50);
            }
            v = list.getChildAt(n - list.getFirstVisiblePosition());
        } else if (n >= 0 && v instanceof RecyclerView) {
            RecyclerView list = (RecyclerView) v;
            if (list.findViewHolderForAdapterPosition(n) == null) {
                list.scrollToPosition(n);
                idle(50);
            }
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(n);
            v = row == null ? null : row.itemView;
        } else if (n >= 0) {
            v = shown(x -> x.getId() == id, n, "no view number " + n + " of that id");
        }
        if (v == null) {
            throw new IllegalArgumentException("no row " + n + " in that list");
        }
        return v;
    }

    /** The n-th view (0 the first) of the window on top that the person sees and the test holds for (tabs keep their hidden pages' views). */
    private View shown(Predicate<View> test, int n, String missing) {
        View v = nth(window(), test, new int[]{n});
        if (v == null) {
            throw new IllegalArgumentException(missing);
        }
        return v;
    }

    private static View nth(View v, Predicate<View> test, int[] left) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (test.test(v) && left[0]-- == 0) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = nth(g.getChildAt(i), test, left);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A finger's tap on the middle of the view. */
    private static void tap(View v) {
        new Finger(v, v.getWidth() / 2f, v.getHeight() / 2f).up();
    }

    /** A long press: the finger stays down for twice the long-press time (a list counts it from when it shows the row pressed). */
    private static void hold(View v) {
        new Finger(v, v.getWidth() / 2f, v.getHeight() / 2f).hold(2 * ViewConfiguration.getLongPressTimeout()).up();
    }

    /** Drags the bar's thumb to the value (as near as a pixel of the bar comes). */
    private static void drag(AbsSeekBar bar, int value) {
        float from = thumb(bar, bar.getProgress());
        new Finger(bar, from, bar.getHeight() / 2f).move(200, thumb(bar, value) - from, 0).up();
    }

    private static float thumb(AbsSeekBar bar, int value) {
        int width = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight();
        return bar.getPaddingLeft() + width * (value - bar.getMin()) / (float) (bar.getMax() - bar.getMin());
    }

    /** A finger put down at the first point, moved through the others and lifted at the last; each point in percent of the view's width and height. */
    private static void touch(View v, String[] percent) {
        float[] at = new float[percent.length];
        for (int i = 0; i < at.length; i++) {
            at[i] = Float.parseFloat(percent[i]) / 100 * (i % 2 == 0 ? v.getWidth() : v.getHeight());
        }
        Finger finger = new Finger(v, at[0], at[1]);
        for (int i = 2; i + 1 < at.length; i += 2) {
            finger.move(100, at[i] - at[i - 2], at[i + 1] - at[i - 1]);
        }
        finger.up();
    }

    /** Turns the wheel until it shows the value: a finger drags it a pixel at a time, too slowly to fling, towards later values and, from the last one, back. */
    private static void wheel(NumberPickerView wheel, String value) {
        Finger finger = new Finger(wheel, wheel.getWidth() / 2f, wheel.getHeight() / 2f);
        int dy = -1; // a finger moving up brings later values
        int still = 0; // pixels moved since the value last changed
        while (!wheel.getContentByCurrValue().equals(value) && still <= wheel.getHeight()) {
            int last = wheel.getValue();
            finger.move(50, 0, dy);
            still = wheel.getValue() == last ? still + 1 : 0;
            if (still > wheel.getHeight() && dy < 0) {
                dy = 1;
                still = 0;
            }
        }
        finger.up();
        if (!wheel.getContentByCurrValue().equals(value)) {
            throw new IllegalArgumentException("no value " + value + " on that wheel");
        }
    }

    /** Pull to refresh: a finger drags the view down by a third of the screen and lets go; the spinner settles, and the layout calls its listener. */
    private static void pull(View v) {
        float down = v.getResources().getDisplayMetrics().heightPixels / 3f;
        Finger finger = new Finger(v, v.getWidth() / 2f, 1);
        for (int i = 0; i < 10; i++) {
            finger.move(20, 0, down / 10);
        }
        finger.up();
        idle(1000);
    }

    /**
     * A finger on the glass: put down on a view at a point of the view's own; where that point shows, the window
     * hands it on (to what is drawn over it, if that takes it), else the view or, if it takes no touch, its nearest
     * parent that does gets it; then moved and lifted there.
     * A move's time runs on in the event only; a hold lets the app's clock run.
     */
    private static final class Finger {
        private final long down = SystemClock.uptimeMillis();
        private long time = down;
        private float x, y;
        private View at;

        Finger(View v, float x, float y) {
            int[] in = new int[2];
            v.getLocationInWindow(in);
            Rect seen = new Rect();
            if (v.getGlobalVisibleRect(seen) && seen.contains((int) (in[0] + x), (int) (in[1] + y))) {
                this.x = in[0] + x;
                this.y = in[1] + y;
                at = v.getRootView();
                if (send(MotionEvent.ACTION_DOWN)) {
                    return;
                }
            }
            this.x = x;
            this.y = y;
            for (at = v; !send(MotionEvent.ACTION_DOWN); at = (View) at.getParent()) {
                if (!(at.getParent() instanceof View)) {
                    throw new IllegalStateException("nothing there takes a touch");
                }
                this.x += at.getLeft() - ((View) at.getParent()).getScrollX();
                this.y += at.getTop() - ((View) at.getParent()).getScrollY();
            }
        }

        Finger move(long ms, float dx, float dy) {
            time += ms;
            x += dx;
            y += dy;
            send(MotionEvent.ACTION_MOVE);
            return this;
        }

        /** Keeps the finger still while the app's clock runs a frame at a time, so a layout that the touch asks for is drawn and what waits behind it (a row's long-press check) comes in its time. */
        Finger hold(long ms) {
            for (long left = ms; left > 0; left -= 16) {
                idle(Math.min(16, left));
            }
            time += ms;
            return this;
        }

        /** Lifts the finger, then lets the click come (a list shows the row pressed a moment first). */
        void up() {
            send(MotionEvent.ACTION_UP);
            idle(ViewConfiguration.getPressedStateDuration() + 10);
        }

        private boolean send(int action) {
            MotionEvent e = MotionEvent.obtain(down, time, action, x, y, 0);
            boolean taken = at.dispatchTouchEvent(e);
            e.recycle();
            return taken;
        }
    }

    /** Runs the app's main thread for that long. */
    private static void idle(long ms) {
        ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(ms));
    }

    /** The back key as a phone delivers it: pressed on the window that has the keys (a focusable popup, a dialog, the activity), released on the one that has them then. */
    private void back() {
        keyOf().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        keyOf().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    private View keyOf() {
        PopupWindow popup = popup();
        Dialog dialog = dialog();
        return popup != null && popup.isFocusable() ? popup.getContentView().getRootView()
                : (dialog != null ? dialog.getWindow() : screens.peek().activity().getWindow()).getDecorView();
    }

    private void shot(String file) throws Exception {
        idle(16); // a frame first: a phone lays out what has changed before it draws
        View v = window();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888);
        // on this canvas a view with a layer is drawn from its drawing cache, which the phone's own
        // drawing marks valid without redrawing it: each is drawn anew, as it is now
        nth(v, x -> {
            x.destroyDrawingCache();
            return false;
        }, new int[]{0});
        v.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + file);
    }

    /** Prints the toast that shows, starts what the app asked the system to start, and closes what it finished. */
    private void follow() {
        Application app = RuntimeEnvironment.getApplication();
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; ) {
            startService(service);
        }
        if (!screens.isEmpty()) {
            ShadowActivity top = shadowOf(screens.peek().activity());
            ShadowActivity.IntentForResult forResult = top.getNextStartedActivityForResult();
            if (forResult != null) {
                // the host lists every start twice (with and without its request code): open it once
                Intent same = shadowOf(app).peekNextStartedActivity();
                if (same != null && same.filterEquals(forResult.intent)) {
                    shadowOf(app).getNextStartedActivity();
                }
                open(forResult.intent, forResult.requestCode);
                return;
            }
        }
        Intent next = shadowOf(app).getNextStartedActivity();
        if (next != null) {
            open(next, -1);
        }
        close();
    }

    /** Destroys each activity that finished, on top or under it, handing its result to the one below; the one then on top comes back. */
    private void close() {
        boolean stopped = false;
        for (Screen done; (done = highest(Activity::isFinishing)) != null; ) {
            List<Screen> stack = new ArrayList<>(screens);
            int at = stack.indexOf(done);
            screens.remove(done);
            ShadowActivity shadow = shadowOf(done.activity());
            if (at == 0 && !stopped) {
                done.controller.pause().stop();
            }
            done.controller.destroy();
            stopped |= at == 0;
            if (at + 1 < stack.size() && done.requestCode >= 0) {
                shadowOf(stack.get(at + 1).activity()).receiveResult(new Intent(RuntimeEnvironment.getApplication(), done.activity().getClass()),
                        shadow.getResultCode(), shadow.getResultIntent());
            }
        }
        if (stopped && !screens.isEmpty()) {
            screens.peek().controller.restart().resume();
        }
    }

    /** The highest screen on the back stack whose activity the test holds for. */
    private Screen highest(Predicate<Activity> test) {
        for (Screen s : screens) {
            if (test.test(s.activity())) {
                return s;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent, int requestCode) {
        Class<? extends Activity> cls = (Class<? extends Activity>) component(intent, false);
        if (cls == null) {
            if (!Phone.answer(intent, requestCode, screens.isEmpty() ? null : screens.peek().activity())) {
                System.out.println("(nothing here handles " + intent + ")");
            }
            return;
        }
        Screen kept = (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 ? highest(a -> a.getClass() == cls && !a.isFinishing()) : null;
        if (kept != null) {
            // the screens above it finish; it takes the intent itself with SINGLE_TOP, else it is started anew
            for (Screen s : screens) {
                if (s == kept) {
                    break;
                }
                s.activity().finish();
            }
            if ((intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0) {
                kept.controller.newIntent(intent);
                return;
            }
            kept.activity().finish();
        }
        if (!screens.isEmpty()) {
            screens.peek().controller.pause().stop();
        }
        screens.push(new Screen(Robolectric.buildActivity(cls, intent).setup(), requestCode));
    }

    @SuppressWarnings("unchecked")
    private void startService(Intent intent) {
        Class<? extends Service> cls = (Class<? extends Service>) component(intent, true);
        for (Service s : services) {
            if (s.getClass() == cls) {
                return;
            }
        }
        if (cls != null) {
            services.add(Robolectric.buildService(cls, intent).create().startCommand(0, 1).get());
        }
    }

    private Class<?> component(Intent intent, boolean service) {
        Application app = RuntimeEnvironment.getApplication();
        String name = intent.getComponent() != null ? intent.getComponent().getClassName() : null;
        if (name == null) {
            List<ResolveInfo> found = service ? app.getPackageManager().queryIntentServices(intent, 0)
                    : app.getPackageManager().queryIntentActivities(intent, 0);
            if (found.isEmpty()) {
                return null;
            }
            name = service ? found.get(0).serviceInfo.name : found.get(0).activityInfo.name;
        }
        try {
            return Class.forName(name, true, app.getClassLoader());
        } catch (ClassNotFoundException e) {
            return null;
        }
    }
}
