package com.lorvonix.mirror;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
