/*
 * Supplies the gid to the analytics library. When GidServer yields a real provider, get delegates
 * to it; otherwise get returns a FakerGidModel backed by the shared gid field. That field is
 * filled from a Base64 JSON value in storage, from local broadcasts received after
 * registerGidReceiver, and by outside writes such as SetupMainAgent.setDeviceId, each write
 * holding this object's lock. registerGidReceiver returns early unless DataFinderContext is
 * initialized with an application, and it does nothing when a real provider exists.
 */
package com.bradalin.datafinder

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.text.TextUtils
import android.util.Base64
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.renvozo.library.analytics.base.content.BaseTConfig
import com.renvozo.library.analytics.base.contract.Gid
import com.renvozo.library.analytics.base.storage.Persistence
import com.renvozo.library.analytics.base.utils.JsonUtil
import com.renvozo.library.analytics.gid.GidServer
import com.renvozo.library.datafinder.log.DataFinderLog
import org.json.JSONObject
import kotlin.text.Charsets

object FakerGidProvider : BroadcastReceiver(), Gid.GidProvider {

    private const val TAG = "FakerGidProvider"
    private const val SOLO_ACTION_INFO_CHANGED = "SOLO_GID_INFO_CHANGED_EVENT"
    private const val TG_ACTION_INFO_CHANGED = "T_GID_INFO_CHANGED_EVENT"
    private const val ACTIVE_INFO_CHANGED = "com.renvozo.library.analytics.gid.GID_INFO_CHANGED"

    /**
     * Resolved once when the object initializes; any Throwable leaves it null, which switches get
     * and registerGidReceiver to this object's own gid handling.
     */
    internal val provider = try {
        GidServer.getGidProvider()
    } catch (e: Throwable) {
        null
    }

    fun registerGidReceiver(singleton: Boolean) {
        val appContext = DataFinderContext.application
        if (!DataFinderContext.initialized || appContext == null) {
            DataFinderLog.w(TAG, "can't reg g receiver now")
            return
        }
        if (provider != null) {
            return
        }
        // Unregistering first means repeated calls end with one registration using the latest
        // filter. In singleton mode only the solo action is registered; otherwise the active
        // action is registered and a stored gid is loaded on the job engine.
        synchronized(this) {
            LocalBroadcastManager.getInstance(appContext).unregisterReceiver(this)
            val filter = if (singleton) IntentFilter(SOLO_ACTION_INFO_CHANGED) else
                IntentFilter().also {
                    it.addAction(ACTIVE_INFO_CHANGED)
                    DataFinderJobEngine.engine.post { loadGid(this) }
                }
            LocalBroadcastManager.getInstance(appContext).registerReceiver(this, filter)
        }
    }

    @Volatile
    var gid: String? = null

    /**
     * Decodes the stored Persistence.GID value as Base64, then as UTF-8 JSON, and takes its Id
     * field. An empty stored value leaves gid unchanged, and a decode or parse error is only
     * logged.
     */
    private fun loadGid(fakerGidProvider: FakerGidProvider) {
        // read gid
        val cachedGid = DataFinderContext.getStorageManager()?.get(Persistence.GID)
        if (!TextUtils.isEmpty(cachedGid)) {
            try {
                val netData = Base64.decode(cachedGid, Base64.DEFAULT)
                val json = String(netData, Charsets.UTF_8)
                val jsonObject = JsonUtil.with(json)
                val newGid = jsonObject.getString("Id", null)
                synchronized(fakerGidProvider) {
                    gid = newGid
                }
            } catch (e: Exception) {
                DataFinderLog.e(TAG, "error$e")
            }
        }
    }


    override fun get(config: BaseTConfig, callback: Gid.GidChangedCallback?, forceGet: Boolean): Gid.GidModel? {
        val delegate = provider
        // On the fallback path, callback and forceGet are unused and a new FakerGidModel is
        // returned on each call, so the result is never null there.
        return if (delegate != null) delegate.get(config, callback, forceGet) else FakerGidModel()
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent == null) {
            DataFinderLog.w(TAG, "unknown intent enter: $intent")
            return
        }
        val action = intent.action
        if (action == null) {
            DataFinderLog.w(TAG, "unknown intent enter: $intent")
            return
        }
        when (action) {
            TG_ACTION_INFO_CHANGED, ACTIVE_INFO_CHANGED, SOLO_ACTION_INFO_CHANGED -> {
                try {
                    // 读取数据
                    val gExtra = intent.getStringExtra(TG_ACTION_INFO_CHANGED)
                    val info = JSONObject(gExtra!!)
                    synchronized(this) {
                        // getString throws when mId is absent, so gid keeps its previous value in
                        // that case.
                        gid = info.getString("mId")
                    }
                    DataFinderLog.d(TAG, "get info=$info")
                } catch (e: Throwable) {
                    DataFinderLog.e(TAG, "", e)
                }
            }
            else -> DataFinderLog.w(TAG, "unknown intent enter: $intent")
        }
    }

    /**
     * Reads the shared gid on every access rather than capturing it, so a model obtained earlier
     * reflects later updates.
     */
    class FakerGidModel : Gid.GidModel {
        override val id: String?
            get() = gid

        // 1 when a gid is available, otherwise 0
        override val status: Int
            get() = if (TextUtils.isEmpty(gid)) 0 else 1

    }

}
