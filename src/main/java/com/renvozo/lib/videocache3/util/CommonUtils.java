/*
 * Static helpers that convert string arrays, maps, sparse int arrays and lists of pairs into
 * JSON-style text, and parse JSON back into arrays and string maps. They also derive a transfer
 * rate, strip a URL query and find the root cause of an exception. No state is kept. The
 * converters return null for null or empty input and log JSON errors instead of throwing, so
 * callers must handle null results.
 */
package com.renvozo.lib.videocache3.util;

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

public class CommonUtils {

    /**
     * Parses a JSON array text into one string per element through getString; malformed text
     * prints the stack trace and returns null rather than a partial array.
     */
    public static String[] stringToArray(String jsonString) {
        try {
            JSONArray jsonArray = new JSONArray(jsonString);
            int length = jsonArray.length();
            String[] strings = new String[length];
            for (int i = 0; i < length; i++) {
                strings[i] = jsonArray.getString(i);
            }
            return strings;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String arrayToString(String[] array) {
        // Null and empty arrays both give null rather than "[]".
        if (array == null || array.length <= 0) {
            return null;
        }

        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < array.length; i++) {
            jsonArray.put(array[i]);
        }
        return jsonArray.toString();
    }

    public static <K, V> String mapToString(Map<K, V> map) {
        // An empty map gives null instead of "{}".
        if (map.size() <= 0) {
            return null;
        }
        JSONObject jsonObject = new JSONObject(map);
        return jsonObject.toString();
    }

    public static String sparseIntArrayToString(SparseIntArray sparseIntArray) {
        if (sparseIntArray == null || sparseIntArray.size() <= 0) {
            return null;
        }

        // Capacity assumes about 28 characters per entry. The output is not JSON: keys 1 and 2
        // with values 10 and 20 give "{1:10, 2:20}".
        StringBuilder buffer = new StringBuilder(sparseIntArray.size() * 28);
        buffer.append('{');
        for (int i = 0; i < sparseIntArray.size(); i++) {
            if (i > 0) {
                buffer.append(", ");
            }
            int key = sparseIntArray.keyAt(i);
            buffer.append(key);
            buffer.append(':');
            int value = sparseIntArray.valueAt(i);
            buffer.append(value);
        }
        buffer.append('}');
        return buffer.toString();
    }

    public static <F, S> String arrayListToString(List<Pair<F, S>> list) {
        if (list == null || list.size() <= 0) {
            return null;
        }
        JSONObject jsonObject = new JSONObject();

        try {
            for (int i = 0; i < list.size(); i++) {
                Pair<F,S> pair = list.get(i);
                if (pair != null){
                    // Keys go through String.valueOf, so a null first becomes "null"; a repeated
                    // key overwrites the earlier value, e.g. (a,1),(a,2) gives {"a":2}.
                    jsonObject.put(String.valueOf(pair.first),pair.second);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    public static <F, S> String mapListToArrayString(List<Pair<F, S>> list) {
        if (list == null || list.size() <= 0) {
            return null;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            for (int i = 0; i < list.size(); i++) {
                Pair<F,S> pair = list.get(i);
                if (pair != null){
                    String key = String.valueOf(pair.first);
                    // Values sharing a key are gathered in list order into one array created on
                    // first sight, e.g. (a,1),(b,3),(a,2) gives {"a":[1,2],"b":[3]}.
                    JSONArray jsonArray = jsonObject.optJSONArray(key);
                    if (jsonArray == null){
                        jsonArray = new JSONArray();
                        jsonObject.put(key,jsonArray);
                    }
                    jsonArray.put(pair.second);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    public static <F, S> String arrayListToArraryString(List<Pair<F, S>> list) {
        if (list == null || list.size() <= 0) {
            return null;
        }
        JSONArray jsonArray = new JSONArray();

        try {
            for (int i = 0; i < list.size(); i++) {
                Pair<F,S> pair = list.get(i);
                if (pair != null){
                    // Each pair becomes its own one-key object, so duplicates and order survive,
                    // e.g. (a,1),(a,2) gives [{"a":1},{"a":2}].
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put(String.valueOf(pair.first),pair.second);
                    jsonArray.put(jsonObject);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonArray.toString();
    }

    public static int calculateSpeed(long totalLength, long usetime) {
        // Zero or negative time returns 0 instead of dividing by zero.
        if (usetime <= 0) {
            return 0;
        }
        // The long quotient is truncated before scaling by 1000/1024. With bytes and milliseconds
        // this gives KB per second: 2048000 over 1000 gives 2048 × 0.9765625 = 2000, but 1500 over
        // 1000 gives 1, then 0.
        return (int) (totalLength / usetime * (1000f / 1024f));
    }

    public static String getUrlWithoutParams(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        // Drops everything from the first '?' onward, e.g. "a/v.mp4?t=1" becomes "a/v.mp4"; null
        // or empty input gives "".
        return url.replaceAll("\\?.*", "");
    }

    public static HashMap<String,String> stringToMap(String json){
        try {
            if (TextUtils.isEmpty(json)) {
                return null;
            }
            JSONObject jsonObject = new JSONObject(json);
            return jsonObjectToMap(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Json 对象转 Map
     * */
    public static HashMap<String,String> jsonObjectToMap(JSONObject jsonObject){
        if (jsonObject == null) {
            return null;
        }
        HashMap<String,String> map = new HashMap<>();
        Iterator<String> iterator = jsonObject.keys();
        while (iterator.hasNext()){
            String key = String.valueOf(iterator.next());
            try {
                // Each value is cast to String; a key whose lookup throws JSONException is logged
                // and left out.
                map.put(key,(String)jsonObject.get(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return map;
    }

    public static Throwable getCauseThrowable(final Throwable t) {
        Throwable throwable = t;
        Throwable cause = null;
        boolean flag = false;
        // Follows getCause until it is null and returns the last throwable reached; one without a
        // cause is returned itself, and null gives null.
        while (throwable != null && !flag) {
            cause = throwable.getCause();
            if (cause != null) {
                throwable = cause;
            } else {
                flag = true;
            }
        }
        return throwable;
    }
}
