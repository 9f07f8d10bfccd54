/*
 * Marker interface with no members, implemented by type only.
 */
package com.sdk.opple.wifi.imethod;

public interface IShowOpenClose {
}
