/*
 * Sorts lists in place with Collections.sort and returns the same list object: bridge devices by
 * signal strength, projects by op code.
 */
package beacon.ixvizo.com.bluetoothsdk.utils;

import beacon.ixvizo.com.bluetoothsdk.device.BaseBLEDevice;
import beacon.ixvizo.com.bluetoothsdk.device.BridgeDevice;
import beacon.ixvizo.com.bluetoothsdk.model.Project;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ListUtil {

    /**
     * Negative RSSI values come first, strongest (closest to zero) first. Zero or positive values
     * go last and compare equal, so the stable sort keeps their input order. Example: -80, 0, -40
     * sorts to -40, -80, 0.
     */
    public static List<BridgeDevice> sortListByRssi(List<BridgeDevice> list) {
        Collections.sort(list, new Comparator<BaseBLEDevice>() {
            @Override
            public int compare(BaseBLEDevice o1, BaseBLEDevice o2) {
                boolean n1 = o1.getRssi() < 0;
                boolean n2 = o2.getRssi() < 0;
                if (n1 != n2) {
                    return n1 ? -1 : 1;
                }
                if (n1 && o1.getRssi() > o2.getRssi()) {
                    return -1;
                }
                if (n1 && o1.getRssi() < o2.getRssi()) {
                    return 1;
                }
                return 0;
            }
        });

        return list;
    }


    public static List<Project> sortListByOpcode(List<Project> list) {
        Collections.sort(list, new Comparator<Project>() {
            @Override
            public int compare(Project o1, Project o2) {
                // The arguments are swapped, so op codes come out descending: 3, 10, 7 becomes 10,
                // 7, 3.
                return Integer.compare(Integer.valueOf(o2.getOpCode()), Integer.valueOf(o1.getOpCode()));
            }
        });

        return list;
    }
}
