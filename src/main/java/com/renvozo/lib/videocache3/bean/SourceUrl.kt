/*
 * Mutable wrapper for one source URL string, compared by value as a data class.
 */
package com.renvozo.lib.videocache3.bean

data class SourceUrl(
    var sourceUrl: String
)
