/*
 * Singleton that turns analytics calls into events and hands them to registered adapters. Until
 * generated values are ready, sendEvent parks each call as a BootstrapTask on the bootstrap queue;
 * after that it runs eventInternal directly, and notifySignatureReady unpauses both queues.
 * eventInternal rotates the session id after idle time, merges generated values, fixed fields,
 * defaults and caller parameters, validates them, and queues delivery to the adapter manager.
 * setupAPIKey must run before queued deliveries execute, because it creates the adapter manager
 * they use. Lifecycle callbacks registered at construction drive the launch events in
 * onResumeUpdate.
 */
package com.lanlevel.nxsignal;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lanlevel.nxsignal.adapters.NxAdapterManager;
import com.lanlevel.nxsignal.config.NxAnalyticsConfiguration;
import com.lanlevel.nxsignal.config.NxConfigurationManager;
import com.lanlevel.nxsignal.event.NxEvent;
import com.lanlevel.nxsignal.event.NxSDKGeneratedValues;
import com.lanlevel.nxsignal.event.handler.NxEventHandler;
import com.lanlevel.nxsignal.logging.NxLogger;
import com.lanlevel.nxsignal.queue.DispatchQueue;
import com.lanlevel.nxsignal.utils.NxAndroidHelper;
import com.lanlevel.nxsignal.utils.NxUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NxActivityManager {
    private static final String BOOTSTRAP_QUEUE_NAME = "io.Nexon.ActivityManager.Bootstrap";
    private static final String BOOTSTRAP_STORAGE_FILE = "NxActivityManagerBootstrapStorageFile";
    private static final String DISPATCH_QUEUE_NAME = "io.Nexon.ActivityManager.ActivityQueue";
    /**
     * Measured in seconds and compared with the seconds returned by getTime, not with
     * milliseconds.
     */
    private static final long IDLE_TIME_FOR_SESSION_ID_CHANGE_SECONDS = 300;
    private static final String SDK_VERSION = "2.3.2";
    private static final String TAG = "NxActivityManager";
    /**
     * Created lazily by getInstance, which is synchronized so that concurrent first calls build
     * only one instance.
     */
    private static NxActivityManager sharedInstance = null;
    private NxAdapterManager adapterManager;
    private String apiKey;
    private DispatchQueue bootstrapQueue;
    private NxEventHandler eventHandler;
    private DispatchQueue internalQueue;
    private NxSignalOptions nxSignalOptions;
    /**
     * Holds the last raw millisecond value that getTime returned, so a repeated reading can be
     * bumped.
     */
    private double lastTimeStamp = 0.0d;
    /**
     * Stays true until the first onResumeUpdate call, for whichever activity that call is made.
     */
    private boolean isFirstResume = true;
    /**
     * Merged into every event after the generated and fixed fields, so a default with the same key
     * overrides them.
     */
    private Map<String, Object> defaultValues = Collections.synchronizedMap(new HashMap<>());

    public static synchronized NxActivityManager getInstance() {
        if (sharedInstance == null) {
            sharedInstance = new NxActivityManager();
        }
        return sharedInstance;
    }

    public String getSDKVersion() {
        return SDK_VERSION;
    }

    /**
     * NxAndroidHelper must already hold the main activity, because its application is dereferenced
     * to register the lifecycle callbacks. Both queues are fetched with the SERIAL drain strategy.
     */
    private NxActivityManager() {
        this.apiKey = null;
        this.internalQueue = DispatchQueue.getQueueWithKey(DISPATCH_QUEUE_NAME, DispatchQueue.DrainStrategy.SERIAL);
        this.bootstrapQueue = DispatchQueue.getQueueWithKey(BOOTSTRAP_QUEUE_NAME, DispatchQueue.DrainStrategy.SERIAL);
        this.nxSignalOptions = new NxSignalOptions();
        Activity mainActivity = NxAndroidHelper.getInstance().getMainActivity();
        mainActivity.getApplication().registerActivityLifecycleCallbacks(new NxActivityManagerLifecycleCallbacks());
    }

    public static void onReceive(Context context, Intent intent) {
        NxAdapterManager.onReceive(context, intent);
    }

    Map<String, Object> getFieldDefaultValues() {
        // Returns a copy, so callers can change it without touching the stored defaults.
        return new HashMap<>(this.defaultValues);
    }

    void setNPSN(String devNPSN) {
        NxSDKGeneratedValues.getInstance().storeNPSN(devNPSN);
    }

    /**
     * Drops null-valued keys and logs each one. The remaining entries replace the existing
     * defaults instead of merging into them.
     */
    void setFieldDefaultValues(Map<String, Object> newDefaultValues) {
        List<String> invalidValues = new ArrayList<>();
        Map<String, Object> validatedDefaultValues = NxUtils.clearNulls(newDefaultValues, invalidValues);
        if (!invalidValues.isEmpty()) {
            for (int i = 0; i < invalidValues.size(); i++) {
                NxLogger.warn(TAG, "[setFieldDefaultValues] the value for key %s is null and will be ignored", invalidValues.get(i).toString());
            }
        }
        this.defaultValues = Collections.synchronizedMap(validatedDefaultValues);
        // A developer_player_id default is also stored as a generated value. It must be a String,
        // or the cast throws ClassCastException.
        if (this.defaultValues.containsKey("developer_player_id")) {
            NxSDKGeneratedValues.getInstance().storeDeveloperPlayerId((String) this.defaultValues.get("developer_player_id"));
        }
    }

    /**
     * Order matters: the event handler loads its stored events before it is added as an adapter,
     * and adapters start only after it is registered. Calling this again creates and adds a new
     * handler.
     */
    public void setupAPIKey(String apiKey, NxSignalOptions options) {
        this.apiKey = apiKey;
        this.nxSignalOptions = options;
        this.adapterManager = NxAdapterManager.getInstance();
        this.eventHandler = new NxEventHandler();
        this.eventHandler.loadEvents();
        this.adapterManager.addAdapter(this.eventHandler);
        startAdapters();
    }

    public String getApiKey() {
        return this.apiKey;
    }

    public NxSignalOptions getNxSignalOptions() {
        return this.nxSignalOptions;
    }

    private void startAdapters() {
        this.adapterManager.startAdapters();
    }

    /**
     * While generated values are not ready, the call and its arguments are captured as a
     * BootstrapTask and replayed through eventInternal when the bootstrap queue runs it.
     */
    public void sendEvent(String eventType, Map<String, Object> parameterObjects, Map<String, Object> parameterObjectsDynamic) {
        if (!NxSDKGeneratedValues.getInstance().isReady()) {
            this.bootstrapQueue.add(new BootstrapTask(eventType, parameterObjects, parameterObjectsDynamic));
            NxLogger.verbose(TAG, "[sendEvent] Number of tasks in bootstrap queue: %d", this.bootstrapQueue.count());
            return;
        }
        eventInternal(eventType, parameterObjects, parameterObjectsDynamic);
    }

    /**
     * Lifts the pause on both queues, so held bootstrap tasks and queued deliveries can run.
     */
    public void notifySignatureReady() {
        this.bootstrapQueue.setPauseState(false);
        this.internalQueue.setPauseState(false);
    }

    // Returns the current time in seconds, never repeating the previous millisecond value.
    private double getTime() {
        // Example: two calls that both read 1000 ms return 1.0 s, then 1001 ms, which is 1.001 s.
        double time = System.currentTimeMillis();
        if (time == this.lastTimeStamp) {
            time += 1.0d;
        }
        this.lastTimeStamp = time;
        return time / 1000.0d;
    }

    private void eventInternal(String eventType, Map<String, Object> parameterObjects, Map<String, Object> parameterObjectsDynamic) {
        NxLogger.verbose(TAG, "[eventInternal] eventInternal event_type=%s", eventType);
        NxAnalyticsConfiguration analytics = NxConfigurationManager.getInstance().getAnalyticsConfiguration();
        double activeSessionId = NxSDKGeneratedValues.getInstance().getSessionId();
        double lastEventTimestamp = NxSDKGeneratedValues.getInstance().getLastEventSentTimestamp();
        double time = getTime();
        // Compares seconds. With the last event at 1000.0 s and now at 1300.5 s, the session id
        // becomes 1300.5.
        if (time - lastEventTimestamp > IDLE_TIME_FOR_SESSION_ID_CHANGE_SECONDS) {
            NxLogger.verbose(TAG, "[eventInternal] 5 minutes have passed, updating session id.");
            activeSessionId = time;
            NxSDKGeneratedValues.getInstance().storeSessionId(activeSessionId);
        }
        Map<String, Object> nxEventInternalParameterObjects = new HashMap<>();
        // Later put and putAll calls overwrite earlier keys in this order: generated values, fixed
        // fields, defaults, caller parameters. So a caller parameter named session_id replaces the
        // computed one.
        nxEventInternalParameterObjects.putAll(NxSDKGeneratedValues.getInstance().getGeneratedValues());
        nxEventInternalParameterObjects.put("event_type", eventType);
        nxEventInternalParameterObjects.put("session_id", activeSessionId);
        nxEventInternalParameterObjects.put("app_ts", time);
        nxEventInternalParameterObjects.put("batch_offline", !NxUtils.isOnline());
        nxEventInternalParameterObjects.putAll(this.defaultValues);
        List<String> invalidValues = new ArrayList<>();
        Map<String, Object> validatedEventParameters = NxUtils.clearNulls(parameterObjects, invalidValues);
        if (!invalidValues.isEmpty()) {
            for (int i = 0; i < invalidValues.size(); i++) {
                NxLogger.warn(TAG, "[eventInternal] the value for key %s is null and will be ignored", invalidValues.get(i).toString());
            }
        }
        nxEventInternalParameterObjects.putAll(validatedEventParameters);
        // A rejected event is dropped without updating the last-sent timestamp, so it does not
        // extend the session.
        if (!analytics.validateEventData(nxEventInternalParameterObjects)) {
            NxLogger.warn(TAG, "[eventInternal] Invalid parameters in event " + eventType + ". Dropping event");
            return;
        }
        NxLogger.verbose(TAG, "[eventInternal] Event %s passed validation.", eventType);
        // Dynamic parameters skip null clearing and validation and reach the event as given.
        final NxEvent event = new NxEvent(eventType, analytics.getPriorityForEvent(eventType), nxEventInternalParameterObjects, parameterObjectsDynamic);
        // Delivery runs later on the internal queue, and adapterManager must have been set by
        // setupAPIKey before then.
        this.internalQueue.add(new Runnable() {
            @Override
            public void run() {
                NxActivityManager.this.adapterManager.sendEvent(event);
            }
        });
        // Recorded when the event is enqueued, not when an adapter sends it.
        NxSDKGeneratedValues.getInstance().storeLastEventSentTimestamp(time);
    }

    /**
     * Holds one deferred sendEvent call. The constructor takes params before extras, matching
     * eventInternal's argument order.
     */
    private class BootstrapTask implements Runnable {
        private String eventType;
        private Map<String, Object> extras;
        private Map<String, Object> params;

        private BootstrapTask(String eventType, Map<String, Object> params, Map<String, Object> extras) {
            this.eventType = eventType;
            this.params = params;
            this.extras = extras;
        }

        @Override
        public void run() {
            NxActivityManager.this.eventInternal(this.eventType, this.params, this.extras);
        }
    }

    /**
     * True once setupAPIKey has run with a non-null key.
     */
    public boolean isSetup() {
        return this.apiKey != null;
    }

    /**
     * Launch events are sent only for the main activity, and only when auto tracking is on in
     * NxAndroidHelper's options rather than in this.nxSignalOptions. The first resume reports
     * APP_OPEN and later ones report RESUME. The flag is cleared even when no event is sent, so if
     * another activity resumes first, the main activity's first resume reports RESUME.
     */
    public void onResumeUpdate(Activity activity) {
        NxSignalOptions options = NxAndroidHelper.getInstance().getOptions();
        boolean isAutoTrackingOn = options.isAutoTrackLaunchEvents();
        Activity mainActivity = NxAndroidHelper.getInstance().getMainActivity();
        if (isAutoTrackingOn && activity == mainActivity) {
            Map<String, Object> optionalProps = new HashMap<>();
            if (!this.isFirstResume) {
                optionalProps.put("launch_type", NxLaunchType.RESUME.toString());
            } else {
                optionalProps.put("launch_type", NxLaunchType.APP_OPEN.toString());
            }
            sendEvent("launch_f", optionalProps, null);
        }
        // Configuration and generated values are notified on every resume, for any activity.
        NxConfigurationManager.getInstance().onResume();
        NxSDKGeneratedValues.getInstance().onResume();
        this.isFirstResume = false;
    }

    /**
     * Only onActivityResumed does any work; the other callbacks are empty.
     */
    private final class NxActivityManagerLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
        private NxActivityManagerLifecycleCallbacks() {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            NxActivityManager.this.onResumeUpdate(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }
    }
}
