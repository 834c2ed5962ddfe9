package com.galderel.platform;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
