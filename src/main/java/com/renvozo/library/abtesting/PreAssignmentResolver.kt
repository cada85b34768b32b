/*
 * Decides at construction which pre-assigned A/B codes this device gets, by hashing its Android ID
 * with layer and experiment ids, and stores them in the inherited codes array. One constructor
 * buckets flat per-layer entries over 100 slots. The other first gates each bundle on a top-level
 * bucket and then picks codes with a second hash. toString and toJsonStrings build the JSON form
 * lazily from those codes, and reportConsistency sends them with the ID to an event handler.
 */
package com.renvozo.library.abtesting

import android.content.Context
import android.text.TextUtils
import com.google.common.hash.Hashing
import com.renvozo.library.analytics.base.content.BaseTConfig
import com.renvozo.library.analytics.base.db.EventDeviceInfoHelper
import com.renvozo.library.analytics.base.logging.BaseLog
import org.json.JSONArray
import java.nio.charset.StandardCharsets

class PreAssignmentResolver : AbBaseCache {

    /**
     * Left empty when a constructor returns early, which makes reportConsistency send nothing.
     */
    private var androidId = ""

    /**
     * For each entry, hashes "<androidId><layerId>" modulo 100 and keeps the entry's code when its
     * buckets contain the result. Entries on one layer share that value, so several may match. A
     * null config, null or empty input, or an empty ID returns before any field is set.
     */
    constructor(abTestingConfig: BaseTConfig?, v2PreAssignments: Array<V2PreAssignment>?) {
        if (abTestingConfig == null) {
            BaseLog.w("PredefinedData", "tc is null")
            return
        }

        if (v2PreAssignments == null || v2PreAssignments.isEmpty()) {
            BaseLog.w("PredefinedData", "pa is null")
            return
        }

        val processesAndroidId = EventDeviceInfoHelper.getProcessesAndroidId(abTestingConfig)
        // Only the first element from the helper is used as the device ID.
        val android = processesAndroidId[0]
        if (TextUtils.isEmpty(android)) {
            BaseLog.w("PredefinedData", "android is null")
            return
        }
        this.androidId = android
        val list = ArrayList<AbCodeItem>(v2PreAssignments.size)
        for (i in v2PreAssignments.indices) {
            val murmurHash = murmurHash64(android, v2PreAssignments[i].layerId)
            // Hashes the same string that the bundle constructor feeds to murmurBucket, so both
            // schemes put a device in the same first-level bucket for a given layer.
            val bucket = (Math.abs(murmurHash) % 100).toInt()
            if (v2PreAssignments[i].isInBucket(bucket)) {
                list.add(AbCodeItem(v2PreAssignments[i].code, 2))
            }
        }
        codes = list.toTypedArray()
        lastAccess = System.currentTimeMillis()
        timeout = 0
        // Marking the cache stale makes the next toString or toJsonStrings call rebuild it from
        // these codes.
        cacheStale = true
    }

    /**
     * The first level hashes "<androidId><layerId>" modulo 100. Only if topBucket lists that value
     * does a second hash of "<androidId><layerId><expId>", modulo topBucket.size, pick an index.
     * Example: with topBucket [20, 21, 22, 23], a first hash of 22 and a second hash of 3, every
     * PreAssignment whose buckets hold 3 is selected.
     */
    constructor(tc: BaseTConfig?, pa: Array<PreAssignmentBundle>?) {
        if (tc == null) {
            BaseLog.w("PredefinedData", "tc is null")
            return
        }

        if (pa == null || pa.isEmpty()) {
            BaseLog.w("PredefinedData", "pa is null")
            return
        }

        val processesAndroidId = EventDeviceInfoHelper.getProcessesAndroidId(tc)
        val android = processesAndroidId[0]
        if (TextUtils.isEmpty(android)) {
            BaseLog.w("PredefinedData", "android is null")
            return
        }
        this.androidId = android
        val list = ArrayList<AbCodeItem>(pa.size)
        for (bundle in pa) {
            // Skipping an empty topBucket also keeps the modulo by topBucket.size below from
            // dividing by zero.
            if (bundle.topBucket == null || bundle.topBucket.isEmpty()) {
                BaseLog.w("PredefinedData", "one data tb is null")
                continue
            }

            if (bundle.predefinedData.isEmpty()) {
                BaseLog.w("PredefinedData", "one data pd is null")
                continue
            }

            // The Int layerId is appended as decimal text, so ID "ab" with layer 7 gives "ab7".
            val s = android + bundle.layerId
            val firstBucketId = murmurBucket(s, 100)
            for (buck in bundle.topBucket) {
                if (buck == firstBucketId) {
                    BaseLog.d("PredefinedData", "enter first buck d=$firstBucketId")
                    val s2 = android + bundle.layerId + bundle.expId
                    val codeBuckedId = murmurBucket(s2, bundle.topBucket.size)
                    for (i in bundle.predefinedData.indices) {
                        if (bundle.predefinedData[i].isInBucket(codeBuckedId)) {
                            list.add(AbCodeItem(bundle.predefinedData[i].code, 2))
                            BaseLog.d("PredefinedData", "predefined code" + "buckedId=" + codeBuckedId + " selected = " + bundle.predefinedData[i].code)
                        }
                    }
                    // Leaving at the first match stops a value listed twice in topBucket from
                    // adding the same codes twice.
                    break
                }
            }
        }
        codes = list.toTypedArray()
        lastAccess = System.currentTimeMillis()
        timeout = 0
        cacheStale = true
    }

    /**
     * Sends one event whose map holds the device ID under local_dev and a JSON array of the
     * selected codes under abcodes. Does nothing for a null context or handler, or when no ID was
     * stored. Exceptions from building or sending the event are logged, not thrown.
     */
    fun reportConsistency(context: Context?, handler: ABTestingEventHandler?) {
        if (context == null || handler == null) {
            BaseLog.i("PredefinedData", "")
            return
        }
        try {
            if (TextUtils.isEmpty(this.androidId)) {
                return
            }
            val map = HashMap<String, String>(4)
            map["local_dev"] = this.androidId
            val jsonArray = JSONArray()
            for (ent in codes) {
                jsonArray.put(ent.getCode())
            }
            map["abcodes"] = jsonArray.toString()
            handler.onStaticsEvent(context, "local_abdev_consistent", 5, 3, 0, map)
        } catch (throwable: Throwable) {
            BaseLog.i("PredefinedData", throwable.toString())
        }
    }

    @Synchronized
    override fun toString(): String {
        // The flag is cleared under the object's lock before the rebuild, so concurrent callers
        // rebuild once per staleness.
        if (this.cacheStale) {
            this.cacheStale = false
            this.jsonCache = buildJsonStrings(null, this)
        }
        val result: String? = jsonCache[0]
        // Throws if the first cached string is null.
        return result!!
    }

    @Synchronized
    override fun toJsonStrings(): Array<String?> {
        if (this.cacheStale) {
            this.cacheStale = false
            this.jsonCache = buildJsonStrings(null, this)
        }
        return this.jsonCache
    }

    companion object BucketHasher {

        /**
         * Returns -1 for an empty string, else the absolute value of the 64-bit murmur3_128 hash
         * modulo buckName; buckName must be non-zero.
         */
        private fun murmurBucket(s: String, buckName: Int): Int {
            if (TextUtils.isEmpty(s)) {
                return -1
            }
            val hash = Hashing.murmur3_128().hashString(s, StandardCharsets.UTF_8).asLong()
            return (Math.abs(hash) % buckName).toInt()
        }

        /**
         * Returns the raw murmur3_128 hash of "<s><layerId>", or -1 for an empty s; callers reduce
         * it to a bucket themselves.
         */
        private fun murmurHash64(s: String, layerId: Int): Long {
            if (TextUtils.isEmpty(s)) {
                return (-1).toLong()
            }
            val inputCode = "$s$layerId"
            return Hashing.murmur3_128().hashString(inputCode, StandardCharsets.UTF_8).asLong()
        }
    }

}
