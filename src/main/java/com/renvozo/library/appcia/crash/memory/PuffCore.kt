/*
 * Uploads a finished gzip file through the MPuff client and hands back its download URL. init
 * stores the config and, only when given one, builds the client inside the block passed to
 * safeCallAppCIABackgroundThread, and that block sets mIsInitSuccess. upload refuses to run until
 * that flag is true, so a call made before the block finishes returns false. Once the flag is set,
 * upload enqueues the file and reports the outcome later through UploadCallback, with getDownUrl
 * pulling the URL out of the server's JSON reply.
 */
package com.renvozo.library.appcia.crash.memory

import android.util.Log
import com.renvozo.library.appcia.base.coroutine.safeCallAppCIABackgroundThread
import com.renvozo.library.appcia.base.log.AppCIALog
import com.renvozo.library.appcia.base.utils.FileUtils
import com.renvozo.library.appcia.crash.core.GlobalParams
import com.renvozo.puff.Puff
import com.renvozo.puff.PuffBean
import com.renvozo.puff.PuffConfig
import com.renvozo.puff.PuffFileType
import com.renvozo.puff.PuffResourceFile
import com.renvozo.puff.log.PLog
import com.renvozo.puff.meitu.MPuff
import com.renvozo.puff.utils.PuffStatics
import org.json.JSONObject

object PuffCore {

    /**
     * Written by the init block and read by upload callers on other threads; Volatile lets a
     * caller see the flag as soon as the block has set it.
     */
    @Volatile
    private var mIsInitSuccess: Boolean = false

    /**
     * Assigned only in initPuff, before mIsInitSuccess becomes true, so upload never reaches it
     * unassigned.
     */
    private lateinit var mPuff: MPuff

    private var mInitConfig: InitConfig? = null

    fun init(initConfig: InitConfig?) {
        // A null config leaves Puff unbuilt and clears any stored config.
        mInitConfig = if (initConfig != null) {
            if (GlobalParams.debug) {
                PLog.settingLogPriority(Log.DEBUG)
            }
            initPuff()
            initConfig
        } else {
            null
        }

    }

    private fun initPuff() {
        safeCallAppCIABackgroundThread {
            try {
                val puffConfig = PuffConfig
                    .Builder(GlobalParams.application)
                    .isTestServer(GlobalParams.debug)
                    .build()
                mPuff = MPuff.newPuff(puffConfig)
                mIsInitSuccess = true
            } catch (e: Throwable) {
                mIsInitSuccess = false
            }
        }

    }

    /**
     * Returns true only when the upload was enqueued; the real result arrives later through
     * uploadResult, which may be null to ignore it. A false return means no callback will follow.
     */
    fun upload(filePath: String, uploadResult: UploadCallback?): Boolean {
        if (mIsInitSuccess.not()) {
            AppCIALog.d1("MtCrashCollector", "puff not init")
            return false
        }

        if (!FileUtils.isFileExist(filePath)) {
            return false
        }
        val resource = PuffResourceFile(filePath)
        val config = mInitConfig!!
        val puffBean = mPuff
            .newPuffBean(
                config.moduleName,
                resource,
                PuffFileType(config.fileType, "gz"),
                config.uid,
                config.token
            )

        mPuff.newCall(puffBean).enqueue(object : Puff.Callback {
            override fun onProgress(key: String?, uploadedSize: Long, progress: Double) {
            }

            override fun onStarted(puffBean: PuffBean?) {
            }

            override fun onComplete(response: Puff.Response?, statics: PuffStatics?) {
                AppCIALog.d1("MtCrashCollector", "puff onComplete,response:$response")
                // A null response counts as failure, so each onComplete ends in exactly one of
                // onSuccess or onFailed.
                if (response != null && response.isSuccess) {
                    uploadResult?.onSuccess(getDownUrl(response.response))
                } else {
                    uploadResult?.onFailed()
                }
            }

            override fun quicReportOnFailOver(statics: PuffStatics?) {
            }

            override fun onUploadRetryWhenFailed(retryTimes: Int) {
            }

        })

        return true
    }

    /**
     * Returns the "data" entry of the reply as text. A missing entry throws, and that is logged
     * and turned into an empty string instead of failing the upload.
     */
    internal fun getDownUrl(jsonObject: JSONObject): String {
        return try {
            jsonObject.get("data").toString()
        } catch (e: Exception) {
            AppCIALog.w1("MtCrashCollector", e.toString())
            ""
        }
    }

    class InitConfig {
        var moduleName: String = ""
        var fileType: String = ""
        var uid: String = ""
        var token: String = ""
    }

    interface UploadCallback {
        fun onSuccess(url: String?)
        fun onFailed()
    }
}
