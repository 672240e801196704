/*
 * Singleton holding the one NxAnalyticsConfiguration, parsed from the options' config text during
 * start. Every later reader gets that same object, or null before loading.
 */
package com.lanlevel.nxsignal.config;

import org.json.JSONException;
import org.json.JSONObject;

public class NxConfigurationManager {
    private static NxConfigurationManager sharedInstance = null;
    private NxAnalyticsConfiguration analyticsConfiguration;

    public static synchronized NxConfigurationManager getInstance() {
        if (sharedInstance == null) {
            sharedInstance = new NxConfigurationManager();
        }
        return sharedInstance;
    }

    /**
     * Malformed JSON surfaces as IllegalArgumentException, so start fails at once. A second call
     * replaces the configuration, but objects that already hold the old one keep it.
     */
    public void loadConfiguration(String config) {
        try {
            this.analyticsConfiguration = new NxAnalyticsConfiguration(new JSONObject(config));
        } catch (JSONException e) {
            throw new IllegalArgumentException("The NxSignal config is not valid JSON", e);
        }
    }

    public NxAnalyticsConfiguration getAnalyticsConfiguration() {
        return this.analyticsConfiguration;
    }

    /**
     * The configuration comes from the options, so there is nothing to fetch on resume.
     */
    public void onResume() {
    }
}
