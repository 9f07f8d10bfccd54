/*
 * Stand-in for the camera cloud SDK (not served by any registry), written from this app's callers:
 * one recording on a camera's memory card.
 */
package com.videogo.openapi.bean;

import java.util.Calendar;

public class EZDeviceRecordFile {

    private final Calendar startTime;
    private final Calendar stopTime;

    public EZDeviceRecordFile(Calendar startTime, Calendar stopTime) {
        this.startTime = startTime;
        this.stopTime = stopTime;
    }

    public Calendar getStartTime() {
        return startTime;
    }

    public Calendar getStopTime() {
        return stopTime;
    }
}
