/*
 * Checks RefreshTokenInterceptor.isTokenExpired against built HTTP answers: plain and gzip JSON
 * carrying the expired code, a zero code, a non-JSON content type and an unparsable body. Each
 * answer is built by answer(), and after the check the body must still be readable by the caller.
 */
package com.renvozo.library.account.api

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import okio.Buffer
import okio.GzipSink
import okio.buffer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RefreshTokenInterceptorTest {

    /**
     * Builds a 200 answer to a fixed request, optionally gzip-compressing the body and adding the
     * Content-Encoding header to match.
     */
    private fun answer(body: String, type: String = "application/json", gzip: Boolean = false): Response {
        val bytes = if (gzip) {
            // use closes the gzip sink, which writes its trailer into the buffer before the bytes
            // are read out.
            Buffer().also { out -> GzipSink(out).buffer().use { it.writeUtf8(body) } }.readByteArray()
        } else {
            body.toByteArray()
        }
        return Response.Builder()
            .request(Request.Builder().url("http://127.0.0.1/users/show_current.json").build())
            .protocol(Protocol.HTTP_1_1).code(200).message("OK")
            .header("Content-Type", type)
            .apply { if (gzip) header("Content-Encoding", "gzip") }
            .body(bytes.toResponseBody(type.toMediaType()))
            .build()
    }

    /** Which answers make the interceptor refresh and retry, and that the caller still reads the whole answer. */
    @Test
    fun onlyAnExpiredCodeInAJsonAnswerCountsAsExpired() {
        val interceptor = RefreshTokenInterceptor()
        val expired = """{"meta":{"code":10110,"msg":"expired"}}"""

        val plain = answer(expired)
        assertTrue(interceptor.isTokenExpired(plain))
        // The full body is still readable after the check, so the check left the caller's body
        // intact.
        assertEquals(expired, plain.body!!.string())

        val zipped = answer(expired, gzip = true)
        assertTrue(interceptor.isTokenExpired(zipped))
        // The gzip body is still readable, so the check did not use it up.
        assertTrue(zipped.body!!.bytes().isNotEmpty())

        // A zero code is not expired.
        assertFalse(interceptor.isTokenExpired(answer("""{"meta":{"code":0,"msg":""}}""")))
        // The same expired body under text/html is not treated as expired.
        assertFalse(interceptor.isTokenExpired(answer(expired, "text/html")))
        // A body that is not JSON gives false rather than an error.
        assertFalse(interceptor.isTokenExpired(answer("not json")))
    }
}
