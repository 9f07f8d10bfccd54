/*
 * Each template takes one int and writes it as eight zero-padded lowercase hex digits.
 */
package com.ui.crons;

public class Http {
    public static String RESET_HTTP = "https://appresource.lighting.example/reset/%08x";
    public static String UPDATE_HTTP  = "https://appresource.lighting.example/reset/upgrade/%08x";
}
