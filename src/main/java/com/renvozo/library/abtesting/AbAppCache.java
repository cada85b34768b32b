package com.renvozo.library.abtesting;

import android.os.Build;
import android.text.TextUtils;

import com.renvozo.library.analytics.base.logging.BaseLog;
import com.bradalin.abtesting.JsonBytesReader;
import com.bradalin.abtesting.JsonBytesWriter;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * Cache class.</br>
 * The cache of AB testing codes used by the app. It can be backed up to bytes and restored from them.
 */
@SuppressWarnings("WeakerAccess")
class AbAppCache extends AbBaseCache {
    private String appVersion;

    public AbAppCache(String appVersion) {
        this.appVersion = appVersion;
    }

    /**
     * timeout is in milliseconds, because isExpired compares it with elapsed milliseconds.
     */
    public AbAppCache(final String version, long timeout) {
        this(version);
        this.timeout = timeout;
    }

    /**
     * Creates an app cache object from the backup bytes.
     *
     * @param bytes - the bytes of the backup
     * @return null if error occurs or the model is not current app
     */
    public static AbAppCache fromBytes(byte[] bytes) {
        // Returns null for null input, unreadable bytes, a missing ab_codes array, or a model from
        // another device. An empty model is accepted. Codes that fail to parse are dropped.
        if (bytes == null) {
            return null;
        }
        try {
            JSONObject jObject = JsonBytesReader.read(new ByteArrayInputStream(bytes),
                    new JsonBytesReader.Options());
            String defaultValue = "";
            String storeModel = jObject.optString("dm", defaultValue);
            if (!TextUtils.isEmpty(storeModel)
                    && !TextUtils.equals(storeModel, Build.MODEL)) {
                //model not current
                return null;
            }
            String storeVersion = jObject.optString("a_v", defaultValue);
            AbAppCache cache = new AbAppCache(storeVersion);
            JSONArray array = jObject.getJSONArray("ab_codes");
            List<AbCodeItem> itemArray = new ArrayList<AbCodeItem>(array.length());
            for (int i = 0; i < array.length(); i++) {
                JSONObject jCode = array.getJSONObject(i);
                // true selects the cache's own key set: code, count, lr.
                AbCodeItem code = AbCodeItem.fromJson(jCode, true);
                if (code != null) {
                    itemArray.add(code);
                }
            }
            cache.codes = itemArray.toArray(new AbCodeItem[0]);
            cache.timeout = jObject.optLong("timeout", 0);
            // Without a stored access time, the restored session starts now.
            cache.lastAccess = jObject.optLong("last_access", System.currentTimeMillis());
            cache.cacheStale = true;
            return cache;
        } catch (Throwable e) {
            BaseLog.e("SD", e.toString());
        }
        return null;
    }

    /**
     * Get the json string by given type
     *
     * @param type              the experiment type
     * @param exportAvailableOnly True: only available experiment data would be returned.
     * @return the json string
     */
    synchronized public String toJsonByType(int type, boolean exportAvailableOnly) {
        // Built fresh on every call, without jsonCache and without an expiry check. Only session
        // fields are appended; model and app version are not.
        JSONStringer stringer = new JSONStringer();
        try {
            stringer.object().key("ab_codes").array();
            if (codes != null) {
                for (int i = 0; i < codes.length; i++) {
                    AbCodeItem sessionCode = codes[i];
                    if (sessionCode.getExperimentType() == type) {
                        if (exportAvailableOnly && sessionCode.isStopped()) {
                            continue;
                        }
                        sessionCode.writeJson(stringer);
                    }
                }
            }
            stringer.endArray();
            appendSessionInfo(this, stringer);
            stringer.endObject();
        } catch (JSONException e) {
            BaseLog.w("AD", "", e);
            return null;
        }
        return stringer.toString();
    }

    /**
     * Copies all AB testing codes from a pre-assignment resolver, discarding current codes.
     * Nothing will be done if the resolver is {@code null} or has no codes.
     *
     * @param preCache a pre-assignment resolving cache
     */
    synchronized protected void copyCodesFrom(PreAssignmentResolver preCache) {
        if (preCache == null) {
            return;
        }

        if (preCache.codes == null || preCache.codes.length == 0) {
            return;
        }

        // Fresh items carry code, hits, status and type. Version and lastRequestTime start at 0,
        // so the next hit counts as a new hour.
        codes = new AbCodeItem[preCache.codes.length];
        for (int i = 0; i < codes.length; i++) {
            codes[i] = new AbCodeItem(preCache.codes[i].getCode(),
                    preCache.codes[i].getHitCount(),
                    preCache.codes[i].getStatus(),
                    preCache.codes[i].getExperimentType());
        }
        cacheStale = true;
    }

    /**
     * Merges AB testing candidate codes from a pre-assignment resolver, preserving  current codes.
     * If the pre-assignment resolver has no codes, only the app version is updated.
     *
     * @param preCache a pre-assignment resolving cache, can be null
     * @param pfToken  the app version to store
     */
    synchronized public void mergeFrom(PreAssignmentResolver preCache, String pfToken) {
        if (preCache == null || preCache.codes == null || preCache.codes.length == 0) {
            appVersion = pfToken;
            return;
        }
        try {
            //cache for deduplication
            List<AbCodeItem> newList = null;
            if (codes != null) {
                newList = new ArrayList<AbCodeItem>(Arrays.asList(codes));
            } else {
                newList = new ArrayList<AbCodeItem>(8);
            }

            // Only codes not already cached are added. Existing codes keep their counters and
            // status, and the added items are the preCache objects themselves.
            for (int i = 0; i < preCache.codes.length; i++) {
                boolean found = false;
                for (int j = 0, length = codes == null ? 0 : codes.length; j < length; j++) {
                    AbCodeItem item = codes[j];
                    if (item.getCode() == preCache.codes[i].getCode()) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    newList.add(preCache.codes[i]);
                }
            }
            codes = newList.toArray(new AbCodeItem[0]);
            appVersion = pfToken;
        } catch (Throwable e) {
            BaseLog.e("SD", e.toString());
        }
        cacheStale = true;
    }

    /**
     * Replaces the cached codes with the codes in a JSON object, reusing the counters
     * of codes that are already cached.
     *
     * @param jObject the JSON object that has codes information
     * @param date    - the last access time
     */
    synchronized public void updateFromJson(JSONObject jObject, long date) {
        // The server list replaces the cache. Codes missing from jObject are dropped, and the
        // order follows the server. A known code keeps its item and hit count. On a parse error,
        // the codes array, timeout and lastAccess are not replaced.
        try {
            JSONArray array = jObject.getJSONArray("ab_codes");
            List<AbCodeItem> cacheList = new ArrayList<AbCodeItem>(array.length());
            for (int i = 0; i < array.length(); i++) {
                JSONObject jCode = array.getJSONObject(i);
                AbCodeItem code = AbCodeItem.fromJson(jCode, false);
                if (code != null) {
                    if (codes != null && codes.length != 0) {
                        boolean codeFound = false;
                        for (int j = 0; j < codes.length; j++) {
                            //if item exist, restore it's value and reuse it
                            if (codes[j].getCode() == code.getCode()) {
                                codeFound = true;
                                // A stored version of 0 means no version is known yet. The first
                                // versioned update therefore keeps the count, and only a real
                                // version change resets it.
                                if (codes[j].getVersion() != 0 && codes[j].getVersion() != code.getVersion()) {
                                    codes[j].resetHitCount();
                                }
                                codes[j].setStatus(code.getStatus());
                                codes[j].setVersion(code.getVersion());
                                codes[j].setExperimentType(code.getExperimentType());
                                code = codes[j];
                                if (codeFound) {
                                    break;
                                }
                            }
                        }
                    }
                    cacheList.add(code);
                }
            }
            codes = cacheList.toArray(new AbCodeItem[cacheList.size()]);
            // The server gives "session" in seconds. Example: 1800 becomes 1800000 ms. A missing
            // value means no expiry.
            timeout = jObject.optLong("session", 0) * 1000;
            lastAccess = date;
        } catch (Exception e) {
            BaseLog.e("SD", e.toString());
        }
        cacheStale = true;
    }

    /**
     * Resets AB testing code counters if the session has expired and gets JSON object strings
     * representing the AB testing cache at the present moment in time.
     *
     * @return a string array with the cache stored as JSON, each element contains at least an 'ab_codes' array and
     * the following entries:<br>
     * <ul>
     * <li><b>timeout</b>		: the current timeout for AB testing session</li>
     * <li><b>last_access</b> 	: the last time any codes were accessed during the last session</li>
     * <li><b>version</b>		: the version of this library</li>
     * </ul>
     */
    @Override
    synchronized public String[] toJsonStrings() {
        // Expiry is checked on every read, so exported counts never carry over from an expired
        // session.
        if (isExpired()) {
            resetCodeCounters();
        }
        if (cacheStale) {
            cacheStale = false;
            jsonCache = AbBaseCache.buildJsonStrings(this, null);
        }
        return jsonCache;
    }

    /**
     * Gets a string that represents this cache.
     *
     * @return the string representation of this cache.
     */
    @Override
    synchronized public String toString() {
        return toJsonStrings()[0];
    }

    /**
     * Gets the bytes representation of this cache, which can be restored by {@link #fromBytes(byte[])}.
     *
     * @return the bytes representation of this cache; if error occurs, null will be returned
     */
    public byte[] toBytes() {
        // The backup uses the full document [0], which includes stopped codes and the model that
        // fromBytes checks.
        String[] result = toJsonStrings();
        String jsonString = result[0];
        if (jsonString == null) {
            return null;
        }
        try {
            JSONObject jObject = new JSONObject(jsonString);
            return JsonBytesWriter.write(jObject);
        } catch (Throwable e) {
            BaseLog.e("SD", e.toString());
            return null;
        }
    }

    /**
     * Get current app version.
     *
     * @return the app version
     */
    public String getAppVersion() {
        return appVersion;
    }
}
