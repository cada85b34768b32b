/*
 * Thin wrappers around a new Gson instance for each call, turning JSON into maps, lists or a given
 * class, and objects into JSON. Only toClass and toString catch parse or serialization errors.
 * toHashMap and toList let Gson exceptions reach the caller.
 */
package com.renvozo.pay.internal.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

public class GsonHelper {
    private static final String TAG = "GsonHelper";


    /**
     * K and V are type variables, so the TypeToken carries no concrete types and values come back
     * as Gson's default mapping for untyped JSON.
     */
    public static <K, V> HashMap toHashMap(String data) {
        HashMap result;
        Gson gson = new Gson();
        Type type = new TypeToken<HashMap<K, V>>() {
        }.getType();
        result = gson.fromJson(data, type);
        return result;
    }

    /**
     * T is a type variable, so elements are not converted to the caller's type but left as Gson's
     * default mapping for untyped JSON.
     */
    public static <T> List toList(String data) {
        List<T> result;
        Gson gson = new Gson();
        Type type = new TypeToken<List<T>>() {
        }.getType();
        result = gson.fromJson(data, type);
        return result;
    }

    /**
     * @return null if data = "" or is illegal json
     */
    public static <T> T toClass(String data, Class<T> clazz) {
        try {
            Gson gson = new Gson();
            return gson.fromJson(data, clazz);
        } catch (Exception e) {
            LogUtil.w(e.toString());
        } catch (Throwable ignored) {
        }

        return null;
    }

    /**
     * @return "" if json is illegal
     */
    public static String toString(Object json) {
        try {
            // A String is returned as it is, so text that is already JSON is not quoted a second
            // time.
            if (json instanceof String) {
                return ((String) json);
            }
            Gson gson = new Gson();
            return gson.toJson(json);
        } catch (Exception e) {
            LogUtil.w(e.toString());
        }
        return "";
    }
}
