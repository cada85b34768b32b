/*
 * Holds one device's gid record: the server-assigned id and status plus device identifiers, built
 * either from live device data or by decoding the Base64 JSON string that encode produces. The
 * config constructor gathers identifiers but keeps only the stored uuid and the device model under
 * GDPR; the string constructor restores the fields and drops the identifiers in base mode or under
 * GDPR. updateStatus stamps a new id and status, and encode writes every field back under the same
 * JSON keys that the decoding constructor reads.
 */
package com.bradalin.dart

import android.os.Build
import android.text.TextUtils
import android.util.Base64
import com.renvozo.library.analytics.base.content.BaseTConfig
import com.renvozo.library.analytics.base.contract.Gid
import com.renvozo.library.analytics.base.storage.Persistence
import com.renvozo.library.analytics.base.utils.DeviceUtil
import com.renvozo.library.analytics.base.utils.JsonUtil
import com.renvozo.library.analytics.base.utils.OaIdManagerUtils
import com.renvozo.library.analytics.gid.core.GidHelper
import com.bradalin.nativelib.Tu
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import org.json.JSONObject

class GidRecord : Gid.GidModel {

    @JvmField
    var imei: String? = null
    @JvmField
    var iccId: String? = null
    @JvmField
    var mac: String? = null
    @JvmField
    var androidId: String? = null
    @JvmField
    var deviceModel: String? = null
    @JvmField
    var adsId: String? = null
    @JvmField
    var guuId: String? = null
    @JvmField
    var oaid: String? = null
    @JvmField
    var vaid: String? = null
    @JvmField
    var aaid: String? = null

    /**
     * Set only by the decoding constructor or updateStatus; a record built from a config keeps id
     * null and status 0.
     */
    override var id: String? = null
        private set
    override var status: Int = 0
        private set
    /**
     * Epoch milliseconds of the last updateStatus call, or the decoded UpdateAt value.
     */
    var updateAt: Long = 0
        private set
    /**
     * Starts at 1 and updateStatus resets it to 1, but a decoded string that lacks Ver yields 0.
     */
    var version: Int = 1
        private set

    /**
     * Millisecond string from SystemTimeHelper for fresh records, or the stored d_i_time when
     * decoded; it is an empty string if the time could never be read and parsed.
     */
    var diTime: String? = null
        private set

    /**
     * 初始化指定的 BaseTConfig 中的GidModel 对象 gid
     *
     * @param gidConfig 配置
     */
    constructor(gidConfig: BaseTConfig?) {
        // A null config yields a record with every field null or at its default.
        if (gidConfig == null) {
            imei = null
            iccId = null
            mac = null
            androidId = null
            deviceModel = null
            adsId = null
            guuId = null
            oaid = null
            vaid = null
            aaid = null
            diTime = null
            return
        }
        val storage = gidConfig.storageManager
        diTime = SystemTimeHelper.loadSystemTime()
        if (gidConfig.isInGDPR) {
            guuId = storage.get(Persistence.D_G_UUID)
            deviceModel = DeviceUtil.HardwareUtil.getDeviceModel(gidConfig)
            imei = null
            iccId = null
            mac = null
            androidId = null
            adsId = null
            oaid = null
            vaid = null
            aaid = null
        } else {
            // Locking on the class object makes the check and set of the cached custom gid atomic
            // across concurrent constructions, so two records cannot both find it empty and each
            // call updateADID.
            synchronized(GidRecord::class.java) {
                // Outside GDPR these three identifiers are set to empty strings and are not read
                // from the device.
                imei = ""
                iccId = ""
                mac = ""
                androidId = DeviceUtil.IdentifyUtil.getAndroidId(gidConfig.context, "", gidConfig)
                var adid: String? = GidHelper.getCustomGid()
                // The ads id is cached in GidHelper; only when that cache is empty is updateADID
                // called, and its result is cached for later records.
                if (TextUtils.isEmpty(adid)) {
                    adid = OaIdManagerUtils.updateADID(gidConfig)
                    GidHelper.setCustomGid(adid)
                }
                adsId = adid
                deviceModel = DeviceUtil.HardwareUtil.getDeviceModel(gidConfig)
                guuId = storage.get(Persistence.D_G_UUID)

                // 查看是否有缓存oaid
                oaid = storage.get(Persistence.DEVICE_ID_OAID)
                // Example: with no cached OAID on API 28 or later, the synchronous lookup runs; on
                // API 27 the field keeps the stored value, which may be null or empty.
                if (TextUtils.isEmpty(oaid) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    // 如果缓存没有oaid并且支持oaid才调同步获取方法
                    oaid = OaIdManagerUtils.initAndGetOaidSync(gidConfig)
                }
                vaid = storage.get(Persistence.DEVICE_ID_VAID)
                aaid = storage.get(Persistence.DEVICE_ID_AAID)
            }
        }
    }

    /**
     * 从对应的 gidEncodeString 字符串中提取出 GidInfo 对象
     *
     * @param gidEncodeString Base64编码的 GidInfo 对应的 json
     * @param isBaseMode      是否基础模式，是则不读取设备信息
     * @param isGDPR          是否处于 GDPR，是则不读取设备信息
     */
    constructor(gidEncodeString: String?, isBaseMode: Boolean, isGDPR: Boolean) {
        // Null or empty input yields the same blank record as a null config, with id null, status
        // 0 and version 1.
        if (TextUtils.isEmpty(gidEncodeString)) {
            imei = null
            iccId = null
            mac = null
            androidId = null
            adsId = null
            guuId = null
            oaid = null
            vaid = null
            aaid = null
            deviceModel = null
            diTime = null
            return
        }
        // 解码
        val gidInfoWrapper =
            JsonUtil.with(String(Base64.decode(gidEncodeString, Base64.DEFAULT), Charsets.UTF_8))
        // Each missing key falls back to the default given here.
        id = gidInfoWrapper.getString("Id", null)
        status = gidInfoWrapper.getInt("Status", 0)
        updateAt = gidInfoWrapper.getLong("UpdateAt", 0L)
        version = gidInfoWrapper.getInt("Ver", 0)
        guuId = gidInfoWrapper.getString("GuuId", null)

        // 设备相关的字段
        deviceModel = gidInfoWrapper.getString("DeviceModel", null)
        diTime = gidInfoWrapper.getString("d_i_time", null)

        // Identifiers are dropped even when the string contains them, so encoding such a record
        // writes them as null.
        if (isBaseMode || isGDPR) {
            imei = null
            iccId = null
            mac = null
            androidId = null
            adsId = null
            oaid = null
            vaid = null
            aaid = null
        } else {
            imei = gidInfoWrapper.getString("Imei", null)
            iccId = gidInfoWrapper.getString("IccId", null)
            mac = gidInfoWrapper.getString("Mac", null)
            androidId = gidInfoWrapper.getString("AndroidId", null)
            adsId = gidInfoWrapper.getString("AdsId", null)
            oaid = gidInfoWrapper.getString("OAID", null)
            vaid = gidInfoWrapper.getString("VAID", null)
            aaid = gidInfoWrapper.getString("AAID", null)
        }
    }

    /**
     * Replaces id and status together and stamps updateAt with the current time, so a following
     * encode carries the new assignment and its time.
     */
    fun updateStatus(newId: String?, newStatus: Int) {
        id = newId
        status = newStatus
        updateAt = System.currentTimeMillis()
        version = 1
    }

    fun encode(): String {
        val result = JsonUtil.with(JSONObject())
            .put("Id", id)
            .put("Status", status)
            .put("UpdateAt", updateAt)
            .put("Imei", imei)
            .put("IccId", iccId)
            .put("Mac", mac)
            .put("AndroidId", androidId)
            .put("DeviceModel", deviceModel)
            .put("AdsId", adsId)
            .put("GuuId", guuId)
            .put("Ver", version)
            .put("VAID", vaid)
            .put("OAID", oaid)
            .put("AAID", aaid)
            .put("d_i_time", diTime)
            .get().toString()
        // Base64.DEFAULT inserts line breaks into long output; the decoding constructor also uses
        // Base64.DEFAULT, so the two flags must stay matched.
        return Base64.encodeToString(result.toByteArray(Charsets.UTF_8), Base64.DEFAULT)
    }

    override fun toString(): String {
        return "GidInfo{" +
                "mId='" + id + '\'' +
                ", mStatus=" + status +
                ", mUpdateAt=" + updateAt +
                ", mVersion=" + version +
                ", mImei='" + imei + '\'' +
                ", mIccId='" + iccId + '\'' +
                ", mMac='" + mac + '\'' +
                ", mAndroidId='" + androidId + '\'' +
                ", mDeviceModel='" + deviceModel + '\'' +
                ", mAdsId='" + adsId + '\'' +
                ", mGuuId='" + guuId + '\'' +
                ", mOaid='" + oaid + '\'' +
                ", mVaid='" + vaid + '\'' +
                ", mAaid='" + aaid + '\'' +
                ", mDITime=" + diTime +
                '}'
    }

    /**
     * Caches the parsed time string for the process, so every record built after the first
     * successful read shares the same diTime.
     */
    companion object SystemTimeHelper {
        @Volatile
        private var cachedSystemTime: String = ""

        private fun loadSystemTime(): String {
            // A non-empty cache short-circuits, so the read and parse run until they first succeed
            // and never again; after a failure the next call retries.
            if (cachedSystemTime.isNotEmpty()) {
                return cachedSystemTime
            }
            try {
                // Passes 1 when the SDK level is above 29, that is API 30 or later, otherwise 0.
                val sdk = Build.VERSION.SDK_INT > 29
                val time = Tu().sdmt(if (sdk) 1 else 0)?.trim() ?: ""
                val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US)
                format.timeZone = TimeZone.getDefault()
                // The trimmed string must match the pattern in the default time zone; a mismatch
                // or empty string throws, is caught below and leaves the cache unchanged,
                // otherwise the instant is stored as decimal epoch milliseconds.
                val date = format.parse(time)
                cachedSystemTime = (date?.time ?: 0L).toString()
            } catch (tr: Throwable) {
                // 获取或解析失败时保留当前缓存值
            }
            return cachedSystemTime
        }
    }
}
