/*
 * Sealed async result: Success carries data, Error a nullable message, and Loading nothing.
 */
package com.renvozo.wearwow.data

/**
 * 异步结果：成功、失败、加载中
 */
sealed class Result<out T> {
    data class Success<out T>(val data: T) : Result<T>()
    data class Error(val message: String?) : Result<Nothing>()
    object Loading : Result<Nothing>()
}
