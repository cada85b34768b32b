/*
 * Stores parcelled memory records in a size-limited file in the app's files directory and reads
 * them back. Each record is framed as a 4-byte payload length, then the Parcel payload, then
 * Int.MAX_VALUE as an end marker. appendRecord adds a frame after the existing content, and
 * saveRecord replaces the content with a single frame. getRecord splits the bytes back into
 * payloads, reading the first as the MtMemoryBean header and the rest as MemoryRecord entries. All
 * four public methods are @Synchronized on the instance, so writes, resets and reads made through
 * one instance do not interleave.
 */
package com.renvozo.library.appcia.memory.core

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.renvozo.library.appcia.base.log.AppCIALog
import com.renvozo.library.appcia.base.utils.FileChannelUtils
import com.renvozo.library.appcia.memory.bean.MtMemoryBean
import java.io.File

/**
 * Desc:内存数据的存储,读取
 */
class MtMemoryStorage(
        private val mContext: Context,
        private val memoryRecordFileName: String = KEY_DEFAULT_MEMORY_RECORD,
        private val memoryMMapLimitSize: Int = DEFAULT_MEMORY_MMAP_SIZE
) {
    /**
     * DATA_START_POSITION is the width of both the length prefix and the end marker.
     * DEFAULT_MEMORY_MMAP_SIZE works out to 512,000 bytes and INVALID_MEMORY_INFO_ARRAY_SIZE to
     * 51,200.
     */
    companion object {
        // 记录内存信息的mmap文件名
        private const val KEY_DEFAULT_MEMORY_RECORD = "memory_record"

        // 默认500KB
        private const val DEFAULT_MEMORY_MMAP_SIZE = 50 * 1024 * 10

        // 当上报的sceneList, 或者 memoryInfos数目大于INVALID_MEMORY_INFO_ARRAY_SIZE时,
        // 认为是一次无效的上报
        private const val INVALID_MEMORY_INFO_ARRAY_SIZE = 1024 * 50

        // MemoryRecord byte 到对应的 streamPosition 偏移位置,主要是获取data length
        private const val DATA_START_POSITION = 4

        // 结束flag,为了应对data length的不正常,当为正常的情况为INT_MAX
        private const val END_FLAG = Int.MAX_VALUE
    }

    /**
     * 将采集到的内存数据追加存储在mmap文件内
     */
    @Synchronized
    fun appendRecord(parcelable: Parcelable, overThresholdHandler: () -> Unit) {
        val bytes = parcel2Byte(parcelable)
        val oldDataLength = FileChannelUtils.getContentLength(File(mContext.filesDir, memoryRecordFileName), memoryMMapLimitSize)
        // 预留四个字节给data length
        val totalLength = oldDataLength + DATA_START_POSITION + bytes.size
        // With the default limit, 511,000 stored bytes plus 4 plus a 1,000-byte frame gives
        // 512,004, which is over 512,000, so the handler runs.
        if (totalLength > memoryMMapLimitSize) {
            AppCIALog.d1("MtMemory", "append memory record is full, so upload")
            // The handler runs synchronously while the lock is held, and the append below follows
            // whether or not the handler was called.
            overThresholdHandler()
        }
        FileChannelUtils.appendContent(File(mContext.filesDir, memoryRecordFileName), bytes, memoryMMapLimitSize)
    }

    /**
     * 将采集到的内存数据覆盖存储在mmap文件内
     */
    @Synchronized
    fun saveRecord(parcelable: Parcelable, overThresholdHandler: () -> Unit) {
        val bytes = parcel2Byte(parcelable)
        // When the single new frame is larger than the limit, the handler runs and the stored
        // content is left untouched.
        if (bytes.size > memoryMMapLimitSize) {
            AppCIALog.d1("MtMemory", "save memory record is full, can't record")
            overThresholdHandler()
        } else {
            FileChannelUtils.mmapSetFileString(File(mContext.filesDir, memoryRecordFileName), bytes, memoryMMapLimitSize)
        }
    }

    /**
     * Writes a 0 placeholder and then the payload, takes the payload size as the Parcel size minus
     * the 4-byte prefix, appends the end marker, and rewinds to overwrite the placeholder. A
     * 20-byte payload gives dataLen 20 and a 28-byte frame.
     */
    private fun parcel2Byte(parcelable: Parcelable): ByteArray {
        val record = Parcel.obtain()
        record.writeInt(0)
        parcelable.writeToParcel(record, 0)
        val dataLen = record.dataSize() - DATA_START_POSITION
        record.writeInt(END_FLAG)
        record.setDataPosition(0)
        record.writeInt(dataLen)
        val bytes = record.marshall()
        record.recycle()
        return bytes
    }


    /**
     * 将mmap内存清空
     */
    @Synchronized
    fun resetRecord() {
        FileChannelUtils.reset(File(mContext.filesDir, memoryRecordFileName), memoryMMapLimitSize)
    }

    /**
     * 获取mmap内存数据
     */
    private fun getRecordByte(): ByteArray? {
        return FileChannelUtils.mmapGetFileByte(File(mContext.filesDir, memoryRecordFileName), memoryMMapLimitSize)
    }

    /**
     * 获取mmap中记录的内存数据
     * @param isListAlone 是否解析其后的每条内存记录
     */
    @Synchronized
    fun getRecord(isListAlone: Boolean = true): MtMemoryBean? {
        val totalBytes = getRecordByte()
        if (totalBytes == null || totalBytes.isEmpty()) {
            return null
        }
        // An empty list means no complete frame could be read from the start of the content.
        val dataLengthList = splitRecord(totalBytes)
        if (dataLengthList.isEmpty()) {
            return null
        }

        // The header is parsed before its size check, so the constructor sees even an oversized
        // first payload; a first payload over 51,200 bytes then yields null.
        val recordBean = createParcelable(dataLengthList[0]) {
            MtMemoryBean(it)
        }

        // 如果头部记录的字节数超过50k,可以认为是不可用的数据,直接废弃
        if (dataLengthList[0].size > INVALID_MEMORY_INFO_ARRAY_SIZE) {
            return null
        }

        // 是否解析其后的每条内存记录
        if (!isListAlone) {
            return recordBean
        }

        val memoryInfos = mutableListOf<MtMemoryBean.MemoryRecord>()
        for (i in 1 until dataLengthList.size) {
            val memoryInfo = createParcelable(dataLengthList[i]) {
                MtMemoryBean.MemoryRecord(it)
            }

            // A single invalid entry, or one whose scene_info holds more than 51,200 items,
            // discards the whole result rather than skipping that entry.
            if (!memoryInfo.isValid()) {
                return null
            }

            memoryInfo.scene_info?.let {
                if (it.size > INVALID_MEMORY_INFO_ARRAY_SIZE) {
                    return null
                }
            }

            memoryInfos.add(memoryInfo)
        }

        // memoryInfos如果超过50k,可以认为是不可用的数据,直接废弃
        if (memoryInfos.size > INVALID_MEMORY_INFO_ARRAY_SIZE) {
            return null
        }

        recordBean.memory_info = memoryInfos

        return recordBean
    }

    /**
     * Walks frames from offset 0. For each one it reads the length, checks that the 4 bytes after
     * the payload equal Int.MAX_VALUE, copies the payload, and moves index past the marker. For 28
     * bytes holding one 20-byte frame, the payload is 4..24, the marker is 24..28, and index
     * becomes 28, which ends the loop.
     */
    private fun splitRecord(data: ByteArray): List<ByteArray> {
        val dataList = mutableListOf<ByteArray>()
        var index = 0
        // 从流中取出length
        while (index >= 0 && index < data.size) {
            val dataLength = getDataLen(index, data)
            // A bad length returns an empty list even if earlier frames were read. The bounds and
            // marker failures below instead return the frames read so far.
            if (dataLength <= 0 || dataLength > memoryMMapLimitSize) {
                // 长度不正常,不能使用
                return emptyList()
            }

            val dataEmpty = ByteArray(dataLength)
            // 定义data position
            val dataStartPosition = index + DATA_START_POSITION
            val dataEndPosition = dataStartPosition + dataLength
            val endFlagEmpty = ByteArray(DATA_START_POSITION)
            val endFlagEndPosition = dataEndPosition + DATA_START_POSITION

            // The marker is checked before the payload is copied, so a truncated or corrupted tail
            // stops the walk without copying its payload.
            if (isOutOfBounds(data, endFlagEmpty, dataEndPosition, 0, endFlagEndPosition)) {
                return dataList
            }

            // 获取END_FLAG
            val endFlagByteArray = endFlagEmpty.apply {
                System.arraycopy(data, dataEndPosition, this, 0, endFlagEmpty.size)
            }
            if (!isValidData(endFlagByteArray)) {
                // END_FLAG 不正常,不能使用
                AppCIALog.w1("MtMemory", "invalid memory data, discard")
                return dataList
            }

            // 防止解析数据的时候越界
            if (isOutOfBounds(data, dataEmpty, dataStartPosition, 0, dataEndPosition)) {
                return dataList
            }

            // 获取正常data
            val dataByteArray = dataEmpty.apply {
                System.arraycopy(data, dataStartPosition, this, 0, dataEmpty.size)
            }

            dataList.add(dataByteArray)

            // 跳过END_FLAG,指向下一条数据
            index = endFlagEndPosition
        }
        return dataList
    }

    /**
     * Returns false only when the source range startIndex until endIndex and the destination range
     * of the same length starting at destOffset are both non-empty and lie inside their arrays.
     */
    private fun isOutOfBounds(src: ByteArray, dest: ByteArray, startIndex: Int, destOffset: Int, endIndex: Int): Boolean {
        // 主要用来防止拷贝时crash
        val length = endIndex - startIndex
        val isOutOfSrcBounds = !(startIndex >= 0
                && startIndex < src.size
                && endIndex > startIndex
                && endIndex <= src.size)

        val destEnd = length + destOffset
        val isOutOfDesBounds = !(destOffset >= 0
                && destOffset < dest.size
                && destEnd > destOffset
                && destEnd <= dest.size)

        return isOutOfSrcBounds || isOutOfDesBounds
    }

    private fun isValidData(data: ByteArray): Boolean {
        // 获取每条内存数据内部的END_FLAG,正常的情况下为INT_MAX
        val endFlagRecord = Parcel.obtain()
        endFlagRecord.unmarshall(data, 0, data.size)
        endFlagRecord.setDataPosition(0)
        val endFlag = endFlagRecord.readInt()
        endFlagRecord.recycle()
        if (endFlag != END_FLAG) {
            return false
        }
        // 正常返回flag
        return true
    }

    /**
     * Lengths above the limit come back as limit + 1 so that splitRecord's range check rejects
     * them. Zero and negative values are returned unchanged and are rejected there as well.
     */
    private fun getDataLen(index: Int, data: ByteArray): Int {
        // 获取每条内存数据内部的data的长度,length则为 byteArray 的前四个字节
        val dataLengthRecord = Parcel.obtain()
        dataLengthRecord.unmarshall(data, index, DATA_START_POSITION)
        dataLengthRecord.setDataPosition(0)

        val dataLength = dataLengthRecord.readInt()
        dataLengthRecord.recycle()

        return if (dataLength > memoryMMapLimitSize) {
            // 防止mmap读取后产生大于 mmap流 的length
            memoryMMapLimitSize + 1
        } else {
            dataLength
        }
    }

    /**
     * The Parcel is recycled as soon as create returns, so the factory must read everything it
     * needs inside the call and must not keep the Parcel.
     */
    private fun <T> createParcelable(data: ByteArray, create: (Parcel) -> T): T {
        val dataRecord = Parcel.obtain()
        dataRecord.unmarshall(data, 0, data.size)
        dataRecord.setDataPosition(0)
        val entity = create(dataRecord)
        dataRecord.recycle()
        return entity
    }
}
