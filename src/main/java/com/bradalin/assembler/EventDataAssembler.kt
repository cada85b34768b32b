/*
 * Reads pending analytics events from the event store and packs them into one binary upload batch.
 * buildOnceData queries rows by priority, buildFromCursor copies each row into a reused
 * EventModel, writeEvent encodes it as one record, and writeLengthPrefixed appends it behind a
 * 4-byte length. The batch starts with a 2-byte event count. The ids of the rows read are kept
 * between calls, and the next buildOnceData or deleteUploadedEvents removes them from the store.
 * So a batch is treated as sent once another build starts.
 */
package com.bradalin.assembler

import android.database.Cursor
import android.os.Build
import android.text.TextUtils
import com.renvozo.library.analytics.base.content.PrivacyControl
import com.renvozo.library.analytics.base.contract.Gid
import com.renvozo.library.analytics.base.crypto.DataAssemblerUtils
import com.renvozo.library.analytics.base.crypto.lightavro.Encoder
import com.renvozo.library.analytics.base.crypto.lightavro.EncoderFactory
import com.renvozo.library.analytics.base.db.EventDeviceInfoHelper
import com.renvozo.library.analytics.base.storage.Persistence
import com.renvozo.library.analytics.base.utils.AppUtil
import com.renvozo.library.analytics.base.utils.DeviceLevelCollector
import com.renvozo.library.analytics.base.utils.DeviceUtil
import com.renvozo.library.analytics.base.utils.IoUtil
import com.renvozo.library.analytics.base.utils.JsonUtil
import com.renvozo.library.analytics.base.utils.PayCountryUtil
import com.renvozo.library.analytics.sdk.content.TeemoContext
import com.renvozo.library.analytics.sdk.db.EventStoreManager
import com.renvozo.library.analytics.sdk.utils.OaIdManager
import com.renvozo.library.analytics.sdk.utils.TeemoLog
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.nio.ByteBuffer
import java.util.LinkedList

/**
 * Holds per-app values read once at construction, plus per-batch state that buildFromCursor fills
 * and deleteUploadedEvents, hasAppStart and firstEventTimeText read afterwards.
 */
class EventDataAssembler constructor(private val createTime: Long, private val teemoContext: TeemoContext) {
    private val appKey: String
    private val appSign: String?
    private val packageName: String
    /**
     * Computed once in init and reused for every event. It is written only when the
     * hardware-accessories privacy control is on.
     */
    private val resolution: String
    private val sdkVersion: String

    /**
     * Counts buildOnceData calls on this instance and is never reset, so the instance stops
     * producing batches after MAX_BUILD_COUNT calls.
     */
    private var buildCount = 0
    /**
     * Holds the logId of the first row read in the latest batch, or 0 when no row was read.
     */
    private var firstEventTime: Long = 0
    /**
     * Holds the store _id values of the rows encoded in the latest batch, as strings for the
     * delete clause. A row whose encoding failed is removed again, so it stays in the store.
     */
    private var eventIds: LinkedList<String> = LinkedList()
    /**
     * Holds every event id of length APP_START_SIZE from the latest batch, so hasAppStart does not
     * need to rescan the cursor.
     */
    private val appStartNames: LinkedList<String> = LinkedList()

    companion object {
        //获取oaid重试次数
        private var oaidRetries = 2
        // Both retry counters live in the companion, so every instance in the process shares them.
        // The post-decrement check allows a sync lookup while the value is 2 and while it is 1, so
        // at most two lookups happen per process.
        private var adidRetries = 2

        private const val TAG = "EventDataAssembler"
        private const val DEVICE_TYPE = "Android"
        // Equals the length of "app_start", the only id that hasAppStart matches. Only ids of this
        // length are collected.
        private const val APP_START_SIZE = 9
        // After this many calls to buildOnceData, each further call returns null.
        private const val MAX_BUILD_COUNT = 31
        // Size in bytes of the event-count prefix written by buildOnceData with putShort.
        private const val ShortSize = 2
    }

    /**
     * Reads the app key, signature, package name, resolution and SDK version once, so each event
     * write reuses these values and does not query them again.
     */
    init {
        appKey = teemoContext.appKey
        val context = teemoContext.context
        appSign = AppUtil.getSignatureMd5(context)
        packageName = context.packageName
        resolution = DeviceUtil.HardwareUtil.getResolution(context, teemoContext)
        sdkVersion = teemoContext.getSDKVersionName()
        TeemoLog.d(TAG, "DataAssembler with AppKey[%s] AppSign[%s] Package[%s] Resolution[%s] OSType[%s] SDKType[%s]", appKey, appSign, packageName, resolution, DEVICE_TYPE, DEVICE_TYPE)
    }

    /**
     * Encodes rows until the cursor runs out or 127 events (Byte.MAX_VALUE) have been written, and
     * returns that count. A row that encodes to zero bytes is skipped and not counted, so the
     * return value is the number of records actually in outputStream.
     */
    private fun buildFromCursor(cursor: Cursor, outputStream: ByteArrayOutputStream): Short {
        // Resets the per-batch state first, so that eventIds, firstEventTime and appStartNames
        // describe only this batch.
        eventIds.clear()
        firstEventTime = 0L

        appStartNames.clear()
        var eventCount: Byte = 0
        // One model and one scratch stream are reused for every row. writeEvent resets the stream
        // and every model field is overwritten on each pass, so nothing leaks from one row to the
        // next.
        val model = EventModel()
        val tempStream = ByteArrayOutputStream()
        // moveToNext runs before the count check. When 127 events are reached, the cursor has
        // moved one row further, but that row is never read.
        while (cursor.moveToNext() && eventCount < Byte.MAX_VALUE) {
            // Columns are read by position, so these indexes depend on the column order of the
            // event table that the query returns.
            val id = cursor.getLong(0)
            val eventId = cursor.getString(1)
            val eventType = cursor.getInt(2)
            val eventSource = cursor.getInt(3)
            val time = cursor.getLong(4)
            val duration = cursor.getLong(5)
            val params = cursor.getString(6)
            val deviceInfo = cursor.getString(7)
            val logId = cursor.getLong(10)
            val switchStates = cursor.getString(11)
            val permissions = cursor.getString(12)
            val bssid = cursor.getString(13)
            val geoLocationInfo = cursor.getString(14)
            val session = cursor.getString(17)

            eventIds.add(id.toString())
            // Set from the first row read, before the encoding check. A first row that fails to
            // encode still sets firstEventTime.
            if (firstEventTime == 0L) {
                firstEventTime = logId
            }

            // For example, an id of "app_start" (9 chars) is collected, while an id of "page_view"
            // (also 9 chars) is collected too but later ignored by hasAppStart.
            if (eventId.length == APP_START_SIZE) {
                appStartNames.add(eventId)
            }

            model.id = id
            model.eventId = eventId
            model.eventType = eventType
            model.eventSource = eventSource
            model.time = time
            model.duration = duration
            model.params = params
            model.deviceInfo = deviceInfo
            model.session = (session)
            // Log type is 2 in the test environment or while server debug is active, and 1
            // otherwise.
            model.logType = if (teemoContext.isTestEnvironment) 2 else 1
            if (teemoContext.isServerDebugActive) model.logType = 2
            model.logId = logId
            model.logOrder = model.id
            model.switchStates = switchStates
            model.permissions = permissions
            model.bssid = bssid
            model.geoLocationInfo = geoLocationInfo

            // Guards the debug log, so the model's toString is only built when the log level is
            // below 4.
            if (TeemoLog.getLevel() < 4) {
                TeemoLog.d(TAG, "Assembler:%s", model)
            }
            //具体的Avro数据
            writeEvent(tempStream, model)
            // writeEvent empties the stream on any exception. An empty stream marks a failed row,
            // whose id is dropped from eventIds so the row stays in the store and is not deleted.
            if (tempStream.size() == 0) {
                eventIds.removeLast()
                continue
            }
            // Copies the record into the batch with its length in front. The scratch stream is
            // reset by the next writeEvent call.
            writeLengthPrefixed(outputStream, tempStream)

            eventCount++
        }
        IoUtil.close(tempStream)
        return eventCount.toShort()
    }

    /**
     * 写入可能为 -1 的 int
     */
    @Throws(IOException::class)
    private fun writeIndexedInt(encoder: Encoder, i: Int) {
        // Union-style encoding: index 0 alone stands for no value, and index 1 is followed by the
        // int. For example, -1 writes only index 0, while 0 writes index 1 and then 0.
        if (i < 0) {
            encoder.writeIndex(0)
        } else {
            encoder.writeIndex(1)
            encoder.writeInt(i)
        }
    }

    //写入Avro
    private fun writeEvent(outputStream: ByteArrayOutputStream, model: EventModel) {
        // Writes one event as a flat sequence of fields with no field names. The order of the
        // write calls is the record layout, so adding, removing or reordering a write shifts every
        // later field for the reader. Any exception empties the stream, and the caller then skips
        // the row.
        outputStream.reset()
        val encoder: Encoder = EncoderFactory.get().directBinaryEncoder(outputStream, null)
        val context = TeemoContext.instance()
        try {
            //1
            encoder.writeString(model.eventId ?: "")
            //2
            encoder.writeInt(model.eventType)
            //3
            encoder.writeInt(model.eventSource)
            //4
            encoder.writeLong(model.time)
            val deviceInfoJson = model.deviceInfo
            // A null device-info column is parsed as an empty string, so every json lookup below
            // falls back to its default.
            val json: JsonUtil.JsonIgnoreErrorWrapper = if (deviceInfoJson != null) JsonUtil.with(deviceInfoJson) else JsonUtil.with("")
            var deviceModel: String? = json.getString("device_model", "")
            // Live device values are fetched only when the stored device_model is empty and the
            // context is not in base mode. For example, a row with null deviceInfo outside base
            // mode reads the model, OS version, language, brand, os_info and country codes from
            // the device.
            val forceRefresh = (!teemoContext.isBaseMode && TextUtils.isEmpty(deviceModel))
            //参数
            DataAssemblerUtils.writeParams(encoder, model.eventType, model.params)
            //6
            DataAssemblerUtils.writeNullableString(encoder, model.session)

            //5
            DataAssemblerUtils.writeNullableLong(encoder, model.duration)
            //7
            encoder.writeString(appKey)
            //8
            var appVersion = json.getString("app_version", "")
            encoder.writeString(appVersion)
            //9
            encoder.writeString("Android")
            //sdk version
            val sdkVersion = json.getString("sdk_version", "")
            encoder.writeString(sdkVersion)

            // When this control is off, empty strings or null maps are written in place of the
            // hardware fields, so the field count stays the same.
            val hardwarePrivacyControlOpen = teemoContext.isPrivacyControlOn(PrivacyControl.C_HARDWARE_ACCESSORIES)
            var displayRatio = ""
            if (hardwarePrivacyControlOpen) {
                if (forceRefresh) {
                    deviceModel = DeviceUtil.HardwareUtil.getDeviceModel(context)
                }
                //10
                encoder.writeString((deviceModel!!))
                //11
                displayRatio = resolution
            } else {
                //10
                encoder.writeString("")
            }
            // Written in both branches, so it is the resolution when hardware access is allowed
            // and an empty string otherwise.
            encoder.writeString((displayRatio))
            //12
            val channel = json.getString("channel", "")
            encoder.writeString((channel))
            if (teemoContext.isPrivacyControlOn(PrivacyControl.C_NETWORK_TYPE)) {
                //13
                val carrier = json.getString("carrier", "")
                encoder.writeString((carrier))
                //14
                val network = json.getString("network", "")
                encoder.writeString(network)
            } else {
                //13
                encoder.writeString(("")) // carrier
                //14
                encoder.writeString(("")) // network
            }
            // DEVICE_TYPE is written at this position as well as at field 9.
            encoder.writeString(DEVICE_TYPE)
            var systemVersion = ""
            var languageInformation = ""
            if (hardwarePrivacyControlOpen) {
                if (forceRefresh) {
                    systemVersion = DeviceUtil.HardwareUtil.getOSVersion(context)
                    languageInformation = AppUtil.getLanguageAndCountryCombine()
                } else {
                    systemVersion = json.getString("os_version", "")
                    languageInformation = json.getString("language", "")
                }
                //16
                encoder.writeString(systemVersion)
                //17
                encoder.writeString(languageInformation) // language
            } else {
                encoder.writeString("")
                encoder.writeString("") // language
            }
            //18
            encoder.writeInt(json.getInt("is_root", 2))
            //19
            DataAssemblerUtils.writeNullableString(encoder, json.getString("uid", null))
            //20
            if (teemoContext.isPrivacyControlOn(PrivacyControl.C_TIMEZONE)) {
                DataAssemblerUtils.writeNullableString(encoder, json.getString("timezone", null))
            } else {
                DataAssemblerUtils.writeNullableString(encoder, null)
            }
            //21
            DataAssemblerUtils.writeNullableDouble(encoder, 0.0)
            DataAssemblerUtils.writeNullableDouble(encoder, 0.0)
            //23
            DataAssemblerUtils.writeNullableString(encoder, appSign)
            //24
            DataAssemblerUtils.writeNullableString(encoder, packageName)
            //25
            DataAssemblerUtils.writeNullableString(encoder, null)
            //26
            DataAssemblerUtils.writeNullableString(encoder, null)
            //27
            DataAssemblerUtils.writeNullableString(encoder, null)
            //28
            DataAssemblerUtils.writeNullableString(encoder, null)
            //29
            if (teemoContext.isPrivacyControlOn(PrivacyControl.C_MAC_ADDR)) {
                DataAssemblerUtils.writeNullableString(encoder, json.getString("mac_addr", null))
            } else {
                DataAssemblerUtils.writeNullableString(encoder, null) // mac_addr
            }
            //30
            if (teemoContext.isPrivacyControlOn(PrivacyControl.C_ANDROID_ID)) {
                var androidId = json.getString("android_id", null)
                val cAndroidId = json.getString("current_android_id", null)
                // An empty stored Android id falls back to the first value from
                // getProcessesAndroidId. The current id then falls back to that same value.
                if (androidId.isNullOrEmpty()) {
                    androidId = EventDeviceInfoHelper.getProcessesAndroidId(teemoContext)[0]
                }
                var currentAndroidId = cAndroidId
                if (currentAndroidId.isNullOrEmpty()) {
                    currentAndroidId = androidId
                }
                DataAssemblerUtils.writeNullableString(encoder, androidId)
                DataAssemblerUtils.writeNullableString(encoder, currentAndroidId)
            } else {
                DataAssemblerUtils.writeNullableString(encoder, null)
                DataAssemblerUtils.writeNullableString(encoder, null)
            }
            //32
            if (teemoContext.isPrivacyControlOn(PrivacyControl.C_ADVERTISING_ID)) {
                var adId = json.getString("advertising_id", null)
                var currentAdId: String?
                if (TextUtils.isEmpty(adId)) {
                    currentAdId = EventDeviceInfoHelper.getAdsAttr()
                    if (TextUtils.isEmpty(currentAdId)) {
                        // Only when neither the stored row nor getAdsAttr supplies an id does the
                        // code try a sync update, and only while the shared adidRetries counter
                        // allows it.
                        if (adidRetries-- > 0) {
                            currentAdId = OaIdManager.getInstance().updateADID()
                        }
                    }
                    DataAssemblerUtils.writeNullableString(encoder, currentAdId)
                } else {
                    currentAdId = json.getString("current_advertising_id", null)
                    DataAssemblerUtils.writeNullableString(encoder, adId)
                }
                DataAssemblerUtils.writeNullableString(encoder, currentAdId)
            } else {
                DataAssemblerUtils.writeNullableString(encoder, null)
                DataAssemblerUtils.writeNullableString(encoder, null)
            }
            DataAssemblerUtils.writeNullableString(encoder, null)
            DataAssemblerUtils.writeNullableString(encoder, null)

            //33
            if (teemoContext.isPrivacyControlOn(PrivacyControl.C_GID)) {
                var gid = json.getString("gid", null)
                var status: Gid.GidModel? = null
                //数据为空需要重新获取
                if (gid.isNullOrEmpty()) {
                    // The provider call can return null. The id is then null and the status put
                    // into json becomes "0". The put must happen before field 34 reads gid_status
                    // back from json.
                    status = teemoContext.gidProvider?.get(teemoContext, teemoContext.gidChangedCallback, false)
                    gid = status?.id
                    json.put("gid_status", "${status?.status ?: 0}")
                }
                DataAssemblerUtils.writeNullableString(encoder, gid)
            } else {
                DataAssemblerUtils.writeNullableString(encoder, null)
            }

            //34
            if (teemoContext.isPrivacyControlOn(PrivacyControl.C_GID)) {
                DataAssemblerUtils.writeNullableString(encoder, json.getString("gid_status", null))
            } else {
                DataAssemblerUtils.writeNullableString(encoder, null)
            }
            DataAssemblerUtils.writeNullableString(encoder, null)
            val codeJason = json.getString("ab_codes", null) // ab_code
            //36
            DataAssemblerUtils.writeNullableArrayInt(encoder, codeJason ?: "")
            if (hardwarePrivacyControlOpen) {
                //37
                DataAssemblerUtils.writeNullableStringMap(encoder, json.getString("cpu_info", null))
            } else {
                DataAssemblerUtils.writeNullableStringMap(encoder, null)
            }
            //38
            DataAssemblerUtils.writeNullableStringMap(encoder, json.getString("ram_info", null))
            //39
            DataAssemblerUtils.writeNullableStringMap(encoder, json.getString("rom_info", null))
            if (hardwarePrivacyControlOpen) {
                //40
                DataAssemblerUtils.writeNullableStringMap(encoder, json.getString("sd_card_info", null))
                //41
                DataAssemblerUtils.writeNullableStringMap(encoder, json.getString("battery_info", null))
                //42
                DataAssemblerUtils.writeNullableStringMap(encoder, json.getString("camera_info", null))
                //43
                val deviceBrand = if (forceRefresh) DeviceUtil.HardwareUtil.getDeviceBrand(context) else json.getString("brand", "")
                encoder.writeString(deviceBrand)
            } else {
                DataAssemblerUtils.writeNullableStringMap(encoder, null)
                DataAssemblerUtils.writeNullableStringMap(encoder, null)
                DataAssemblerUtils.writeNullableStringMap(encoder, null)
                DataAssemblerUtils.writeNullableStringMap(encoder, null)
            }
            //44
            DataAssemblerUtils.writeNullableAbInfo(encoder, json.getString("ab_info", null))
            //45
            encoder.writeInt(model.logType) // log_type
            //46
            DataAssemblerUtils.writeNullableStringMap(encoder, json.getString("app_global_params", null))
            //47
            DataAssemblerUtils.writeNullableStringMap(encoder, model.switchStates)
            //48
            DataAssemblerUtils.writeNullableStringMap(encoder, model.permissions)
            //49
            DataAssemblerUtils.writeNullableString(encoder, null)
            //50
            DataAssemblerUtils.writeNullableString(encoder, model.logId.toString())
            //51
            DataAssemblerUtils.writeNullableString(encoder, model.logOrder.toString()) // log_order
            //52
            DataAssemblerUtils.writeNullableStringMap(encoder, null)
            //53
            DataAssemblerUtils.writeNullableString(encoder, json.getString("g_uuid", null))
            //54
            if (teemoContext.isPrivacyControlOn(PrivacyControl.C_MSA_IDS)) {
                var oaid = json.getString("oaid", null)
                // The fallbacks to the persisted OAID and then a sync fetch run only on API level
                // P and above, with the fetch also bounded by the shared oaidRetries counter.
                if(TextUtils.isEmpty(oaid) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
                    oaid = EventDeviceInfoHelper.getStoreValue(teemoContext, Persistence.DEVICE_ID_OAID, null)
                    if(TextUtils.isEmpty(oaid)){
                        if (oaidRetries-- > 0) {
                            oaid = OaIdManager.getInstance().initAndGetOaidSync()
                        }
                    }
                }
                DataAssemblerUtils.writeNullableString(encoder, oaid)
                DataAssemblerUtils.writeNullableString(encoder, json.getString("vaid", null))
                DataAssemblerUtils.writeNullableString(encoder, json.getString("aaid", null))
            } else {
                DataAssemblerUtils.writeNullableString(encoder, null)
                DataAssemblerUtils.writeNullableString(encoder, null)
                DataAssemblerUtils.writeNullableString(encoder, null)
            }
            //56
            DataAssemblerUtils.writeNullableStringMap(encoder, json.getString("package_info", null))
            //57
            DataAssemblerUtils.writeNullableJsonStingMapArray(encoder, json.getString("trace_info", null))
            //58
            DataAssemblerUtils.writeNullableStringMap(encoder, json.getString("id_params", null))

            if (hardwarePrivacyControlOpen) {
                //59
                val osInfoMap = if (forceRefresh) {
                    EventDeviceInfoHelper.getOsInfoCached(teemoContext)
                } else {
                    json.getString("os_info", null)
                }
                DataAssemblerUtils.writeNullableStringMap(encoder, osInfoMap)
            } else {
                DataAssemblerUtils.writeNullableStringMap(encoder, null)
            }

            //60
            val country_code = json.getString("country_code", null)

            // The live country code is used only when forceRefresh is true and the stored value is
            // empty. Otherwise the stored value is written, even if it is null.
            DataAssemblerUtils.writeNullableString(encoder, if (forceRefresh && country_code.isNullOrEmpty())
                DeviceUtil.IdentifyUtil.getCountryCode(teemoContext.context, teemoContext) else country_code)
            //61
            writeIndexedInt(encoder, json.getInt("is_background", -1))
            //62
            DataAssemblerUtils.writeNullableString(encoder, json.getString("variant_id", null))
            //63
            DataAssemblerUtils.writeNullableString(encoder, json.getString("system_version", null))
            //64
            writeIndexedInt(encoder, json.getInt("env_digits", 0))
            //65
            DataAssemblerUtils.writeNullableString(encoder, DeviceLevelCollector.getGPULevel(teemoContext.context))
            //66
            DataAssemblerUtils.writeNullableString(encoder, DeviceLevelCollector.getCPULevel(teemoContext.context))
            //67
            val sc = json.getString("s_cc", null)
            DataAssemblerUtils.writeNullableString(encoder,
                    if (forceRefresh && sc.isNullOrEmpty())
                        AppUtil.getSystemCountryCode(teemoContext) else sc)
            //68
            val pc = json.getString("p_cc", null)
            DataAssemblerUtils.writeNullableString(encoder,
                    if (forceRefresh && pc.isNullOrEmpty())
                        PayCountryUtil.getCountryCode(teemoContext) else pc)

            // flush pushes any bytes still held by the encoder into outputStream, so the caller's
            // size check sees the complete record.
            encoder.flush()
        } catch (e: Exception) {
            // Clearing the partial record here makes the stream size 0, which buildFromCursor
            // treats as a failed row.
            outputStream.reset()
            TeemoLog.e(TAG, "", e)
        }
    }

    //写入长度
    private fun writeLengthPrefixed(outputStream: ByteArrayOutputStream, tempStream: ByteArrayOutputStream) {
        // The prefix is a 4-byte int, big-endian by ByteBuffer default, followed by the record.
        // For example, a 200-byte record becomes 204 bytes starting with 00 00 00 C8.
        val content = ByteArray(tempStream.size() + 4)
        val buffer = ByteBuffer.wrap(content)
        buffer.putInt(tempStream.size())
        buffer.put(tempStream.toByteArray())

        try {
            outputStream.write(content)
        } catch (e: Exception) {
            TeemoLog.e(TAG, "", e)
        }
    }

    /**
     * Returns one upload batch: a 2-byte event count followed by the length-prefixed records. For
     * example, records of 100, 50 and 20 bytes give 182 bytes of records and a 184-byte array
     * starting with 00 03. Returns null when the call limit is passed, the query returns null, no
     * row encodes, or an exception occurs.
     */
    fun buildOnceData(): ByteArray? {
        //删除已上传的数据
        this.deleteUploadedEvents()

        // The limit check comes after deleteUploadedEvents, so the previous batch is still deleted
        // on the call that hits the limit.
        if (++buildCount > MAX_BUILD_COUNT) {
            TeemoLog.w(TAG, "BuildOnceData count is maximum number of MAX_BUILD_COUNT.")
            return null
        }
        eventIds = LinkedList()
        //获取数据
        val cursor = EventStoreManager.query(teemoContext.context,
                null, null, null, "event_priority DESC,_id ASC") ?: return null
        //输入流
        val outputStream = ByteArrayOutputStream()
        // Rows are queried in order of event_priority descending, then _id ascending, so
        // higher-priority events fill the 127-event batch first.
        try {
            val eventCount = buildFromCursor(cursor, outputStream)
            TeemoLog.i(TAG, "Build upload size:$eventCount")
            // eventIds is already empty in this case, so the next delete has nothing to remove.
            if (eventCount.toInt() == 0) {
                return null
            }
            // outputStream already holds the length-prefixed records, and only the count is placed
            // in front of them.
            val content = ByteArray(outputStream.size() + ShortSize)
            val buffer = ByteBuffer.wrap(content)
            buffer.putShort(eventCount)
            buffer.put(outputStream.toByteArray())
            return buffer.array()
        } catch (e: Exception) {
            // Clearing the ids on failure keeps the next build from deleting rows that were never
            // returned to the caller.
            eventIds.clear()
            TeemoLog.e(TAG, "Failed buildOnceData:" + e.message)
        } finally {
            cursor.close()
            IoUtil.close(outputStream)
        }
        return null
    }

    //获取完成的Event后删除
    fun deleteUploadedEvents() {
        // Builds an IN clause from the stored ids. For example, ids 5, 6 and 9 give "_id IN
        // (5,6,9)", after the trailing comma is cut by the substring. Does nothing when the list
        // is empty, and clears it after deleting, so a second call has no effect.
        val whereData = StringBuilder()
        if (eventIds.isNotEmpty()) {
            for (s in eventIds) {
                whereData.append(s).append(",")
            }
            val where = "_id IN (" + StringBuilder(whereData.substring(0, whereData.length - 1)) + ")"
            EventStoreManager.delete(teemoContext.context, where, null)
            eventIds.clear()
        }
    }

    /**
     * Returns the first row's logId from the latest batch as text, or "0" before any row has been
     * read.
     */
    fun firstEventTimeText(): String {
        return "$firstEventTime"
    }

    /**
     * Answers for the latest batch only, by checking the collected 9-character ids for exactly
     * "app_start".
     */
    fun hasAppStart(): Boolean {
        val n = appStartNames.size
        for (i in 0 until n) {
            if (TextUtils.equals(appStartNames[i], "app_start")) {
                return true
            }
        }
        return false
    }

    /**
     * 对应数据库的Model
     */
    private inner class EventModel {
        /**
         * One instance is reused for every cursor row and filled field by field. logOrder is set
         * to the same value as id.
         */
        var id: Long = 0
        var eventId: String? = null
        var eventType = 0
        var eventSource = 0
        var time: Long = 0
        var duration: Long = 0
        var params: String? = null
        var deviceInfo: String? = null
        var session: String? = null
        var logType = 0
        var switchStates: String? = null
        var permissions: String? = null
        var bssid: String? = null
        var geoLocationInfo: String? = null
        var logId: Long = 0
        var logOrder: Long = 0

        /**
         * Used only for the debug log in buildFromCursor. It lists every field, including ones
         * that writeEvent does not encode.
         */
        override fun toString(): String {
            val sb = StringBuilder("Model{")
            sb.append("mId=").append(id)
            sb.append(", mEventId='").append(eventId).append('\'')
            sb.append(", mEventType=").append(eventType)
            sb.append(", mEventSource=").append(eventSource)
            sb.append(", mTime=").append(time)
            sb.append(", mDuration=").append(duration)
            sb.append(", mParams='").append(params).append('\'')
            sb.append(", mDeviceInfo='").append(deviceInfo).append('\'')
            sb.append(", mSession='").append(session).append('\'')
            sb.append(", mLogType=").append(logType)
            sb.append(", mSwitchStates='").append(switchStates).append('\'')
            sb.append(", mPermissions='").append(permissions).append('\'')
            sb.append(", mBssid='").append(bssid).append('\'')
            sb.append(", mGeoLocationInfo='").append(geoLocationInfo).append('\'')
            sb.append(", mLogId=").append(logId)
            sb.append(", mLogOrder=").append(logOrder)
            sb.append('}')
            return sb.toString()
        }
    }
}
