package com.bradalin.dart

import android.content.Context
import com.renvozo.library.analytics.base.contract.Gid
import com.renvozo.library.analytics.gid.GidBaseResult
import com.renvozo.library.analytics.gid.GidExtendResult
import com.renvozo.library.analytics.gid.GidRelatedInfo
import org.json.JSONObject

/**
 * Wait times are in milliseconds. The gid getters are nullable here, but GidServerImpl returns an
 * empty string when the provider call fails. getRelatedInfo may return null, in which case
 * GidProviderPlugin leaves E_K_RES unset. In GidServerImpl only the gid, status and related-info
 * getters do any work; the setters, requests, key getters, onAppForeground and onRefresh only log.
 * So AppVisibleHandler's setEnabled and onAppForeground calls have no effect through that
 * implementation.
 */
internal interface GidServer2 {
    /**
     * Get the key of this application this server belonged to.
     *
     * @return the key of this application
     */
    val appKey: String

    /**
     * Get the RSA key.
     *
     * @return RSA key in string format
     */
    val rsaKey: String

    /**
     * Get the current encrypted version number.
     *
     * @return the current encrypted version
     */
    val encryptVersion: Short

    /**
     * Get the data provider.
     *
     * @return the gid data provider
     */
    fun getGidProvider(): Gid.GidProvider

    /**
     * Request for base data.
     *
     * @param type path to make request
     * @param params parameters for the request
     * @return a result with data inside.
     */
    fun requestBase(type: String?, params: JSONObject?): GidBaseResult

    /**
     * Request for more data.
     *
     * @param sync `true` to deliver the result in sync
     * @param delayMillis the delay time in milliseconds to sync data
     * @param pathNames the names of data to request for
     * @return a result with data inside if any.
     */
    fun requestExtend(sync: Boolean, delayMillis: Int, vararg pathNames: String?): GidExtendResult

    /**
     * 获取各模型需要的相关的 Gid
     */
    fun getRelatedInfo(): GidRelatedInfo?

    /**
     * Gets the Gid for this phone with options.
     *
     * @param context Context
     * @param force         whether to force the Gid to be generated or not
     * @param sync          whether to return the Gid in sync or not
     * @param waitTime the delay time in milliseconds to sync data.
     * @param listenAllKeys whether to request all keys
     * @return the Gid for this phone
     */
    fun getGidWithOptions(
        context: Context,
        force: Boolean,
        sync: Boolean,
        waitTime: Long,
        listenAllKeys: Boolean
    ): String?

    /**
     * Gets the Gid for this phone
     *
     * @param sync whether to return the Gid in sync or not
     * @param force            whether to force the Gid to be generated or not.
     * @param waitTime the delay time in milliseconds to sync data.
     * @return the Gid for this phone
     */
    fun getGid(sync: Boolean, force: Boolean, waitTime: Long): String?

    /**
     * Set the Gid for this phone directly.
     *
     * @param gid the value of gid
     */
    fun setGid(gid: String?)

    /**
     * Set the state of this server.
     *
     * @param enabled whether or not this server can take effect.
     */
    fun setEnabled(enabled: Boolean)

    /**
     * Get the default gid for this phone.
     *
     * @return the current Gid provided by this server
     */
    fun getDefaultGid(): String?

    /**
     * Set the tag for this server.
     *
     * @param tag the name of tag
     */
    fun setTag(tag: String?)

    /**
     * Report an event.
     *
     * @param eventName the name of event.
     * @param data parameters for the event
     */
    fun reportEvent(eventName: String, data: JSONObject)

    /**
     * Invoked the first time this App becomes visible.
     */
    fun onAppForeground()

    /**
     * Get the state for the Gid in this server.
     *
     * @return the Gid status
     */
    fun getGidStatus(): Int

    /**
     * Refresh the Gid.
     */
    fun onRefresh()
}
