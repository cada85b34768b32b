/*
 * Checks that buildResponseHeader puts Accept-Ranges after the status line, joins the lines with
 * "\n", adds nothing for an empty last argument and ends with one blank line.
 */
package com.renvozo.lib.videocache3.util

import org.junit.Assert.assertEquals
import org.junit.Test

class ChainUtilsTest {

    @Test
    fun aHeaderWithoutAMimeEndsWithOneBlankLine() {
        assertEquals("HTTP/1.1 206 PARTIAL CONTENT\nAccept-Ranges: bytes\nContent-Length: 800\n" +
                "Content-Range: bytes 200-999/1000\n\n",
            ChainUtils.buildResponseHeader("HTTP/1.1 206 PARTIAL CONTENT", "Content-Length: 800",
                "Content-Range: bytes 200-999/1000", ""))
    }
}
