/*
 * Holds the switch and regex filters that decide which network requests are collected, loaded from
 * a cloud-control service. refreshData first applies the copy cached in the app's files directory,
 * then asks the server; onCallback applies a successful reply and overwrites that cache.
 * resetNetCloudControlConfig is the only place the shared volatile fields change, and handleDomain
 * and handleStatusCode read them.
 */
package com.renvozo.library.appcia.net.cloud

import android.app.Application
import android.content.Context
import com.renvozo.library.appcia.base.coroutine.safeCallAppCIABackgroundThread
import com.renvozo.library.appcia.base.log.AppCIALog
import com.renvozo.library.appcia.base.utils.BasicConfig
import com.renvozo.library.appcia.base.utils.FileChannelUtils
import com.renvozo.library.appcia.base.utils.GsonHelper
import com.renvozo.library.datafinder.ICloudControlCallback
import com.renvozo.library.datafinder.MTDataFinder
import java.io.File
import java.nio.charset.StandardCharsets
import java.util.LinkedList
import java.util.regex.Pattern

/**
 * @description：cloudControl manager
 */
internal object NetCloudControlMgr : ICloudControlCallback {

    private const val TAG = "NCCM"
    private const val URL_CLOUD_CONTROL_PATH = "/cloud/config/getDeviceCollectionRule/new"
    private const val KEY_NET_CLOUD_CONTROL = ".mtac_ntc_c"

    /**
     * is switch open
     */
    @Volatile
    private var sIsNetSpyOpen = false
    /**
     * domain pattern list
     */
    @Volatile
    private var sDomainPattern: List<Pattern> = emptyList()
    /**
     * status code pattern list
     */
    @Volatile
    private var sStatusCodePattern: List<Pattern> = emptyList()

    /**
     * Set on each refreshData call and used in onCallback only when BasicConfig.application is
     * null, to find the files directory for the cache.
     */
    private var appCtx: Application? = null

    /**
     * update data
     */
    fun refreshData(context: Context) {
        appCtx = context.applicationContext as Application
        // Cached rules are applied before the request so filters work before the server answers; a
        // throw anywhere in this block is only logged and skips the remaining steps.
        safeCallAppCIABackgroundThread {
            try {
                //init
                resetNetCloudControlConfig(
                    FileChannelUtils.mmapGetFileString(
                        File(
                            context.filesDir,
                            KEY_NET_CLOUD_CONTROL
                        )
                    )
                )
                //get network data
                MTDataFinder.getOtherCloudControl(
                    URL_CLOUD_CONTROL_PATH,
                    HashMap<String, String>(4).apply {
                        put("gid", BasicConfig.getGidEx().orEmpty())
                        put("uid", BasicConfig.uid.orEmpty())
                    },
                    "",
                    this,
                    "net"
                )
            } catch (e: Throwable) {
                AppCIALog.d1(TAG, e.toString())
            }
        }
    }

    override fun onCallback(
        state: Int,
        body: ByteArray,
        httpCode: Int,
        errorCode: Int,
        isConnected: Boolean
    ) {
        // Only states 1 and 2 count as a usable reply; anything else is logged with its codes and
        // leaves the current rules and cache untouched.
        if (state != 1 && state != 2) {
            AppCIALog.d1(
                TAG,
                "get ncc failure: $state,$httpCode,$errorCode,$isConnected"
            )
            return
        }
        safeCallAppCIABackgroundThread {
            AppCIALog.d1(TAG, "update ncc succ")
            try {
                val dataStr = String(body, StandardCharsets.UTF_8)
                // Rules are applied before the body is saved, so the next refreshData reads back
                // this same text.
                resetNetCloudControlConfig(dataStr)
                FileChannelUtils.mmapSetFileString(
                    File(
                        (BasicConfig.application ?: appCtx)?.filesDir,
                        KEY_NET_CLOUD_CONTROL
                    ), dataStr
                )
            } catch (t: Throwable) {
                AppCIALog.d1(TAG, "get ncc failure parse failure: $t")
            }
        }
    }

    /**
     * Null or empty text, or text Gson cannot map, returns early and keeps all previous values.
     */
    private fun resetNetCloudControlConfig(dataStr: String?) {
        if (dataStr.isNullOrEmpty()) {
            AppCIALog.d1(TAG, "can't r ncc")
            return
        }
        val data = GsonHelper.toClass(dataStr, NetCloudControlData::class.java) ?: let {
            AppCIALog.d1(TAG, "can't r ncc 2")
            return
        }
        // The switch is reset on every parsed reply, while each filter list is replaced only when
        // its list is non-empty; an empty list keeps the old patterns.
        sIsNetSpyOpen = data.response.isDeviceExist()
        data.response.collectionRule.domain.let {
            if (it.isNotEmpty()) {
                val patterns = LinkedList<Pattern>()
                // Patterns go into a new list that is swapped in whole; if any entry fails to
                // compile, none of this reply's domain patterns are used. Blank entries are
                // skipped, so a list of only blanks clears the filter.
                try {
                    it.forEach { p ->
                        if (p.isNotEmpty()) {
                            patterns.add(Pattern.compile(p))
                        }
                    }
                    sDomainPattern = patterns
                } catch (t: Throwable) {
                    AppCIALog.d1(TAG, "domain p f$t")
                }
            }
        }
        data.response.collectionRule.statusCode.let {
            // Same rules as the domain list: for example ["^5", ""] yields one pattern.
            if (it.isNotEmpty()) {
                val patterns = LinkedList<Pattern>()
                try {
                    it.forEach { p ->
                        if (p.isNotEmpty()) {
                            patterns.add(Pattern.compile(p))
                        }
                    }
                    sStatusCodePattern = patterns
                } catch (t: Throwable) {
                    AppCIALog.d1(TAG, "status code p f$t")
                }
            }
        }
    }

    /**
     * is switch open
     */
    fun isNetSpyOpen(): Boolean = sIsNetSpyOpen

    /**
     * handle domain
     */
    fun handleDomain(url: String): Boolean {
        val patterns = sDomainPattern
        if (patterns.isNotEmpty()) {
            for (pattern in patterns) {
                if (pattern.matcher(url).find()) {
                    return true
                }
            }
            return false
        }
        return true
    }

    /**
     * handle status code
     */
    fun handleStatusCode(statusCode: String): Boolean {
        val patterns = sStatusCodePattern
        // With no status patterns every code is collected; for example pattern ^5 accepts 503 but
        // rejects 200.
        if (patterns.isEmpty()) {
            return true
        }
        for (pattern in patterns) {
            if (pattern.matcher(statusCode).find()) {
                return true
            }
        }
        return false
    }
}
