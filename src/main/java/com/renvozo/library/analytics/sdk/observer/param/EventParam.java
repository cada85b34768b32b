package com.renvozo.library.analytics.sdk.observer.param;

import org.json.JSONArray;

/**
 * The event params of Teemo's public API. They are the base params, so an event built from them
 * goes to the trackers unchanged.
 */
public class EventParam extends com.renvozo.library.analytics.base.observer.param.EventParam {

    public EventParam(int type, int source, String name, long duration, int flags, Param... params) {
        super(type, source, name, duration, flags, params);
    }

    public static class Param extends com.renvozo.library.analytics.base.observer.param.EventParam.Param {

        public Param(String key, String value) {
            super(key, value);
        }

        /**
         * A list value is sent as a JSON array of strings; a null array gives a null value.
         */
        public Param(String key, String[] values) {
            super(key, values == null ? null : toJsonArray(values));
        }

        private static String toJsonArray(String[] values) {
            final JSONArray array = new JSONArray();
            for (String value : values) {
                array.put(value);
            }
            return array.toString();
        }
    }
}
