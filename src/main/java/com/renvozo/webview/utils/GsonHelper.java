/*
 * Keeps one lazily created Gson shared across threads and wraps parsing, with or without throwing.
 */
package com.renvozo.webview.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class GsonHelper {
    private static volatile Gson sGson;

    /**
     * Double-checked locking; volatile ensures other threads see the fully built Gson when they
     * skip the lock.
     */
    private static void init() {
        if (sGson == null) {
            synchronized (GsonHelper.class) {
                if (sGson == null) {
                    sGson = new Gson();
                }
            }
        }
    }

    public static Gson getInstance() {
        init();
        return sGson;
    }

    /**
     * Logs and returns null instead of throwing on bad JSON.
     */
    public static <T> T fromJsonNoException(String jsonStr, Type type) {
        T obj = null;
        try {
            obj = getInstance().fromJson(jsonStr, type);
        }catch (Exception e){
            Utils.e("CommonWebView", e.toString(), e);
        }
        return obj;
    }

    /**
     * Unlike the NoException variants, parse errors reach the caller.
     */
    public static <T> T fromJson(String jsonStr, Class<T> classOfT) {
        return GsonHelper.getInstance().fromJson(jsonStr, classOfT);
    }

    public static <T> T fromJsonNoException(String jsonStr, Class<T> classOfT) {
        T obj = null;
        try {
            obj = GsonHelper.getInstance().fromJson(jsonStr, classOfT);
        }catch (Exception e){
            Utils.e("CommonWebView", e.toString(), e);
        }
        return obj;
    }

}
