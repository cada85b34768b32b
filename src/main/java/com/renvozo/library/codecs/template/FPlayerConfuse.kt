package com.renvozo.library.codecs.template

/**
 * Receiver of the state loops in MTCodeConfuse and HttpSign; it holds no state of its own.
 */
object FPlayerConfuse
