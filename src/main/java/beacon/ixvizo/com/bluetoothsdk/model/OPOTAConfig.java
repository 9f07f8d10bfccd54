/*
 * Extends the GATT settings with an OTA firmware path and an optional version check, made up of a
 * flag for whether to check and the version number to compare with.
 */
package beacon.ixvizo.com.bluetoothsdk.model;

public class OPOTAConfig extends OPGattConfig
{
    private boolean isCheckVersion;
    private int checkVersion;

    private String firmPath;

    public String getFirmPath() {
        return firmPath;
    }

    public void setFirmPath(String firmPath) {
        this.firmPath = firmPath;
    }

    public boolean isCheckVersion() {
        return isCheckVersion;
    }

    /**
     * Sets the on-off flag, while setCheckVersion sets the version number; the two names differ
     * only by their parameter type.
     */
    public void setChooseCheckVersion(boolean checkVersion) {
        isCheckVersion = checkVersion;
    }

    public void setCheckVersion(int checkVersion) {
        this.checkVersion = checkVersion;
    }

    public int getCheckVersion() {
        return checkVersion;
    }
}
