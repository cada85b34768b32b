/*
 * Immutable record of one trace, converted to and from a ContentValues row whose keys are the
 * field names in snake case. getFromContentValues reverses wrapperContentValues. A missing state
 * or info_update_type becomes 0 and a missing is_update becomes false, so a partial row never
 * fails on unboxing.
 */
package com.renvozo.library.analytics.sdk.db.trace;

import android.content.ContentValues;

/**
 * One trace: while it is open, its info goes with every event.
 */
public class TraceInfo {
    /**
     * Readable only through getMaxInfoLength; the constructor stores info at any length.
     */
    private static final int MAX_INFO_LENGTH = 1024;

    public final String id;
    public final String modelId;
    public final String from;
    public final String info;
    public final int state;
    public final boolean isUpdate;
    public final int infoUpdateType;

    public TraceInfo(String id, String modelId, String from, String info, int state, boolean isUpdate, int infoUpdateType) {
        this.id = id;
        this.modelId = modelId;
        this.from = from;
        this.info = info;
        this.state = state;
        this.isUpdate = isUpdate;
        this.infoUpdateType = infoUpdateType;
    }

    public static int getMaxInfoLength() {
        return MAX_INFO_LENGTH;
    }

    public ContentValues wrapperContentValues() {
        final ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("model_id", modelId);
        values.put("from", from);
        values.put("info", info);
        values.put("state", state);
        values.put("is_update", isUpdate);
        values.put("info_update_type", infoUpdateType);
        return values;
    }

    /**
     * Example: a row with id "a" and no other keys gives state 0 and isUpdate false, while
     * modelId, from and info stay null.
     */
    public static TraceInfo getFromContentValues(ContentValues values) {
        final Integer state = values.getAsInteger("state");
        final Boolean isUpdate = values.getAsBoolean("is_update");
        final Integer type = values.getAsInteger("info_update_type");
        return new TraceInfo(values.getAsString("id"), values.getAsString("model_id"), values.getAsString("from"),
                values.getAsString("info"), state == null ? 0 : state, isUpdate != null && isUpdate,
                type == null ? 0 : type);
    }
}
