/*
 * Shared error-tolerant JSON wrapper around one empty JSONObject, created at class load.
 */
package com.bradalin.datafinder;

import com.renvozo.library.analytics.base.utils.JsonUtil;

import org.json.JSONObject;

/**
 * 用于进行JSON操作
 */
public final class JsonHolder {
    public static JsonUtil.JsonIgnoreErrorWrapper jsonHelper = JsonUtil.with(new JSONObject());
}
