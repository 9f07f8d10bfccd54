package com.quaravex.ixvizo;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
