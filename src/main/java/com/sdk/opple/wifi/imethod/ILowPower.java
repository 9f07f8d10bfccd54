/*
 * Exposes a low-battery flag; BLEPanel_0302 derives it from its query reply.
 */
package com.sdk.opple.wifi.imethod;

public interface ILowPower {
    boolean getLowPower();
}
