/*
 * Holds the C2D_MESSAGE permission name, prefixed with this app's package name.
 */
package com.weltenex.helse;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.weltenex.helse.gcm.permission.C2D_MESSAGE";
    }
}
