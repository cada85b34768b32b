/*
 * Wrappers around one shared Gson instance that convert between JSON text and maps, objects and
 * lists. They differ in how they fail: toHashMap and toString let Gson's exceptions propagate,
 * toClass logs and returns null, and toList logs and returns what it built so far.
 */
package com.renvozo.library.analytics.base.utils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.renvozo.library.analytics.base.logging.BaseLog;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class GsonHelper {

    private static final Gson gson = new Gson();

    @SuppressWarnings("unchecked")
    public static <K, V> HashMap<K, V> toHashMap(String json) {
        Type type = new TypeToken<HashMap<K, V>>() {
        }.getType();

        return gson.fromJson(json, type);
    }

    public static <T> T toClass(String json, Class<T> clazz) {
        try {
            return gson.fromJson(json, clazz);
        } catch (Throwable throwable) {
            BaseLog.w("GsonHelper", "", throwable);
        }
        return null;
    }

    public static String toString(Object object) {
        return gson.toJson(object);
    }

    public static <T> List<T> toList(String jsonStr, Class<T> clazz) {
        List<T> modelList = new LinkedList<T>();
        try {
            JsonParser parser = new JsonParser();
            // JSON that is not an array makes getAsJsonArray throw, and the catch then returns an
            // empty list. A failure on a later element returns the elements converted before it.
            JsonArray array = parser.parse(jsonStr).getAsJsonArray();

            if (array != null && array.size() > 0) {
                for (JsonElement elem : array) {
                    modelList.add(gson.fromJson(elem, clazz));
                }
            }
        } catch (Throwable throwable) {
            BaseLog.e("GsonHelper", "", throwable);
        }
        return modelList;
    }
}
