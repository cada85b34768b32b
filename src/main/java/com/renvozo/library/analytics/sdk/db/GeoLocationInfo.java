/*
 * Holds one latitude/longitude pair and moves it between ContentValues rows and a JSON string.
 * Both volatile fields start null and are set together by the constructor or by
 * updateLocationInfo. fillContentValues writes nothing and getLocationInfo returns an empty string
 * unless both fields are set.
 */
package com.renvozo.library.analytics.sdk.db;

import android.content.ContentValues;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The last location the app set, stored with each event as a JSON object.
 */
public class GeoLocationInfo {
    private static final String KEY_LATITUDE = "latitude";
    private static final String KEY_LONGITUDE = "longitude";

    private volatile Double latitude;
    private volatile Double longitude;

    public GeoLocationInfo() {
    }

    public GeoLocationInfo(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public void fillContentValues(ContentValues values) {
        if (latitude != null && longitude != null) {
            values.put(KEY_LATITUDE, latitude);
            values.put(KEY_LONGITUDE, longitude);
        }
    }

    /**
     * Only a row with both keys replaces the pair. ContentValues.getAsDouble gives null for a
     * value it can't convert, which leaves that field unset.
     */
    public void updateLocationInfo(ContentValues values) {
        if (values != null && values.containsKey(KEY_LATITUDE) && values.containsKey(KEY_LONGITUDE)) {
            latitude = values.getAsDouble(KEY_LATITUDE);
            longitude = values.getAsDouble(KEY_LONGITUDE);
        }
    }

    /**
     * @return the location as JSON, or "" (the column's default) when none was set
     */
    public String getLocationInfo() {
        // Local copies read each volatile field once, so a concurrent update can't null a field
        // between the check and the JSON build.
        final Double lat = latitude;
        final Double lon = longitude;
        if (lat == null || lon == null) {
            return "";
        }
        try {
            return new JSONObject().put(KEY_LATITUDE, lat).put(KEY_LONGITUDE, lon).toString();
        } catch (JSONException e) {
            return "";
        }
    }
}
