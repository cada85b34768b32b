package com.renvozo.wearwow.data.repository

import android.graphics.Bitmap
import com.renvozo.library.application.BaseApplication
import com.renvozo.wearwow.data.remote.api.ApiService
import com.renvozo.wearwow.data.remote.api.ApiServiceImpl
import com.renvozo.wearwow.data.remote.api.HttpClientFactory
import java.io.ByteArrayOutputStream
import java.net.HttpURLConnection
import java.net.URL
import org.robolectric.RuntimeEnvironment
import stubserver.StubServer

/**
 * Starts the stand-in server, empties the anonymous user's store, and sets up what WearWowApplication sets before
 * any request (the base application) and the ApiService as AppModule builds it.
 */
object StubApp {
    fun apiService(): ApiService {
        StubServer.start(0)
        stub("/stub/app/session", """{"token":"","expired":false,"reset":true}""")
        val app = RuntimeEnvironment.getApplication()
        BaseApplication.setApplication(app)
        return ApiServiceImpl(HttpClientFactory.create(app))
    }

    /** Sends what a run adds to the server (weather, session state). */
    fun stub(path: String, json: String) {
        val connection = URL(System.getProperty("wearwow.server") + path).openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", "application/json")
        connection.outputStream.use { it.write(json.toByteArray()) }
        check(connection.responseCode == 200) { "stub $path answered ${connection.responseCode}" }
        connection.disconnect()
    }

    /** Puts a small PNG on the stand-in server at [path] (a garment's photo) and returns its address. */
    fun putPng(path: String): String {
        val png = ByteArrayOutputStream()
        Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png)
        val url = System.getProperty("wearwow.server") + path
        val connection = URL(url).openConnection() as HttpURLConnection
        connection.requestMethod = "PUT"
        connection.doOutput = true
        connection.outputStream.use { it.write(png.toByteArray()) }
        check(connection.responseCode == 200)
        connection.disconnect()
        return url
    }
}
