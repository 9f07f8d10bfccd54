package com.talritra.opplelight;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.quaravex.ixvizo";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "fir";
    public static final int VERSION_CODE = 346;
    public static final String VERSION_NAME = "3.9.11";
}
