/*
 * Plain holder for one rhythm-table entry, with setters that store values unchecked.
 */
package sdk.model;

/**
 * 节律表的一项：时、分、亮度、色温。
 */
public class RhythmPara {
    /**
     * These are signed Java bytes, so values above 127 read back negative: for example, (byte) 200
     * stored as bright reads as -56.
     */
    private byte hour;
    private byte min;
    private byte bright;
    private short cct;

    public byte getHour() {
        return hour;
    }

    public void setHour(byte hour) {
        this.hour = hour;
    }

    public byte getMin() {
        return min;
    }

    public void setMin(byte min) {
        this.min = min;
    }

    public byte getBright() {
        return bright;
    }

    public void setBright(byte bright) {
        this.bright = bright;
    }

    public short getCct() {
        return cct;
    }

    public void setCct(short cct) {
        this.cct = cct;
    }
}
