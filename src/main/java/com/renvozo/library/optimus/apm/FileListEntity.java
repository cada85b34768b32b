/*
 * A static helper only; the private constructor blocks instances.
 */
package com.renvozo.library.optimus.apm;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * The uploaded files part of an APM post: {"files": [upload results]}.
 */
public final class FileListEntity {

    private FileListEntity() {
    }

    public static String buildFileListBody(List<JSONObject> fileList) {
        final JSONArray files = new JSONArray();
        for (JSONObject file : fileList) {
            // Each result is added as it is, in list order; an empty list gives {"files":[]}.
            files.put(file);
        }
        try {
            return new JSONObject().put("files", files).toString();
        } catch (JSONException e) {
            // Callers get null rather than an exception when the JSON cannot be built.
            return null;
        }
    }
}
