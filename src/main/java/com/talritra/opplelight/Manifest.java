/*
 * Exposes permission names as string constants in a nested permission class, so code can reference
 * them by name.
 */
package com.talritra.opplelight;

public final class Manifest {
    public static final class permission {
        public static final String MESSAGE = "com.quaravex.ixvizo.push.permission.MESSAGE";
        public static final String C2D_MESSAGE = "com.quaravex.ixvizo.permission.C2D_MESSAGE";

        public static final String MIPUSH_RECEIVE = "com.quaravex.ixvizo.permission.MIPUSH_RECEIVE";
    }
}
