/*
 * Every callback is a no-op, so a subclass overrides only the ones it needs and events it ignores
 * are silently dropped.
 */
package com.renvozo.pay.internal.network;

/**
 * HttpResultCallback 的空实现，只覆写需要的回调
 */
public class SimpleHttpResultCallback<T> implements HttpResultCallback<T> {
    @Override
    public void onStart() {
    }

    @Override
    public void onNext(T t) {
    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onApiError(ApiException exception) {
    }

    @Override
    public void onCompleted() {
    }
}
