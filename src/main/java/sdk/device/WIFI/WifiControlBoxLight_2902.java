/*
 * Control-box light variant that adds nothing to WifiControlBoxLight.
 */
package sdk.device.WIFI;

public class WifiControlBoxLight_2902 extends  WifiControlBoxLight{ }
