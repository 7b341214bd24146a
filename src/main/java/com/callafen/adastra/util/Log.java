/*
 * Sends debug messages to the Android log under one fixed tag.
 */
package com.callafen.adastra.util;

public class Log {

    private static final String TAG = "SIAPv3";

    public static void d(String msg) {
            android.util.Log.d(TAG, msg);
    }
}
