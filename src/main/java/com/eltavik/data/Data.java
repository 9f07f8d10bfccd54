package com.eltavik.data;

/**
 * The "data" object of a camera cloud reply. Each reply fills the keys of its own call: device
 * info (status, defence, model, alarmSoundMode, deviceName, isEncrypt), a switch (enable), version
 * info (latestVersion, currentVersion) or the defence plan (enable, startTime, stopTime, period).
 */
public class Data {
    private int status;
    private int enable;
    private int isEncrypt;
    private String defence;
    private String model;
    private String alarmSoundMode;
    private String deviceName;
    private String latestVersion;
    private String currentVersion;
    private String startTime;
    private String stopTime;
    private String period;

    public int getStatus() {
        return status;
    }

    public int getEnable() {
        return enable;
    }

    public int getIsEncrypt() {
        return isEncrypt;
    }

    public String getDefence() {
        return defence;
    }

    public String getModel() {
        return model;
    }

    public String getAlarmSoundMode() {
        return alarmSoundMode;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getLatestVersion() {
        return latestVersion;
    }

    public String getCurrentVersion() {
        return currentVersion;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getStopTime() {
        return stopTime;
    }

    public String getPeriod() {
        return period;
    }
}
