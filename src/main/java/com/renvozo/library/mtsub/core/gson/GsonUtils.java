/*
 * Exposes the shared default Gson from GsonHolder through parse helpers that swallow failures and
 * return null. It also offers a lazily built Gson whose Boolean adapter reads 0/1 numbers as well.
 * The string safeParse gives malformed input one more try by wrapping a top-level JSON array under
 * a data key and parsing again.
 */
package com.renvozo.library.mtsub.core.gson;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用于管理Gson的工具类
 */

public class GsonUtils {
    private static final String TAG = "GsonUtils";
    /**
     * Built on the first GsonWithSerializer call and reused by every later call.
     */
    private static Gson gsonWithSerializer;

    /**
     * 默认的Gson对象
     *
     * @return Gson
     */
    public static Gson Gson() {
        return GsonHolder.get();
    }

    /**
     * 将Json安全解析成对象，去除JsonSyntaxException
     *
     * @param jsonInString json
     * @param classOfT     类
     * @param <T>          类型参数
     * @return 解析对象
     */
    public static <T> T safeParse(final String jsonInString, final Class<T> classOfT) {
        try {
            if (!TextUtils.isEmpty(jsonInString)) {
                return Gson().fromJson(jsonInString, classOfT);
            } else {
                return null;
            }
        } catch (JsonSyntaxException syntaxException) {
            // 解析失败时尝试将数组包装为 {"data": [...]} 再解析
            JSONObject json = new JSONObject();
            try {
                // For example, parsing [1,2] into a class with a data field fails as an object,
                // then succeeds as {"data":[1,2]}. Text that is not an array makes JSONArray
                // throw, and the method returns null.
                json.put("data", new JSONArray(jsonInString));
                return Gson().fromJson(json.toString(), classOfT);
            } catch (Exception jsonException) {
                return null;
            }
        } catch (Exception e) {
        }
        // Reached only when a non-syntax exception was swallowed above.
        return null;
    }

    public static <T> T safeParse(JsonElement jsonElement, final Class<T> classOfT) {
        T result = null;
        try {
            result = Gson().fromJson(jsonElement, classOfT);
        } catch (Exception e) {
        }
        return result;
    }

    public static <T> T safeParse(String json, java.lang.reflect.Type typeOfT) {
        T result = null;
        try {
            result = Gson().fromJson(json, typeOfT);
        } catch (Exception e) {

        }
        return result;
    }

    public static class BooleanSerializer implements JsonSerializer<Boolean>, JsonDeserializer<Boolean> {
        @Override
        public JsonElement serialize(Boolean aBoolean, Type type, JsonSerializationContext
                jsonSerializationContext) {
            // Null and false both serialize as false, so a null Boolean never appears as JSON
            // null.
            return new JsonPrimitive(Boolean.TRUE.equals(aBoolean));
        }

        @Override
        public Boolean deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext
                jsonDeserializationContext) throws JsonParseException {
            if (jsonElement.isJsonPrimitive() && jsonElement.getAsJsonPrimitive().isBoolean()) {
                return jsonElement.getAsBoolean();
            }
            // Any non-boolean value is read as a number: 1 gives true, while 0 or 2 give false. A
            // non-numeric string such as "yes" makes getAsInt throw.
            return jsonElement.getAsInt() == 1;
        }
    }

    public static Gson GsonWithSerializer() {
        if (gsonWithSerializer == null) {

            final BooleanSerializer serializer = new BooleanSerializer();
            // Registering for both the boxed Boolean and the primitive boolean covers fields of
            // either type.
            gsonWithSerializer = new GsonBuilder()
                    .registerTypeAdapter(Boolean.class, serializer)
                    .registerTypeAdapter(Boolean.TYPE, serializer)
                    .create();
        }
        return gsonWithSerializer;
    }
}
