/*
 * Wraps one shared Gson instance that writes objects as JSON and reads strings, generic types or
 * streams back into objects. fromJsonToList builds a parameterized List type and passes it to the
 * Type overload, and fromInputStream reads the stream as UTF-8.
 */
package com.renvozo.library.account.util;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Gson reading and writing of the SDK's beans. Text that can't be read gives null.
 */
public class AccountSdkJsonUtil {

    /**
     * A built Gson instance is thread-safe, so this one instance serves calls from any thread.
     */
    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        try {
            // Only JsonParseException is caught; Gson's syntax and type-mismatch errors extend it,
            // so both end as null, while other runtime exceptions still propagate.
            return GSON.fromJson(json, clazz);
        } catch (JsonParseException e) {
            AccountSdkLog.e("fromJson failed: " + e.getMessage());
            return null;
        }
    }

    public static <T> T fromJson(String json, Type type) {
        try {
            return GSON.fromJson(json, type);
        } catch (JsonParseException e) {
            AccountSdkLog.e("fromJson failed: " + e.getMessage());
            return null;
        }
    }

    public static <T> List<T> fromJsonToList(String json, Class<T> clazz) {
        // For example, String.class gives the type List<String>, so Gson builds typed elements and
        // not generic maps.
        return fromJson(json, TypeToken.getParameterized(List.class, clazz).getType());
    }

    public static <T> T fromInputStream(InputStream inputStream, Type type) {
        // try-with-resources closes the reader, and with it the caller's stream, even when parsing
        // fails.
        try (InputStreamReader reader = new InputStreamReader(inputStream, StandardCharsets.UTF_8)) {
            return GSON.fromJson(reader, type);
        } catch (Exception e) {
            AccountSdkLog.e("fromInputStream failed: " + e.getMessage());
            return null;
        }
    }
}
