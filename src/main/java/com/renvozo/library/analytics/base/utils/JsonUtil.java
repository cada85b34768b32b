/*
 * Wraps an org.json JSONObject so that building and reading it never throw. A null object or a
 * null, empty or malformed text becomes an empty object. Puts that JSON rejects are dropped, and
 * reads fall back to the caller's default.
 */
package com.renvozo.library.analytics.base.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A JSON object wrapper whose reads and writes never throw: a missing or wrong value gives the
 * default, a failed put is skipped.
 */
public final class JsonUtil {

    private JsonUtil() {
    }

    public static JsonIgnoreErrorWrapper with(JSONObject json) {
        // get() returns this same object, not a copy, so changes made through the wrapper show in
        // the caller's object.
        return new JsonIgnoreErrorWrapper(json == null ? new JSONObject() : json);
    }

    /**
     * Text that is not a JSON object gives an empty object.
     */
    public static JsonIgnoreErrorWrapper with(String json) {
        JSONObject object;
        try {
            // Empty text is caught here, because the parser would reject it.
            object = json == null || json.isEmpty() ? new JSONObject() : new JSONObject(json);
        } catch (JSONException e) {
            object = new JSONObject();
        }
        return new JsonIgnoreErrorWrapper(object);
    }

    public static final class JsonIgnoreErrorWrapper {
        private final JSONObject json;

        JsonIgnoreErrorWrapper(JSONObject json) {
            this.json = json;
        }

        public JSONObject get() {
            return json;
        }

        /**
         * Returns the wrapper in every case so puts can be chained, even after one was dropped.
         */
        public JsonIgnoreErrorWrapper put(String key, Object value) {
            try {
                json.put(key, value);
            } catch (JSONException ignore) {
                // a null key or a NaN is skipped
            }
            return this;
        }

        public JsonIgnoreErrorWrapper put(String key, int value) {
            // Each typed put boxes its value and goes through the Object put, so every write
            // shares the one error path.
            return put(key, (Object) value);
        }

        public JsonIgnoreErrorWrapper put(String key, long value) {
            return put(key, (Object) value);
        }

        public JsonIgnoreErrorWrapper put(String key, boolean value) {
            return put(key, (Object) value);
        }

        public JsonIgnoreErrorWrapper put(String key, String value) {
            return put(key, (Object) value);
        }

        public String getString(String key, String defValue) {
            // The has and isNull checks make an explicit JSON null give the default, rather than
            // the text "null" that optString would give.
            return json.has(key) && !json.isNull(key) ? json.optString(key, defValue) : defValue;
        }

        public int getInt(String key, int defValue) {
            // optInt also takes a number stored as text, such as "12", and gives the default for a
            // missing key or a value it cannot convert.
            return json.optInt(key, defValue);
        }

        public long getLong(String key, long defValue) {
            return json.optLong(key, defValue);
        }

        public boolean getBoolean(String key, boolean defValue) {
            return json.optBoolean(key, defValue);
        }

        @Override
        public String toString() {
            return json.toString();
        }
    }
}
