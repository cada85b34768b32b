/*
 * Static helpers that turn arrays, maps, SparseIntArray and Pair lists into JSON-style strings and
 * back, split URLs into host, path and query-free parts, compute read speed and walk exception
 * cause chains. Most converters return null for null or empty input. JSON errors are printed and
 * yield a null or partial result rather than being thrown.
 */
package com.renvozo.chaos.utils;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;
import android.util.SparseIntArray;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonUtil {

    /**
     * Parses JSON array text element by element, e.g. "[\"a\",\"b\"]" gives {"a","b"}; returns
     * null when the text is not a valid JSON array.
     */
    public static String[] stringToArray(String s) {
        String[] v;
        try {
            JSONArray va = new JSONArray(s);
            v = new String[va.length()];
            for (int i = 0; i < v.length; i++) {
                v[i] = va.getString(i);
            }
            return v;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A null or empty array gives null rather than "[]"; otherwise {"a","b"} becomes ["a","b"].
     */
    public static String arrayToString(String[] array) {
        if (array == null || array.length <= 0) {
            return null;
        }
        JSONArray va = new JSONArray();
        for (int i = 0; i < array.length; i++) {
            va.put(array[i]);
        }
        return va.toString();
    }

    public static <K, V> String mapToString(Map<K, V> map) {
        // An empty map gives null rather than "{}".
        if (map.size() <= 0) {
            return null;
        }
        return new JSONObject(map).toString();
    }

    /**
     * Builds a brace-wrapped key:value list in index order, which SparseIntArray keeps sorted by
     * key, e.g. entries 3→7 and 1→5 give "{1:5, 3:7}"; the capacity only presizes the builder.
     */
    public static String sparseIntArrayToString(SparseIntArray array) {
        if (array == null || array.size() <= 0) {
            return null;
        }
        final StringBuilder buffer = new StringBuilder(array.size() * 28);
        buffer.append('{');
        for (int i = 0; i < array.size(); i++) {
            if (i > 0) {
                buffer.append(", ");
            }
            int key = array.keyAt(i);
            buffer.append(key);
            buffer.append(':');
            int value = array.valueAt(i);
            buffer.append(value);
        }
        buffer.append('}');
        return buffer.toString();
    }

    /**
     * Builds one JSON object keyed by String.valueOf(first) and skips null pairs; a repeated key
     * keeps only its last value, e.g. (a,1),(a,2) gives {"a":2}. A JSONException stops the loop,
     * but whatever was already put is still returned.
     */
    public static <F, S> String arrayListToString(List<Pair<F, S>> list) {
        if (list == null || list.size() <= 0) {
            return null;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            for (int i = 0; i < list.size(); i++) {
                Pair<F, S> pair = list.get(i);
                if (pair == null) {
                    continue;
                }
                jsonObject.put(String.valueOf(pair.first), pair.second);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Groups values under their key in list order, e.g. (a,1),(b,2),(a,3) gives
     * {"a":[1,3],"b":[2]}.
     */
    public static <F, S> String mapListToArrayString(List<Pair<F, S>> list) {
        if (list == null || list.size() <= 0) {
            return null;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            for (int i = 0; i < list.size(); i++) {
                Pair<F, S> pair = list.get(i);
                if (pair == null) {
                    continue;
                }
                String key = String.valueOf(pair.first);
                // Reuses the array already stored for this key. A new array is put into the object
                // before anything is appended to it, and later appends still show because the
                // object holds that same array instance.
                JSONArray jsonArray = jsonObject.optJSONArray(key);
                if (jsonArray == null) {
                    jsonArray = new JSONArray();
                    jsonObject.put(key, jsonArray);
                }
                jsonArray.put(pair.second);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Keeps every pair, duplicates included, as a list of one-entry objects, e.g. (a,1),(a,2)
     * gives [{"a":1},{"a":2}].
     */
    public static <F, S> String arrayListToArraryString(List<Pair<F, S>> list) {
        if (list == null || list.size() <= 0) {
            return null;
        }
        JSONArray jsonArray = new JSONArray();
        try {
            for (int i = 0; i < list.size(); i++) {
                Pair<F, S> pair = list.get(i);
                if (pair == null) {
                    continue;
                }
                JSONObject jsonObject = new JSONObject();
                jsonObject.put(String.valueOf(pair.first), pair.second);
                jsonArray.put(jsonObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonArray.toString();
    }

    // bytes per millisecond to KB/s (1000 / 1024)
    public static int calculateSpeed(long totalReadBytes, long totalDuration) {
        // A zero or negative duration returns 0 instead of dividing by it.
        if (totalDuration <= 0)
            return 0;
        // The division is on longs, so bytes per millisecond are truncated before scaling: 5000
        // bytes over 1000 ms gives 5, times 0.9765625 gives 4.88, and the cast yields 4.
        return (int) ((totalReadBytes / totalDuration) * 0.9765625F);
    }

    public static String getUrlWithoutParams(String url) {
        if (TextUtils.isEmpty(url))
            return "";
        int index = url.indexOf('?');
        if (index != -1)
            return url.replaceAll("\\?.*", "");
        return url;
    }

    /**
     * Returns null for empty input and for text that is not a JSON object.
     */
    public static HashMap<String, String> stringToMap(String str) {
        try {
            if (!TextUtils.isEmpty(str)) {
                return jsonObjectToMap(new JSONObject(str));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Copies each top-level key with its value cast to String; a key whose lookup throws
     * JSONException is printed and left out of the map.
     */
    public static HashMap<String, String> jsonObjectToMap(JSONObject json) {
        if (json == null)
            return null;

        HashMap<String, String> map = new HashMap<String, String>();
        Iterator<String> iter = json.keys();
        while (iter.hasNext()) {
            String key = String.valueOf(iter.next());
            try {
                map.put(key, (String) json.get(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return map;
    }

    public static String getUrlPath(String url) {
        if (TextUtils.isEmpty(url))
            return null;
        Uri uri = Uri.parse(url);
        String path = uri.getPath();
        if (path != null && path.startsWith("/")) {
            return path.substring(1);
        }
        return path;
    }

    public static String getUrlHost(String url) {
        if (TextUtils.isEmpty(url))
            return null;
        Uri uri = Uri.parse(url);
        return uri.getHost();
    }

    /**
     * Follows getCause links to the deepest throwable: A caused by B caused by C returns C. A
     * throwable with no cause returns itself, and null returns null.
     */
    public static Throwable getCauseThrowable(Throwable throwable) {
        while (throwable != null) {
            Throwable t = throwable.getCause();
            if (t != null) {
                throwable = t;
            } else {
                break;
            }
        }
        return throwable;
    }
}
