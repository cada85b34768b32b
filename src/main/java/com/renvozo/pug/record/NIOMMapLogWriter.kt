/*
 * Appends UTF-8 log text to a per-day, per-process file through a memory-mapped window. On each
 * write, the writer recomputes today's date string and switches files when it changes. It renames
 * the file to an "old" name once it would reach 2 MB, and remaps when the current window lacks
 * room. A new mapping starts at the file's last non-zero byte, because mapped regions pad the file
 * with zero bytes. write and stopWrite synchronize on the instance and share the mapping, file and
 * date fields, and after stopWrite the next write maps again.
 */
package com.renvozo.pug.record

import android.util.Log
import com.renvozo.pug.core.Pug
import com.renvozo.pug.core.PugConfig
import com.renvozo.pug.exception.PugRuntimeException
import com.renvozo.pug.helper.FileHelper
import java.io.File
import java.io.FileNotFoundException
import java.io.RandomAccessFile
import java.nio.BufferOverflowException
import java.nio.MappedByteBuffer
import java.nio.channels.FileChannel
import java.nio.charset.StandardCharsets
import java.util.Calendar

/**
 * NIOMMap日志写入者
 *
 * @param mConfig 配置信息
 */
internal class NIOMMapLogWriter(private val mConfig: PugConfig) {

    /**
     * The limit is 2,097,152 bytes and includes any zero padding left by mappings.
     */
    private val FILE_MAX_SIZE: Long by lazy { 2L * 1024 * 1024 } // 最大日志文件大小
    /**
     * Each mapping covers 1,048,576 bytes plus the current entry's size. It is also the free-disk
     * threshold below which writes are skipped.
     */
    private val PAGE_SIZE: Long by lazy { 1024L * 1024 } // 映射页面大小


    private var mLogFile: File? = null
    private var mappedBuffer: MappedByteBuffer? = null
    /**
     * Holds the byte length of the entry being written, so that a new mapping always has room for
     * it.
     */
    private var mCurrentLogSize: Int = 0
    private var mTodayZeroHourMS: Long = 0L
    private var mTodayZeroHourStr: String = ""

    /*
     * 通过 @Synchronized 做线程同步, 确保写入时顺序线程安全
     */
    @Synchronized
    fun write(logText: String) {

        val textByte = logText.toByteArray(StandardCharsets.UTF_8)
        // This is set before any remapping, because mappedBuffer sizes the region from it.
        mCurrentLogSize = textByte.size

        updateTodayZeroHourTime()

        try {
            val todayFile = logFile
            // A date change yields a different file name. The old mapping is then flushed and
            // dropped, so that the next mapping targets the new file.
            if (mLogFile != todayFile) {
                closeMMAP()
                mLogFile = todayFile
            }

            checkFileSizeOverflow(mLogFile!!, textByte)

            if (mappedBuffer != null) {
                //剩余容量不足时重新映射
                if (mappedBuffer!!.remaining() < textByte.size) {
                    mappedBufferToLogFile()
                }
            } else {
                mappedBufferToLogFile()
            }

            // This check runs after mapping, so the entry is skipped while the mapping remains in
            // place.
            if (FileHelper.getFreeSpace() <= PAGE_SIZE) {
                Log.e("Pug-Internal", "磁盘空间不足,无法写入! 剩余空间: " + FileHelper.getFreeSpace() + " 本条日志大小: " + logText.length)
                return
            }

            writeLog(logText, textByte)
        } catch (e: Exception) {
            e.printStackTrace()
            val msg = e.message ?: "Pug write error!!!"
            // A PugRuntimeException is rethrown with the same message. Other failures are only
            // reported through Pug.printE.
            if (e is PugRuntimeException) {
                throw PugRuntimeException(msg)
            }
            Pug.printE("Pug-Exc", msg)
        }

    }

    /**
     * 在NIO映射缓冲区中映射了整个文件后，您就可以和对待内存缓冲区一样
     * 读取或写入缓冲区，您可以在许多时候避免执行直接读取或写入操作
     * 映射内存通常更快
     */
    private fun mappedBuffer(logFile: File, rw: RandomAccessFile, channel: FileChannel) {
        //获取缓存文件存在的日志量长度
        val index = getBlankIndex(logFile, rw)
        try {
            // Mapping beyond the file's end in READ_WRITE mode grows the file with zeros. The
            // mapping stays usable after use{} closes the channel and file. If mapping fails,
            // mappedBuffer keeps its previous value.
            mappedBuffer = channel.map(FileChannel.MapMode.READ_WRITE, index, PAGE_SIZE + mCurrentLogSize)
        } catch (e: Exception) {
            e.printStackTrace()
            val errorMsg = e.message ?: "NIOMMapLogWriter#mappedBuffer() error!"
            Pug.printE("Pug-Exc", errorMsg)
        }

    }

    private fun writeLog(logText: String, logTextByte: ByteArray) {
        try {
            if (mappedBuffer != null) {
                // The limit is 262,144 characters. Oversized entries are reported, and a
                // PugRuntimeException is thrown only when isDebug is set.
                if (logText.length > PAGE_SIZE / 4) {
                    val errorMsg = "请勿使用Pug写入超大日志,目前限制每条日志最大${PAGE_SIZE / 1024 / 4}K,本条日志将不会写入文件中,异常日志: ${logText.substring(0, 100)}"
                    Pug.printE("Pug-Exc", errorMsg)
                    if (mConfig.isDebug) {
                        throw PugRuntimeException(errorMsg)
                    }
                }

                // If the entry still does not fit after remapping, it is reported and dropped
                // instead of overflowing the buffer.
                if (mappedBuffer!!.remaining() >= logTextByte.size) {
                    mappedBuffer!!.put(logTextByte)
                } else {
                    Pug.printE("Pug-Internal", "mappedBuffer剩余容量不足，丢弃本条日志")
                }

            }
        } catch (e: Exception) {
            // On overflow or a missing file, the mapping is dropped and write is called again.
            // Because the instance monitor is reentrant, this recursive call does not block.
            if (e is BufferOverflowException || e is FileNotFoundException) {
                if (e is BufferOverflowException) {
                    Pug.printE("Pug-Internal", "映射页满了,需要重新映射 position:" + mappedBuffer?.position() + " toString:" + mappedBuffer + " logTextLength:" + logText.length)
                } else {
                    Pug.printE("Pug-Internal", "缓存文件丢失! 重新初始化")
                }

                closeMMAP()
                write(logText)
                return
            } else if (e is PugRuntimeException) {
                throw e
            } else {
                val msg = e.message ?: "日志写入失败"
                Pug.printE("Pug-Internal", msg)
            }
        }

    }

    private fun mappedBufferToLogFile() {
        try {
            // The file is opened in "rw" mode, which creates it if absent, and is closed as soon
            // as the mapping is established.
            RandomAccessFile(mLogFile!!, "rw").use { file ->
                file.channel.use { channel -> mappedBuffer(mLogFile!!, file, channel) }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            mappedBuffer = null
        }

    }

    private val logFile: File
        get() = File(mConfig.validLogDir, "$mTodayZeroHourStr-mmap-new-${mConfig.processName}.log")

    /**
     * Scans backward in 8192-byte chunks for the last non-zero byte and returns the offset just
     * after it. For example, with a length of 10000 and data ending at offset 4999, the first
     * chunk starts at 1808. There b[3191] is non-zero, giving 1808 + 3191 + 1 = 5000. A file that
     * is all zeros returns 0.
     */
    private fun getBlankIndex(logFile: File, rw: RandomAccessFile): Long {
        var index: Long

        //文件为空,写入就是0起点
        if (logFile.length() == 0L) {
            return 0
        }

        val b = ByteArray(8192)
        //如果存在日志，则在日志存在的情况下，取文件空盘位置
        index = logFile.length()
        while (index > 0) {
            var len = (if (index >= b.size) b.size else index.toInt()).toLong()
            index -= len
            rw.seek(index)
            rw.readFully(b, 0, len.toInt())
            // len becomes the last valid index of the chunk just read.
            len--
            while (len >= 0) {
                if (b[len.toInt()].toInt() != 0){ //非空字节
                    return index + len + 1
                }
                len--
            }
        }

        return 0
    }

    private fun checkFileSizeOverflow(logFile: File, logTextByte: ByteArray) {
        //文件夹不存在，创建文件夹
        val parent = logFile.parent
        if (parent != null) {
            // The storage directory is ensured before any rename or mapping is attempted.
            FileHelper.ensureStorageDir(parent)
        }

        if (logFile.exists()) {
            // For example, a 2,097,000-byte file plus a 200-byte entry reaches the limit and
            // rotates.
            if (logFile.length() + logTextByte.size >= FILE_MAX_SIZE) {
                // Only one old file is kept per day and process, and an earlier one is deleted
                // before the rename.
                val oldFile = File(logFile.parent, mTodayZeroHourStr + "-mmap-old-" + mConfig.processName + ".log")
                if (oldFile.exists()) {
                    oldFile.delete()
                    Pug.d("Pug-Internal", "oldFile bye~")
                }
                logFile.renameTo(oldFile)
                closeMMAP()
                // The field goes back to the "new" path, which no longer exists, so the next
                // mapping starts a fresh file from offset 0.
                mLogFile = this.logFile
            }
        }
    }

    @Synchronized
    fun stopWrite() {
        closeMMAP()
    }

    private fun closeMMAP() {
        if (mappedBuffer == null) {
            return
        }

        try {
            // force writes the mapped changes to storage. The field is cleared in finally even if
            // flushing fails, so later writes always remap.
            mappedBuffer!!.force()
        } catch (e: Throwable) {
            e.printStackTrace()
        } finally {
            mappedBuffer = null
        }
    }

    /**
     * Builds the day key for file names as year-month-day, with month and day not zero-padded. It
     * also stores midnight in milliseconds, although milliseconds themselves are not reset.
     */
    private fun updateTodayZeroHourTime() {
        val calendar = Calendar.getInstance()
        val year = calendar.get(Calendar.YEAR)
        val month = calendar.get(Calendar.MONTH) + 1
        val day = calendar.get(Calendar.DAY_OF_MONTH)

        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)

        mTodayZeroHourMS = calendar.timeInMillis
        mTodayZeroHourStr = "$year-$month-$day"
    }

}
