/*
 * Runs one API call and turns any thrown Exception into a failed AccountApiResult, so callers
 * always get a result back. Every failure is logged with its path, and only failures not classed
 * as network problems are also reported. Throwables that are not an Exception, such as an Error,
 * are not caught.
 */
package com.renvozo.library.account.api

import android.app.Application
import com.google.gson.JsonSyntaxException
import com.renvozo.library.account.R
import com.renvozo.library.account.bean.AccountApiResult
import com.renvozo.library.account.open.AccountLogReport
import com.renvozo.library.account.util.AccountSdkLog
import retrofit2.HttpException
import java.io.IOException
import java.net.ConnectException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import javax.net.ssl.SSLHandshakeException

suspend fun <T> handleHttpException(application: Application, path: String, zhMode: Boolean = false, block: suspend () -> AccountApiResult<T>): AccountApiResult<T> {
    // On success the block's result is returned unchanged, including results that the server
    // marked as failed.
    try {
        return block()
    } catch (e: Exception) {
        // Network failures are only logged; other errors are also reported
        val isNetWorkException = when (e) {
            is UnknownHostException,
            is ConnectException,
            is SSLHandshakeException,
            is CancellationException,
            is SocketTimeoutException,
            -> true
            is JsonSyntaxException,
            is HttpException,
            -> false
            is SocketException,
            is IOException,
            -> true
            else -> false
        }
        AccountSdkLog.e("$path $e", e)
        if (!isNetWorkException) {
            AccountLogReport.report(
                AccountLogReport.Level.E,
                AccountLogReport.Sense.REGISTER, AccountLogReport.Field.ERROR_INFO,
                path,
                AccountLogReport.convert2String(e)
            )
        }
        // The returned meta carries code -1 and a localized message; zhMode chooses the _zh string
        // resource, and no data is set.
        return AccountApiResult(AccountApiResult.MetaBean(-1, if (zhMode) application.getString(R.string.accountsdk_login_request_error_zh) else application.getString(R.string.accountsdk_login_request_error)))
    }
}
