/*
 * Singleton holding the host activity and the options object given to start, which other classes
 * read through it. Before setup the activity is null, which NxSignal uses as its not-started
 * check, and the options are defaults.
 */
package com.lanlevel.nxsignal.utils;

import android.app.Activity;

import com.lanlevel.nxsignal.NxSignalOptions;

public class NxAndroidHelper {
    private static NxAndroidHelper sharedInstance = null;
    private Activity mainActivity;
    private NxSignalOptions options = new NxSignalOptions();

    public static synchronized NxAndroidHelper getInstance() {
        if (sharedInstance == null) {
            sharedInstance = new NxAndroidHelper();
        }
        return sharedInstance;
    }

    public void setup(Activity mainActivity, NxSignalOptions options) {
        this.mainActivity = mainActivity;
        this.options = options;
    }

    public Activity getMainActivity() {
        return this.mainActivity;
    }

    public NxSignalOptions getOptions() {
        return this.options;
    }
}
