package com.bravator.android.cangtzjv1;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
