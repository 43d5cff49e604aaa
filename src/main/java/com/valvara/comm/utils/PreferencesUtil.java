/*
 * Reads and writes int and boolean values in one private SharedPreferences file, hfzsy. Each write
 * is committed before the method returns.
 */
package com.valvara.comm.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesUtil {
    private static final String PreferName = "hfzsy";
    /**
     * Public key constant for callers; nothing in this class reads it.
     */
    public final static String ISPAY = "ispay";

    public static void putInt(Context context, String key, int value) {
        // commit writes to disk on the calling thread, and its success result is discarded.
        getSharedPreferences(context).edit().putInt(key, value).commit();
    }

    public static int getInt(Context context, String key, int defValue) {
        // Returns defValue when the key is absent.
        return getSharedPreferences(context).getInt(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean b) {
        getSharedPreferences(context).edit().putBoolean(key, b).commit();
    }

    public static boolean getBoolean(Context context, String key, boolean b) {
        return getSharedPreferences(context).getBoolean(key, b);
    }

    private static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(PreferName, Context.MODE_PRIVATE);
    }
}
