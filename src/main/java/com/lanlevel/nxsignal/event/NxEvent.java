/*
 * An event record with final fields for its type, its priority and two parameter maps.
 * NxEventHandler turns it into JSON when it stores and sends the event.
 */
package com.lanlevel.nxsignal.event;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

public class NxEvent {
    private final String type;
    private final int priority;
    private final Map<String, Object> parameters;
    private final Map<String, Object> dynamicParameters;

    public NxEvent(String type, int priority, Map<String, Object> parameters, Map<String, Object> dynamicParameters) {
        this.type = type;
        this.priority = priority;
        this.parameters = parameters;
        this.dynamicParameters = dynamicParameters;
    }

    public String getType() {
        return this.type;
    }

    /**
     * The form in which the event is stored and sent; dynamic parameters only when there are any.
     */
    public JSONObject toJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("type", this.type);
        json.put("priority", this.priority);
        // The maps are read only here, so changes made to them before toJSON runs show up in the
        // stored JSON.
        json.put("parameters", new JSONObject(this.parameters));
        if (this.dynamicParameters != null) {
            json.put("dynamic_parameters", new JSONObject(this.dynamicParameters));
        }
        return json;
    }
}
