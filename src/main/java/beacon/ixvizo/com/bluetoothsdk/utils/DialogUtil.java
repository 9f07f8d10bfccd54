/*
 * Declares a public class in the utilities package with no members.
 */
package beacon.ixvizo.com.bluetoothsdk.utils;

public class DialogUtil {
}
