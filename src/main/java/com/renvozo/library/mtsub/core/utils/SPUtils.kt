/*
 * Persists subscription state in one private SharedPreferences file: the redeem prefix and its
 * time, the red packet open times, the full config with its ETag, and per-code trigger start times
 * and counts. Every value is stored as a Base64 string under a short key. Most getters first look
 * for an older unencoded entry under a long key. If they find one, they rewrite it in encoded
 * form, delete the old key and return it, so each legacy value is migrated on its first read.
 * Writes use apply, so they reach memory at once and disk later.
 */
package com.renvozo.library.mtsub.core.utils

import android.content.Context
import android.util.Base64

object SPUtils {
    //base64 encode
    private const val EN_GET_PREFIX_TIME = "g_p_t"
    /**
     * The EN_ constants name the Base64 entries; the longer constants declared beside each
     * accessor name the legacy unencoded entries.
     */
    private const val EN_REDEEM_PREFIX = "e_r_p"
    private const val EN_CONFIG_RED_PACKET_OPEN = "c_r_p_o"
    private const val EN_CONFIG_ALL = "c_a"
    private const val EN_CONFIG_ETAG = "c_e"
    private const val EN_LAST_TRIGGER_START = "l_t_s"
    private const val EN_KEY_TRIGGER_COUNT = "t_c"

    //Base64 encode
    private fun encrypt(data: String): String {
        // This is Base64 encoding of the UTF-8 bytes, not encryption. Flag 0 may wrap the output
        // with line breaks, which decode skips.
        return Base64.encodeToString(data.toByteArray(), 0)
    }

    private fun decode(encodedString: String): String {
        // An empty stored string decodes to an empty string. Input that is not Base64 throws
        // IllegalArgumentException.
        return Base64.decode(encodedString, 0).toString(Charsets.UTF_8)
    }

    private const val TEST_CONFIG_SHARE_PREF = "mtsub_share_pref"


    //兑换码前缀
    private const val REDEEM_PREFIX = "redeem_prefix"
    fun setRedeemPrefix(context: Context, RedeemPrefix: String) {
        context.getSharedPreferences(
            TEST_CONFIG_SHARE_PREF, Context.MODE_PRIVATE
        ).edit().putString(EN_REDEEM_PREFIX, encrypt(RedeemPrefix))
            .apply()
    }

    fun getRedeemPrefix(context: Context): String {
        //移动到私有
        var getDispensePrefix =
            context.getSharedPreferences(
                TEST_CONFIG_SHARE_PREF, Context.MODE_PRIVATE
            ).getString(REDEEM_PREFIX, "").toString()

        // A non-empty legacy value wins: it is saved again in encoded form, its plain key is
        // removed, and it is returned unchanged. Later calls read only the encoded entry.
        if (getDispensePrefix.isNotEmpty()) {
            setRedeemPrefix(context, getDispensePrefix)
            context.getSharedPreferences(
                TEST_CONFIG_SHARE_PREF, Context.MODE_PRIVATE
            ).edit().remove(REDEEM_PREFIX).apply()
            return getDispensePrefix
        }

        getDispensePrefix = context.getSharedPreferences(
            TEST_CONFIG_SHARE_PREF, Context.MODE_PRIVATE
        ).getString(EN_REDEEM_PREFIX, "").toString()
        // With neither entry present this returns the empty string.
        return decode(getDispensePrefix)
    }

    private const val CONFIG_RED_PACKET_OPEN = "config_red_packet_open"
    fun setRedPacketOpenTime(context: Context, times: String) {
        context.getSharedPreferences(
            TEST_CONFIG_SHARE_PREF, Context.MODE_PRIVATE
        ).edit().putString(EN_CONFIG_RED_PACKET_OPEN, encrypt(times)).apply()
    }


    fun getRedPacketOpenTime(context: Context): String {
        var times = context.getSharedPreferences(
            TEST_CONFIG_SHARE_PREF, Context.MODE_PRIVATE
        ).getString(CONFIG_RED_PACKET_OPEN, "").toString()
        // Same migration as the redeem prefix, applied to the open-times string.
        if (times.isNotEmpty()) {
            //移动数据到加密存储
            setRedPacketOpenTime(context, times)
            context.getSharedPreferences(
                TEST_CONFIG_SHARE_PREF, Context.MODE_PRIVATE
            ).edit().remove(CONFIG_RED_PACKET_OPEN).apply()
            return times
        }

        times = context.getSharedPreferences(
            TEST_CONFIG_SHARE_PREF, Context.MODE_PRIVATE
        ).getString(EN_CONFIG_RED_PACKET_OPEN, "").toString()
        return decode(times)
    }

    //兑换码前缀时间戳
    private const val GET_PREFIX_TIME = "get_prefix_time"
    fun setRedeemPrefixTime(context: Context, time: Long) {
        context.getSharedPreferences(TEST_CONFIG_SHARE_PREF, Context.MODE_PRIVATE).edit()
            .putString(EN_GET_PREFIX_TIME, encrypt(time.toString()))
            .apply()
    }

    /**
     * The legacy time was stored with putLong, so Long.MAX_VALUE marks that there is no legacy
     * entry.
     */
    fun getRedeemPrefixTime(context: Context): Long {
        val getTime = context.getSharedPreferences(
            TEST_CONFIG_SHARE_PREF, Context.MODE_PRIVATE
        ).getLong(GET_PREFIX_TIME, Long.MAX_VALUE)

        return try {
            if (getTime != Long.MAX_VALUE) {
                // Moves the legacy long into the encoded string entry and drops the old key.
                setRedeemPrefixTime(context, getTime)
                context.getSharedPreferences(
                    TEST_CONFIG_SHARE_PREF, Context.MODE_PRIVATE
                ).edit().remove(GET_PREFIX_TIME)
                    .apply()
                getTime
            } else {
                val getEncodeTime = context.getSharedPreferences(
                    TEST_CONFIG_SHARE_PREF, Context.MODE_PRIVATE
                ).getString(EN_GET_PREFIX_TIME, "").toString()
                decode(getEncodeTime).toLong()
            }
        } catch (t: Throwable) {
            // Reached when the encoded entry is missing or not a number. Decoding an empty string
            // gives an empty string, toLong then throws, and the result is Long.MAX_VALUE.
            getTime
        }
    }

    //全部配置信息
    private const val CONFIG_ALL = "config_all"
    /**
     * Reads the whole config string and migrates a legacy plain copy the same way as the other
     * getters. The result is empty when nothing was saved.
     */
    fun getConfigAll(context: Context): String {
        var configAll =
            context.getSharedPreferences(
                TEST_CONFIG_SHARE_PREF,
                Context.MODE_PRIVATE
            ).getString(
                CONFIG_ALL,
                ""
            )
                .toString()
        if (configAll.isNotEmpty()) {
            setConfigAll(context, configAll)
            context.getSharedPreferences(TEST_CONFIG_SHARE_PREF, Context.MODE_PRIVATE).edit()
                .remove(CONFIG_ALL).apply()
            return configAll
        }
        configAll = context.getSharedPreferences(TEST_CONFIG_SHARE_PREF, Context.MODE_PRIVATE)
            .getString(EN_CONFIG_ALL, "").toString()
        return decode(configAll)
    }

    fun setConfigAll(context: Context, config: String) {
        context.getSharedPreferences(TEST_CONFIG_SHARE_PREF, Context.MODE_PRIVATE)
            .edit().putString(EN_CONFIG_ALL, encrypt(config)).apply()
    }

    /**
     * ETAG
     */
    private const val CONFIG_ETAG = "config_etag"
    /**
     * The ETag is kept beside the config and migrated the same way; it reads as empty when never
     * set.
     */
    fun getConfigETag(context: Context): String {
        var eTag = context.getSharedPreferences(TEST_CONFIG_SHARE_PREF, Context.MODE_PRIVATE)
            .getString(CONFIG_ETAG, "")
            .toString()
        if (eTag.isNotEmpty()) {
            setConfigETag(context, eTag)
            context.getSharedPreferences(TEST_CONFIG_SHARE_PREF, Context.MODE_PRIVATE).edit()
                .remove(CONFIG_ETAG).apply()
            return eTag
        }
        eTag = context.getSharedPreferences(TEST_CONFIG_SHARE_PREF, Context.MODE_PRIVATE)
            .getString(EN_CONFIG_ETAG, "").toString()
        return decode(eTag)
    }

    fun setConfigETag(context: Context, eTag: String) {
        context.getSharedPreferences(TEST_CONFIG_SHARE_PREF, Context.MODE_PRIVATE)
            .edit().putString(
                EN_CONFIG_ETAG, encrypt(eTag)
            ).apply()

    }

    /**
     * Start times are kept per code by appending the code to the key prefix, so each code has its
     * own entry. A missing entry, bad Base64 or a non-numeric value all read as 0.
     */
    fun getLastTriggerStart(context: Context, code: String): Long {
        val string =
            context.getSharedPreferences(TEST_CONFIG_SHARE_PREF, Context.MODE_PRIVATE)
                .getString(EN_LAST_TRIGGER_START + code, null) ?: return 0L
        return try {
            decode(string).toLong()
        } catch (t: Exception) {
            0L
        }

    }

    fun setLastTriggerStart(context: Context, time: Long, code: String) {
        // The first apply is Kotlin's scope function; the trailing apply() is the editor's
        // asynchronous save.
        context.getSharedPreferences(TEST_CONFIG_SHARE_PREF, Context.MODE_PRIVATE).edit().apply {
            putString(EN_LAST_TRIGGER_START + code, encrypt(time.toString()))
        }.apply()
    }

    /**
     * Counts follow the same per-code key scheme as trigger starts, and missing or unreadable
     * values read as 0.
     */
    fun getTriggerCount(context: Context, code: String): Int {
        val string =
            context.getSharedPreferences(
                TEST_CONFIG_SHARE_PREF,
                Context.MODE_PRIVATE
            )
                .getString(EN_KEY_TRIGGER_COUNT + code, null) ?: return 0
        return try {
            decode(string).toInt()
        } catch (t: Exception) {
            0
        }
    }

    /**
     * Overwrites the stored count for the code rather than adding to it.
     */
    fun setTriggerCount(context: Context, count: Int, code: String) {
        context.getSharedPreferences(TEST_CONFIG_SHARE_PREF, Context.MODE_PRIVATE).edit().apply {
            putString(EN_KEY_TRIGGER_COUNT + code, encrypt(count.toString()))
        }.apply()
    }

}
