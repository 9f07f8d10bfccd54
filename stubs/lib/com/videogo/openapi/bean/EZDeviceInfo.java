/*
 * Stand-in for the camera cloud SDK (not served by any registry), written from this app's callers:
 * a camera's details; the app only declares a field of this type.
 */
package com.videogo.openapi.bean;

public class EZDeviceInfo {
}
