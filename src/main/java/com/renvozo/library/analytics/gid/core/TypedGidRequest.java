/*
 * Sends one request item of a given type, optionally merged with extra fields, inside the shared
 * GidRequest body. The reply body is only logged; the returned result carries nothing but the
 * response status.
 */
package com.renvozo.library.analytics.gid.core;

import android.text.TextUtils;
import android.util.Log;

import com.renvozo.library.analytics.base.content.BaseTConfig;
import com.renvozo.library.analytics.base.logging.BaseLog;
import com.renvozo.library.analytics.base.utils.JsonUtil;
import com.renvozo.library.analytics.gid.GidBaseResult;
import com.renvozo.library.analytics.gid.GidExtendResult;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 自定义类型的gid请求
 * body: {"gid":"xxxx","request":[{"type":"xxx", ...}]}
 *
 */
class TypedGidRequest extends GidRequest<GidBaseResult> {
    private final String type;
    private final JSONObject extra;

    TypedGidRequest(BaseTConfig config, String type, JSONObject extra) {
        super(config);
        this.type = type;
        this.extra = extra;
    }

    @Override
    protected GidBaseResult parseResponse(String response, short status) {
        // Logs only when the log level is debug or more verbose.
        if (BaseLog.getLevel() <= Log.DEBUG) {
            BaseLog.d(logTag, "" + response);
        }
        // A GidExtendResult is used, but its gid and detail list stay at their defaults because
        // the body is not parsed.
        GidBaseResult result = new GidExtendResult();
        result.setState(status);
        return result;
    }

    // 构建extend业务字段
    @Override
    protected JSONArray buildRequestItems() {
        JSONArray reqArray = new JSONArray();
        if (!TextUtils.isEmpty(type)) {
            JsonUtil.JsonIgnoreErrorWrapper reqIte;
            if (extra != null) {
                // Built from the text of extra rather than the object itself, so the type and time
                // added below are written into that wrapper.
                reqIte = JsonUtil.with(extra.toString());
            } else {
                reqIte = JsonUtil.with(new JSONObject());
            }
            // type and time are put after extra's fields, and an empty type gives an empty array;
            // time is read on each build, so every build sends a fresh value.
            reqIte.put("type", type);
            reqIte.put("time", System.currentTimeMillis());
            reqArray.put(reqIte.get());
        }

        return reqArray;
    }
}
