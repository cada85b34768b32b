package com.renvozo.library.analytics.sdk.db.trace;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The open traces of the process, by trace type; events carry them as a JSON array.
 */
public final class TraceManager {
    private static final Map<String, TraceInfo> TRACES = new LinkedHashMap<>();

    private TraceManager() {
    }

    /**
     * Opens or replaces the trace of this type; with isUpdate false an open trace keeps its info.
     */
    public static synchronized void updateTraceInfo(String modelId, String from, String info, boolean isUpdate,
                                                    int infoUpdateType) {
        if (modelId == null) {
            return;
        }
        if (!isUpdate && TRACES.containsKey(modelId)) {
            return;
        }
        TRACES.put(modelId, new TraceInfo(null, modelId, from, info, 0, isUpdate, infoUpdateType));
    }

    public static synchronized int clearAllTraceInfo() {
        final int count = TRACES.size();
        TRACES.clear();
        return count;
    }

    /**
     * @return how many of the given trace types were open and are now closed
     */
    public static synchronized int deleteTraceInfo(String[] modelIds) {
        if (modelIds == null) {
            return 0;
        }
        int count = 0;
        for (String id : modelIds) {
            if (id != null && TRACES.remove(id) != null) {
                count++;
            }
        }
        return count;
    }

    /**
     * @return the open traces as a JSON array of {type, flag, info}, or null when none is open
     */
    public static synchronized String getTraceInfo() {
        if (TRACES.isEmpty()) {
            return null;
        }
        final JSONArray array = new JSONArray();
        final Iterator<TraceInfo> it = TRACES.values().iterator();
        try {
            while (it.hasNext()) {
                final TraceInfo t = it.next();
                array.put(new JSONObject().put("type", t.modelId).put("flag", t.from).put("info", t.info));
            }
        } catch (JSONException ignore) {
            // fixed keys
        }
        return array.toString();
    }
}
