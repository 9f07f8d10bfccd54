/*
 * Concrete ILinkCallback whose six methods all do nothing. It can be passed wherever a callback is
 * required and the outcome of the link call is not needed.
 */
package com.renvinix.ixvizo.listener;

import sdk.callback.ILinkCallback;

public class NullCallback implements ILinkCallback {

    @Override
    public void onTimeout() {

    }

    @Override
    public void onSucess() {

    }

    @Override
    public void onSucess_ByteArray(byte[] Barray) {

    }

    @Override
    public void onSucess_String(String str) {

    }

    @Override
    public void onFail_Content(int content) {

    }

    @Override
    public void onMessage(int state) {

    }
}
