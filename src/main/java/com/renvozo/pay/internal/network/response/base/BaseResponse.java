/*
 * Shared envelope fields, code and msg, that typed responses extend with data.
 */
package com.renvozo.pay.internal.network.response.base;

/**
 * 中台返回的外层结构：code 为 100000 时成功
 */
public class BaseResponse {
    public int code;
    public String msg;
}
