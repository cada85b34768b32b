package com.bradalin.abtesting;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * Writes a JSON object as bytes that {@link JsonBytesReader} reads back.
 */
public class JsonBytesWriter {

    public static byte[] write(JSONObject jObject) {
        return jObject.toString().getBytes(StandardCharsets.UTF_8);
    }
}
