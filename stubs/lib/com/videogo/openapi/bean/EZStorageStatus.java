/*
 * Stand-in for the camera cloud SDK (not served by any registry), written from this app's callers:
 * the state of a camera's memory card.
 */
package com.videogo.openapi.bean;

public class EZStorageStatus {

    /** Status values: 0 normal, 1 error, 2 not formatted, 3 formatting. */
    public static final int NORMAL = 0, FORMATTING = 3;

    private final int status;
    private final int formatRate;

    public EZStorageStatus(int status, int formatRate) {
        this.status = status;
        this.formatRate = formatRate;
    }

    public int getStatus() {
        return status;
    }

    /** Formatting progress in percent. */
    public int getFormatRate() {
        return formatRate;
    }
}
