/*
 * Writes warning messages to the Android log under one fixed tag.
 */
package com.tormetec.utils;

import android.util.Log;

public class LogManager {
    private static final String TAG = "Linker";

    public static void LogWarn(String msg) {
        Log.w(TAG, msg);
    }
}
