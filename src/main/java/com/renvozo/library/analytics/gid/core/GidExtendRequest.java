/*
 * Asks the server for one result per requested type. The request items list each non-empty type,
 * and the decrypted reply is parsed into a GidExtendResult with the response status stored on it.
 * The shared body (ID, old and current device info, and the bi block) comes from GidRequest.
 */
package com.renvozo.library.analytics.gid.core;

import android.text.TextUtils;

import com.renvozo.library.analytics.base.content.BaseTConfig;
import com.renvozo.library.analytics.base.logging.BaseLog;
import com.renvozo.library.analytics.base.utils.GsonHelper;
import com.renvozo.library.analytics.base.utils.JsonUtil;
import com.renvozo.library.analytics.gid.GidExtendResult;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 自定义类型的gid请求
 * body: {"gid":"xxxx","request":[{"type":"xxx"},...]}
 *
 */
class GidExtendRequest extends GidRequest<GidExtendResult> {
    private final String[] types;

    GidExtendRequest(BaseTConfig config, String... types) {
        super(config);
        this.types = types;
    }

    @Override
    protected GidExtendResult parseResponse(String response, short status) {
        BaseLog.d(logTag, "origin response=" + response);

        GidExtendResult result = null;
        // The body is null when the status is neither 1 nor 2, and a reply the parser cannot map
        // also leaves result null; both cases fall through to an empty result, so this method
        // never returns null.
        if (response != null) {
            result = GsonHelper.toClass(response, GidExtendResult.class);
        }
        if (result == null) {
            result = new GidExtendResult();
        }
        result.setState(status);

        return result;
    }

    // 构建extend业务字段
    @Override
    protected JSONArray buildRequestItems() {
        JSONArray reqArray = new JSONArray();
        // Null or empty type strings are skipped; for example types "a", "", "b" give
        // [{"type":"a"},{"type":"b"}].
        for (String type : types) {
            if (!TextUtils.isEmpty(type)) {
                JsonUtil.JsonIgnoreErrorWrapper reqIte = JsonUtil.with(new JSONObject());
                reqIte.put("type", type);
                reqArray.put(reqIte.get());
            }
        }
        return reqArray;
    }
}
