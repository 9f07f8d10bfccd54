/*
 * Holds static methods for an ABConfig; none reads or writes state, and ABConfig2Str always
 * returns null.
 */
package sdk.manger;

import sdk.model.ABConfig;

public class ABTestManger {
    public static void GetABConfig() {


    }

    public static void SaveABConfig() {
    }

    public static void ReadABConfig() {
    }

    public static void LogAB() {

    }


    private static String ABConfig2Str(ABConfig abConfig) {

        return null;
    }
}
