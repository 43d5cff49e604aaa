/*
 * Wraps android.util.Log so every message goes out under one fixed tag, and only while the static
 * isLog switch is on. Each of the ten methods does nothing when isLog is false or the message is
 * null.
 */
package com.valvara.comm.utils;

import android.util.Log;

public class AppLog {
    private static String TAG = "paymsg";
    /**
     * This is off by default, so nothing is logged until a caller sets it to true. It is read on
     * every call, so changing it takes effect at once.
     */
    public static boolean isLog = false;

    public static void v(String logMessage) {
        if (isLog && logMessage != null) {
            Log.v(TAG, logMessage);
        }
    }

    public static void v(String logMessage, Throwable tr) {
        if (isLog && logMessage != null) {
            Log.v(TAG, logMessage, tr);
        }
    }

    public static void d(String logMessage) {
        if (isLog && logMessage != null) {
            Log.d(TAG, logMessage);
        }
    }

    public static void d(String logMessage, Throwable tr) {
        if (isLog && logMessage != null) {
            Log.d(TAG, logMessage, tr);
        }
    }

    public static void i(String logMessage) {
        if (isLog && logMessage != null) {
            Log.i(TAG, logMessage);
        }
    }

    public static void i(String logMessage, Throwable tr) {
        if (isLog && logMessage != null) {
            Log.i(TAG, logMessage, tr);
        }
    }

    public static void w(String logMessage) {
        if (isLog && logMessage != null) {
            Log.w(TAG, logMessage);
        }
    }

    public static void w(String logMessage, Throwable tr) {
        if (isLog && logMessage != null) {
            Log.w(TAG, logMessage, tr);
        }
    }

    public static void e(String logMessage) {
        if (isLog && logMessage != null) {
            Log.e(TAG, logMessage);
        }
    }

    /**
     * A null message suppresses the whole entry, including the stack trace of tr.
     */
    public static void e(String logMessage, Throwable tr) {
        if (isLog && logMessage != null) {
            Log.e(TAG, logMessage, tr);
        }
    }
}
