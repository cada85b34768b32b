package com.renvozo.webview.protocol.exception

/**
 * A failed protocol call; code and message go back to the page in the reply's meta.
 */
class ProtocolException(val code: Int, override val message: String) : Exception(message)
