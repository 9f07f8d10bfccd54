/*
 * Declares only the delay-action command for devices with delayed open and close.
 */
package com.sdk.opple.wifi.imethod;

public interface IDelayOpenClose {
    void SEND_DELAYACTION(int useDelay, int playload);
}
