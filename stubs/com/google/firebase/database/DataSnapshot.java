// Stand-in for Firebase Realtime Database (not served by any registry here): a node of the JSON
// tree. A list's children are keyed by index; a missing child has a null value.
package com.google.firebase.database;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DataSnapshot {

    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value == JSONObject.NULL ? null : value;
    }

    public String getKey() {
        return key;
    }

    /**
     * Branches come back as a JSONObject or JSONArray, unlike Firebase, which gives a Map or List.
     */
    public Object getValue() {
        return value;
    }

    /**
     * Treats path as one key, unlike Firebase, which splits it at slashes.
     */
    public DataSnapshot child(String path) {
        Object child = null;
        if (value instanceof JSONObject) {
            child = ((JSONObject) value).opt(path);
        } else if (value instanceof JSONArray && path.matches("\\d+")) {
            child = ((JSONArray) value).opt(Integer.parseInt(path));
        }
        return new DataSnapshot(path, child);
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof JSONObject) {
            for (Iterator<String> keys = ((JSONObject) value).keys(); keys.hasNext(); ) {
                children.add(child(keys.next()));
            }
        } else if (value instanceof JSONArray) {
            for (int i = 0; i < ((JSONArray) value).length(); i++) {
                children.add(child(String.valueOf(i)));
            }
        }
        return children;
    }

    @Override
    public String toString() {
        return "DataSnapshot { key = " + key + ", value = " + value + " }";
    }
}
