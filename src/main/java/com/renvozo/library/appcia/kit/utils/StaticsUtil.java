/*
 * Sends the custom stack-dump initialisation result as one tracking event: each argument becomes a
 * string under a fixed key, a null thread list becomes an empty string, and the map goes to
 * MtTrackUtil under EVENT_ENABLE_CUSTOM_STACK.
 */
package com.renvozo.library.appcia.kit.utils;

import com.renvozo.library.appcia.base.utils.MtTrackUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class StaticsUtil {
    private static final String EVENT_ENABLE_CUSTOM_STACK = "appcia_custom_dump_stack_init";

    public static void trackCustomDumpStackInit(boolean isSuccess, int offsetJvm, JSONObject threadList, int code, int apiLevel) {
        Map<String, String> params = new HashMap<>(8);
        params.put("initState", String.valueOf(isSuccess));
        params.put("offsetJvm", String.valueOf(offsetJvm));
        params.put("threadList", threadList == null ? "" : threadList.toString());
        params.put("initCode", String.valueOf(code));
        params.put("apiLevel", String.valueOf(apiLevel));
        MtTrackUtil.INSTANCE.trackEvent(EVENT_ENABLE_CUSTOM_STACK, params);
    }
}
