/*
 * Response envelope carrying a single T as data beside code and msg.
 */
package com.renvozo.pay.internal.network.response.base;

public class ObjectResponse<T> extends BaseResponse {
    public T data;
}
