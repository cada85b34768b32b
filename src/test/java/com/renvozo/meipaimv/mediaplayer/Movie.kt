package com.renvozo.meipaimv.mediaplayer

import stubserver.StubServer
import java.io.ByteArrayOutputStream
import java.net.HttpURLConnection
import java.net.URL

/** An MP4 of [durationMs] (its header: ftyp, moov with mvhd, then an empty mdat) put on the stand-in's media host. */
object Movie {

    private fun int(value: Int) = byteArrayOf((value ushr 24).toByte(), (value ushr 16).toByte(), (value ushr 8).toByte(), value.toByte())

    private fun box(type: String, vararg parts: ByteArray): ByteArray {
        val payload = ByteArrayOutputStream().apply { parts.forEach { write(it) } }.toByteArray()
        return int(8 + payload.size) + type.toByteArray() + payload
    }

    /** Returns the movie's address. */
    fun put(name: String, durationMs: Int): String {
        val bytes = box("ftyp", "isom".toByteArray(), int(0)) +
            box("moov", box("mvhd", int(0), int(0), int(0), int(1000), int(durationMs))) + box("mdat", ByteArray(64))
        val url = StubServer.start(0).url() + "/media/" + name
        val put = URL(url).openConnection() as HttpURLConnection
        put.requestMethod = "PUT"
        put.doOutput = true
        put.outputStream.use { it.write(bytes) }
        check(put.responseCode == 200)
        return url
    }
}
