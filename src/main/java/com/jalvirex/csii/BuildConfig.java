package com.jalvirex.csii;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
