/*
 * Holds the shared log tag used by the base utilities.
 */
package com.renvozo.library.appcia.base.utils

object TagUtil {
    const val TAG = "MtCIABase"
}
