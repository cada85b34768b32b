/*
 * Both helpers return a rebuilt copy of the Request with one header removed or appended, leaving
 * the receiver unchanged.
 */
package com.renvozo.library.account.api

import okhttp3.Request

fun Request.removeHeader(key: String): Request {

    return newBuilder().removeHeader(key).build()
}

fun Request.addHeader(key: String, value: String): Request {
    return newBuilder().addHeader(key, value).build()
}
