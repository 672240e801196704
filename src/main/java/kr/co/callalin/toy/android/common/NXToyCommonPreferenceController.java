/*
 * Keeps one string, the service client id, in a private SharedPreferences file under a fixed name.
 * Every instance opened on any context of the same app reads and writes that same file.
 */
package kr.co.callalin.toy.android.common;

import android.content.Context;
import android.content.SharedPreferences;

public class NXToyCommonPreferenceController {
    private static final String PREF_NAME = "NXToyCommonPreference";
    private static final String KEY_SERVICE_CLIENT_ID = "serviceClientId";

    private final SharedPreferences preferences;

    public NXToyCommonPreferenceController(Context context) {
        preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public String getServiceClientId() {
        // Returns the empty string when no id has been stored yet.
        return preferences.getString(KEY_SERVICE_CLIENT_ID, "");
    }

    public void setServiceClientId(String serviceClientId) {
        // apply() updates the in-memory value at once and writes to disk in the background, so a
        // following get sees the new id.
        preferences.edit().putString(KEY_SERVICE_CLIENT_ID, serviceClientId).apply();
    }
}
