/*
 * Sends debug messages to logcat under one fixed tag.
 */
package kr.co.callalin.mdev.log;

import android.util.Log;

public class NXLog {
    public static final String TAG = "NXLog";

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }
}
