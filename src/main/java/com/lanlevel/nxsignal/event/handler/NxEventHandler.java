/*
 * Builds its state from singletons at construction, so start must already have set up
 * NxAndroidHelper and the configuration. The config must also hold an nxsignal adapter with
 * event_processing_triggers. Each public call only posts a task to one shared serial queue. Tasks
 * change the in-memory events array, mirror it to SharedPreferences and flush it in batches,
 * stopping at the first rejected batch so that order is kept. A task's exception is logged, and
 * the next task still runs.
 */
package com.lanlevel.nxsignal.event.handler;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.lanlevel.nxsignal.NxActivityManager;
import com.lanlevel.nxsignal.config.NxAnalyticsConfiguration;
import com.lanlevel.nxsignal.config.NxConfigurationManager;
import com.lanlevel.nxsignal.event.NxEvent;
import com.lanlevel.nxsignal.logging.NxLogger;
import com.lanlevel.nxsignal.queue.DispatchQueue;
import com.lanlevel.nxsignal.utils.NxAndroidHelper;
import com.lanlevel.nxsignal.utils.NxUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * The "nxsignal" adapter: stores the events and sends them in batches to the analytics server.
 * All its work runs in order on its own queue, and an event leaves the store only once the server
 * has taken it.
 */
public class NxEventHandler {
    private static final String TAG = "NxEventHandler";
    private static final String QUEUE_NAME = "io.Nexon.EventHandler";
    private static final String STORAGE_FILE = "NxEventHandlerStorageFile";
    private static final String EVENTS_KEY = "events";
    /**
     * Queues are shared by key, so every handler instance uses this one thread, and their tasks
     * run in the order they were posted.
     */
    private final DispatchQueue queue = DispatchQueue.getQueueWithKey(QUEUE_NAME, DispatchQueue.DrainStrategy.SERIAL);
    private final SharedPreferences storage = NxAndroidHelper.getInstance().getMainActivity().getSharedPreferences(STORAGE_FILE, Context.MODE_PRIVATE);
    private final NxAnalyticsConfiguration configuration = NxConfigurationManager.getInstance().getAnalyticsConfiguration();
    private final JSONObject data = this.configuration.getAdapterData("nxsignal");
    private final JSONObject triggers = this.data.optJSONObject("event_processing_triggers");
    /**
     * Touched only inside queued tasks, which the serial queue runs one at a time, so it needs no
     * lock.
     */
    private JSONArray events = new JSONArray();

    private interface Task {
        void run() throws Exception;
    }

    public NxEventHandler() {
        // Unpauses the shared queue, which starts paused, so its tasks begin to run, including any
        // posted earlier.
        this.queue.setPauseState(false);
    }

    /**
     * Reads the events that an earlier run stored and did not send.
     */
    public void loadEvents() {
        // Each change is saved at once, so the stored text already includes events added earlier
        // in this run. Stored text that is not valid JSON is logged, and the array is left as it
        // was.
        post(() -> this.events = new JSONArray(this.storage.getString(EVENTS_KEY, "[]")));
    }

    public void start() {
        post(this::sendStoredEventsWhenOnline);
    }

    public void onReceive(Context context, Intent intent) {
        post(this::sendStoredEventsWhenOnline);
    }

    /**
     * Stores the event, dropping the oldest past max_acceptable_queue_size, and sends the store
     * when the event is a trigger event or the store has reached the flush threshold.
     */
    public void sendEvent(NxEvent event) {
        post(() -> {
            this.events.put(event.toJSON());
            // For example, with a limit of 3 already holding 3 events, adding a fourth removes
            // index 0. A missing limit reads as 0, which empties the store.
            while (this.events.length() > this.triggers.optInt("max_acceptable_queue_size")) {
                this.events.remove(0);
            }
            // Saved before any send, so the event survives a failed post or a crash.
            save();
            boolean isTrigger = false;
            JSONArray triggerEvents = this.triggers.optJSONArray("trigger_events");
            for (int i = 0; i < triggerEvents.length(); i++) {
                isTrigger |= triggerEvents.optString(i).equals(event.getType());
            }
            // For example, a threshold of 10 sends once the store holds 10 events. A missing
            // threshold reads as 0 and sends after every event.
            if (isTrigger || this.events.length() >= this.triggers.optInt("number_of_events_in_queue_flush_threshold")) {
                sendStoredEvents();
            }
        });
    }

    private void post(Task task) {
        // Catching every exception means one failing task, such as a network error in postBatch,
        // doesn't end the queue thread.
        this.queue.add(() -> {
            try {
                task.run();
            } catch (Exception e) {
                NxLogger.warn(TAG, "[post] %s", e);
            }
        });
    }

    private void save() {
        this.storage.edit().putString(EVENTS_KEY, this.events.toString()).apply();
    }

    private void sendStoredEventsWhenOnline() throws Exception {
        // When offline, the events stay stored until the next start or broadcast.
        if (NxUtils.isOnline()) {
            sendStoredEvents();
        }
    }

    private void sendStoredEvents() throws Exception {
        int batchSize = this.data.optInt("max_events_per_batch_send");
        while (this.events.length() > 0) {
            JSONArray batch = new JSONArray();
            // For example, 25 stored events with a batch size of 10 go out as 10, 10 and 5, and
            // each batch leaves the front only after its 2xx.
            for (int i = 0; i < Math.min(batchSize, this.events.length()); i++) {
                batch.put(this.events.get(i));
            }
            // A rejected batch ends the flush, and it stays stored along with every later event
            // for the next attempt.
            if (!postBatch(batch)) {
                return;
            }
            for (int i = 0; i < batch.length(); i++) {
                this.events.remove(0);
            }
            // Saving after each batch means a crash during a flush resends at most the batch in
            // flight.
            save();
        }
    }

    /**
     * POSTs the batch as JSON with the API key to the api_server_url of the options' environment;
     * true when the server answers 2xx.
     */
    private boolean postBatch(JSONArray batch) throws Exception {
        NxActivityManager activityManager = NxActivityManager.getInstance();
        // getJSONObject and getString throw when the environment has no URL. post then logs the
        // error, and the events stay stored.
        String url = this.configuration.getAnalyticsSettings().getJSONObject("api_server_url").getString(activityManager.getNxSignalOptions().getEnvironment());
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setRequestProperty("X-Api-Key", activityManager.getApiKey());
            try (OutputStream out = connection.getOutputStream()) {
                out.write(batch.toString().getBytes(StandardCharsets.UTF_8));
            }
            int status = connection.getResponseCode();
            NxLogger.verbose(TAG, "[postBatch] %d events sent, status %d", batch.length(), status);
            // For example, 204 / 100 = 2 counts as sent, while 304 and 500 do not.
            return status / 100 == 2;
        } finally {
            // Runs even when writing the body or reading the status throws.
            connection.disconnect();
        }
    }
}
