/*
 * A Gson adapter for Integer fields: JSON null, a missing element and the empty string all read as
 * 0, other values go through getAsInt, and writing emits the number unchanged.
 */
package com.renvozo.pay.internal.network.gsonadapter;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * 整型字段的容错：空串或 null 读为 0
 */
public class IntegerDefaultAdapter implements JsonSerializer<Integer>, JsonDeserializer<Integer> {
    @Override
    public Integer deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        try {
            if (json == null || json.isJsonNull() || "".equals(json.getAsString())) {
                return 0;
            }
            // getAsInt also parses numeric strings, so "12" reads as 12; a string such as "abc"
            // throws NumberFormatException, rethrown below as JsonParseException so Gson reports
            // an ordinary parse error.
            return json.getAsInt();
        } catch (NumberFormatException e) {
            throw new JsonParseException(e);
        }
    }

    @Override
    public JsonElement serialize(Integer src, Type typeOfSrc, JsonSerializationContext context) {
        return new JsonPrimitive(src);
    }
}
