/*
 * Plain JUnit test of CoverBodyInterceptor in a real OkHttpClient chain. A second interceptor
 * records the request the first passes on and returns a canned 200 response, so nothing goes over
 * the network.
 */
package com.renvozo.webview.protocol.proxy

import com.google.gson.JsonPrimitive
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.ResponseBody
import okio.Buffer
import org.junit.Assert.assertEquals
import org.junit.Test

class CoverBodyInterceptorTest {

    /** A POST with an empty body is sent with the page's data as its JSON body. */
    @Test
    fun emptyPostBodyTakesThePageData() {
        val params = RequestProxyProtocol.RequestParams().apply { data = mapOf("k" to JsonPrimitive("v")) }
        var sent: Request? = null
        // Order matters: CoverBodyInterceptor is added first so the recording interceptor sees its
        // rewritten request.
        val client = OkHttpClient.Builder()
            .addInterceptor(CoverBodyInterceptor(params, "ua"))
            .addInterceptor { chain ->
                sent = chain.request()
                Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                    .body(ResponseBody.create(null, "")).build()
            }
            .build()

        client.newCall(Request.Builder().url("http://localhost/").post(RequestBody.create(null, "")).build()).execute()

        // The body is written into an okio Buffer to read it back as text.
        val body = Buffer().also { sent!!.body!!.writeTo(it) }.readUtf8()
        assertEquals("""{"k":"v"}""", body)
    }
}
