package com.danikula.videocache

import android.content.Context
import com.danikula.videocache.file.DiskUsage
import com.danikula.videocache.file.UrlMd5FileNameGenerator
import com.danikula.videocache.lib3.db.VideoCacheDBHelper
import com.renvozo.chaos.http.OKHttpProvider
import com.renvozo.library.analytics.TeemoTest
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubserver.StubServer
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.util.Locale
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(RobolectricTestRunner::class)
class HttpProxyCacheServerTest {

    private val context: Context = RuntimeEnvironment.getApplication()
    private lateinit var stub: StubServer
    private lateinit var cacheRoot: File
    private lateinit var proxy: HttpProxyCacheServer
    private val touched = CopyOnWriteArrayList<File>()

    @Before
    fun setUp() {
        // Port 0 lets the system choose a free port, and stub.url() reports the one chosen.
        stub = StubServer.start(0)
        // Deleting the directory first means a file cached by an earlier run cannot make isCached
        // true too early.
        cacheRoot = File(context.cacheDir, "video-cache-test").apply { deleteRecursively() }
        // The CopyOnWriteArrayList lets the callback add files from any thread while the test
        // thread later reads the list.
        val diskUsage = DiskUsage { touched.add(it) }
        proxy = HttpProxyCacheServer(VideoCacheGlobalConfig(context, cacheRoot, UrlMd5FileNameGenerator(), diskUsage, null,
            OKHttpProvider(context, null), false))
    }

    @After
    fun tearDown() {
        proxy.shutdown()
        VideoCacheDBHelper.closeDB()
    }

    private fun video(name: String, size: Int): Pair<String, ByteArray> {
        // The bytes follow a position-dependent pattern (byte 0 is 7, byte 1 is 38), so data
        // served from a wrong offset fails the array comparison.
        val bytes = ByteArray(size) { (it * 31 + 7).toByte() }
        val url = stub.url() + "/media/" + name
        val put = URL(url).openConnection() as HttpURLConnection
        put.requestMethod = "PUT"
        put.doOutput = true
        put.outputStream.use { it.write(bytes) }
        // The upload must succeed, or every later read would test a missing file.
        assertEquals(200, put.responseCode)
        return url to bytes
    }

    private fun read(url: String, range: String? = null): Pair<Int, ByteArray> {
        val connection = URL(url).openConnection() as HttpURLConnection
        range?.let { connection.setRequestProperty("Range", it) }
        // The status code is read before the body. A Range header is sent only when range is
        // given.
        return connection.responseCode to connection.inputStream.use { it.readBytes() }
    }

    /**
     * Only GETs are counted, so the setup PUT does not appear as an origin fetch.
     */
    private fun mediaGets(name: String) = stub.received("/media/$name").count { it.method == "GET" }

    @Test
    fun playsAVideoThroughTheCacheAndReadsItFromDiskTheSecondTime() {
        val (url, bytes) = video("proxy-play.mp4", 300_000)

        val proxyUrl = proxy.getProxyUrl(url)
        assertTrue(proxyUrl, proxyUrl.startsWith("http://127.0.0.1:"))
        val (code, body) = read(proxyUrl)
        assertEquals(200, code)
        assertArrayEquals(bytes, body)
        // The slice finishes on its own thread: the file is renamed once the whole video is in.
        TeemoTest.waitFor("the whole video in the cache", 5000) { proxy.isCached(url) }
        assertArrayEquals(bytes, proxy.getCacheFile(url).readBytes())
        assertTrue(touched.contains(proxy.getCacheFile(url)))

        // This snapshot of origin GETs is taken before the second read. An unchanged count
        // afterwards shows the replay came from disk.
        val fetched = mediaGets("proxy-play.mp4")
        assertEquals(200 to bytes.toList(), read(proxyUrl).let { it.first to it.second.toList() })
        assertEquals(fetched, mediaGets("proxy-play.mp4"))
        // Once the file is complete, getProxyUrl hands out a file: URL instead of the local proxy
        // address.
        assertTrue(proxy.getProxyUrl(url).startsWith("file:"))
    }

    @Test
    fun aRangeIsAnsweredFromItsOffsetAndTheStartReadLaterJoinsItIntoOneFile() {
        val (url, bytes) = video("proxy-range.mp4", 200_000)
        val proxyUrl = proxy.getProxyUrl(url)

        // An open-ended range from 150000 on a 200000-byte video asks for the last 50000 bytes.
        val (code, tail) = read(proxyUrl, "bytes=150000-")
        assertEquals(206, code)
        assertArrayEquals(bytes.copyOfRange(150_000, 200_000), tail)
        // Only the tail is on disk, so the video is not yet complete.
        assertFalse(proxy.isCached(url))

        // The start's slice ends where the cached tail begins: the tail is not fetched again.
        assertArrayEquals(bytes, read(proxyUrl).second)
        TeemoTest.waitFor("the whole video in the cache", 5000) { proxy.isCached(url) }
        assertArrayEquals(bytes, proxy.getCacheFile(url).readBytes())
        // These are the Range headers of the origin GETs, in the order the stub received them.
        val ranges = stub.received("/media/proxy-range.mp4").filter { it.method == "GET" }.map { it.header("Range") }
        assertEquals(1, ranges.count { it == "bytes=150000-" })
        // The last origin request starts at 0, so the start was fetched on its own.
        assertEquals("bytes=0-", ranges.last())
    }

    @Test
    fun theProxyUrlHoldsLatinDigitsUnderAnArabicLocale() {
        val (url, bytes) = video("proxy-arabic.mp4", 50_000)
        val locale = Locale.getDefault()
        // Under an Arabic default locale, locale-aware number formatting can produce non-Latin
        // digits. OkHttp has to parse the port of the proxy URL built here.
        Locale.setDefault(Locale.forLanguageTag("ar"))
        try {
            val proxyUrl = proxy.getProxyUrl(url)
            val body = OkHttpClient().newCall(Request.Builder().url(proxyUrl).build()).execute().use { it.body!!.bytes() }
            assertArrayEquals(bytes, body)
        } finally {
            // The previous default locale is restored even when the read fails, so later tests
            // keep their own locale.
            Locale.setDefault(locale)
        }
    }
}
