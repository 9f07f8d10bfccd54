/*
 * Holds one raw sample from the lamp (clear, red, green and blue readings plus battery level),
 * filled through setters; the class itself offers no getters.
 */
package beacon.ixvizo.com.bluetoothsdk.model;

/**
 * 灯回传的原始采样值：清光、红、绿、蓝和电量。
 */
public class Param {
    private int clearValue;
    private int redValue;
    private int greenValue;
    private int blueValue;
    private int battery;

    public void setClearValue(int clearValue) {
        this.clearValue = clearValue;
    }

    public void setRedValue(int redValue) {
        this.redValue = redValue;
    }

    public void setGreenValue(int greenValue) {
        this.greenValue = greenValue;
    }

    public void setBlueValue(int blueValue) {
        this.blueValue = blueValue;
    }

    public void setBattery(int battery) {
        this.battery = battery;
    }
}
