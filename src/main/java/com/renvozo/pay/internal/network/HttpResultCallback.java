/*
 * Five request lifecycle callbacks, with API errors reported apart from other failures.
 */
package com.renvozo.pay.internal.network;

/**
 * 网络请求结果回调
 */
public interface HttpResultCallback<T> {
    void onStart();

    void onNext(T t);

    void onError(Throwable e);

    void onApiError(ApiException exception);

    void onCompleted();
}
