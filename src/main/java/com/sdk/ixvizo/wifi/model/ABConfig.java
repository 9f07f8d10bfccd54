/*
 * Declares an empty model class with no fields or methods.
 */
package com.sdk.ixvizo.wifi.model;

public class ABConfig {
}
