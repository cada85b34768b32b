/*
 * Receives either the fetched OAID or the error raised while fetching it.
 */
package com.bradalin.base;

/**
 * 拿到OAID后的回调
 */
public interface IdCallback {
    void onSuccess(String oaid);
    void onError(Throwable error);
}
