/*
 * Reads an input stream to its end into memory, decodes the bytes as UTF-8 and parses them as one
 * JSON object.
 */
package com.bradalin.abtesting;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads a JSON object from the bytes written by {@link JsonBytesWriter}.
 */
public class JsonBytesReader {

    /**
     * Options of a read.
     */
    public static class Options {
    }

    public static JSONObject read(InputStream in, Options options) throws IOException, JSONException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        // The whole content is buffered in 4096-byte reads, so the object must fit in memory; the
        // stream is left open.
        while ((read = in.read(buffer)) > 0) {
            bos.write(buffer, 0, read);
        }
        // Text that is not a JSON object makes the JSONObject constructor throw JSONException.
        return new JSONObject(new String(bos.toByteArray(), StandardCharsets.UTF_8));
    }
}
