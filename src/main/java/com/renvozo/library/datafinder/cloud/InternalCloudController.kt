/*
 * Turns a sampling plan delivered by cloud control into per-event-source filters. handleSampleData
 * decodes the payload as UTF-8, and parseEventSamples pulls the event_sample rules out of it. Each
 * device gets a bucket, abs(hash) % 100, and that bucket is compared with each rule's rate. Rules
 * that filter this device go into eventFilter, while sampled ids under a source filtered as a
 * whole go into sampledEventIds. The maps are replaced whole inside a lock on this object, and
 * loaded marks that a plan was processed.
 */
package com.renvozo.library.datafinder.cloud

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.annotations.SerializedName
import com.renvozo.library.analytics.base.db.EventDeviceInfoHelper
import com.renvozo.library.analytics.base.utils.GsonHelper
import com.renvozo.library.analytics.base.utils.RandomUtil
import com.renvozo.library.analytics.gid.GidServer
import com.renvozo.library.datafinder.log.DataFinderLog
import com.bradalin.datafinder.DataFinderContext
import com.bradalin.datafinder.FakerGidProvider
import java.nio.charset.StandardCharsets

/**
 * 内部辅助云控能力单例对象
 */
internal object InternalCloudController {
    private const val SAMPLE_KEY = "event_sample"

    /**
     * 是否已处理过云控下发的采样数据
     */
    @JvmField
    @Volatile
    internal var loaded: Boolean = false

    /**
     * In each rule, eventSource must parse as an Int, and a null eventId makes the rule cover the
     * whole source.
     */
    data class EventSampleBean(
        @SerializedName("event_source") val eventSource: String,
        @SerializedName("event_id") val eventId: String? = null,
        @SerializedName("sample_rate") val sampleRate: Int
    )

    /**
     * Reads the response array and decodes the JSON string held in the value of the first
     * event_sample entry. Any missing field or wrong type aborts the whole scan and returns null,
     * which the caller handles like an empty plan.
     */
    private fun parseEventSamples(string: String): List<EventSampleBean>? {
        try {
            val jsonObject = JsonParser().parse(string) as JsonObject
            val response = jsonObject["response"] as JsonArray
            for (jsonElement in response) {
                val element = jsonElement as JsonObject
                if (SAMPLE_KEY == element["name"].asString) {
                    val value = element["value"].asString
                    DataFinderLog.d("DFCC", "event_sample=$value")
                    return GsonHelper.toList(value, EventSampleBean::class.java)
                }
            }
        } catch (e: Throwable) {
            DataFinderLog.d("DFCC", e.toString())
        }
        return null
    }

    /**
     * 被过滤的事件：key 为事件源，value 为 null 表示整个事件源，否则为该事件源下的事件 id
     */
    @JvmField
    internal var eventFilter: HashMap<Int, HashSet<String>?> = HashMap(0)

    /**
     * 整个事件源被过滤时，其中被采样选中的事件 id
     */
    @JvmField
    internal var sampledEventIds: HashMap<Int, HashSet<String>?> = HashMap(0)

    /**
     * 未下发采样策略时为 true
     */
    @JvmField
    internal var useDefaultSample: Boolean = true

    /**
     * 解析云控返回的采样策略，只处理状态 1 和 2
     */
    fun handleSampleData(
        status: Int,
        data: ByteArray,
        lastPlanVersion: Int,
        bucketChangedFlag: Int,
        bucketCoveredFlag: Boolean
    ) {
        // The lock keeps two plans from being applied at once. The maps are built in locals and
        // assigned only when complete.
        synchronized(this) {
            // Any other status changes nothing and only logs the plan metadata.
            if (status == 1 || status == 2) {
                try {
                    val value = String(data, StandardCharsets.UTF_8)
                    DataFinderLog.d("DFCC", "i s: $value")
                    val list = parseEventSamples(value)
                    // A null or empty list resets to the default-sample state with empty maps, and
                    // loaded still becomes true.
                    if (!list.isNullOrEmpty()) {
                        val hashValue: Int
                        val testAssistValue = DataFinderContext.testAssistValue
                        // With a test-assist value in the test environment, that value replaces
                        // the gid hash; for example, 1234 gives bucket 34.
                        if (DataFinderContext.inTest && testAssistValue != null) {
                            hashValue = testAssistValue
                        } else {
                            // If the device-info gid is empty and the provider is a
                            // FakerGidProvider, GidServer is asked when an inner provider exists;
                            // the provider's own gid is used when there is no inner provider or
                            // the GidServer call throws.
                            var gid: String? = EventDeviceInfoHelper.getCopyJSONObject().optString("gid", null)
                            if (gid.isNullOrEmpty()) {
                                val gidProvider = DataFinderContext.gidProvider
                                if (gidProvider is FakerGidProvider) {
                                    gid = if (gidProvider.provider != null) {
                                        try {
                                            GidServer.getGid(DataFinderContext.application)
                                        } catch (e: Throwable) {
                                            gidProvider.gid
                                        }
                                    } else {
                                        gidProvider.gid
                                    }
                                }
                            }
                            hashValue = if (!gid.isNullOrEmpty()) {
                                gid.hashCode()
                            } else {
                                // Without a gid, the hash comes from a fresh random string, so the
                                // bucket can change from one plan to the next.
                                RandomUtil.generateString(8).hashCode()
                            }
                        }
                        val sampleValue = Math.abs(hashValue) % 100
                        DataFinderLog.d("DFCC", "t-value $sampleValue")

                        val tempEventFilter = HashMap<Int, HashSet<String>?>(list.size)
                        val tempSampleMap = HashMap<Int, HashSet<String>>(list.size)

                        for (eventSampleBean in list) {
                            try {
                                val eventSourceGlobalId = eventSampleBean.eventSource.toInt()
                                val eventSourceEventId = eventSampleBean.eventId
                                // A rate of 0 or below always filters. Otherwise, with bucket 21,
                                // a rate of 30 samples (21 <= 30) and a rate of 20 filters.
                                if (eventSampleBean.sampleRate <= 0 || (sampleValue > eventSampleBean.sampleRate)) {
                                    //非采样
                                    if (eventSourceEventId == null) {
                                        // A source-wide filter is stored as null and replaces any
                                        // ids collected earlier for that source.
                                        tempEventFilter[eventSourceGlobalId] = null
                                        DataFinderLog.d("DFCC", "t-s $eventSourceGlobalId")
                                    } else {
                                        if (tempEventFilter.containsKey(eventSourceGlobalId)) {
                                            DataFinderLog.d(
                                                "DFCC",
                                                "t-s-e $eventSourceGlobalId $eventSourceEventId not need add!"
                                            )
                                            // The source is already filtered as a whole, so this
                                            // id is skipped.
                                            if (tempEventFilter[eventSourceGlobalId] == null) {
                                                continue
                                            }
                                        } else {
                                            tempEventFilter[eventSourceGlobalId] = HashSet(4)
                                        }
                                        tempEventFilter[eventSourceGlobalId]?.add(eventSourceEventId)
                                        DataFinderLog.d("DFCC", "t-s-e $eventSourceGlobalId $eventSourceEventId")
                                    }
                                } else {
                                    //采样
                                    if (!eventSourceEventId.isNullOrEmpty()) {
                                        if (!tempSampleMap.containsKey(eventSourceGlobalId)) {
                                            tempSampleMap[eventSourceGlobalId] = HashSet(4)
                                        }
                                        tempSampleMap[eventSourceGlobalId]?.add(eventSourceEventId)
                                        DataFinderLog.d(
                                            "DFCC",
                                            "t-s-s-e $eventSourceGlobalId $eventSourceEventId escape"
                                        )
                                    } else {
                                        continue
                                    }
                                }
                            } catch (e: Throwable) {
                                // A bad rule, such as a non-numeric eventSource, is logged and
                                // skipped, and the other rules still apply.
                                DataFinderLog.w(
                                    "DFCC",
                                    "h fail ${eventSampleBean.eventSource}, ${eventSampleBean.eventId}, ${eventSampleBean.sampleRate} $e"
                                )
                            }
                        }

                        eventFilter = tempEventFilter
                        // Sampled ids are kept only for sources filtered as a whole. If source 5
                        // is filtered and id a is sampled, the result is {5: [a]}.
                        sampledEventIds = HashMap<Int, HashSet<String>?>(tempEventFilter.size).apply {
                            eventFilter.keys.forEach {
                                if (eventFilter[it] == null) {
                                    DataFinderLog.d("DFCC", "ex c s=$it")
                                    tempSampleMap[it]?.let { ids -> this[it] = ids }
                                } else {
                                    DataFinderLog.d("DFCC", "c m s=$it has e")
                                }
                            }
                        }
                        useDefaultSample = false
                    } else {
                        useDefaultSample = true
                        eventFilter = HashMap(0)
                        sampledEventIds = HashMap(0)
                    }

                    // An exception before this point leaves the old maps and loaded unchanged.
                    loaded = true
                } catch (e: Throwable) {
                    DataFinderLog.e("DFCC", e.toString())
                }
            } else {
                DataFinderLog.d(
                    "DFCC",
                    "$lastPlanVersion, $bucketChangedFlag, $bucketCoveredFlag $data"
                )
            }
        }
    }

}
