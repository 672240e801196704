/*
 * Singleton that computes the device, app and config values added to events, and keeps a
 * per-install UUID and a few session values in SharedPreferences. generate must run after
 * NxAndroidHelper.setup and the configuration load, since it reads the main activity, the options
 * and the analytics settings. The storage-backed getters and store methods need generate to have
 * run first. getGeneratedValues lays the stored npsn and developer_player_id over a copy of the
 * values, and onResume refreshes the locale and the UTC offset.
 */
package com.lanlevel.nxsignal.event;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;

import com.lanlevel.nxsignal.NxActivityManager;
import com.lanlevel.nxsignal.utils.NxAndroidHelper;
import com.lanlevel.nxsignal.config.NxConfigurationManager;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

/**
 * The parameters the SDK fills in itself, and the values it keeps across launches.
 */
public class NxSDKGeneratedValues {
    private static final String STORAGE_FILE = "NxSDKGeneratedValuesStorageFile";
    /**
     * Written by storeNPSN and storeDeveloperPlayerId and read again on every getGeneratedValues
     * call, so a later change shows up without regenerating.
     */
    private static final String[] STORED_PARAMETERS = {"npsn", "developer_player_id"};
    private static NxSDKGeneratedValues sharedInstance = null;
    /**
     * Guarded by this object's monitor, since generate, onResume and getGeneratedValues are
     * synchronized and a HashMap is not thread-safe.
     */
    private final Map<String, Object> generatedValues = new HashMap<>();
    private SharedPreferences storage;
    private String uuid;
    /**
     * Volatile and set last in generate, so a thread that sees true also sees every value put
     * before it.
     */
    private volatile boolean ready = false;

    public static synchronized NxSDKGeneratedValues getInstance() {
        if (sharedInstance == null) {
            sharedInstance = new NxSDKGeneratedValues();
        }
        return sharedInstance;
    }

    /**
     * Fills the values from the main activity, the options and the config; the signature is a hex
     * SHA-256 of the API key with nexon_device_id.
     */
    public synchronized void generate(String apiKey) {
        Activity activity = NxAndroidHelper.getInstance().getMainActivity();
        JSONObject settings = NxConfigurationManager.getInstance().getAnalyticsConfiguration().getAnalyticsSettings();
        this.storage = activity.getSharedPreferences(STORAGE_FILE, Context.MODE_PRIVATE);
        // The UUID is made once per install and reused, so nexon_device_id and the signature stay
        // the same across launches while the app's data is kept.
        this.uuid = this.storage.getString("uuid", null);
        if (this.uuid == null) {
            this.uuid = UUID.randomUUID().toString();
            this.storage.edit().putString("uuid", this.uuid).apply();
        }
        // ANDROID_ID may be null; platform_device_id then falls back to the UUID.
        String androidId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Checked exceptions from the package lookup and the digest lookup become
        // IllegalStateException, so start fails rather than continuing without a signature.
        try {
            this.generatedValues.put("app_version", activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName);
            StringBuilder signature = new StringBuilder();
            // Key and UUID are joined with no separator. Each digest byte becomes two lowercase
            // hex digits (0x0a gives 0a), so the 32-byte digest yields 64 characters.
            for (byte b : MessageDigest.getInstance("SHA-256").digest((apiKey + this.uuid).getBytes(StandardCharsets.UTF_8))) {
                signature.append(String.format("%02x", b));
            }
            this.generatedValues.put("signature", signature.toString());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        this.generatedValues.put("app_type", "android_native");
        this.generatedValues.put("device_make", Build.MANUFACTURER);
        this.generatedValues.put("device_model", Build.MODEL);
        this.generatedValues.put("device_name", Build.DEVICE);
        // 600dp is the cut: a smallest width of 600 or more counts as tablet, 599 as phone.
        this.generatedValues.put("device_type", activity.getResources().getConfiguration().smallestScreenWidthDp >= 600 ? "tablet" : "phone");
        this.generatedValues.put("nexon_device_id", this.uuid);
        this.generatedValues.put("platform_device_id", androidId != null ? androidId : this.uuid);
        this.generatedValues.put("platform_device_id_type", "custom");
        this.generatedValues.put("os_platform", "android");
        this.generatedValues.put("os_name", "Android " + Build.VERSION.RELEASE);
        this.generatedValues.put("env", NxAndroidHelper.getInstance().getOptions().getEnvironment());
        // optString gives an empty string when the settings lack the key.
        this.generatedValues.put("partner_id", settings.optString("partner_id"));
        this.generatedValues.put("sdk_version", NxActivityManager.getInstance().getSDKVersion());
        this.generatedValues.put("sdk_version_config", settings.optString("config_version"));
        // Fills app_locale and utc_offset_minutes now, so events carry them before any resume.
        onResume();
        this.ready = true;
    }

    public boolean isReady() {
        return this.ready;
    }

    public synchronized Map<String, Object> getGeneratedValues() {
        // Returns a new map on each call, so callers may change it without touching the shared
        // values.
        Map<String, Object> values = new HashMap<>(this.generatedValues);
        for (String parameter : STORED_PARAMETERS) {
            if (this.storage.contains(parameter)) {
                values.put(parameter, this.storage.getString(parameter, null));
            }
        }
        return values;
    }

    /**
     * Null until start has generated the values.
     */
    public String getUUID() {
        return this.uuid;
    }

    public double getSessionId() {
        // A double is kept as its raw bits in a long, since SharedPreferences has no double type.
        // A missing key gives bits 0, which read back as 0.0.
        return Double.longBitsToDouble(this.storage.getLong("session_id", 0));
    }

    public void storeSessionId(double sessionId) {
        this.storage.edit().putLong("session_id", Double.doubleToLongBits(sessionId)).apply();
    }

    public double getLastEventSentTimestamp() {
        return Double.longBitsToDouble(this.storage.getLong("last_event_sent_timestamp", 0));
    }

    public void storeLastEventSentTimestamp(double timestamp) {
        this.storage.edit().putLong("last_event_sent_timestamp", Double.doubleToLongBits(timestamp)).apply();
    }

    public void storeNPSN(String npsn) {
        this.storage.edit().putString("npsn", npsn).apply();
    }

    public void storeDeveloperPlayerId(String developerPlayerId) {
        this.storage.edit().putString("developer_player_id", developerPlayerId).apply();
    }

    /**
     * Refreshes what can change while the app is paused.
     */
    public synchronized void onResume() {
        this.generatedValues.put("app_locale", Locale.getDefault().toString());
        // The offset at the current instant includes daylight saving. For example, +9 hours gives
        // 32400000 ms / 60000 = 540.
        this.generatedValues.put("utc_offset_minutes", TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000);
    }
}
