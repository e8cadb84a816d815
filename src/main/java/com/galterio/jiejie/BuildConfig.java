package com.galterio.jiejie;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
