/*
 * Stand-in for the camera cloud SDK (not served by any registry), written from this app's callers:
 * the error a player reports with a failure message.
 */
package com.videogo.errorlayer;

public class ErrorInfo {

    public int errorCode;
}
