/*
 * Turns any Throwable into a user-facing message. If the throwable or anything in its cause chain
 * looks network-related, one fixed prompt is returned. Otherwise the caller gets the throwable's
 * own message, or the fallback when that message is null or blank. The extension form only
 * forwards to the top-level function, which relies on the private chain walk below.
 */
package com.renvozo.wearwow.utils

import java.io.InterruptedIOException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import javax.net.ssl.SSLException

private const val UNIFIED_NETWORK_ERROR_MESSAGE = "网络异常请，请检查网络"

/**
 * These are matched as substrings of the lower-cased message, so "Connection reset by peer" hits
 * "connection reset". Entries must stay lower case or they can never match.
 */
private val NETWORK_ERROR_KEYWORDS = listOf(
    "socket timeout",
    "timed out",
    "timeout",
    "has expired",
    "failed to connect",
    "unable to resolve host",
    "connection reset",
    "connection refused",
    "network is unreachable",
    "unexpected end of stream",
    "connection abort",
    "recvfrom failed",
    "broken pipe"
)

/**
 * 网络类异常返回统一提示；否则返回异常信息，信息为空或空白时返回 [fallback]
 */
fun toUnifiedNetworkMessage(throwable: Throwable, fallback: String): String {
    if (isNetworkError(throwable)) {
        return UNIFIED_NETWORK_ERROR_MESSAGE
    }
    // Example: IllegalStateException("   ") with no network cause has a blank message, so the
    // fallback is returned.
    return throwable.message?.takeIf { it.isNotBlank() } ?: fallback
}

/**
 * The distinct JVM name is needed because the extension and the top-level function would otherwise
 * compile to the same static signature taking (Throwable, String).
 */
@JvmName("toUnifiedNetworkMessageOf")
fun Throwable.toUnifiedNetworkMessage(fallback: String): String = toUnifiedNetworkMessage(this, fallback)

// 沿 cause 链逐层判断是否为网络相关异常
private fun isNetworkError(throwable: Throwable?): Boolean {
    var current: Throwable? = throwable
    while (current != null) {
        if (
            current is SocketTimeoutException ||
            current is ConnectException ||
            current is UnknownHostException ||
            current is InterruptedIOException ||
            current is SSLException
        ) {
            return true
        }

        // This catches timeout types not listed above by their fully qualified class name,
        // ignoring case.
        if (current.javaClass.name.contains("Timeout", ignoreCase = true)) {
            return true
        }

        // A null message becomes empty, so the keyword test fails and the walk moves on to the
        // cause. For example, RuntimeException("load failed") wrapping a SocketTimeoutException
        // still returns the unified prompt.
        val message = current.message?.lowercase().orEmpty()
        if (NETWORK_ERROR_KEYWORDS.any { keyword -> message.contains(keyword) }) {
            return true
        }

        current = current.cause
    }
    return false
}
