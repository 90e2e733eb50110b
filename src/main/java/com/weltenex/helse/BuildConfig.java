package com.weltenex.helse;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
