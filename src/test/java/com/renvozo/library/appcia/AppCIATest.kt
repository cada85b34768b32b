/*
 * Drives the crash monitor, activity history, disk collection, CPU sampler, signal relay, upload
 * service and shell runner under Robolectric, one observable result per test. Several tests change
 * process-wide state, such as the default uncaught-exception handler, GlobalParams fields,
 * XCrash's initialized flag and the extend service, and each restores it in a finally block so
 * later tests in the same JVM see the earlier values. Work that runs in the background is awaited
 * with TeemoTest.waitFor, or by joining a daemon thread with a timeout and then asserting it
 * ended, so a hang fails an assertion instead of stalling the run. The end-to-end crash test needs
 * a fixed order: the analytics client ready first, then the replacement handler, then the crash
 * monitor.
 */
package com.renvozo.library.appcia

import com.renvozo.library.analytics.TeemoTest
import com.renvozo.library.analytics.base.logging.LogLevel
import com.renvozo.library.appcia.base.activitytask.MTActivityMonitor
import com.renvozo.library.appcia.cpu.CPUStatsRecorder
import com.renvozo.library.appcia.crash.IMultiProcessEventInterface
import com.renvozo.library.appcia.crash.MTCrashInternal
import com.renvozo.library.appcia.crash.adapter.MtUnReportJavaCrashAdapter
import com.renvozo.library.appcia.crash.base.ICrashHandleCallback
import com.renvozo.library.appcia.crash.core.GlobalParams
import com.renvozo.library.appcia.crash.TombstoneProtos
import com.renvozo.library.appcia.crash.core.DefaultXCrashInitializer
import com.renvozo.library.appcia.crash.core.MTCrashUploadProcessor
import com.renvozo.library.appcia.crash.upload.MtUploadService
import com.renvozo.library.appcia.crash.utils.UploadUtil
import com.renvozo.library.appcia.crash.utils.TombstoneUtil
import com.renvozo.library.appcia.diskspace.collect.CacheDiskCollectUtils
import com.renvozo.library.appcia.diskspace.collect.ShellSessionManager
import com.renvozo.library.datafinder.MTDataFinder
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubserver.AnalyticsApi
import stubserver.StubServer
import xcrash.ICrashCallback
import xcrash.TombstoneParser
import xcrash.XCrash
import xcrash.extend.IExtendService
import xcrash.extend.InnerExtendService
import xcrash.extend.SigInfo

/**
 * Robolectric supplies the Application, the shadows and the Activity and Service builders used
 * below.
 */
@RunWith(RobolectricTestRunner::class)
class AppCIATest {

    @Test
    fun javaCrashIsCaughtStoredAndReportedThroughDataFinder() {
        // Started before the analytics client so that its uploads can be read back through
        // AnalyticsApi.
        StubServer.start(0)
        val app = RuntimeEnvironment.getApplication()
        TeemoTest.onlineDevice(app)
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED)
        MTDataFinder.setup(app)
            .setBaseModuleLogConsoleLevel(LogLevel.ERROR)
            .setLogConsoleLevel(LogLevel.ERROR)
            .setRegisterOverseaGidReceiver(false)
            .setBaseMode(false)
            .setInTestEnv(true)
            .start()
        // With base mode off and the network switch on, events are uploaded;
        // MTDataFinderKeepsEventsTest shows that with the switch off they are kept instead.
        MTDataFinder.setBaseMode(false)
        MTDataFinder.setNetworkSwitch(true)
        // The crash report leaves through this client, so it must be ready before the crash is
        // raised.
        TeemoTest.waitFor("DataFinder set-up") { MTDataFinder.isReady() }

        // The handler that was there before: the crash handler passes the crash on to it (rethrow).
        val original = Thread.getDefaultUncaughtExceptionHandler()
        var passedOn: Throwable? = null
        // Installed before the monitor starts, so that the crash handler finds this one as the
        // handler to pass on to; it records the throwable instead of acting on it.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> passedOn = e }
        try {
            crashAndWaitForReport(app)
        } finally {
            // Restored even if the wait times out, so later tests do not inherit the recording
            // handler.
            Thread.setDefaultUncaughtExceptionHandler(original)
        }
        // Only the same exception type arriving here shows that the crash handler passed the crash
        // down the chain.
        org.junit.Assert.assertTrue(passedOn is IllegalStateException)
    }

    /**
     * Starts the monitor with crash and memory monitoring on and the disk, launch and trace
     * features off, raises one crash through whatever default handler is now installed, and
     * returns once the first-hand report is on the server.
     */
    private fun crashAndWaitForReport(app: android.app.Application) {
        // As AppCiaInitializer sets AppCIA up once the privacy agreement is stored.
        AppCIA.setup(app)
            .setDebug(false)
            .setLogLevel(5)
            .setChannel("wearwow")
            .setGid("")
            .setUid("")
            .setEnableDiskSpaceMonitor(false)
            .setEnableLaunchMonitor(false)
            .setTraceSwitch(false)
            .setEnableCrashMonitor(true)
            .setEnableMemoryMonitor(true)
            .start()

        val crash = IllegalStateException("closet list is gone")
        // Calling the handler directly runs the uncaught-crash path without ending the test
        // thread.
        Thread.getDefaultUncaughtExceptionHandler()!!.uncaughtException(Thread.currentThread(), crash)

        // The handler's own report. AppCIA's start also looks for crash files of earlier runs in
        // the background and may find this one and send it again, marked is_rereport.
        TeemoTest.waitFor("the crash report") {
            AnalyticsApi.events("test-datafinder.rabbit.stat.example").any {
                val data = String(it.data)
                // The message ties the event to this crash, and leaving out is_rereport stops a
                // resend of an earlier run's file from ending the wait.
                it.eventId == "appcia_crash_info" && data.contains("closet list is gone") && !data.contains("is_rereport")
            }
        }
    }

    @Test
    fun activityHistoryKeepsTheLatestEntriesOnly() {
        // The built Activity is never created; it only supplies an instance, since the monitor is
        // fed the lifecycle callbacks directly.
        val activity = Robolectric.buildActivity(android.app.Activity::class.java).get()
        // Each pass records a start and a stop, far more than the 50 kept, so only the newest
        // survive, and since the loop ends on a stop the newest entry is a stop.
        repeat(100) {
            MTActivityMonitor.onActivityStarted(activity)
            MTActivityMonitor.onActivityStopped(activity)
        }
        // Blank lines, such as one after a trailing newline, are left out of the count.
        val entries = MTActivityMonitor.getActivityHistory().lines().filter { it.isNotEmpty() }
        org.junit.Assert.assertEquals(50, entries.size)
        org.junit.Assert.assertTrue(entries.last().endsWith("onStopped"))
    }

    @Test
    fun emptyStoredJavaCrashIsReReportedWithoutTomb() {
        val app = RuntimeEnvironment.getApplication()
        GlobalParams.application = app
        val logPath = java.io.File(app.cacheDir, "tombstone_00001700000000000000_1.0__com.renvozo.wearwow.java.xcrash")
        // An empty file gives the adapter a stored Java crash with no content to parse.
        logPath.writeText("")
        val adapter = MtUnReportJavaCrashAdapter()
        adapter.setLogPath(logPath.absolutePath)
        adapter.setDataSource(TombstoneParser.parse(logPath.absolutePath))
        val otherInfo = JSONObject(adapter.processDataToFlatMap()["other_info"]!!)
        // optString returns an empty string both when tomb is absent and when it is empty, so
        // either passes; any text there, or an exception while flattening, fails the test.
        org.junit.Assert.assertEquals("", otherInfo.optString("tomb"))
    }

    @Test
    fun collectedCrashIsUploadedWhenAnErrorIsPostedMeanwhile() {
        val app = RuntimeEnvironment.getApplication()
        GlobalParams.application = app
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED)
        val wasReady = GlobalParams.isReady
        // isReady is shared static state; it is forced on so the processor handles crashes, and
        // restored in finally.
        GlobalParams.isReady = true
        try {
            val processor = MTCrashUploadProcessor()
            // A copy-on-write list, because the callback may add from another thread while the
            // test thread reads.
            val handled = java.util.concurrent.CopyOnWriteArrayList<String>()
            processor.setCrashHandleCallback(object : ICrashHandleCallback {
                override fun onCrashHandleStart(crashType: String, summary: String, stackInfo: String) {
                    handled.add(crashType)
                }
            })
            val logPath = java.io.File(app.cacheDir, "tombstone_00001700000000000000_1.0__com.renvozo.wearwow.java.xcrash")
            logPath.writeText("")
            processor.collectCrash(logPath.absolutePath, null)
            // The error is posted after the crash is collected but before upload, which is the
            // overlap under test.
            processor.postCatchedException(IllegalArgumentException("outfit has no items"), 0)
            TeemoTest.waitFor("the error report") { handled.contains("error") }
            processor.upload()
            // Exactly error then java: posting the error must neither drop nor duplicate the crash
            // collected before it.
            org.junit.Assert.assertEquals(listOf("error", "java"), handled)
        } finally {
            GlobalParams.isReady = wasReady
        }
    }

    @Test
    fun nativeTombstoneWithPercentInAFrameAndAHighMappingIsRendered() {
        // The percent sign in the function name must appear literally in the rendered frame.
        val frame = TombstoneProtos.BacktraceFrame.newBuilder()
            .setRelPc(0x1234).setFileName("/data/app/lib/x86_64/libfit.so").setFunctionName("Size::operator%(int) const")
        val tombstone = TombstoneProtos.Tombstone.newBuilder()
            .setArch(TombstoneProtos.Architecture.X86_64).setTid(7)
            .putThreads(7, TombstoneProtos.Thread.newBuilder().setId(7).addCurrentBacktrace(frame).build())
            // [vsyscall] at 0xffffffffff600000
            .addMemoryMappings(TombstoneProtos.MemoryMapping.newBuilder()
                .setBeginAddress(-0xa00000L).setEndAddress(-0x9ff000L).setRead(true).setMappingName("[vsyscall]"))
            .build()
        // The mapping bounds are negative Longs: -0xa00000 is 0xffffffffff600000 and -0x9ff000 is
        // 0xffffffffff601000 as unsigned 64-bit values.
        val text = TombstoneUtil.tombstoneToText(tombstone)
        org.junit.Assert.assertTrue(text, text.contains("libfit.so (Size::operator%(int) const+0)"))
        // The range is printed unsigned in two 32-bit halves joined by an apostrophe, with an
        // inclusive end: 0x...ff601000 minus one gives ff600fff, and only read set gives r--.
        org.junit.Assert.assertTrue(text, text.contains("ffffffff'ff600000-ffffffff'ff600fff r--"))
    }

    @Test
    fun diskCollectionKeepsTheSizeOfFilesWithLongNames() {
        val app = RuntimeEnvironment.getApplication()
        val dir = java.io.File(app.filesDir, "closet_images").apply { mkdirs() }
        // The name is 159 characters, 5 + 150 + 4, with 2048 bytes of content.
        java.io.File(dir, "look_" + "a".repeat(150) + ".jpg").writeBytes(ByteArray(2048))
        // Drops any tree cached earlier in this process.
        CacheDiskCollectUtils.setDiskFinished(true)
        CacheDiskCollectUtils.setDiskV2Finished(true)
        // The cache is rebuilt after the flags are reset, so the collection below sees the new
        // file.
        CacheDiskCollectUtils.buildDocumentsCache(app)
        val result = CacheDiskCollectUtils.collectTopDocuments(app, dir.absolutePath, 2, 3, 0L)
        // The folder is keyed by its path with the app's data directory written as $int, and its
        // size must be the one file's 2048 bytes.
        org.junit.Assert.assertEquals(2048L, result.documentMap["\$int/files/closet_images"])
    }

    @Test
    fun xCrashInitializerRegistersTheGivenCallback() {
        val params = XCrash.InitParameters()
        val callback = ICrashCallback { _, _ -> }
        // With no context XCrash.init returns at once; its "initialized" flag is put back after.
        val initialized = XCrash::class.java.getDeclaredField("initialized").apply { isAccessible = true }
        // Saved before init so that the finally block can put back whatever an earlier test left.
        val wasInitialized = initialized.getBoolean(null)
        try {
            // With a null context, init only copies the callback into the parameters.
            DefaultXCrashInitializer().init(null, params, callback)
        } finally {
            initialized.setBoolean(null, wasInitialized)
        }
        for (name in listOf("javaCallback", "nativeCallback", "anrCallback")) {
            val field = XCrash.InitParameters::class.java.getDeclaredField(name).apply { isAccessible = true }
            // One callback object must be set for the Java, native and ANR crashes alike;
            // assertSame checks identity.
            org.junit.Assert.assertSame(name, callback, field.get(params))
        }
    }

    @Test
    fun receivedSignalReachesTheExtendServiceWithItsSender() {
        var received: SigInfo? = null
        InnerExtendService.setExtService(object : IExtendService {
            override fun onReceiveSignal(signal: Int, type: Int, timestamp: Long, sigInfo: SigInfo) {
                received = sigInfo
            }
        })
        try {
            // SIGQUIT (3) sent by system_server (pid 1200, uid 1000) with SI_TKILL (-6).
            InnerExtendService.onReceiveSignal(1_700_000_000_000L, 3, -6, 1200, 1201, 1000, 0, 0L)
        } finally {
            // Cleared so that signals in later tests do not reach this object.
            InnerExtendService.setExtService(null)
        }
        // The expected SigInfo holds the signal, code, pid and uid passed in; the timestamp and
        // 1201 are not part of it.
        org.junit.Assert.assertEquals(SigInfo(3, 0, -6, 1200, 1000L), received)
    }

    @Test
    fun uploadServiceReturnsWhenTheUploadEndsBeforeItsWait() {
        val service = Robolectric.buildService(MtUploadService::class.java).create().get()
        // The service's private monitor, read by reflection so the test can hold it.
        val lock = MtUploadService::class.java.getDeclaredField("mLock").apply { isAccessible = true }.get(service)!!
        // A thread counts as queued only when it is BLOCKED on this very object, matched by
        // identity hash through the JVM's thread info.
        fun Thread.queuedOnLock() = state == Thread.State.BLOCKED && java.lang.management.ManagementFactory
            .getThreadMXBean().getThreadInfo(id)?.lockInfo?.identityHashCode == System.identityHashCode(lock)
        val collector = java.util.concurrent.atomic.AtomicReference<Thread>()
        // lateinit because the binder callback refers to the caller thread before it is created.
        lateinit var caller: Thread
        val events = object : IMultiProcessEventInterface.Stub() {
            override fun onEvent(what: Int, bundle: android.os.Bundle?): android.os.Bundle? {
                // The collection (asking for the common info) goes on once the caller waits for the lock.
                if (what == 213) {
                    collector.set(Thread.currentThread())
                    // Holds the collection back until the caller is blocked on the lock.
                    while (!caller.queuedOnLock()) Thread.sleep(5)
                }
                return null
            }
        }
        // The stub is passed as the messenger binder, so the service's event requests reach it.
        service.onBind(android.content.Intent().putExtras(android.os.Bundle().apply {
            putBinder(MtUploadService.KEY_MESSENGER_BINDER, events)
        }))
        // A daemon, so that a caller stuck in onCrash cannot keep the JVM alive.
        caller = Thread { service.onCrash(mutableMapOf("Crash type" to "java")) }.apply { isDaemon = true }
        // The collection and upload end, and queue for the lock, after the caller does.
        synchronized(lock) {
            caller.start()
            // While the test holds the lock, the caller blocks first and the collector later, so
            // the upload ends before the caller waits; leaving the block releases both.
            TeemoTest.waitFor("the upload's end") { collector.get()?.queuedOnLock() == true }
        }
        caller.join(5000)
        // The caller must return even though the upload's end came before its wait.
        org.junit.Assert.assertFalse("onCrash still waits", caller.isAlive)
    }

    @Test
    fun uploadServiceReturnsWhenTheUploadFails() {
        val service = Robolectric.buildService(MtUploadService::class.java).create().get()
        // A collected Java crash whose handling fails in the app's crash callback.
        MtUploadService::class.java.getDeclaredField("mtCrashInfoBean").apply { isAccessible = true }
            .set(service, mutableMapOf("crash_summary" to "closet list is gone"))
        // The service is given a collected Java crash directly, skipping collection.
        MtUploadService::class.java.getDeclaredField("mCrashType").apply { isAccessible = true }.set(service, "java")
        val failing = object : ICrashHandleCallback {
            override fun onCrashHandleStart(crashType: String, summary: String, stackInfo: String) {
                throw IllegalStateException("no outfit screen")
            }
        }
        // The processor's shared callback list; the failing callback is removed in finally so
        // later tests do not hit it.
        val callbacks = MTCrashInternal.getCrashProcessor().getCrashHandleCallback() as MutableList<ICrashHandleCallback>
        callbacks.add(failing)
        try {
            val caller = Thread { service.onCrash(null) }.apply { isDaemon = true }
            caller.start()
            caller.join(5000)
            // onCrash must return within 5 seconds even though handling threw.
            org.junit.Assert.assertFalse("onCrash still waits", caller.isAlive)
        } finally {
            callbacks.remove(failing)
        }
    }

    @Test
    fun cpuReportNamesTheThreadBusySinceTheLastSample() {
        // Ends both threads' busy loops and the earlier thread's rest loop.
        val stop = java.util.concurrent.atomic.AtomicBoolean(false)
        fun busy(millis: Long) {
            val end = System.currentTimeMillis() + millis
            // A busy loop keeps the thread on the CPU until the time is up or stop is set.
            while (System.currentTimeMillis() < end && !stop.get()) Unit
        }
        // One thread worked at the start and then rests; the other starts working after the first
        // sample (taken 5 s after start), before the report of the next one (3 s later).
        val earlier = Thread({ busy(4000); while (!stop.get()) Thread.sleep(50) }, "closetEarlier").apply { isDaemon = true }
        // It sleeps past the first sample and then spins, so between the samples at 5 and 8
        // seconds it is the only busy thread.
        val spike = Thread({ Thread.sleep(5500); busy(Long.MAX_VALUE / 2) }, "closetSpike").apply { isDaemon = true }
        val reports = java.util.concurrent.LinkedBlockingQueue<String>()
        // A main-thread threshold of -1 reports on every sample after the first.
        val recorder = CPUStatsRecorder(RuntimeEnvironment.getApplication(), 1000, -1, 1, 0) { _, _, top, _ -> reports.add(top) }
        earlier.start()
        spike.start()
        recorder.start()
        // Up to 20 seconds, enough for the 5-second first sample and the next one 3 seconds later.
        val top = reports.poll(20, java.util.concurrent.TimeUnit.SECONDS)
        recorder.stop()
        stop.set(true)
        // The report's first entry, the thread name followed by an opening bracket, must be the
        // spinning thread and not the earlier one.
        org.junit.Assert.assertTrue(top, top!!.startsWith("{\"closetSpike("))
    }

    @Test
    fun readOnlyEventMapIsTrackedWithCommonParams() {
        GlobalParams.application = RuntimeEnvironment.getApplication()
        var error: Throwable? = null
        // Off the main thread the upload runs on the calling thread.
        val thread = Thread {
            try {
                // mapOf with one pair gives a map that throws on put, so this passes only if
                // tracking leaves the map unchanged.
                UploadUtil.trackEventMap("appcia_closet_event", mapOf("closet_items" to "12"))
            } catch (e: Throwable) {
                // An exception on this thread would not fail the test by itself, so it is kept and
                // asserted after join.
                error = e
            }
        }
        thread.start()
        thread.join(10_000)
        org.junit.Assert.assertNull(error)
    }

    @Test
    fun shellCommandWhoseOutputLacksANewlineReturns() {
        val shell = ShellSessionManager()
        var output: List<String>? = null
        // printf writes no trailing newline, so the output must be returned without a line end.
        val thread = Thread { output = shell.runShellCommand("printf closet") }.apply { isDaemon = true }
        thread.start()
        thread.join(5000)
        // Closed after the join so the shell process does not outlive the test.
        shell.close()
        // Exactly one line, with no empty or leftover line.
        org.junit.Assert.assertEquals(listOf("closet"), output)
    }

    /** More error lines than a pipe holds, as du gives for folders it may not read, then "closet". */
    private val manyErrorsThenOutput = "yes 'du: cannot read directory: Permission denied' | head -n 3000 >&2; echo closet"

    @Test
    fun shellCommandWithManyErrorLinesReturns() {
        val shell = ShellSessionManager()
        var output: List<String>? = null
        // The 3000 stderr lines must not stop the command from finishing.
        val thread = Thread { output = shell.runShellCommand(manyErrorsThenOutput) }.apply { isDaemon = true }
        thread.start()
        thread.join(5000)
        // Closing waits for a read still under way, so it is left while the command runs.
        org.junit.Assert.assertFalse("the command still runs", thread.isAlive)
        shell.close()
        // Only stdout is returned; none of the error lines appear.
        org.junit.Assert.assertEquals(listOf("closet"), output)
    }

    @Test
    fun shellFallbackWithManyErrorLinesReturns() {
        val shell = ShellSessionManager()
        // A closed session fails the command, which then runs in its own sh.
        shell.close()
        var output: List<String>? = null
        // The failing session makes this run in its own sh, which must also handle the flood of
        // stderr lines.
        val thread = Thread { output = shell.runShellCommand(manyErrorsThenOutput) }.apply { isDaemon = true }
        thread.start()
        thread.join(5000)
        // The fallback gives the same single line as the session would.
        org.junit.Assert.assertEquals(listOf("closet"), output)
    }
}
