/*
 * Writes formatted messages to logcat, filtered by the options NxAndroidHelper holds at each call,
 * so a setOptions change applies from the next message.
 */
package com.lanlevel.nxsignal.logging;

import android.util.Log;

import com.lanlevel.nxsignal.NxSignalOptions;
import com.lanlevel.nxsignal.utils.NxAndroidHelper;

import java.util.Arrays;
import java.util.List;

public class NxLogger {
    // In the order of android.util.Log's priorities, from Log.VERBOSE on.
    private static final List<String> LEVELS = Arrays.asList("verbose", "debug", "info", "warn", "error");

    public static void verbose(String tag, String format, Object... args) {
        log(Log.VERBOSE, tag, format, args);
    }

    public static void warn(String tag, String format, Object... args) {
        log(Log.WARN, tag, format, args);
    }

    private static void log(int priority, String tag, String format, Object... args) {
        NxSignalOptions options = NxAndroidHelper.getInstance().getOptions();
        // Compares the priority's offset from VERBOSE with the level's index. Level warn (index 3)
        // lets WARN through (5 - 2 = 3) but blocks VERBOSE (0).
        if (options.isOutputLoggingToConsole() && priority - Log.VERBOSE >= LEVELS.indexOf(options.getLogLevel())) {
            Log.println(priority, tag, String.format(format, args));
        }
    }
}
