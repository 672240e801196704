package com.lanlevel.nxsignal;

import android.app.Activity;

import com.lanlevel.nxsignal.config.NxConfigurationManager;
import com.lanlevel.nxsignal.event.NxSDKGeneratedValues;
import com.lanlevel.nxsignal.logging.NxLogger;
import com.lanlevel.nxsignal.utils.NxAndroidHelper;

import java.util.Map;

public class NxSignal {
    private static final String TAG = "NxSignal";

    /**
     * The helper comes first, since NxActivityManager's constructor reads the main activity; the
     * queued events are released once the generated values, signature included, are ready.
     */
    public static void start(Activity activity, String apiKey, NxSignalOptions options) {
        NxAndroidHelper.getInstance().setup(activity, options);
        NxConfigurationManager.getInstance().loadConfiguration(options.getConfig());
        NxSDKGeneratedValues.getInstance().generate(apiKey);
        NxActivityManager.getInstance().setupAPIKey(apiKey, options);
        NxActivityManager.getInstance().notifySignatureReady();
    }

    public static void reportCustomEvent(String eventType, Map<String, Object> params, Map<String, Object> dynamicParams) {
        if (NxAndroidHelper.getInstance().getMainActivity() == null) {
            NxLogger.warn(TAG, "[reportCustomEvent] NxSignal is not started. Dropping event %s", eventType);
            return;
        }
        NxActivityManager.getInstance().sendEvent(eventType, params, dynamicParams);
    }

    /**
     * Applies only the console output and the log level, so the environment and config that start
     * was given stay.
     */
    public static void setOptions(NxSignalOptions options) {
        NxSignalOptions current = NxAndroidHelper.getInstance().getOptions();
        current.setOutputLoggingToConsole(options.isOutputLoggingToConsole());
        current.setLogLevel(options.getLogLevel());
    }

    public static void setGlobalDefaultValues(Map<String, Object> defaultValues) {
        NxActivityManager.getInstance().setFieldDefaultValues(defaultValues);
    }
}
