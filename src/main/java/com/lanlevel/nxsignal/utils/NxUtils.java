/*
 * Static helpers that drop null map values while collecting their keys, check network connectivity
 * through the main activity, and convert org.json trees into plain maps and lists.
 */
package com.lanlevel.nxsignal.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class NxUtils {
    /**
     * Returns a copy of the map without its null values, and adds their keys to invalidKeys.
     */
    public static Map<String, Object> clearNulls(Map<String, Object> map, List<String> invalidKeys) {
        // The input map is only read. Keys are appended to whatever invalidKeys already holds, so
        // it must be mutable. For example, {a=1, b=null} returns {a=1} and adds b.
        Map<String, Object> cleared = new HashMap<>();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            if (entry.getValue() == null) {
                invalidKeys.add(entry.getKey());
            } else {
                cleared.put(entry.getKey(), entry.getValue());
            }
        }
        return cleared;
    }

    public static boolean isOnline() {
        // Needs start to have set the main activity; getActiveNetworkInfo requires the
        // ACCESS_NETWORK_STATE permission.
        ConnectivityManager connectivityManager = (ConnectivityManager) NxAndroidHelper.getInstance().getMainActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // With no active network this returns false rather than throwing.
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Nested objects become maps, arrays lists, and JSON nulls null.
     */
    public static Map<String, Object> convertJSONObjectToMap(JSONObject json) {
        Map<String, Object> map = new HashMap<>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, convertJSONValue(json.opt(key)));
        }
        return map;
    }

    private static Object convertJSONValue(Object value) {
        if (value instanceof JSONObject) {
            return convertJSONObjectToMap((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(convertJSONValue(array.opt(i)));
            }
            return list;
        }
        // The recursion handles any depth: {"a":[1,{"b":null}]} becomes a=[1,{b=null}]. Numbers,
        // strings and booleans pass through as parsed.
        return value == JSONObject.NULL ? null : value;
    }
}
