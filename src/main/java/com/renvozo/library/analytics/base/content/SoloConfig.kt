/*
 * Base configuration that registers the given UData with Constants, records whether it runs in the
 * main process, and builds one StorageManager per instance. Initialization state and the start of
 * initialization are handed to that manager. Switch and privacy checks always return true, while
 * GDPR and base mode always return false.
 */
package com.renvozo.library.analytics.base.content

import android.app.Application
import android.content.Context
import android.text.TextUtils

import com.renvozo.library.analytics.base.R
import com.renvozo.library.analytics.base.storage.StorageManager
import com.renvozo.library.analytics.base.utils.AppUtil
import com.bradalin.base.setup.UData

/**
 * @param isTest 是否是测试环境
 */
abstract class SoloConfig(
    private val application: Application,
    private val uData: UData,
    private val isTest: Boolean,
    private val projectName: String = "solo",
    private var appKey: String = "") : BaseTConfig {

    private val isMainProcess: Boolean
    private val storageManager: StorageManager

    init {
        Constants.appendUData(uData)
        // Worked out once at construction and returned unchanged by isInMainProcess.
        isMainProcess = AppUtil.isMainProcess(application)
        // An empty appKey falls back to the packaged test key resource. This must happen before
        // StorageManager is built, because the resolved key is passed into it.
        if (TextUtils.isEmpty(appKey)) {
            appKey = application.resources.getString(R.string.teemo_test_app_key)
        }
        storageManager =
            StorageManager(
                application, isTest, appKey, projectName
            )
    }

    override fun getContext(): Context {
        return application
    }

    override fun isInMainProcess(): Boolean {
        return isMainProcess
    }

    override fun getStorageManager(): StorageManager {
        return storageManager
    }

    override fun isInitialized(): Boolean {
        return storageManager.isInitialized()
    }

    override fun isSwitchOn(switcher: Switcher): Boolean {
        return true
    }

    override fun isTestEnvironment(): Boolean {
        return isTest
    }

    override fun isPrivacyControlOn(pc: PrivacyControl): Boolean {
        return true
    }

    override fun isInGDPR(): Boolean {
        return false
    }

    override fun startInitialization() {
        storageManager.startInitialization()
    }

    override fun isBaseMode(): Boolean {
        return false
    }

}
