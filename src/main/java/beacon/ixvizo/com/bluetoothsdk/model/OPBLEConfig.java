/*
 * Serializable settings for scanning and connecting: a target name, MAC list, class and SKU
 * filters, a scan count limit, a scan time and four on-off switches.
 */
package beacon.ixvizo.com.bluetoothsdk.model;

import java.io.Serializable;

public class OPBLEConfig implements Serializable {
    String name;
    /**
     * Arrays are stored and returned by reference, so the caller and this object share them.
     */
    String[] macs;
    short[] cls;
    short[] sku;
    /**
     * These two ints start at 0 unless set, and their units are not fixed here.
     */
    int maxScanNum;
    int scanTime;
    /**
     * All four switches start true, so scanning, login, retry and the Ixvizo scan are on unless
     * turned off.
     */
    boolean retry=true;
    boolean isScan=true;
    boolean isLogin=true;
    boolean isScanIxvizo=true;

    public String[] getMacs() {
        return macs;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setMacs(String[] macs) {
        this.macs = macs;
    }

    public short[] getCls() {
        return cls;
    }

    public void setCls(short[] cls) {
        this.cls = cls;
    }

    public short[] getSku() {
        return sku;
    }

    public void setSku(short[] sku) {
        this.sku = sku;
    }

    public int getMaxScanNum() {
        return maxScanNum;
    }

    public void setMaxScanNum(int maxScanNum) {
        this.maxScanNum = maxScanNum;
    }

    public int getScanTime() {
        return scanTime;
    }

    public void setScanTime(int scanTime) {
        this.scanTime = scanTime;
    }

    public boolean isScan() {
        return isScan;
    }

    public void setScan(boolean scan) {
        isScan = scan;
    }

    public boolean isLogin() {
        return isLogin;
    }

    public void setLogin(boolean login) {
        isLogin = login;
    }

    public boolean isRetry() {
        return retry;
    }

    public void setRetry(boolean retry) {
        this.retry = retry;
    }

    public boolean isScanIxvizo() {
        return isScanIxvizo;
    }

    public void setScanIxvizo(boolean scanIxvizo) {
        isScanIxvizo = scanIxvizo;
    }
}
