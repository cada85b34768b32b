/*
 * Sends JSON statistics records to an Apm uploader under one fixed tag, through a process-wide
 * singleton. The Apm is built on the first upload that finds a context, and every later call
 * reuses that same instance.
 */
package com.renvozo.puff.utils

import android.app.Activity
import android.app.Application
import android.content.Context
import com.renvozo.library.optimus.apm.Apm
import com.renvozo.puff.PuffContext
import org.json.JSONObject

class PuffApmStatistics private constructor() {
    private var apmInstance: Apm? = null

    @Synchronized
    private fun getApm(isTestServer: Boolean): Apm? {
        // While PuffContext has no context, nothing is cached, so the next call tries again.
        if (apmInstance == null) {
            val context: Context? = PuffContext.getContext()
            if (context != null) {
                val application = when (context) {
                    is Activity -> context.application
                    is Application -> context
                    else -> null
                }

                // The test-server flag is applied only here, when the Apm is first built; later
                // calls with a different isTestServer keep the first setting.
                apmInstance = Apm.Builder(application).build()?.apply {
                    this.apmContext?.setTest(isTestServer)
                }
            }
        }
        return apmInstance
    }

    fun upload(json: JSONObject, isTestServer: Boolean) {
        getApm(isTestServer)?.uploadAsync(APM_LOG_TAG, json, null, null)
    }

    companion object {
        private const val APM_LOG_TAG = "upload_file_sdk"

        @JvmStatic
        val instance: PuffApmStatistics
            get() {
                if (sInstance == null) {
                    synchronized(PuffApmStatistics::class) {
                        if (sInstance == null) {
                            sInstance = PuffApmStatistics()
                        }
                    }
                }
                return sInstance!!
            }

        @Volatile
        private var sInstance: PuffApmStatistics? = null
    }
}
