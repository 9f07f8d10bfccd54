/*
 * Stand-in for the camera cloud SDK (not served by any registry), written from this app's callers:
 * the checked error of the SDK's calls, with the SDK's error code.
 */
package com.videogo.exception;

public class BaseException extends Exception {

    private final int errorCode;

    public BaseException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
