/*
 * Stand-in for the Umeng push SDK (not served by any registry), written from this app's callers:
 * a received push message.
 */
package com.umeng.message.entity;

public class UMessage {

    public String title;
    public String text;
}
