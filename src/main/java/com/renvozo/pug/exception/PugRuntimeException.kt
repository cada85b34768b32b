package com.renvozo.pug.exception

/**
 * A Pug failure that must reach the caller (an oversize log entry in debug).
 */
class PugRuntimeException(message: String?) : RuntimeException(message)
