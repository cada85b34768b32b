/*
 * Parses crash-report text (Java crashes, native crashes and ANR thread dumps) into maps keyed by
 * thread name and tid, plus summary lines, memory figures and timestamps, and builds the "tail end
 * of" sections appended to reports. Nearly every parsing step goes through checkAndSplitParam and
 * getElement, which return an empty list or empty string instead of throwing, so malformed input
 * yields empty fields. Compiled regexes are cached in mPatternMap and shared by safeMatcher and
 * isRegexMatcher. For ANRs, getAnrAllStackTrace first cuts a dump into thread blocks, then
 * getAnrStackTrace sorts them into main and other maps. Memory values parsed from a meminfo
 * section fall back to ActivityManager figures, and Runtime figures are always added.
 */
package com.renvozo.library.appcia.crash.utils

import android.app.ActivityManager
import android.content.Context
import android.os.Looper
import android.os.Process
import android.text.TextUtils
import android.util.Log
import com.renvozo.library.appcia.base.log.AppCIALog
import com.renvozo.library.appcia.base.utils.getMemoryInfo
import com.renvozo.library.appcia.crash.R
import com.renvozo.library.appcia.crash.core.GlobalParams
import com.renvozo.library.appcia.crash.core.MTCacheLog
import java.io.BufferedReader
import java.io.FileReader
import java.io.StringReader
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import java.util.Locale
import java.util.TimeZone
import java.util.regex.Matcher
import java.util.regex.Pattern

object TombstoneParserUtil {

    /**
     * Initial capacity of the per-thread maps built by getOtherThreadsFromJava and
     * getOtherThreadsFromNative.
     */
    private const val LEN_OTHER_THREAD_MAP_INIT_SIZE = 32

    /**
     * US locale keeps the digits ASCII; formatTime locks on this instance before using it.
     */
    private val mNormalSimpleForamt = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)

    /**
     * Expects a 'T' between date and time, milliseconds and a numeric zone offset;
     * deFormatTimeLong resets its time zone before every parse.
     */
    private val mSimpleDateFormatHasMsAndTimeZone =
        SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ")

    /**
     * Regex source to compiled Pattern; the file uses four distinct literal regexes, matching the
     * initial capacity.
     */
    private val mPatternMap: HashMap<String, Pattern> = HashMap(4)

    /**
     * A regex that fails to compile is logged and not cached, so it is compiled again on every
     * call; callers treat the null result as "no match".
     */
    private fun getCachePattern(regex: String): Pattern? {
        if (mPatternMap.containsKey(regex)) {
            return mPatternMap[regex]
        }
        return try {
            val pattern = Pattern.compile(regex)
            mPatternMap[regex] = pattern
            pattern
        } catch (e: Exception) {
            AppCIALog.e1("MtCrashCollector", e.toString())
            null
        }
    }

    /**
     * logPath wins when both inputs are given, and only paths ending in ".java.xcrash" are read;
     * with both null the result is false. Any Throwable, including an unreadable file, makes the
     * result true.
     */
    fun quickScreenJavaOOMFromFile(logPath: String?, emergency: String?): Boolean {
        // Any exception while reading is treated as a possible OOM
        return try {
            if (logPath != null) {
                if (!logPath.endsWith(".java.xcrash")) return false

                // use closes the reader whether the scan returns or throws.
                return BufferedReader(FileReader(logPath), 1536).use { br ->
                    internalQuickScreenJavaOOMFromFile(br)
                }
            } else if (emergency != null) {
                return BufferedReader(StringReader(emergency), 1536).use { br ->
                    internalQuickScreenJavaOOMFromFile(br)
                }
            }
            false
        } catch (e: Throwable) {
            true
        }
    }

    /**
     * Looks for a header line ending in ":" that contains "java stacktrace", then reads on until a
     * marker or a blank line. If no header shows up within 30 lines, checking simply starts where
     * that scan stopped. At end of input readLine gives null, the next string call on it throws,
     * and quickScreenJavaOOMFromFile's catch turns that into true.
     */
    private fun internalQuickScreenJavaOOMFromFile(br: BufferedReader): Boolean {
        // skip "pid: xxx, tid: xxx, name: xxx  >>> xxx <<<" OR
        //      "pid: xxx, tid: xxx, name: xxx  >>> xxx <<<, nativeThreadName:xxx,
        //      nativeCrashingThreadId:xxx" lines heads
        var line = br.readLine()
        // The post-decrement test lets the loop body run at most 30 times.
        var max = 30 // max reading line in java stack part
        while (max-- > 0) {
            if (line.endsWith(":") &&
                line.contains("java stacktrace")
            ) {
                break
            }
            line = br.readLine()
        }

        // The first line checked is the one after the header; the first empty line ends the search
        // with false, so markers after it are never seen.
        while (true) {
            line = br.readLine()
            // Substring checks, so "java.lang.OutOfMemoryError: ..." and any line quoting these
            // names count; StackOverflowError is treated as a hit too.
            if (line.contains("OutOfMemoryError")) {
                return true
            }
            if (line.contains("OutOfDirectMemoryError")) {
                return true
            }
            if (line.contains("CursorWindowAllocationException")) {
                return true
            }
            if (line.contains("StackOverflowError")) {
                return true
            }
            if (line == "") {
                return false
            }
        }
    }

    /**
     * Gives "" both for a missing key and for a key mapped to null.
     */
    fun parseInfo(keyName: String, map: Map<String, String>): String {
        if (map.containsKey(keyName)) {
            val backInfo = map[keyName]
            if (backInfo == null) {
                return ""
            } else {
                return backInfo
            }
        }
        return ""
    }

    /**
     * An empty thread name gives an empty map, otherwise a single entry.
     */
    fun getJavaStackTrace(javaStackTrace: String, tdName: String): Map<String, String> {
        val result = HashMap<String, String>(2)
        if (tdName.isNotEmpty()) {
            result[tdName] = javaStackTrace
        }
        return result
    }

    /**
     * The stored text is the native trace, then a "java stacktrace:" line, then the Java trace,
     * joined with newlines.
     */
    fun getNativeStackTrace(
        javaStackTrace: String,
        nativeStackTrace: String,
        tdName: String
    ): Map<String, String> {
        val result = HashMap<String, String>(2)
        val builder = StringBuilder()
            .append(nativeStackTrace)
            .append("\n")
            .append("java stacktrace:")
            .append("\n")
            .append(javaStackTrace)
        if (tdName.isNotEmpty()) {
            result[tdName] = builder.toString()
        }
        return result
    }

    /**
     * A block that has "\"main\"" followed by prio= anywhere in it goes to the main map, all
     * others to the other map. index is shared across both maps, so blocks with no tid are
     * numbered 1, 2, ... through the whole dump. Blocks that resolve to the same key overwrite
     * each other.
     */
    fun getAnrStackTrace(allThread: List<String>): Pair<Map<String, String>, Map<String, String>> {
        val mainStack: MutableMap<String, String> = HashMap(2)
        val otherStacks: MutableMap<String, String> = HashMap(48)
        var index = 1
        for (thread in allThread) {
            if (isRegexMatcher(getCachePattern("\"main\".*prio=.*"), thread)) {
                index = assembleAnrThreadTrace(thread, mainStack, index)
            } else {
                index = assembleAnrThreadTrace(thread, otherStacks, index)
            }
        }
        return Pair(mainStack, otherStacks)
    }

    /**
     * Live snapshot of every thread from Thread.getAllStackTraces, returned in the same two-map
     * shape as getAnrStackTrace; the main thread is the main Looper's thread.
     */
    fun getAnrThreadBySelf(): Pair<Map<String, String>, Map<String, String>> {
        val result = Pair(HashMap<String, String>(2), HashMap<String, String>(48))
        val mainThread = Looper.getMainLooper().thread
        val allStacks = Thread.getAllStackTraces()
        for (aThread in allStacks) {
            if (mainThread == aThread.key) {
                collectAnrThreadBySelf(result.first, aThread.key, aThread.value)
            } else {
                collectAnrThreadBySelf(result.second, aThread.key, aThread.value)
            }
        }
        return result
    }

    private fun collectAnrThreadBySelf(
        result: MutableMap<String, String>,
        thread: Thread,
        stacks: Array<StackTraceElement>
    ) {
        // thread info
        val tmp = StringBuilder(512)
        val prio = thread.priority
        val name = thread.name
        val id = thread.id
        // Header mimics a dump line, e.g. "\"main\" prio=5 tid=2 RUNNABLE group=main", followed by
        // one " at frame" line per element.
        tmp.append("\"").append(name).append("\"")
            .append(" prio=").append(thread.priority)
            .append(" tid=").append(id)
            .append(" ").append(thread.state.toString())
            .append(" group=").append(thread.threadGroup?.name ?: "unknown")
            .append("\n")
        // stack frames
        for (element in stacks) {
            tmp.append(" at ").append(element.toString()).append("\n")
        }
        // Drops the final newline; the header always ends in one, so the builder is never empty
        // here.
        tmp.deleteCharAt(tmp.length - 1)
        // Key is name(id), the same shape assembleAnrThreadTrace produces.
        result["$name($id)"] = tmp.toString()
    }

    /**
     * Returns the next free unknown-tid number. Example: first line "\"Binder:1_2\" prio=5 tid=14
     * Native" gives tid "14" and the key "Binder:1_2(14)"; with no tid and index 3 the key is
     * "Binder:1_2(unknown 3)" and 4 is returned.
     */
    private fun assembleAnrThreadTrace(thread: String, threadMap: MutableMap<String, String>, unknownTidIndex: Int): Int {
        val threadTrace = checkAndProcessAbnormalAnrThread(thread)
        // A block without any header line is skipped without using up an index.
        if (threadTrace.isEmpty()) {
            return unknownTidIndex
        }
        var index = unknownTidIndex
        val threadInfo = threadTrace.split("\n")
        val firstLine = getElement(threadInfo, 0)
        val tid = safeMatcher("(?<=tid=)\\d+", firstLine)
        // Greedy, so the name runs from the first quote to the last quote on the line.
        var threadName = safeMatcher("(?<=\")[\\S\\s]+(?=\")", firstLine)
        var needAddTidIndex = false
        if (tid.isNotEmpty()) {
            threadName = "$threadName($tid)"
        } else {
            needAddTidIndex = true
            threadName = "$threadName(unknown $index)"
        }
        threadMap[threadName] = threadTrace
        if (needAddTidIndex) {
            index++
        }
        return index
    }

    private fun checkAndProcessAbnormalAnrThread(thread: String): String {
        // drop the leading lines before the thread header line
        return if (isRegexMatcher(getCachePattern("^\".*prio=.*"), thread)) {
            thread
        } else {
            val contents = thread.split("\n")
            val content = StringBuilder()
            var handledFormatNormalLine = false
            contents.forEachIndexed { index, line ->
                if (!handledFormatNormalLine) {
                    handledFormatNormalLine = isRegexMatcher(getCachePattern("^\".*prio=.*"), line)
                }
                if (handledFormatNormalLine) {
                    content.append(line)
                    // Newlines go between kept lines only, never after the last one.
                    if (index < contents.size - 1) {
                        content.append("\n")
                    }
                }
            }

            content.toString()
        }
    }

    /**
     * Returns the first match, or "" when the pattern is null, nothing matches or matching throws.
     */
    private fun safeMatcher(regex: String, input: String): String {
        var matcher: Matcher? = null
        try {
            matcher = getCachePattern(regex)?.matcher(input)
            if (matcher != null && matcher.find()) {
                return matcher.group()
            }
        } catch (e: Exception) {
            AppCIALog.w1("MtCrashCollector", e.toString())
        }
        return ""
    }

    /**
     * Uses find, so a match anywhere in the input counts; a null pattern means false.
     */
    private fun isRegexMatcher(pattern: Pattern?, input: String): Boolean {
        var matcher: Matcher? = null
        try {
            matcher = pattern?.matcher(input)
            if (matcher != null) {
                return matcher.find()
            }
        } catch (e: Exception) {
            AppCIALog.w1("MtCrashCollector", e.toString())
        }
        return false
    }

    /**
     * split cuts at every "):\n", so element 1 is the text between the first and second
     * occurrence, or to the end when there is only one. Blocks are separated by blank lines; a
     * final block that is just "\n" is dropped. Input without "):\n" gives an empty list.
     */
    fun getAnrAllStackTrace(otherThreads: String): List<String> {
        val threads = getElement(otherThreads.split("):\n"), 1)
        if (threads.isNotEmpty()) {
            val contents = threads.split("\n\n")
            return if (contents.isNotEmpty() && "\n" == contents.last()) {
                contents.subList(0, contents.size - 1)
            } else {
                contents
            }
        }
        return emptyList()
    }

    fun getMemoryInfo(memoryInfo: String): Map<String, String> {
        // The text after the " System Summary (From: /proc/meminfo)" header has all spaces removed
        // and is split into lines.
        val matterResult = checkAndSplitParam(memoryInfo, " System Summary (From: /proc/meminfo)\n")
        val info: MutableMap<String, String> = HashMap(6)
        val memoryStat = checkAndSplitParam(getElement(matterResult, 1).replace(" ", ""), "\n")
        // total ram
        val memTotal = formatMemory(
            getElement(
                checkAndSplitParam(memoryStat, 0, "MemTotal:"),
                1
            )
        )
        // An empty parsed total falls back to ActivityManager's totalMem; MemFree has no fallback.
        checkAndAddParam(
            info, "MemTotal",
            memTotal.ifEmpty { getMemoryTotalFromAM() }
        )
        // memory free size
        checkAndAddParam(info, "MemFree", formatMemory(getElement(checkAndSplitParam(memoryStat, 1, "MemFree:"), 1)))
        // available memory
        val memAvailable = formatMemory(
            getElement(
                checkAndSplitParam(memoryStat, 2, "MemAvailable:"),
                1
            )
        )
        checkAndAddParam(
            info, "MemAvailable",
            memAvailable.ifEmpty { getMemoryAvailableFromAM() }
        )
        // The Rt* keys are always present, in bytes, for this process's runtime.
        info.putAll(runtimeMemory)
        return info
    }

    /**
     * Empty values are skipped, so the map never holds an empty string.
     */
    private fun checkAndAddParam(
        info: MutableMap<String, String>,
        key: String,
        value: String
    ) {
        if (value.isNotEmpty()) {
            info[key] = value
        }
    }

    /**
     * Recomputed on every access.
     */
    private val runtimeMemory: Map<String, String>
        get() {
            val info: MutableMap<String, String> = HashMap(6)
            val maxMemory = Runtime.getRuntime().maxMemory()
            val totalMemory = Runtime.getRuntime().totalMemory()
            val freeMemory = Runtime.getRuntime().freeMemory()
            info["RtMaxMemory"] = maxMemory.toString()
            info["RtTotalMemory"] = totalMemory.toString()
            info["RtFreeMemory"] = freeMemory.toString()
            return info
        }

    /**
     * Requires GlobalParams.isValidContext() before dereferencing the application; the
     * total-memory variant below only checks for null.
     */
    private fun getMemoryAvailableFromAM(): String {
        if (!GlobalParams.isValidContext()) {
            return ""
        }
        val activityManager = GlobalParams.application!!
            .getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val memoryInfo = activityManager.getMemoryInfo()
            ?: return ""
        return memoryInfo.availMem.toString()
    }

    private fun getMemoryTotalFromAM(): String {
        val application = GlobalParams.application
            ?: return ""
        val activityManager = application
            .getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val memoryInfo = activityManager.getMemoryInfo()
            ?: return ""
        return memoryInfo.totalMem.toString()
    }

    // Conversion unit from KB to Byte
    private fun multiply(num1: Long, num2: Long): String {
        val bgNum1 = BigDecimal(num1)
        val bgNum2 = BigDecimal(num2)
        val bgNum3 = bgNum1.multiply(bgNum2)
        return bgNum3.toString()
    }

    private fun checkAndSplitParam(
        origin: List<String>,
        index: Int,
        regex: String
    ): List<String> {
        return checkAndSplitParam(getElement(origin, index), regex)
    }

    /**
     * Kotlin's split with a String delimiter matches it literally, not as a regex. Content without
     * the delimiter gives an empty list, which getElement then turns into "".
     */
    private fun checkAndSplitParam(content: String, regex: String): List<String> {
        return if (content.contains(regex)) {
            content.split(regex)
        } else {
            ArrayList()
        }
    }

    /**
     * Lowercases first. Example: "512kb" gives "512" and then "524288"; text without "kb" comes
     * back lowercased and unchanged.
     */
    private fun formatMemory(str: String): String {
        var ret = str.lowercase()
        var result = ret
        // format 500 kb -> 500 * 1024
        if (ret.contains("kb")) {
            ret = getElement(ret.split("kb"), 0)
            result = multiply(ret.toLong(), 1024)
        }
        return result
    }

    /**
     * A parse failure is logged and gives the current time, not null; null comes only if parse
     * itself returns null.
     */
    fun deFormatTimeLong(time: String): Long? {
        return try {
            mSimpleDateFormatHasMsAndTimeZone.timeZone = TimeZone.getDefault()
            val parseDate = mSimpleDateFormatHasMsAndTimeZone.parse(time)
            parseDate?.time
        } catch (e: Throwable) {
            AppCIALog.w1("MtCrashCollector", e.toString())
            System.currentTimeMillis()
        }
    }

    fun deFormatTime(time: String): String {
        // Epoch milliseconds as text, or "null" when deFormatTimeLong returns null.
        return deFormatTimeLong(time).toString()
    }

    fun formatTime(timeStamp: Long): String {
        // Synchronized because SimpleDateFormat keeps mutable state; output uses the default time
        // zone.
        return synchronized(mNormalSimpleForamt) { mNormalSimpleForamt.format(Date(timeStamp)) }
    }

    /**
     * Any out-of-range index, including -1 for an empty list, gives "" instead of an exception.
     */
    private fun getElement(list: List<String>, index: Int): String {
        if (index < 0 || list.size <= index) {
            return ""
        }
        return list[index]
    }

    /**
     * Example: "A: x\n\tat f\nCaused by: B: y\n\tat g" splits on "Caused by:", keeps the last
     * part, and returns " B: y" with its leading space. Without "Caused by:" the text before the
     * first "\n\t" is used; failing that, the text before the first "\n", then the whole string,
     * and "unknown" for empty input.
     */
    fun getJavaCrashSummary(javaStackTrace: String): String {
        // the first line of the last "Caused by:" block is the summary
        if (javaStackTrace.contains("Caused by:")) {
            val contents = checkAndSplitParam(javaStackTrace, "Caused by:")
            val lastException = getElement(contents, contents.size - 1)
            val exeptions = checkAndSplitParam(lastException, "\n\t")
            return getElement(exeptions, 0)
        }
        val exception = checkAndSplitParam(javaStackTrace, "\n\t")

        return if (exception.isNotEmpty()) {
            getElement(exception, 0)
        } else if (!TextUtils.isEmpty(javaStackTrace)) {
            val exception1 = checkAndSplitParam(javaStackTrace, "\n")
            if (exception1.isNotEmpty()) getElement(exception1, 0) else javaStackTrace
        } else {
            "unknown"
        }
    }

    fun getNativeCrashSummary(signal: String, code: String, faultAddr: String): String {
        return "signal $signal,code $code,fault addr $faultAddr"
    }

    /**
     * Blocks are separated by the dashed line, and each non-empty one is keyed by getThreadsName;
     * the last block first has the "total JVM threads" footer cut off. Blocks with the same name
     * overwrite earlier ones.
     */
    fun getOtherThreadsFromJava(otherThreads: String): Map<String, String> {
        val otherThreadStacks =
            checkAndSplitParam(otherThreads, "--- --- --- --- --- --- --- --- --- --- --- --- --- --- --- ---\n")
        val otherThreadsInfo =
            HashMap<String, String>(LEN_OTHER_THREAD_MAP_INIT_SIZE)
        val count = otherThreadStacks.size
        var index = 0
        for (originThreadStackTrace in otherThreadStacks) {
            if (originThreadStackTrace.isNotEmpty()) {
                if (index == count - 1) {
                    otherThreadsInfo[getThreadsName(originThreadStackTrace)] =
                        getThreadStackTrace(clipJavaOtherThread(originThreadStackTrace))
                } else {
                    otherThreadsInfo[getThreadsName(originThreadStackTrace)] =
                        getThreadStackTrace(originThreadStackTrace)
                }
            }
            index++
        }
        return otherThreadsInfo
    }

    /**
     * Native counterpart of getOtherThreadsFromJava, with native trace extraction and the native
     * footer.
     */
    fun getOtherThreadsFromNative(otherThreads: String): Map<String, String> {
        val otherThreadStacks =
            checkAndSplitParam(otherThreads, "--- --- --- --- --- --- --- --- --- --- --- --- --- --- --- ---\n")
        val otherThreadsInfo =
            HashMap<String, String>(LEN_OTHER_THREAD_MAP_INIT_SIZE)
        val count = otherThreadStacks.size
        var index = 0
        for (originThreadStackTrace in otherThreadStacks) {
            if (originThreadStackTrace.isNotEmpty()) {
                if (index == count - 1) {
                    otherThreadsInfo[getThreadsName(originThreadStackTrace)] =
                        getNativeThreadTrace(clipNativeOtherThread(originThreadStackTrace))
                } else {
                    otherThreadsInfo[getThreadsName(originThreadStackTrace)] =
                        getNativeThreadTrace(originThreadStackTrace)
                }
            }
            index++
        }
        return otherThreadsInfo
    }

    /**
     * Returns the text between "backtrace:\n" and "stack:"; if either marker is missing the result
     * is "".
     */
    private fun getNativeThreadTrace(trace: String): String {
        val stackTrace = checkAndSplitParam(trace, "backtrace:\n")
        return getElement(checkAndSplitParam(stackTrace, 1, "stack:"), 0)
    }

    /**
     * Example: "pid: 100, tid: 120, name: Worker  >>> app <<<" loses its spaces, is cut at ">>>",
     * and is split on commas into "tid:120" and "name:Worker", giving "Worker(120)". Missing
     * pieces leave empty parts such as "()", and a block with no newline gives "".
     */
    fun getThreadsName(originThreadStackTrace: String): String {
        val contents = checkAndSplitParam(originThreadStackTrace, "\n")
        if (contents.isNotEmpty()) {
            val blockStarts = checkAndSplitParam(getElement(contents, 0).replace(" ", ""), ">>>")
            val tidMap = checkAndSplitParam(blockStarts, 0, ",")
            val tid = getElement(checkAndSplitParam(tidMap, 1, "tid:"), 1)
            val threadName = getElement(checkAndSplitParam(tidMap, 2, "name:"), 1)
            return "$threadName($tid)"
        }
        return ""
    }

    /**
     * Keeps the text after the " <<<\n\n" header and then after "java stacktrace:\n"; a header
     * followed by no frames gives "".
     */
    fun getThreadStackTrace(originThreadStackTrace: String): String {
        // get stack trace
        val temp = getElement(checkAndSplitParam(originThreadStackTrace, " <<<\n\n"), 1)
        if (temp == "java stacktrace:\n\n") {
            return ""
        }
        return getElement(checkAndSplitParam(temp, "java stacktrace:\n"), 1)
    }

    /**
     * Text before the footer; when the footer is absent the split list is empty and the result is
     * "".
     */
    private fun clipJavaOtherThread(otherThreads: String): String {
        return getElement(
            checkAndSplitParam(otherThreads, "\ntotal JVM threads (exclude the crashed thread):"),
            0
        )
    }

    /**
     * Same as clipJavaOtherThread, for the native footer; an absent footer also gives "".
     */
    private fun clipNativeOtherThread(otherThreads: String): String {
        return getElement(
            checkAndSplitParam(otherThreads, "\ntotal threads (exclude the crashed thread)"),
            0
        )
    }

    /**
     * Only the exact string "yes" selects the first label; anything else, including "YES" or "",
     * selects the second.
     */
    fun getAppGround(foreground: String): String {
        val fg: String
        fg = if ("yes" == foreground) {
            "前台"
        } else {
            "后台"
        }
        return fg
    }

    fun getVariantId(): String {
        // "" when no application is registered.
        return GlobalParams.application?.getString(R.string.meitu_ci_variant_id) ?: ""
    }

    /**
     * Appends the low-memory flag and the last trim level (-1 when unavailable), then extra, under
     * a "tail end of Anr Info" header.
     */
    fun assembleAnrInfoLog(extra: String = ""): String {
        val lowMemoryState = "The current device lowMemoryState: " + isLowMemory() + "\n"
        val state = "The last trim memory level: " + lastTrimLevel + "\n"
        return "\n--------- tail end of " + "Anr Info" + "\n" + lowMemoryState + state + extra
    }

    fun assembleProcessSummary(): String {
        val memInfo = getProcessMemoryInfo() + "\n"
        return "\n--------- tail end of Process Summary (From: android.os.Debug.MemoryInfo)\n" + memInfo
    }

    private val lastTrimLevel: Int
        get() {
            // -1 stays when getMyMemoryState throws.
            var level = -1
            try {
                val myMemoryState = ActivityManager.RunningAppProcessInfo()
                ActivityManager.getMyMemoryState(myMemoryState)
                level = myMemoryState.lastTrimLevel
            } catch (e: Exception) {
                // ignore
            }
            return level
        }

    /**
     * false when there is no application, no ActivityManager or no memory info.
     */
    private fun isLowMemory(): Boolean {
        val application = GlobalParams.application
            ?: return false
        val am = application.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
            ?: return false
        return am.getMemoryInfo()?.lowMemory ?: false
    }

    /**
     * Builds a two-column table: label right-aligned in 21 characters, value in 8, values from the
     * summary memory stats in kB.
     */
    private fun getProcessMemoryInfo(): String {
        val application = GlobalParams.application
        application ?: return ""
        val memInfo = StringBuilder()

        memInfo.append(String.format(Locale.US, "%21s %8s\n", "", "Pss(KB)"))

        memInfo.append(String.format(Locale.US, "%21s %8s\n", "", "------"))
        try {
            val am = application.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
            // Without an ActivityManager the whole result is "", header rows included.
            am ?: return ""
            val memInfos = am.getProcessMemoryInfo(intArrayOf(Process.myPid()))
            // Only this process's pid was requested, so the first entry is its info.
            val mi = memInfos[0]
            memInfo.append(
                String.format(Locale.US, "%21s %8s\n", "Java Heap:", mi.getMemoryStat("summary.java-heap"))
            )
            memInfo.append(
                String.format(Locale.US, "%21s %8s\n", "Native Heap:", mi.getMemoryStat("summary.native-heap"))
            )
            memInfo.append(
                String.format(Locale.US, "%21s %8s\n", "Code:", mi.getMemoryStat("summary.code"))
            )
            memInfo.append(
                String.format(Locale.US, "%21s %8s\n", "Stack:", mi.getMemoryStat("summary.stack"))
            )
            memInfo.append(
                String.format(Locale.US, "%21s %8s\n", "Graphics:", mi.getMemoryStat("summary.graphics"))
            )
            memInfo.append(
                String.format(Locale.US, "%21s %8s\n", "Private Other:", mi.getMemoryStat("summary.private-other"))
            )
            memInfo.append(
                String.format(Locale.US, "%21s %8s\n", "System:", mi.getMemoryStat("summary.system"))
            )
            memInfo.append(
                String.format(
                    Locale.US, "%21s %8s %21s %8s\n", "TOTAL:", mi.getMemoryStat("summary.total-pss"),
                    "TOTAL SWAP:", mi.getMemoryStat("summary.total-swap")
                )
            )
        } catch (e: Exception) {
            AppCIALog.w1("MtCrashCollector", Log.getStackTraceString(e))
        }
        return memInfo.toString()
    }

    fun assembleCustomLog(): String {
        // Uses whatever MTCacheLog holds at the time of the call.
        return assembleLogContent("custom log", MTCacheLog.getAllLog())
    }

    fun assembleCustomLog(cacheLog: String): String {
        return assembleLogContent("custom log", cacheLog)
    }

    /**
     * Gives a newline, "--------- tail end of " plus the title, a newline, then the content, the
     * same section marker the other assemble methods use.
     */
    private fun assembleLogContent(title: String, content: String): String {
        val builder = StringBuilder()
        builder.append("\n").append("--------- tail end of ")
            .append(title).append("\n").append(content)
        return builder.toString()
    }
}
