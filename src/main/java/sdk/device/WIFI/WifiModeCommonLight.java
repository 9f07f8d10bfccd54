/*
 * Plain mode WiFi light, adding nothing to its inherited ModeWifiLight behaviour.
 */
package sdk.device.WIFI;

public class WifiModeCommonLight extends ModeWifiLight {
}
