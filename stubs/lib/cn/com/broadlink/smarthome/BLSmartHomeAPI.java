/*
 * Stand-in for the BroadLink BLSmartHomeAPI (a JNI library; the app's vendored copy of its Java
 * wrapper, under src/main/java, loads a native library that is not here, so it stays out of the build). The SDK only
 * works with a licence that its server accepts; this stand-in accepts none, so sdkInit refuses
 * and easy-config answers "not initialised".
 */
package cn.com.broadlink.smarthome;

public class BLSmartHomeAPI {
    private static BLSmartHomeAPI singleton;

    public static synchronized BLSmartHomeAPI getInstanceBLNetwork(Object ctx) {
        if (singleton == null) {
            singleton = new BLSmartHomeAPI();
        }
        return singleton;
    }

    public String sdkInit(String initString) {
        return "{\"code\":-1,\"msg\":\"license refused\"}";
    }

    public String deviceEasyConfig(String op, String config) {
        return "{\"code\":-2,\"msg\":\"sdk not initialised\"}";
    }
}
