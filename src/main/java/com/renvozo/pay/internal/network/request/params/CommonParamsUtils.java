/*
 * Adds the shared device and app parameters to a request's parameter map. One static
 * CommonParamsModel caches most values for the life of the class, while the network type is read
 * fresh on each call. Every key goes through addParam, which skips empty values, so a missing fact
 * never adds a blank entry.
 */
package com.renvozo.pay.internal.network.request.params;

import android.content.Context;
import android.text.TextUtils;

import com.renvozo.pay.internal.util.NetUtils;

import java.util.Map;

/**
 * 给请求增加通用参数
 */
@SuppressWarnings("unused")
public class CommonParamsUtils {
    /**
     * Shared by all calls, so each cached fact is fetched once and then reused.
     */
    private final static CommonParamsModel mCommonParamsModel = new CommonParamsModel();
    private static final String OS_PLATFORM_VALUE = "android";

    /**
     * 添加通用参数
     */
    public static void addCommonParams(final Context context, Map<String, String> childParamMap) {
        doAddParams(context, mCommonParamsModel, childParamMap);
    }

    /**
     * 添加参数
     *
     * @param context       上下文
     * @param model         数据model
     * @param childParamMap 子类中添加好的参数列表
     */
    private static void doAddParams(Context context, CommonParamsModel model, Map<String, String> childParamMap) {
        // All model values are read up front, before any key is added to the map.
        String language = model.readLanguage();
        String version = model.readVersion();
        int build = model.readBuild();
        String channelId = model.readChannelId();
        String pkgName = model.readPkgName();
        String displayName = model.readDisplayName(context);
        String device_model = model.readModel();
        String device_os = model.readOs();

        addParam("language", language, childParamMap);
        addParam("version", version, childParamMap);
        addParam("model", device_model, childParamMap);
        addParam("os", device_os, childParamMap);
        addParam("osplatform", OS_PLATFORM_VALUE, childParamMap);
        // Not cached: NetUtils is asked on every call, so the value follows the current
        // connection.
        addParam("network", NetUtils.getNetWorkType(context), childParamMap);
        addParam("channel", channelId, childParamMap);
        // Turns a positive code into text, e.g. 412 becomes "412". A code of 0 becomes "", which
        // addParam then drops, so no build key is added.
        addParam("build", build > 0 ? build + "" : "", childParamMap);
        addParam("bundleid", pkgName, childParamMap);
        addParam("displayname", displayName, childParamMap);
        // A fixed SDK version string, sent with every request rather than read from the model.
        addParam("sdk_version", "4.0.1", childParamMap);
    }

    /**
     * Skips null or empty values. A non-empty value replaces any entry the request already put
     * under the same key.
     */
    private static void addParam(String key, String value, Map<String, String> childParamMap) {
        if (!TextUtils.isEmpty(value)) {
            childParamMap.put(key, value);
        }
    }


    private CommonParamsUtils() {
        // Throws even if the constructor is reached by reflection, so the class is used only
        // through its static methods.
        throw new UnsupportedOperationException();
    }
}
