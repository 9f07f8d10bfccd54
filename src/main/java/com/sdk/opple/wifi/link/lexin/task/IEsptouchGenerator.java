/*
 * Supplies two groups of byte arrays through two separate getters.
 */
package com.sdk.opple.wifi.link.lexin.task;

public interface IEsptouchGenerator {
    public byte[][] getGCBytes2();
    public byte[][] getDCBytes2();
}
