/*
 * Stand-ins' state lines (test/run-time only): what a stand-in device shows of its state as a
 * command changes it, one line each (`Desk lamp: on, brightness 40%`). Silent until the start
 * command turns it on; tests leave it off.
 */
package standin;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class StateLines {
    private static volatile PrintStream out;

    private StateLines() {
    }

    /** Where the lines go from now on (null: nowhere). */
    public static void printTo(PrintStream to) {
        out = to;
    }

    public static boolean on() {
        return out != null;
    }

    /**
     * The device's name and each part of its state (parts in the same order before and after a
     * command) that the command changed; nothing when none did.
     */
    public static void show(String name, List<String> before, List<String> after) {
        PrintStream to = out;
        if (to == null) {
            return;
        }
        List<String> changed = new ArrayList<>();
        for (int i = 0; i < after.size(); i++) {
            if (i >= before.size() || !after.get(i).equals(before.get(i))) {
                changed.add(after.get(i));
            }
        }
        if (!changed.isEmpty()) {
            to.println(name + ": " + String.join(", ", changed));
        }
    }

    /**
     * The light's part of a state laid out as the app's lights answer it ([1] switch, [2]
     * brightness 0-255, [3] 0 colour / 1 white, [4-6] RGB, [7-8] colour temperature).
     */
    public static List<String> light(byte[] st) {
        return new ArrayList<>(Arrays.asList(st[1] == 1 ? "on" : "off", "brightness " + (st[2] & 0xff) * 100 / 255 + "%",
                st[3] == 0 ? String.format("colour #%02X%02X%02X", st[4], st[5], st[6])
                        : "white " + ((st[7] & 0xff) << 8 | st[8] & 0xff) + " K"));
    }
}
