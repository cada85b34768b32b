/*
 * Holds per-upload settings: MIME type, user agent, token URL, headers, extra data, extra fields,
 * and an optional hook for waiting on the network. copy() duplicates an option by writing it to a
 * Parcel and reading it back, then fills the remaining fields by hand. Because writeToParcel sends
 * extraData through Java serialization, every value put there must be Serializable, or writing it
 * throws. Headers and fields are copied entry by entry, with their values shared.
 */
package com.renvozo.puff;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public class PuffOption implements Parcelable {

    /**
     * Default MIME type for a generic binary body.
     */
    public String mimeType = "application/octet-stream";
    protected boolean keepSuffix = false;
    /**
     * Only this map crosses a Parcel; extraField and extraHeaders stay in memory.
     */
    protected final HashMap<String, Object> extraData = new HashMap<>();
    private final HashMap<String, Object> extraField = new HashMap<>();
    protected final HashMap<String, String> extraHeaders = new HashMap<>();
    private String userAgent;
    public NetworkReadyHandler readyHandler;

    public static final Parcelable.Creator<PuffOption> CREATOR = new Parcelable.Creator<PuffOption>() {
        @Override
        public PuffOption createFromParcel(Parcel source) {
            return new PuffOption(source);
        }

        @Override
        public PuffOption[] newArray(int size) {
            return new PuffOption[size];
        }
    };

    public PuffOption() {
    }

    private String requestTokenUrl;

    protected PuffOption(Parcel in) {
        userAgent = in.readString();
        // The values are merged into the final map instead of replacing it.
        HashMap<String, Object> map = (HashMap) in.readSerializable();
        if (map != null) {
            this.extraData.putAll(map);
        }
    }

    /**
     * Only userAgent and extraData cross the parcel; readyHandler is then shared by reference.
     * mimeType, keepSuffix, requestTokenUrl, headers and extra fields are then copied directly.
     */
    public PuffOption copy() {
        // The parcel is taken from the pool and recycled after reading; setDataPosition(0) rewinds
        // it so reading starts at the first value written.
        Parcel parcel = Parcel.obtain();
        this.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        PuffOption copy = new PuffOption(parcel);
        parcel.recycle();
        copy.readyHandler = readyHandler;
        copy.mimeType = mimeType;
        copy.keepSuffix = keepSuffix;
        copy.requestTokenUrl = requestTokenUrl;
        copy.extraHeaders.putAll(extraHeaders);
        copy.extraField.putAll(extraField);
        return copy;
    }

    public boolean isKeepSuffix() {
        return keepSuffix;
    }

    public void setKeepSuffix(boolean keepSuffix) {
        this.keepSuffix = keepSuffix;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public String getRequestTokenUrl() {
        return requestTokenUrl;
    }

    public void setRequestTokenUrl(String requestTokenUrl) {
        this.requestTokenUrl = requestTokenUrl;
    }

    public void putExtra(String key, Object object) {
        extraData.put(key, object);
    }

    /**
     * Returns null both for a missing key and for a stored null; containsExtra tells the two
     * apart.
     */
    public Object getExtra(String key) {
        return extraData.get(key);
    }

    public void putExtraField(String key, Object object) {
        extraField.put(key, object);
    }

    public Object getExtraField(String key) {
        return extraField.get(key);
    }
    public void putExtraHeader(String key, String object) {
        extraHeaders.put(key, object);
    }

    /**
     * Returns the live map, so changes to it alter this option.
     */
    public Map<String, String> getExtraHeaders() {
        return extraHeaders;
    }

    public Map<String, Object> getExtraFields() {
        return extraField;
    }

    public boolean containsExtra(String key) {
        return extraData.containsKey(key);
    }

    @Override
    public String toString() {
        // Only userAgent and extraData are printed; headers, fields and the other settings are
        // left out.
        return "PuffOption{" +
                "userAgent='" + userAgent + '\'' +
                ", extraData=" + extraData +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the Parcel constructor, which reads userAgent first and then the
        // map.
        dest.writeString(this.userAgent);
        dest.writeSerializable(this.extraData);
    }

    public interface NetworkReadyHandler {

        void waitUntilNetworkReady();
    }
}
