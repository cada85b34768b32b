/*
 * Keeps a second shared Gson built with serializeSpecialFloatingPointValues, so NaN and positive
 * or negative Infinity are written as bare tokens rather than rejected. It mirrors the helpers of
 * GsonHolder, which falls back to it when the default instance throws IllegalArgumentException.
 * Unlike GsonHolder, its toJson has no further fallback and its string toBean catches only
 * JsonSyntaxException.
 */
package com.renvozo.library.mtsub.core.gson;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 允许序列化NaN、Infinity等特殊浮点值的Gson
 */
enum GsonHolderTolerant {

    INSTANCE;


    private static final String TAG = "GsonHolderTolerant";


    private final Gson mGson;

    GsonHolderTolerant() {
        GsonBuilder builder = new GsonBuilder();
        // Without this call, toJson on a bean holding Double.NaN would throw
        // IllegalArgumentException, as the default instance does.
        builder.serializeSpecialFloatingPointValues();
        mGson = builder.create();
    }

    private static GsonHolderTolerant getInstance() {
        return INSTANCE;
    }

    public static Gson get() {
        return getInstance().mGson;
    }

    public static String toJson(Object bean) {
        if (bean == null) {
            // Null maps to an empty string, matching GsonHolder.toJson.
            return "";
        }
        return get().toJson(bean);
    }

    /**
     * 将json解析成bean
     *
     * @param json     json串
     * @param classOfT 类类型
     * @param <T>      类型参数
     * @return 失败返回null
     */
    public static <T> T toBean(final String json, final Class<T> classOfT) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return get().fromJson(json, classOfT);
        } catch (JsonSyntaxException e) {
            // Empty text and malformed JSON both end as null here.
            return null;
        }
    }

    /**
     * 将json元素解析成bean
     *
     * @param <T>      类型参数
     * @param json     json元素
     * @param classOfT 对象的类型
     * @return 解析后的对象
     */
    public static <T> T toBean(final JsonElement json, final Class<T> classOfT) {
        if (json == null) {
            return null;
        }
        try {
            return get().fromJson(json, classOfT);
        } catch (JsonSyntaxException e) {
            return null;
        }

    }

    /**
     * 由字符串转化为列表bean
     */
    public static <T> List<T> toList(String json, Class<T> classOfT) {
        // Returned even when parsing fails, so the result is never null.
        List<T> list = new ArrayList<T>();
        if (!TextUtils.isEmpty(json)) {
            try {
                Type t = new TypeToken<ArrayList<JsonObject>>() {
                }.getType();
                ArrayList<JsonObject> jsonObjectList = get().fromJson(json, t);
                for (JsonObject jsonObject : jsonObjectList) {
                    // Each element is mapped separately, so list order follows the order of the
                    // JSON array.
                    list.add(get().fromJson(jsonObject, classOfT));
                }
            } catch (JsonSyntaxException e) {
                //未解析成功
            }
        }
        return list;
    }

    public static JsonObject toJsonObject(String json) {
        JsonObject jsonObject = null;
        try {
            jsonObject = new JsonParser().parse(json).getAsJsonObject();
        } catch (JsonSyntaxException e) {
            // Malformed text gives a fresh empty JsonObject, so callers can read members without a
            // null check.
            jsonObject = new JsonObject();
        }
        return jsonObject;
    }

    public static JsonArray toJsonArray(String json) {
        JsonArray jsonArray = null;
        try {
            jsonArray = new JsonParser().parse(json).getAsJsonArray();
        } catch (JsonSyntaxException e) {
            // Arrays get the same fallback: malformed text yields an empty JsonArray.
            jsonArray = new JsonArray();
        }
        return jsonArray;
    }
}
