/*
 * Exercises the upload library against StubServer. The tests cover a full token-based upload whose
 * result names the stored file, parcel round trips of a bean and a file type, and global options
 * reaching a bean. They also cover S3OkHttpClient sending HEAD and unknown-length PUT requests,
 * and a chunked upload whose blocks a test route joins back together. The upload tests enqueue a
 * call, store the response from a callback on another thread in an AtomicReference and wait on it
 * with TeemoTest.waitFor; the other tests check their results right away.
 */
package com.renvozo.puff.meitu

import android.os.Parcel
import com.amazonaws.ClientConfiguration
import com.amazonaws.http.HttpRequest
import com.renvozo.library.analytics.TeemoTest
import com.renvozo.puff.Puff
import com.renvozo.puff.PuffBean
import com.renvozo.puff.PuffCall
import com.renvozo.puff.PuffConfig
import com.renvozo.puff.PuffFileType
import com.renvozo.puff.PuffOption
import com.renvozo.puff.PuffResourceFile
import com.renvozo.puff.uploader.wrapper.S3OkHttpClient
import com.renvozo.puff.utils.PuffStatics
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubserver.AnalyticsApi
import stubserver.StubServer
import stubserver.UploadApi
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.URI
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicReference
import java.util.zip.CRC32

@RunWith(RobolectricTestRunner::class)
class MPuffTest {

    @Test
    fun fileIsUploadedWithATokenAndTheCallbackGetsItsAccessUrl() {
        StubServer.start(0)
        val app = RuntimeEnvironment.getApplication()
        TeemoTest.onlineDevice(app)
        // Bytes count 0 to 127, then wrap to -128 through -1 and repeat, so the content varies
        // along the file; index 200 holds -56.
        val image = File(app.cacheDir, "look.jpg").apply { writeBytes(ByteArray(2048) { it.toByte() }) }

        // As PuffManager makes and uses its MPuff.
        val puff = MPuff.newPuff(
            PuffConfig.Builder(app).isTestServer(true).enableAutoUploadAmp(true)
                .setMaxTaskSize(5).setMaxTokenCacheSize(5).build()
        )
        // A new PuffFileType built from PHOTO's tag and suffix, not the PHOTO constant itself.
        val type = PuffFileType(PuffFileType.PHOTO.tag, PuffFileType.PHOTO.suffix)
        // Tokens for the module and type are asked for before the bean and the call are made.
        puff.preloadTokens("WearWow", type, "token-of-user", "")
        val bean = puff.newPuffBean("WearWow", PuffResourceFile(image.absolutePath), type, "1001", "token-of-user")
        // The callback fires off the test thread, and AtomicReference makes its response visible
        // to the waiting test.
        val result = AtomicReference<Puff.Response>()
        puff.newCall(bean).enqueue(object : Puff.Callback {
            override fun onStarted(puffBean: PuffBean?) {}
            override fun onComplete(response: Puff.Response, statics: PuffStatics?) = result.set(response)
            override fun onProgress(url: String?, size: Long, progress: Double) {}
            override fun quicReportOnFailOver(statics: PuffStatics?) {}
            override fun onUploadRetryWhenFailed(uploadRetryCount: Int) {}
        })

        // Waits up to 60 s for onComplete; the other callbacks are ignored.
        TeemoTest.waitFor("the upload", 60_000) { result.get() != null }
        val response = result.get()
        assertTrue("$response", response.isSuccess)
        val accessUrl = response.response.optString("access_url")
        // The key is the last path segment of the access URL: for .../files/abc.jpg it is abc.jpg.
        // UploadApi.file returns the bytes stored under that key, which must equal the image.
        val key = accessUrl.substringAfterLast("/")
        assertArrayEquals(image.readBytes(), UploadApi.file(key))
        // The upload is reported to APM, whose stand-in opens the report with the app's APM keys.
        TeemoTest.waitFor("the APM report", 30_000) {
            // Passes once some event in the test.apm.stat.example queue has the id upload_file_sdk
            // and data that mentions the uploaded key.
            AnalyticsApi.events("test.apm.stat.example").any { it.eventId == "upload_file_sdk" && String(it.data).contains(key) }
        }
    }

    @Test
    fun beanComesBackWholeFromAParcel() {
        val app = RuntimeEnvironment.getApplication()
        val image = File(app.cacheDir, "look.jpg").apply { writeBytes(ByteArray(2048)) }
        val puff = MPuff.newPuff(PuffConfig.Builder(app).isTestServer(true).build())
        val bean = puff.newPuffBean("WearWow", PuffResourceFile(image.absolutePath), PuffFileType.PHOTO, "1001", "token-of-user")

        val parcel = Parcel.obtain()
        bean.writeToParcel(parcel, 0)
        // Writing leaves the parcel position at the end, so it is rewound to 0 before the bean is
        // read back.
        parcel.setDataPosition(0)
        val copy = PuffBean.CREATOR.createFromParcel(parcel)
        parcel.recycle()
        assertEquals("WearWow", copy.module)
        // A fileSize of 2048 matches the bytes written to look.jpg, so the size survives the round
        // trip.
        assertEquals(2048L, copy.fileSize)
        assertEquals(image.absolutePath, copy.puffResource.resourcePath)
    }

    @Test
    fun fileTypeKeepsItsSuffixThroughAParcel() {
        val parcel = Parcel.obtain()
        PuffFileType.VIDEO.writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        val copy = PuffFileType.CREATOR.createFromParcel(parcel)
        parcel.recycle()
        assertEquals("video", copy.tag)
        // Both the tag and the suffix of VIDEO come back from the parcel unchanged.
        assertEquals("mp4", copy.suffix)
    }

    @Test
    fun globalOptionHeadersAndMimeTypeReachTheBean() {
        val app = RuntimeEnvironment.getApplication()
        val image = File(app.cacheDir, "look.jpg").apply { writeBytes(ByteArray(2048)) }
        val global = PuffOption().apply { putExtraHeader("X-Client", "wearwow"); mimeType = "image/jpeg" }
        val puff = MPuff.newPuff(PuffConfig.Builder(app).isTestServer(true).setPuffOption(global).build())
        val bean = puff.newPuffBean("WearWow", PuffResourceFile(image.absolutePath), PuffFileType.PHOTO, "1001", "token-of-user")

        // The header and mime type set on the global PuffOption in the config appear on the bean's
        // own option without being set for this bean.
        assertEquals("wearwow", bean.puffOption.extraHeaders["X-Client"])
        assertEquals("image/jpeg", bean.puffOption.mimeType)
    }

    @Test
    fun s3MetadataRequestIsSentAsAHead() {
        val server = StubServer.start(0)
        // The route answers any request under the S3 path with 4096 bytes typed image/jpeg.
        server.route("/s3.stand-in/") { StubServer.Reply.bytes("image/jpeg", ByteArray(4096)) }
        val app = RuntimeEnvironment.getApplication()
        val image = File(app.cacheDir, "look.jpg").apply { writeBytes(ByteArray(2048)) }
        val config = PuffConfig.Builder(app).isTestServer(true).build()
        val puff = MPuff.newPuff(config)
        val call = puff.newCall(puff.newPuffBean("WearWow", PuffResourceFile(image.absolutePath), PuffFileType.PHOTO, "1001", "token-of-user"))
        // The client is built from the call, cast to PuffCall, and from a server entry pointing at
        // the stub server's address.
        val client = S3OkHttpClient(call as PuffCall, Puff.Server("s3", null, server.url(), null, null), config, ClientConfiguration())

        // As the S3 client asks for an object's metadata.
        val response = client.execute(HttpRequest("HEAD", URI(server.url() + "/s3.stand-in/bucket/look.jpg"), mapOf("Content-Length" to "0"), null))
        assertEquals(200, response.statusCode)
        // Exactly one request arrived and it was a HEAD, so no GET was sent in its place and
        // nothing was retried.
        assertEquals(listOf("HEAD"), server.received("/s3.stand-in/").map { it.method })
    }

    @Test
    fun bodyOfUnknownLengthIsSentWithCurlLoggingOn() {
        val server = StubServer.start(0)
        server.route("/s3.stand-in/") { StubServer.Reply.status(200) }
        val app = RuntimeEnvironment.getApplication()
        val image = File(app.cacheDir, "look.jpg").apply { writeBytes(ByteArray(2048)) }
        val config = PuffConfig.Builder(app).isTestServer(true).build()
        val puff = MPuff.newPuff(config)
        val call = puff.newCall(puff.newPuffBean("WearWow", PuffResourceFile(image.absolutePath), PuffFileType.PHOTO, "1001", "token-of-user"))
        val client = S3OkHttpClient(call as PuffCall, Puff.Server("s3", null, server.url(), null, null), config, ClientConfiguration().withCurlLogging(true))

        val body = "part".toByteArray()
        // A Content-Length of -1 marks the body's length as unknown; the 4-byte body is given as a
        // stream.
        val response = client.execute(HttpRequest("PUT", URI(server.url() + "/s3.stand-in/bucket/look.jpg"), mapOf("Content-Length" to "-1"), body.inputStream()))
        assertEquals(200, response.statusCode)
        // single with the PUT filter fails if no PUT or more than one arrived, and the bytes
        // received must be exactly "part".
        assertArrayEquals(body, server.received("/s3.stand-in/").single { it.method == "PUT" }.body)
    }

    @Test
    fun fileOfExactlyOneBlockIsUploadedWholeInChunks() {
        val server = StubServer.start(0)
        // The upload host's chunk steps: mkblk opens a block with its first chunk, bput adds the
        // next chunks, mkfile joins the blocks whose contexts its body lists.
        val blocks = ConcurrentHashMap<String, ByteArrayOutputStream>()
        // made receives the file that mkfile assembles. blocks maps each block context to the
        // bytes received for it so far, and both are thread-safe containers so route calls and the
        // test thread can share them.
        val made = AtomicReference<ByteArray>()
        server.route("/upload.stand-in/form/") { r ->
            val step = r.path.split("/")
            // The path starts with a slash, so split gives an empty first element and the route
            // prefix fills elements 1 and 2. That leaves the action at step[3] and, for bput, the
            // block context at step[4].
            if (step[3] == "mkfile") {
                val out = ByteArrayOutputStream()
                // mkfile's body lists contexts separated by commas. Their blocks are joined in
                // that order, and getValue throws on an unknown context.
                String(r.body).split(",").forEach { out.write(blocks.getValue(it).toByteArray()) }
                made.set(out.toByteArray())
                return@route StubServer.Reply.json("{\"key\":\"${UUID.randomUUID()}\"}")
            }
            // mkblk opens a block under a new 32-character hex context, a UUID without its dashes;
            // bput reuses the context from the path.
            val ctx = if (step[3] == "mkblk") UUID.randomUUID().toString().replace("-", "") else step[4]
            blocks.getOrPut(ctx) { ByteArrayOutputStream() }.write(r.body)
            // Each reply gives the context and the CRC32 of this chunk's bytes alone, not of the
            // whole block.
            StubServer.Reply.json("{\"ctx\":\"$ctx\",\"crc32\":${CRC32().apply { update(r.body) }.value}}")
        }
        val app = RuntimeEnvironment.getApplication()
        TeemoTest.onlineDevice(app)
        // 4 MiB, the block size an mtyun token's server always has, and above its 512 KiB
        // form-upload threshold.
        val image = File(app.cacheDir, "large-look.jpg").apply { writeBytes(ByteArray(4 * 1024 * 1024) { (it * 31).toByte() }) }

        // The file above is 4 × 1024 × 1024 = 4,194,304 bytes. The byte at index i is i × 31 cut
        // to a byte, so index 9 gives 279, which wraps to 23.
        val puff = MPuff.newPuff(PuffConfig.Builder(app).isTestServer(true).setMaxTaskSize(5).setMaxTokenCacheSize(5).build())
        val type = PuffFileType(PuffFileType.PHOTO.tag, PuffFileType.PHOTO.suffix)
        val bean = puff.newPuffBean("WearWow", PuffResourceFile(image.absolutePath), type, "1001", "token-of-user")
        val result = AtomicReference<Puff.Response>()
        puff.newCall(bean).enqueue(object : Puff.Callback {
            override fun onStarted(puffBean: PuffBean?) {}
            override fun onComplete(response: Puff.Response, statics: PuffStatics?) = result.set(response)
            override fun onProgress(url: String?, size: Long, progress: Double) {}
            override fun quicReportOnFailOver(statics: PuffStatics?) {}
            override fun onUploadRetryWhenFailed(uploadRetryCount: Int) {}
        })

        TeemoTest.waitFor("the upload", 60_000) { result.get() != null }
        assertTrue("${result.get()}", result.get().isSuccess)
        // The bytes joined by mkfile must equal the whole file, so no chunk was lost, repeated or
        // reordered.
        assertArrayEquals(image.readBytes(), made.get())
    }
}
