/*
 * Assembles HTTP response header text from lines the caller has already formatted.
 */
package com.danikula.videocache

abstract class StringTemplate private constructor() {
    companion object {
        fun buildResponseHeader(partial: String, contentLength: String, range: String, mime: String): String {
            // Empty contentLength or range lines are dropped, and the block always ends with a
            // blank line, placed after mime when mime is present.
            return partial + "\n" +
                    "Accept-Ranges: bytes\n" +
                    (if (contentLength.isEmpty()) "" else contentLength + "\n") +
                    (if (range.isNotEmpty()) range + "\n" else "") +
                    if (mime.isNotEmpty()) mime + "\n\n" else "\n"
        }
    }
}
