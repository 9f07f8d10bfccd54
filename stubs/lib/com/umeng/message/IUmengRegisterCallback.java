/*
 * Stand-in for the Umeng push SDK (not served by any registry), written from this app's callers:
 * the outcome of registering the device for push messages.
 */
package com.umeng.message;

public interface IUmengRegisterCallback {

    void onSuccess(String deviceToken);

    void onFailure(String code, String message);
}
