/*
 * Reads stored analytics events through the app's event content provider and packs them into one
 * binary upload batch. buildOnceData first deletes the rows packed by its previous call, then
 * queries the table ordered by priority and id. It hands the cursor to writeCursorEvents, which
 * fills a reused CaseEvent for each row and calls encodeEvent. encodeEvent writes a fixed sequence
 * of binary fields, mixing values stored with the event, values read live from the device, and
 * placeholders where a privacy control is off. The ids of packed rows stay in eventIds between
 * calls, so buildOnceData and deleteEvents must run on the same instance for rows to be removed
 * after packing.
 */
package com.bradalin.datafinder

import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import com.renvozo.library.analytics.base.content.PrivacyControl
import com.renvozo.library.analytics.base.content.TeemoConfig
import com.renvozo.library.analytics.base.crypto.DataAssemblerUtils
import com.renvozo.library.analytics.base.crypto.lightavro.EncoderFactory
import com.renvozo.library.analytics.base.db.EventDeviceInfoHelper
import com.renvozo.library.analytics.base.storage.Persistence
import com.renvozo.library.analytics.base.utils.AppUtil
import com.renvozo.library.analytics.base.utils.DeviceLevelCollector
import com.renvozo.library.analytics.base.utils.DeviceUtil
import com.renvozo.library.analytics.base.utils.IoUtil
import com.renvozo.library.analytics.base.utils.JsonUtil
import com.renvozo.library.analytics.base.utils.OaIdManagerUtils
import com.renvozo.library.datafinder.log.DataFinderLog
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.nio.ByteBuffer
import java.util.LinkedList

/**
 * State in eventIds and buildCount carries from one buildOnceData call to the next, so the same
 * instance has to be reused across batches for the deletes and the build limit to take effect.
 */
internal class CaseDataAssembler(mTeemoContext: TeemoConfig) {
    companion object {
        /**
         * Both counters are shared by all instances for the life of the process. Each is
         * decremented after its check, so starting at 2 the refresh it guards fires at most twice.
         * After that the counter keeps going negative and the check stays false.
         */
        private var oaIdRetryCount = 2
        private var adIdRetryCount = 2
        /**
         * Callback handed to OaIdManagerUtils. It only logs the state, the success flag and the
         * OAID, and ignores its last argument.
         */
        private fun logState(state: Boolean, success: Boolean, oaId: String, stateIgnored: String) {
            DataFinderLog.d(
                "CaseDataAssembler",
                "get s=$state su=$success oa=$oaId"
            )
        }

    }

    /**
     * Teemo配置
     */
    private val config: TeemoConfig

    /**
     * Falls back to an empty string when the config has no app key, and is written into every
     * encoded event.
     */
    private val appKey: String
    /**
     * Computed once in init. When the config carries no context, signatureMd5, packageName and
     * resolution are empty strings, not null.
     */
    private val signatureMd5: String?
    private val packageName: String
    private val resolution: String

    /**
     * 构造数据次数
     */
    private var buildCount = 0

    /**
     * 需要被销毁的事件ID列表
     */
    private var eventIds = LinkedList<String>()
    /**
     * Context lookups happen only here, and every later event reuses these values. A changed
     * signature or resolution is therefore not seen until a new instance is built.
     */
    init {
        config = mTeemoContext
        appKey = mTeemoContext.appKey ?: ""
        val context = mTeemoContext.context

        if (context != null) {
            signatureMd5 = AppUtil.getSignatureMd5(context)
            packageName = context.packageName
            resolution = DeviceUtil.HardwareUtil.getResolution(context, mTeemoContext)
        } else {
            signatureMd5 = ""
            packageName = ""
            resolution = ""
        }

        DataFinderLog.d(
            "CaseDataAssembler", "DataAssembler with AppKey[%s] AppSign[%s] Package[%s] Resolution[%s] OSType[%s] SDKType[%s]",
            appKey,
            signatureMd5,
            packageName,
            resolution,
            "android",
            "android"
        )
    }
    /**
     * 写入下一个Cursor中事件
     *
     * @param cursor       包含所有事件记录的集合
     * @param outputStream 存放输出内容的流
     * @return 返回写入的事件个数
     */
    fun writeCursorEvents(cursor: Cursor, outputStream: ByteArrayOutputStream): Short {
        // Ids from an earlier batch are dropped, so eventIds holds only the rows packed by this
        // call.
        eventIds.clear()
        // One CaseEvent is reused for every row. All the fields read below are overwritten before
        // each encode, so no value carries over from the previous row.
        val event = CaseEvent()
        var count: Byte = 0
        // Scratch stream for one event. encodeEvent resets it each time, and its bytes are copied
        // into a length-prefixed frame before the next row is read.
        val bs = ByteArrayOutputStream()
        // count is a Byte, so a batch holds at most 127 events. Rows past that are not read in
        // this call and stay in the table for a later build.
        while (cursor.moveToNext() && count < Byte.MAX_VALUE) {
            // Columns are read by position (0 to 7, then 10), so this depends on the column order
            // the provider returns for a null projection. Columns 8 and 9 are not read.
            val id = cursor.getLong(0)
            val eventId = cursor.getString(1)
            val eventType = cursor.getInt(2)
            val eventSource = cursor.getInt(3)
            val time = cursor.getLong(4)
            val duration = cursor.getLong(5)
            val params = cursor.getString(6)
            val deviceInfo = cursor.getString(7)
            val logId = cursor.getLong(10)
            // The id is recorded before encoding. A row whose encoding throws is not framed or
            // written, and its id is taken back so the row stays in the table.
            eventIds.add(id.toString())
            event.id = id
            event.eventId = eventId
            event.eventType = eventType
            event.eventSource = eventSource
            event.time = time
            event.duration = duration
            event.params = params
            event.deviceInfo = deviceInfo
            event.logType = if (config.isTestEnvironment) 2 else 1
            event.logId = logId
            event.logOrder = id
            if (DataFinderLog.level < 4) {
                DataFinderLog.d("CaseDataAssembler", "Assembler:%s", event)
            }
            try {
                val checkDeviceInfo: String = event.deviceInfo ?: ""
                // Passing null for the map makes encodeEvent take the string path through
                // DataAssemblerUtils.writeParams. The null-to-empty step above ensures
                // JsonUtil.with always receives a non-null string.
                encodeEvent(
                    bs,
                    event.eventId,
                    event.time,
                    event.eventType,
                    event.eventSource,
                    event.params,
                    null,
                    event.logId,
                    event.logOrder,
                    JsonUtil.with(checkDeviceInfo)
                )
            } catch (e: Throwable) {
                DataFinderLog.e("CaseDataAssembler", "", e)
                eventIds.removeLast()
                continue
            }
            // A frame is a 4-byte big-endian length followed by the encoded bytes. For example, a
            // 37-byte event yields a 41-byte frame.
            val eventBuffer = ByteArray(4 + bs.size())
            val byteBuffer = ByteBuffer.wrap(eventBuffer)
            //先写入本次事件内容长度
            byteBuffer.putInt(bs.size())
            //写入内容
            byteBuffer.put(bs.toByteArray())
            try {
                outputStream.write(eventBuffer)
            } catch (e: Exception) {
                DataFinderLog.e("CaseDataAssembler", "", *arrayOf<Any>(e))
            }
            count++
        }
        IoUtil.close(bs)
        // Widened to Short because buildOnceData writes the count as a 2-byte field.
        return count.toShort()
    }

    /**
     * 删除已解析数据库记录
     */
    fun deleteEvents() {
        val sb = StringBuilder()
        // Builds the where clause from the ids packed by the last writeCursorEvents call. For
        // example, ids 12, 9 and 7 give "_id IN (12,9,7)". The ids come from cursor longs, so they
        // are appended without quotes.
        if (!eventIds.isEmpty()) {
            for (id in eventIds) {
                sb.append(id).append(",")
            }
            var sql = StringBuilder("_id IN (")
            // 删除最后的","
            sql.append(sb.substring(0, sb.length - 1))
            sql.append(")")
            sql = StringBuilder(sql.toString())
            val context = config.context
            val contentResolver = context.contentResolver

            try {
                // Uses the same provider URI as the query in buildOnceData; both take the
                // authority from the package name.
                val contentUri = Uri.parse("content://${context.packageName}.mtdatafinder.EventDbProvider/events")
                contentResolver.delete(contentUri, sql.toString(), null)
            } catch (e: Exception) {
                DataFinderLog.e("DataFinderStoreManager", e.toString())
            }
            // Ids are cleared even when the delete threw. This instance then does not retry those
            // rows, and they remain in the table for a later query.
            eventIds.clear()
        }
    }

    /**
     * Encodes one event into outputStream as a fixed, positional sequence of fields. Every branch
     * writes some value, either an empty string or null, at each position, so the field order
     * never shifts. Any change to that order changes the layout that readers of the batch depend
     * on. writeCursorEvents calls it with a params string; packEvent may pass a map instead.
     */
    @Throws(IOException::class)
    fun encodeEvent(
        outputStream: ByteArrayOutputStream,
        eventId: String,
        time: Long,
        eventType: Int,
        eventSource: Int,
        paramsStr: String?,
        paramsMap: Map<String, String>?,
        logId: Long,
        logOrder: Long,
        eventDeviceInfoWrapper: JsonUtil.JsonIgnoreErrorWrapper
    ) {
        // The reset makes the stream hold only this event, because callers use its size() and
        // bytes afterwards as the event's length and content.
        outputStream.reset()
        val enc = EncoderFactory.get().directBinaryEncoder(outputStream, null)
        enc.writeString(eventId)
        enc.writeLong(time)
        enc.writeInt(eventType)
        enc.writeInt(eventSource)
        // With no map, or an empty one, the params string is encoded by writeParams. Otherwise a
        // union index picks the branch: 1 followed by the entries when eventType is positive, or 0
        // and nothing more when eventType is 0 or below.
        if (paramsMap == null || paramsMap.isEmpty()) {
            DataAssemblerUtils.writeParams(enc, eventType, paramsStr)
        } else {
            if (eventType <= 0 || paramsMap.isEmpty()) {
                enc.writeIndex(0)
            } else {
                enc.writeIndex(1)
                enc.writeMapStart()
                // The item count is set before any entry is started, since the map's entries
                // follow it.
                enc.setItemCount(paramsMap.size.toLong())
                for ((key, value1) in paramsMap) {
                    enc.startItem()
                    enc.writeString(key)
                    enc.writeString(value1)
                }
                enc.writeMapEnd()
            }
        }
        enc.writeString(appKey)
        // Version and most other per-event values come from the device-info JSON passed in, not
        // from the running app.
        val versionName = eventDeviceInfoWrapper.getString("app_version", "")
        enc.writeString(versionName)
        val versionCode = eventDeviceInfoWrapper.getInt("app_version_code", 0).toInt()
        enc.writeInt(versionCode)
        enc.writeString("android")
        DataAssemblerUtils.writeNullableString(enc, eventDeviceInfoWrapper.getString("sdk_version", null))
        var model = eventDeviceInfoWrapper.getString("device_model", "")
        // 非基础模式且事件中没有设备信息时,直接从设备读取
        val readFromDevice = !config.isBaseMode() && TextUtils.isEmpty(model)
        // C_HARDWARE_ACCESSORIES gates model, resolution, OS version, fingerprint, language,
        // brand, CPU info and battery info. When it is off, each of those slots still receives an
        // empty or null value.
        val doWirte = config.isPrivacyControlOn(PrivacyControl.C_HARDWARE_ACCESSORIES)
        if (doWirte) {
            // readFromDevice matters only when the control is on. With the control off, no device
            // lookup is made.
            if (readFromDevice) {
                model = DeviceUtil.HardwareUtil.getDeviceModel(DataFinderContext)
            }
            enc.writeString(model)
            DataAssemblerUtils.writeNullableString(enc, resolution)
        } else {
            enc.writeString("")
            DataAssemblerUtils.writeNullableString(enc, null)
        }
        DataAssemblerUtils.writeNullableString(enc, eventDeviceInfoWrapper.getString("channel", null))
        // C_NETWORK_TYPE gates both the network slot here and the carrier slot further down.
        val networkOn = config.isPrivacyControlOn(PrivacyControl.C_NETWORK_TYPE)
        if (networkOn) {
            DataAssemblerUtils.writeNullableString(enc, eventDeviceInfoWrapper.getString("network", null))
        } else {
            DataAssemblerUtils.writeNullableString(enc, null)
        }
        DataAssemblerUtils.writeNullableString(enc, "android")
        val language: String?
        val fingerprint: String?
        val osVersion: String?
        if (doWirte) {
            if (readFromDevice) {
                osVersion = DeviceUtil.HardwareUtil.getOSVersion(DataFinderContext)
                fingerprint = DeviceUtil.HardwareUtil.getDeviceFingerprint(
                    DataFinderContext
                )
                language = AppUtil.getLanguageAndCountryCombine()
                DataAssemblerUtils.writeNullableString(enc, osVersion)
                DataAssemblerUtils.writeNullableString(enc, fingerprint)
                DataAssemblerUtils.writeNullableString(enc, language)
            } else {
                osVersion = eventDeviceInfoWrapper.getString("os_version", null)
                fingerprint = eventDeviceInfoWrapper.getString("fingerprint", null)
                language = eventDeviceInfoWrapper.getString("language", null)
                DataAssemblerUtils.writeNullableString(enc, osVersion)
                DataAssemblerUtils.writeNullableString(enc, fingerprint)
                DataAssemblerUtils.writeNullableString(enc, language)
            }
        } else {
            DataAssemblerUtils.writeNullableString(enc, null)
            DataAssemblerUtils.writeNullableString(enc, null)
            DataAssemblerUtils.writeNullableString(enc, null)
        }
        if (networkOn) {
            DataAssemblerUtils.writeNullableString(enc, eventDeviceInfoWrapper.getString("carrier", null))
        } else {
            DataAssemblerUtils.writeNullableString(enc, null)
        }
        DataAssemblerUtils.writeNullableString(enc, eventDeviceInfoWrapper.getString("uid", null))

        if (config.isPrivacyControlOn(PrivacyControl.C_TIMEZONE)) {
            val timezone = eventDeviceInfoWrapper.getString("timezone", null)
            DataAssemblerUtils.writeNullableString(enc, timezone)
        } else {
            DataAssemblerUtils.writeNullableString(enc, null)
        }
        DataAssemblerUtils.writeNullableString(enc, packageName)
        // Fixed null placeholder. Its position must stay so that every later field keeps its
        // place.
        DataAssemblerUtils.writeNullableString(enc, null)
        // GID falls back in order: the event's own value, then the shared copy from
        // EventDeviceInfoHelper, then the provider's current id.
        if (config.isPrivacyControlOn(PrivacyControl.C_GID)) {
            var gid = eventDeviceInfoWrapper.getString("gid", null)
            if (gid.isNullOrEmpty()) {
                gid = EventDeviceInfoHelper.getCopyJSONObject().optString("gid", null)
                if(gid.isNullOrEmpty()){
                    gid = (DataFinderContext.getGidProvider() as FakerGidProvider?)?.get(DataFinderContext, null, false)?.id
                }
            }
            DataAssemblerUtils.writeNullableString(enc, gid)
        } else {
            DataAssemblerUtils.writeNullableString(enc, null)
        }
        if (doWirte) {
            val brand: String?
            if (readFromDevice) {
                brand = DeviceUtil.HardwareUtil.getDeviceBrand(
                    DataFinderContext
                )
                DataAssemblerUtils.writeNullableString(enc, brand)
            } else {
                brand = eventDeviceInfoWrapper.getString("brand", "")
                DataAssemblerUtils.writeNullableString(enc, brand)
            }
        } else {
            DataAssemblerUtils.writeNullableString(enc, null)
        }
        val abInfo = eventDeviceInfoWrapper.getString("ab_info", null)
        DataAssemblerUtils.writeNullableAbInfo(enc, abInfo)
        val isRoot = eventDeviceInfoWrapper.getInt("is_root", 2)
        enc.writeInt(isRoot)
        DataAssemblerUtils.writeNullableString(enc, signatureMd5)
        // When the event carries no Android ID or an empty one, the first entry returned by
        // getProcessesAndroidId is used.
        if (config.isPrivacyControlOn(PrivacyControl.C_ANDROID_ID)) {
            val androidId = eventDeviceInfoWrapper.getString("android_id", null)
            DataAssemblerUtils.writeNullableString(enc, if (androidId.isNullOrEmpty()) EventDeviceInfoHelper.getProcessesAndroidId(
                config
            )[0] else  androidId)
        } else {
            DataAssemblerUtils.writeNullableString(enc, null)
        }
        DataAssemblerUtils.writeNullableString(enc, null)
        if (config.isPrivacyControlOn(PrivacyControl.C_MSA_IDS)) {
            var oaId = eventDeviceInfoWrapper.getString("oaid", null)
            // The stored OAID is consulted only on API 28 (P) and above. Below that, an event
            // without an OAID writes its empty or null value.
            if (TextUtils.isEmpty(oaId) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                oaId = EventDeviceInfoHelper.getStoreValue(config, Persistence.DEVICE_ID_OAID, null)
                // The return of updateOaIDAndAdID is not used here, so this event still writes the
                // empty value.
                if (TextUtils.isEmpty(oaId) && oaIdRetryCount-- > 0) {
                    OaIdManagerUtils.updateOaIDAndAdID(::logState, DataFinderContext)
                }
            }
            DataAssemblerUtils.writeNullableString(enc, oaId)
        } else {
            DataAssemblerUtils.writeNullableString(enc, null)
        }
        if (config.isPrivacyControlOn(PrivacyControl.C_ADVERTISING_ID)) {
            var adId = eventDeviceInfoWrapper.getString("advertising_id", null)
            if (TextUtils.isEmpty(adId)) {
                adId = EventDeviceInfoHelper.getAdsAttr()
                // Unlike the OAID path, this refresh has no API level check, and its return value
                // is written into this same event. adIdRetryCount limits such refreshes to two per
                // process.
                if (TextUtils.isEmpty(adId) && adIdRetryCount-- > 0) {
                    adId = OaIdManagerUtils.updateADID(DataFinderContext)
                }
            }
            DataAssemblerUtils.writeNullableString(enc, adId)
        } else {
            DataAssemblerUtils.writeNullableString(enc, null)
        }
        // Two more fixed null slots that hold the positions of the fields after them.
        DataAssemblerUtils.writeNullableString(enc, null)
        DataAssemblerUtils.writeNullableString(enc, null)
        if (doWirte) {
            DataAssemblerUtils.writeNullableStringMap(
                enc,
                eventDeviceInfoWrapper.getString("cpu_info", null)
            )
        } else {
            DataAssemblerUtils.writeNullableStringMap(enc, null)
        }
        DataAssemblerUtils.writeNullableStringMap(enc, eventDeviceInfoWrapper.getString("ram_info", null))
        DataAssemblerUtils.writeNullableStringMap(enc, eventDeviceInfoWrapper.getString("rom_info", null))
        if (doWirte) {
            DataAssemblerUtils.writeNullableStringMap(
                enc,
                eventDeviceInfoWrapper.getString("battery_info", null)
            )
        } else {
            DataAssemblerUtils.writeNullableStringMap(enc, null)
        }
        // logId and logOrder go out as decimal strings. writeCursorEvents passes the row's _id as
        // logOrder, so row 42 gives "42".
        DataAssemblerUtils.writeNullableString(enc, "" + logId)
        DataAssemblerUtils.writeNullableString(enc, "" + logOrder)
        val sessionId = eventDeviceInfoWrapper.getString("session_id", null)
        DataAssemblerUtils.writeNullableString(enc, sessionId)
        // GPU and CPU levels are read from the running device for every event, independent of the
        // hardware privacy control and of the stored JSON.
        DataAssemblerUtils.writeNullableString(
            enc,
            DeviceLevelCollector.getGPULevel(DataFinderContext.application)
        )
        DataAssemblerUtils.writeNullableString(
            enc,
            DeviceLevelCollector.getCPULevel(DataFinderContext.application)
        )
        val envDigits = eventDeviceInfoWrapper.getInt("env_digits", 0).toInt()
        DataAssemblerUtils.writeNullableInt(enc, envDigits)
        // Flushes the encoder so outputStream holds the complete event before callers read its
        // size and bytes.
        enc.flush()
    }

    /**
     * 编码事件并连同类型和长度写入outArray
     *
     * @return 写入outArray的字节数
     */
    @Throws(IOException::class)
    fun packEvent(
        onceOutStream: ByteArrayOutputStream,
        outArray: ByteArray,
        eventId: String,
        time: Long,
        eventType: Int,
        eventSource: Int,
        iParam: String?,
        paramMap: Map<String, String>?,
        logId: Long,
        logOrder: Long, deviceInfo: JsonUtil.JsonIgnoreErrorWrapper
    ): Int {
        //先获取编码事件
        encodeEvent(
            onceOutStream,
            eventId,
            time,
            eventType,
            eventSource,
            iParam,
            paramMap,
            logId,
            logOrder,
            deviceInfo
        )
        //事件长度
        val eventContentLength = onceOutStream.size()
        //事件写入长度(2字节类型 + 4字节长度 + 内容)
        val allLength = eventContentLength + 6

        //判断buffer是否写得下
        if (allLength > outArray.size) {
            // Throws before writing anything when the frame does not fit. For example, 100 content
            // bytes need 106 bytes of outArray.
            throw ArrayIndexOutOfBoundsException("cache byte is not enough!")
        }
        // Only the first allLength bytes are wrapped. The frame is a type short of 1, then the
        // 4-byte content length, then the content; bytes past allLength keep their old contents.
        val byteBuffer = ByteBuffer.wrap(outArray, 0, allLength)
        //先写入文件类型
        byteBuffer.putShort(1.toShort())
        //先写入本次事件内容长度
        byteBuffer.putInt(eventContentLength)
        //写入内容
        byteBuffer.put(onceOutStream.toByteArray())
        // The returned length covers header and content, for example 106 for a 100-byte event.
        return allLength
    }


    /**
     * 构造一次上传数据
     */
    fun buildOnceData(): ByteArray? {

        // 清理已提交的数据
        deleteEvents()
        // 如果次数过多,提示不在获取
        if (++buildCount > 8) {
            // The counter is incremented before the check, so calls one to eight build a batch and
            // every later call returns null. Nothing in this class resets it, and the delete above
            // still runs on those later calls.
            DataFinderLog.w("CaseDataAssembler", "BuildOnceData count is maximum number of MAX_BUILD_COUNT.")
            return null
        }
        // A fresh list replaces the one deleteEvents just emptied, and writeCursorEvents fills it
        // with this batch's ids.
        eventIds = LinkedList()
        val context = config.context
        val contentResolver = context.contentResolver
        var cursor: Cursor? = null
        try {
            val contentUri =
                Uri.parse("content://${context.packageName}.mtdatafinder.EventDbProvider/events")
            // Rows come highest event_priority first, and newest _id first within a priority. The
            // 127-event cap therefore keeps the highest-priority and most recent rows.
            cursor = contentResolver.query(
                contentUri,
                null,
                null,
                null,
                "event_priority DESC,_id DESC"
            )
        } catch (e: Exception) {
            DataFinderLog.e("DataFinderStoreManager", e.message)
        }

        // A failed or null query yields no batch and leaves eventIds empty.
        if (cursor == null) {
            return null
        }
        val byteArrayOutputStream = ByteArrayOutputStream()
        try {
            val eventCount = writeCursorEvents(cursor, byteArrayOutputStream)
            DataFinderLog.i("CaseDataAssembler", "Build upload size:$eventCount")
            // An empty batch returns null rather than a buffer holding just a zero count.
            if (eventCount.toInt() == 0) {
                return null
            }
            // Batch layout is a 2-byte event count followed by each frame. For example, three
            // events of 40, 50 and 60 bytes give 162 bytes of frames and a 164-byte result.
            val buffer = ByteArray(2 + byteArrayOutputStream.size())
            val byteBuffer = ByteBuffer.wrap(buffer)
            //事件条数
            byteBuffer.putShort(eventCount)
            byteBuffer.put(byteArrayOutputStream.toByteArray())
            return byteBuffer.array()
        } catch (e: Throwable) {
            DataFinderLog.e("CaseDataAssembler", "Failed buildOnceData:" + e.message)
        } finally {
            // Cursor and stream are closed on every exit, including the early null return for an
            // empty batch.
            cursor?.close()
            IoUtil.close(byteArrayOutputStream)
        }
        return null
    }

    /**
     * Mutable holder for one cursor row, reused across rows in writeCursorEvents. Because it is an
     * inner class, each instance is tied to a CaseDataAssembler.
     */
    internal inner class CaseEvent {
        //基础序列化属性
        var id: Long = 0
        var eventId: String = ""
        var eventType: Int = 0
        var eventSource: Int = 0
        var time: Long = 0
        var duration: Long = 0
        var params: String? = null
        var deviceInfo: String? = null
        var logType: Int = 0
        var logId: Long = 0
        var logOrder: Long = 0
        /**
         * Used only for debug logging. The switch-state, permission and bssid entries are fixed
         * text and reflect no field.
         */
        override fun toString(): String {
            return "Model{" +
                    "mId=" + id +
                    ", mEventId='" + eventId + '\''.toString() +
                    ", mEventType=" + eventType +
                    ", mEventSource=" + eventSource +
                    ", mTime=" + time +
                    ", mDuration=" + duration +
                    ", mParams='" + params + '\''.toString() +
                    ", mDeviceInfo='" + deviceInfo + '\''.toString() +
                    ", mLogType=" + logType +
                    ", mSwitchStates='null'" +
                    ", mPermissions='null'" +
                    ", mBssid='null'" +
                    ", mLogId=" + logId +
                    ", mLogOrder=" + logOrder +
                    '}'.toString()
        }
    }
}
