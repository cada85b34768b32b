/*
 * Thin wrappers around Gson that turn JSON text into maps, lists or a given class, and turn
 * objects back into JSON, building a fresh Gson on each call.
 */
package com.renvozo.library.appcia.base.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.renvozo.library.appcia.base.log.AppCIALog;

import java.util.HashMap;
import java.util.List;

/**
 * 功能：Gson处理
 */
public class GsonHelper {
    private static final String TAG = "GsonHelper";

    /**
     * map 适配
     */
    public static <K, V> HashMap<K, V> toHashMap(String json) {
        // K and V are type variables, so the TypeToken carries no concrete types and Gson fills
        // the map with its default types for JSON values; malformed JSON throws to the caller.
        HashMap result = new Gson().fromJson(json, new TypeToken<HashMap<K, V>>() {
        }.getType());
        return result;
    }

    /**
     * list 适配
     */
    public static <T> List<T> toList(String json) {
        List result = new Gson().fromJson(json, new TypeToken<List<T>>() {
        }.getType());
        return result;
    }

    /**
     * 泛型
     */
    public static <T> T toClass(String json, Class<T> clazz) {
        // Parse errors are logged and give null; the return in finally decides the result either
        // way.
        T result = null;
        try {
            result = new Gson().fromJson(json, clazz);
        } catch (Exception e) {
            AppCIALog.d1(TAG, e.toString());
            return null;
        } finally {
            return result;
        }
    }

    /**
     * Object 转 String
     */
    public static String toString(Object object) {
        try {
            if (object instanceof String) {
                // Strings are returned as they are rather than JSON-quoted; with HTML escaping
                // off, characters such as < and = stay literal in the output.
                return (String) object;
            } else {
                return new GsonBuilder().disableHtmlEscaping().create().toJson(object);
            }
        } catch (Exception e) {
            AppCIALog.d1(TAG, e.toString());
            return "";
        }
    }
}
