/*
 * Formats millisecond timestamps as 12-hour clock time in the default zone, and logs formatted
 * messages at error level under one tag.
 */
package com.bravoto.pentagamesnative.utils;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Utils {

    public static final String LOG_TAG = "PentaNativePlugin";

    public static String formatTime(long msec) {
        return new SimpleDateFormat("hh:mm:ss").format(new Date(msec));
    }

    public static void logE(String text, Object... params) {
        Log.e(LOG_TAG, String.format(text, params));
    }
}
