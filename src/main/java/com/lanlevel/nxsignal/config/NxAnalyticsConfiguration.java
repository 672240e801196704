/*
 * Wraps the parsed config JSON and answers lookups against it: the analytics settings, one
 * adapter's data block, an event's priority, and whether an event's parameter map fits the
 * declared schema. Validation walks the shared parameter list, then the event's own list. For each
 * column it checks presence for required columns, then the transport type and the restrictions of
 * each present value. The first failure is logged and ends the check with false.
 */
package com.lanlevel.nxsignal.config;

import com.lanlevel.nxsignal.logging.NxLogger;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;

/**
 * The event schema: which parameters each event takes, their types and restrictions, and the
 * settings of the adapters and the server.
 */
public class NxAnalyticsConfiguration {
    private static final String TAG = "NxAnalyticsConfiguration";
    /**
     * The whole parsed config, kept as given; each getter reads it again on every call.
     */
    private final JSONObject config;

    public NxAnalyticsConfiguration(JSONObject config) {
        this.config = config;
    }

    public JSONObject getAnalyticsSettings() {
        return this.config.optJSONObject("analytics_configuration");
    }

    /**
     * Returns the data block of the first adapter whose adapter_identifier matches, or null when
     * none does. The config must contain an adapters array.
     */
    public JSONObject getAdapterData(String adapterIdentifier) {
        JSONArray adapters = this.config.optJSONArray("adapters");
        for (int i = 0; i < adapters.length(); i++) {
            JSONObject adapter = adapters.optJSONObject(i);
            if (adapterIdentifier.equals(adapter.optString("adapter_identifier"))) {
                return adapter.optJSONObject("data");
            }
        }
        return null;
    }

    /**
     * An event the config doesn't list gets priority 0, as does a listed event without a priority
     * key. The events object itself must exist.
     */
    public int getPriorityForEvent(String eventType) {
        JSONObject event = this.config.optJSONObject("events").optJSONObject(eventType);
        return event != null ? event.optInt("priority") : 0;
    }

    /**
     * Checks the parameters of all events, and those of the event's own type when the config lists
     * it. Parameters that the server fills (ETL, DIMENSION_TABLE) and keys the config doesn't name
     * are not checked.
     */
    public boolean validateEventData(Map<String, Object> eventData) {
        // String.valueOf turns a missing event_type into the text "null", which is then looked up
        // like any other event name.
        JSONObject event = this.config.optJSONObject("events").optJSONObject(String.valueOf(eventData.get("event_type")));
        return validateParameters(this.config.optJSONArray("parameters_for_all_events"), eventData)
                && (event == null || validateParameters(event.optJSONArray("parameters"), eventData));
    }

    /**
     * Stops at the first parameter that fails and returns false; it returns true only when every
     * listed parameter passes.
     */
    private boolean validateParameters(JSONArray parameters, Map<String, Object> eventData) {
        for (int i = 0; i < parameters.length(); i++) {
            JSONObject parameter = parameters.optJSONObject(i);
            String valueSource = parameter.optString("value_source");
            if (valueSource.equals("ETL") || valueSource.equals("DIMENSION_TABLE")) {
                continue;
            }
            String name = parameter.optString("column_name");
            Object value = eventData.get(name);
            // Traces: an absent optional key makes the condition false, and the loop moves on. An
            // absent required key fails. A value "abc" on an INTEGER column fails hasTransportType
            // and ends the check.
            if (value == null ? parameter.optBoolean("required")
                    : !hasTransportType(parameter.optString("transport_type"), value) || !meetsRestrictions(parameter.optJSONObject("restrictions"), value)) {
                NxLogger.warn(TAG, "[validateEventData] parameter %s fails the config: %s", name, value);
                return false;
            }
        }
        return true;
    }

    /**
     * INTEGER, SHORT and FLOAT all accept any Number, so a Double passes as INTEGER. Unknown types
     * accept everything, including the empty string that optString gives for a missing key.
     */
    private static boolean hasTransportType(String transportType, Object value) {
        switch (transportType) {
            case "STRING":
                return value instanceof String;
            case "INTEGER":
            case "SHORT":
            case "FLOAT":
                return value instanceof Number;
            case "BOOLEAN":
                return value instanceof Boolean;
            default:
                return true;
        }
    }

    /**
     * Expects the parameter to carry a restrictions object. Each present rule must hold: string
     * length and pattern, valid_values, and then range.
     */
    private static boolean meetsRestrictions(JSONObject restrictions, Object value) {
        if (value instanceof String) {
            String text = (String) value;
            // Both bounds are inclusive: length 3 accepts "abc" and rejects "abcd". The pattern
            // must match the whole string, as String.matches requires.
            if (text.length() < restrictions.optInt("length_min", 0) || text.length() > restrictions.optInt("length", Integer.MAX_VALUE)
                    || (restrictions.has("pattern") && !text.matches(restrictions.optString("pattern")))) {
                return false;
            }
        }
        JSONArray validValues = restrictions.optJSONArray("valid_values");
        if (validValues != null) {
            boolean valid = false;
            for (int i = 0; i < validValues.length(); i++) {
                // equals also compares the boxed type, so an Integer 1 in the config doesn't match
                // a Long 1 or a Double 1.0 in the event.
                valid |= validValues.opt(i).equals(value);
            }
            if (!valid) {
                return false;
            }
        }
        JSONArray range = restrictions.optJSONArray("range");
        if (range != null && value instanceof Number) {
            double number = ((Number) value).doubleValue();
            // The range is inclusive, and a one-element range sets only a minimum. For example,
            // [0, 10] accepts 10 and rejects 10.5.
            return number >= range.optDouble(0) && (range.length() < 2 || number <= range.optDouble(1));
        }
        return true;
    }
}
