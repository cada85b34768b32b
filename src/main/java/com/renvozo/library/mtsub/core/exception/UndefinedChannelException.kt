package com.renvozo.library.mtsub.core.exception

/**
 * The pay platform of the chosen channel could not be loaded.
 */
class UndefinedChannelException(message: String) : RuntimeException(message)
