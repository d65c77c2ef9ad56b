package com.tormetec.linker;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
