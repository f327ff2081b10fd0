package com.bravator.android.jarcangtzjv1;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
