/*
 * Turns a request object into a string map by reflection over its Submit fields, then adds the
 * common parameters; a new map is built on every call.
 */
package com.renvozo.pay.internal.network.request.base;

import com.renvozo.pay.MTPaySDK;
import com.renvozo.pay.internal.network.annotation.Submit;
import com.renvozo.pay.internal.network.request.params.CommonParamsUtils;

import java.lang.reflect.Field;
import java.util.HashMap;

/**
 * 请求基类：把子类中标记了 @Submit 的非空字段和通用参数组成请求参数
 */
public class BaseRequest {

    public HashMap<String, String> generateParams() {
        HashMap<String, String> params = new HashMap<>();
        // Walks from the runtime class upward and stops before BaseRequest, so its own and
        // Object's fields are never read; a parent field with the same name as a subclass field is
        // visited later and overwrites that entry when its value is non-null.
        for (Class<?> c = getClass(); c != null && c != BaseRequest.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (!field.isAnnotationPresent(Submit.class)) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    Object value = field.get(this);
                    if (value != null) {
                        params.put(field.getName(), String.valueOf(value));
                    }
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        CommonParamsUtils.addCommonParams(MTPaySDK.application, params);
        return params;
    }
}
