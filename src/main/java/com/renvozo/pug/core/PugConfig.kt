/*
 * Collects the logging library's settings through a fluent Builder and turns them into a
 * PugConfig, whose private constructor can only be reached through Builder.build(). The
 * constructor copies each builder value once, so later builder changes do not affect a config that
 * already exists. gid and the three debug levels can still be changed on the config afterwards.
 * The two log directory paths are not stored: each read asks the IValidLogDir resolver again,
 * passing the application and the raw logDir. Setting logcatDebugLevel, including the first copy
 * in init, also passes the level to PugLogcat.
 */
package com.renvozo.pug.core

import android.app.Application
import com.renvozo.pug.helper.DefaultLogDir
import com.renvozo.pug.helper.IValidLogDir
import com.renvozo.pug.internal.DefaultStorageData
import com.renvozo.pug.internal.IPugStorageData
import com.renvozo.pug.monitor.PugSessionDelegate
import com.renvozo.pug.upload.ApmGetter
import com.renvozo.pug.upload.UploadEventListener

class PugConfig private constructor(builder: Builder) {

    /**
     * Declared nullable, but build() rejects a null application, so every PugConfig holds a
     * non-null one and the !! in the getters below cannot fail.
     */
    val application: Application? = builder.application
    private val validLogDirResolver: IValidLogDir = builder.validLogDir
    /**
     * Mutable, so the device id can be set or replaced after the config is built.
     */
    var gid: String? = builder.gid
    val logDir: String? = builder.logDir
    /**
     * Recomputed on every access by delegating to the resolver, so no value is cached here.
     */
    val validLogDir: String
        get() = validLogDirResolver.getValidLogDir(application!!, logDir)
    val defaultLogDir: String
        get() = validLogDirResolver.getDefaultLogDir(application!!, logDir)
    val processName: String
        get() = currentProcessName ?: "Undefined_Pug_Current_Process_Name"

    /**
     * 每次赋值都会同步到 [PugLogcat]
     */
    var logcatDebugLevel: Int = 0
        set(value) {
            field = value
            PugLogcat.setDebugLevel(level = value)
        }

    /**
     * Property initializers and init blocks run in declaration order, so the backing field starts
     * at 0 and this assignment then goes through the setter. An initializer written as "=
     * builder.logcatDebugLevel" would skip the setter and never update PugLogcat.
     */
    init {
        logcatDebugLevel = builder.logcatDebugLevel
    }

    var recordDebugLevel: Int = builder.recordDebugLevel
    var lifecycleOutPutLevel: Int = builder.lifecycleOutPutLevel
    val cipherKey: String? = builder.cipherKey
    val apmGetter: ApmGetter? = builder.apmGetter
    val storageData: IPugStorageData = builder.storageData
    val pugSessionImpl: PugSessionDelegate? = builder.pugSessionImpl
    val buildNumber: String? = builder.buildNumber
    val isDebug: Boolean = builder.isDebug
    val customHeadParams: Map<String, String>? = builder.customHeadParams
    val closeTagList: List<String>? = builder.closeTagList
    val uploadEventListener: UploadEventListener? = builder.uploadEventListener
    val checkLength: Int = builder.checkLength
    val threshold: Int = builder.threshold
    /**
     * The builder already defaults to the same tag, so this fallback only applies after an
     * explicit apmTag("").
     */
    val apmTag: String = if (builder.apmTag.isEmpty()) "xiuxiu-log" else builder.apmTag
    /**
     * A null or empty name becomes the placeholder text, so this value is never null once built.
     */
    val currentProcessName: String? =
        if (builder.currentProcessName.isNullOrEmpty()) "Undefined_Pug_Current_Process_Name" else builder.currentProcessName

    override fun toString(): String {
        // cipherKey is masked as "***" unless it is null. Several fields, such as customHeadParams
        // and closeTagList, are left out of the output.
        return "PugConfig: { application: " + application +
                ", apmTag: " + apmTag +
                ", gid: " + gid +
                ", logDir:" + logDir +
                ", cipherKey:" + (if (cipherKey == null) "null" else "***") +
                ", logcatDebugLevel: " + logcatDebugLevel +
                ", recordDebugLevel: " + recordDebugLevel +
                ", lifecycleOutPutLevel: " + lifecycleOutPutLevel +
                ", currentProcessName: " + currentProcessName +
                ", apmGetter: " + apmGetter +
                ", pugSessionImpl: " + pugSessionImpl + " }"
    }

    class Builder(val application: Application?) {

        var apmTag: String = "xiuxiu-log"
            private set

        /**
         * 设备ID
         */
        var gid: String? = null
            private set

        var logDir: String? = null
            private set

        var cipherKey: String? = null
            private set

        /**
         * Unlike its siblings, this property has a public setter and can also be set through
         * logDirConfig.
         */
        var validLogDir: IValidLogDir = DefaultLogDir()

        var storageData: IPugStorageData = DefaultStorageData()
            private set

        var uploadEventListener: UploadEventListener? = null
            private set


        var logcatDebugLevel: Int = 0
            private set

        var recordDebugLevel: Int = 0
            private set

        var lifecycleOutPutLevel: Int = 0
            private set

        var currentProcessName: String? = null
            private set

        var apmGetter: ApmGetter? = null
            private set

        var pugSessionImpl: PugSessionDelegate? = null
            private set

        var buildNumber: String? = null
            private set

        var isDebug = false
            private set

        var checkLength = 0
            private set

        var threshold = 0
            private set

        /**
         * 自定义头部参数
         */
        var customHeadParams: Map<String, String>? = null
            private set

        var closeTagList: List<String>? = null
            private set

        fun apmTag(apmTag: String): Builder {
            this.apmTag = apmTag
            return this
        }

        /**
         * 设置高频检测参数
         */

        fun checkHighFrequency(checkLength: Int, threshold: Int): Builder {
            this.checkLength = checkLength
            this.threshold = threshold
            return this
        }

        /**
         * 设置设备号
         * @param gid gid
         */
        fun gid(gid: String?): Builder {
            this.gid = gid
            return this
        }

        /**
         * 设置日志写入文件夹
         * 请参考 [IValidLogDir]
         *
         * @param logDir 日志目录
         */
        fun logDir(logDir: String?): Builder {
            this.logDir = logDir
            return this
        }

        fun storageData(storageData: IPugStorageData): Builder {
            this.storageData = storageData
            return this
        }

        fun currentProcessName(currentProcessName: String?): Builder {
            // Colons are replaced before storing; for example "com.app:remote" becomes
            // "com.app-remote", and null stays null.
            this.currentProcessName = currentProcessName?.replace(":", "-")
            return this
        }

        fun apmGetter(apmGetter: ApmGetter?): Builder {
            this.apmGetter = apmGetter
            return this
        }

        fun pugSessionImpl(pugSessionImpl: PugSessionDelegate?): Builder {
            this.pugSessionImpl = pugSessionImpl
            return this
        }

        /**
         * 设置debug日志打印级别
         * @param level debug打印级别
         */
        fun logcatDebugLevel(level: Int): Builder {
            this.logcatDebugLevel = level
            return this
        }

        /**
         * Only one listener is kept, so a second call replaces the first.
         */
        fun addUploadEventListener(listener: UploadEventListener): Builder {
            this.uploadEventListener = listener
            return this
        }

        fun recordDebugLevel(level: Int): Builder {
            this.recordDebugLevel = level
            return this
        }

        fun lifecycleOutPutLevel(level: Int): Builder {
            this.lifecycleOutPutLevel = level
            return this
        }

        fun cipherKey(cipherKey: String?): Builder {
            this.cipherKey = cipherKey
            return this
        }

        /**
         * This returns Unit rather than the Builder, so it cannot be part of a call chain and must
         * be a separate statement.
         */
        fun logDirConfig(iValidLogDir: IValidLogDir) {
            this.validLogDir = iValidLogDir
        }

        fun setBuildNumber(buildNumber: String): Builder {
            this.buildNumber = buildNumber
            return this
        }

        fun isDebug(isDebug: Boolean): Builder {
            this.isDebug = isDebug
            return this
        }

        fun setCustomHeadParams(paramsMap: Map<String, String>): Builder {
            this.customHeadParams = paramsMap
            return this
        }

        fun setCloseTagList(closeTagList: List<String>?): Builder {
            this.closeTagList = closeTagList
            return this
        }

        /**
         * Throws IllegalArgumentException with the message "application == null" when no
         * application was given. Each call creates a new PugConfig from the builder's current
         * values, so the builder can be changed and used again.
         */
        fun build(): PugConfig {
            require(application != null) { "application == null" }
            return PugConfig(this)
        }
    }
}
