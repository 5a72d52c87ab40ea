package com.landeza.noterecorder;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
