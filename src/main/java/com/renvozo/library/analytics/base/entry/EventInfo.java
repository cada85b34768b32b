/*
 * Holds one stored event, filled field by field through Builder and immutable once built. The
 * builder takes params either as whole JSON text or key by key into a JSON object, and build
 * chooses which one the event keeps. Numbers kept as other types are converted in the constructor:
 * the source becomes text and the duration an int.
 */
package com.renvozo.library.analytics.base.entry;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One event row as stored: id, type, source, time, duration, params (a JSON object) and device
 * info.
 */
public final class EventInfo {
    private final String eventId;
    private final int eventType;
    private final String eventSource;
    private final long time;
    private final int duration;
    private final String params;
    private final String deviceInfo;
    private final long usingTime;
    private final long usingDuration;

    private EventInfo(Builder b) {
        eventId = b.eventId;
        eventType = b.eventType;
        // The int source is kept as text, e.g. 3 becomes "3".
        eventSource = String.valueOf(b.eventSource);
        time = b.time;
        // The long is cut to its low 32 bits, so values past the int range wrap; 4294967301
        // becomes 5.
        duration = (int) b.duration;
        // setParams text wins when set; otherwise the added params are serialized, e.g.
        // addParams("a", "1") gives {"a":"1"}, and none added gives null rather than "{}".
        params = b.params != null ? b.params : (b.paramsJson.length() == 0 ? null : b.paramsJson.toString());
        deviceInfo = b.deviceInfo;
        usingTime = b.usingTime;
        usingDuration = b.usingDuration;
    }

    public String getEventId() {
        return eventId;
    }

    public int getEventType() {
        return eventType;
    }

    public String getEventSource() {
        return eventSource;
    }

    public long getTime() {
        return time;
    }

    public int getDuration() {
        return duration;
    }

    public String getParams() {
        return params;
    }

    public String getDeviceInfo() {
        return deviceInfo;
    }

    public long getUsingTime() {
        return usingTime;
    }

    public long getUsingDuration() {
        return usingDuration;
    }

    @Override
    public String toString() {
        // Device info and the using time and duration fields are left out of this text.
        return "EventInfo{id=" + eventId + ", type=" + eventType + ", source=" + eventSource + ", time=" + time
                + ", duration=" + duration + ", params=" + params + "}";
    }

    /**
     * Unset fields stay 0 or null; build can be called more than once, each call making a new
     * EventInfo from the current values.
     */
    public static final class Builder {
        private String eventId;
        private int eventType;
        private int eventSource;
        private long time;
        private long duration;
        private String params;
        private final JSONObject paramsJson = new JSONObject();
        private String deviceInfo;
        private long usingTime;
        private long usingDuration;

        public Builder setEventId(String eventId) {
            this.eventId = eventId;
            return this;
        }

        public Builder setEventType(int eventType) {
            this.eventType = eventType;
            return this;
        }

        public Builder setEventSource(int eventSource) {
            this.eventSource = eventSource;
            return this;
        }

        public Builder setTime(long time) {
            this.time = time;
            return this;
        }

        public Builder setDuration(long duration) {
            this.duration = duration;
            return this;
        }

        /**
         * Params with an empty key or a null value are skipped.
         */
        public Builder addParams(String key, String value) {
            // A repeated key replaces the earlier value, so the last one added wins.
            if (!TextUtils.isEmpty(key) && value != null) {
                try {
                    paramsJson.put(key, value);
                } catch (JSONException ignore) {
                    // not reached for a non-empty key
                }
            }
            return this;
        }

        /**
         * Sets the params JSON as is; it replaces the params added one by one.
         */
        public Builder setParams(String params) {
            // Calling this with null lets build fall back to the params added one by one.
            this.params = params;
            return this;
        }

        public Builder setDeviceInfo(String deviceInfo) {
            this.deviceInfo = deviceInfo;
            return this;
        }

        public Builder setUsingTime(long usingTime) {
            this.usingTime = usingTime;
            return this;
        }

        public Builder setUsingDuration(long usingDuration) {
            this.usingDuration = usingDuration;
            return this;
        }

        public EventInfo build() {
            return new EventInfo(this);
        }
    }
}
