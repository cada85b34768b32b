/*
 * Response envelope with a list of T as data, plus code and msg.
 */
package com.renvozo.pay.internal.network.response.base;

import java.util.List;

public class ArrayResponse<T> extends BaseResponse {
    public List<T> data;
}
