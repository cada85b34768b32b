/*
 * Keeps a rolling log of this process's messages in memory and in one file under the app's files
 * directory, so recent output can go with a crash report. print hands each message to saveLog,
 * which formats it with assembleLog and appends it to mCacheLog; past mCacheSize the buffer is
 * flushed through FileHelper, which recreates the file rather than let it pass 30720. getAllLog
 * returns the file's newest 30720 characters followed by the in-memory buffer. Nothing is kept
 * before init.
 */
package com.renvozo.library.appcia.crash.core

import android.app.Application
import android.os.Process
import android.util.Log
import com.renvozo.library.appcia.base.coroutine.safeCallAppCIABackgroundThread
import com.renvozo.library.appcia.base.log.AppCIALog
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStreamReader
import java.nio.charset.Charset
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * @desc 在应用启动以前打印的日志和应用的日志相结合，用以分析异常发生的场景
 */
object MTCacheLog {

    /**
     * Bounds the flush threshold, a single message, the file-size check and the amount read back;
     * the file length in that check is in bytes, the rest in characters.
     */
    private const val CACHE_MAX_SIZE = 30 * 1024

    private var mContext: Application? = null

    /**
     * 缓存整个应用启动以来输出的log数据
     */
    private var mCacheLog: StringBuilder = StringBuilder(64)

    /**
     * 帮助对日志做合并及清理操作
     */
    private var mFileHelper: FileHelper? = null

    /**
     * mCacheLog 的临时存储
     */
    private var mTempLog: StringBuilder = StringBuilder(64)

    private var mFilePath: String = ""

    private val mLock = Any()

    /**
     * mCacheLog 中的日志达到 mCacheSize 进行一次写文件操作
     */
    private var mCacheSize: Int = CACHE_MAX_SIZE

    private var mIsInWriteFile = false

    private var mIsInitialized = false

    private var mPid = 0

    private var mDateFormat: SimpleDateFormat?

    init {
        // If building the formatter throws, it stays null and assembleLog falls back to
        // Date.toString().
        mDateFormat = try {
            SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US)
        } catch (e: Throwable) {
            AppCIALog.w1("", e.cause.toString())
            null
        }
    }

    @Synchronized
    fun init(app: Application) {
        // Later calls do nothing, and the flag is set even when setup threw; mFilePath may then
        // stay empty, and every saveLog returns early without logging.
        if (!mIsInitialized) {
            try {
                mCacheLog = StringBuilder(0)
                mTempLog = StringBuilder(0)
                mContext = app
                mFilePath = app.filesDir.path + "/MTCrashLog.txt"
                mPid = Process.myPid()
            } catch (ignore: Throwable) {
            }
            mIsInitialized = true
        }
    }

    /**
     * Clamps the flush threshold into 0..30720: -5 becomes 0, 50000 becomes 30720, and 1000 is
     * kept. With 0, the buffer is flushed after every message.
     */
    fun setCache(logSize: Int) {
        synchronized(mLock) {
            mCacheSize = logSize
            if (logSize < 0) {
                mCacheSize = 0
            } else if (logSize > CACHE_MAX_SIZE) {
                mCacheSize = CACHE_MAX_SIZE
            }
        }
    }

    /**
     * A null throwable is dropped; otherwise its full stack trace becomes the message text.
     */
    fun print(level: String, tag: String, throwable: Throwable?) {
        if (throwable != null) {
            print(level, tag, Log.getStackTraceString(throwable))
        }
    }

    @Synchronized
    fun print(level: String, tag: String, msg: String) {
        // 没有初始化则直接返回
        if (!mIsInitialized) {
            return
        }

        //打印日志
        try {
            // The date is taken here on the caller's thread, so the timestamp reflects when print
            // was called rather than when saveLog runs.
            val date = Date()
            safeCallAppCIABackgroundThread {
                saveLog(level, tag, msg, date)
            }
        } catch (e: Exception) {
            AppCIALog.w1("", e.toString())
        }
    }

    fun getAllLog(): String {
        return getAllLog(synchronized(mLock) { mCacheLog.toString() })
    }

    /**
     * 使用外部缓存
     */
    fun getAllLog(cacheLogInMemory: String?): String {
        if (!mIsInitialized) {
            return ""
        }

        val allLog = synchronized(mLock) {
            // The file length only sizes the builder; with no helper yet, nothing has been flushed
            // and only the passed-in log is returned.
            val fileLen = mFileHelper?.let {
                it.getFileLength().toInt()
            } ?: 0
            val sb = StringBuilder(fileLen + mCacheLog.length)

            mFileHelper?.let {
                // Passing false keeps the tail: readFile drops the oldest characters, so no more
                // than 30720 of the newest remain.
                sb.append(it.readFile(CACHE_MAX_SIZE, false))
            }

            // 上报时，这一时刻新来的日志
            if (!cacheLogInMemory.isNullOrEmpty()) {
                sb.append(cacheLogInMemory)
            }
            sb
        }
        return allLog.toString()
    }

    /**
     * 用于 onBeforeReport 中获取这一瞬间的缓存日志
     */
    fun getCacheLogInMemory(): String {
        return synchronized(mLock) { mCacheLog.toString() }
    }

    @Synchronized
    private fun saveLog(level: String, tag: String, msg: String, date: Date) {

        if (mFileHelper == null && mFilePath.isNullOrEmpty()) {
            AppCIALog.d1("MTCL", "helper null and path=$mFilePath")
            return
        }

        // Read inside saveLog, so it names the thread running saveLog, which may differ from the
        // one that called print.
        val tid: Long = Process.myTid().toLong()
        val log = assembleLog(
            level,
            tag,
            msg,
            tid,
            date
        )
        synchronized(mLock) {
            try {
                mCacheLog.append(log)
                // mIsInWriteFile stops a second flush from starting while one is in progress. The
                // buffer is cleared when writeFile reports true; otherwise it keeps its last 30720
                // characters. The flag is cleared in both cases.
                if (cacheLogLength() > mCacheSize && !mIsInWriteFile) {
                    // 日志保持最近的一段时间的log
                    mIsInWriteFile = true
                    val fileHelper: FileHelper
                    val existingHelper = mFileHelper
                    if (existingHelper == null) {
                        // The helper's constructor deletes any file already at this path and
                        // creates an empty one, so content left by an earlier run is discarded on
                        // the first flush.
                        fileHelper = FileHelper(mFilePath)
                        mFileHelper = fileHelper
                    } else {
                        fileHelper = existingHelper
                        // With 25000 bytes in the file and 8000 characters buffered, 33000 exceeds
                        // 30720, so the file is recreated empty before the buffer is written.
                        if (!fileHelper.isFileCreated()
                            || fileHelper.getFileLength() + cacheLogLength() > CACHE_MAX_SIZE
                        ) {
                            fileHelper.createNewFile()
                        }
                    }

                    // writeFile returns false only while its enable flag is off; a write that
                    // throws still returns true, so the buffer is cleared, but later writes return
                    // false.
                    val contentToWrite = mCacheLog.toString()

                    // 写文件
                    if (fileHelper.writeFile(contentToWrite)) {
                        // 写文件后清理缓存日志
                        mCacheLog.setLength(0)
                        mIsInWriteFile = false
                    } else {
                        // With nowhere to write, the buffer keeps its newest 30720 characters; at
                        // 31000 the first 280 are dropped.
                        if (mCacheLog.length > CACHE_MAX_SIZE) {
                            mCacheLog.delete(0, mCacheLog.length - CACHE_MAX_SIZE)
                        }
                        mIsInWriteFile = false
                    }
                }
            } catch (e: Throwable) {
                // Errors are caught so a failure here does not propagate out of saveLog; they are
                // printed only when AppCIALog's level is 3 or lower.
                if (AppCIALog.getLogLevel() <= 3) {
                    AppCIALog.d("CLog", e, "")
                }
            }
        }
    }

    private fun cacheLogLength() = mCacheLog.length

    private fun assembleLog(
        level: String,
        tag: String,
        content: String,
        tid: Long,
        date: Date
    ): String {
        mTempLog.setLength(0)
        // Content longer than 30720 keeps only its last 30720 characters; 40000 characters lose
        // the first 9280.
        val contentToWrite = if (content.length > CACHE_MAX_SIZE) {
            //防止写文件的 StringBuilder 超出 CACHE_MAX_SIZE 大小
            content.substring(content.length - CACHE_MAX_SIZE)
        } else {
            content
        }

        val timeString: String = mDateFormat?.format(date) ?: date.toString()

        mTempLog.append(timeString)
            .append(" ")
            .append(mPid)
            .append(" ")
            .append(tid)
            .append(" ")
            .append(level)
            .append(" ")
            .append(tag)
            .append(": ")
            .append(contentToWrite)
            .append("\u0001\r\n")
        return mTempLog.toString()
    }

    /**
     * Owns the log file: created empty at construction, appended to in UTF-8, and read back line
     * by line.
     */
    class FileHelper(filePath: String) {

        companion object {
            const val FILE_MAX_SIZE = 30 * 1024
        }

        private var mFilePath: String = filePath
        private var mFile: File = File(mFilePath)
        private var mIsEnableWriteFile = false

        init {
            // Write permission is decided only here, from whether the first creation succeeded;
            // later createNewFile calls do not change it.
            mIsEnableWriteFile = createNewFile()
        }

        fun createNewFile(): Boolean {
            if (mFilePath.isEmpty()) {
                return false
            }
            try {
                mFile = File(mFilePath)
                // 删除旧的文件
                if (mFile.exists()) {
                    // If the old file cannot be deleted, it is kept and false is returned.
                    if (!mFile.delete()) {
                        return false
                    }
                }
                return mFile.createNewFile()
            } catch (e: Throwable) {
                AppCIALog.w1("", e.toString())
            }
            return false
        }

        // 尝试写入后即返回 true，写入失败时同样返回 true
        fun writeFile(content: String): Boolean {
            if (!mIsEnableWriteFile) {
                return false
            }
            var outputStream: FileOutputStream? = null
            try {
                outputStream = FileOutputStream(mFile, true)
                val byteArray = content.toByteArray(Charset.forName("UTF-8"))
                outputStream.write(byteArray)
                outputStream.flush()
                mIsEnableWriteFile = true
            } catch (e: Throwable) {
                AppCIALog.w1("", e.toString())
                mIsEnableWriteFile = false
            } finally {
                try {
                    outputStream?.close()
                } catch (ignore: IOException) {

                }

            }
            return true
        }

        private fun isEnableReadFile(): Boolean {
            return mFilePath.isNotEmpty()
                    && mFile.exists()
                    && mFile.canRead()
        }

        // 获得文件的大小
        fun getFileLength(): Long {
            if (mFilePath.isEmpty()) {
                return 0L
            }
            return mFile.length()
        }

        fun isFileCreated(): Boolean {
            return mFilePath.isNotEmpty() && mFile.exists()
        }

        // 按size大小读取文件，是从文件开头读取还是从文件结尾读取
        fun readFile(size: Int, isDeleteFromEnd: Boolean): String? {
            var contentInFile: String? = null
            if (!isEnableReadFile()) {
                return contentInFile
            }
            var reader: BufferedReader? = null
            try {
                val sb = StringBuilder()
                reader = BufferedReader(
                    InputStreamReader(
                        FileInputStream(mFile),
                        "utf-8"
                    )
                )
                var lineTxt: String?
                while (reader.readLine().also { lineTxt = it } != null) {
                    sb.append(lineTxt).append("\n")
                    // Trimming after each line keeps the builder at most size plus one line long;
                    // a size of 0 or less reads the whole file.
                    if (size > 0 && sb.length > size) {
                        if (!isDeleteFromEnd) {
                            // 把最前面超过size大小的内容删除
                            sb.delete(0, sb.length - size)
                        } else {
                            // 把最后面的删除掉
                            sb.delete(size, sb.length)
                        }
                    }
                }
                contentInFile = sb.toString()
            } catch (e: Throwable) {
                AppCIALog.w1("", e.toString())
            } finally {
                safeCloseReader(reader)
            }
            return contentInFile
        }

        private fun safeCloseReader(reader: BufferedReader?) {
            if (reader != null) {
                try {
                    reader.close()
                } catch (ex: Exception) {
                    AppCIALog.w1("", ex.toString())
                }

            }
        }

    }
}
