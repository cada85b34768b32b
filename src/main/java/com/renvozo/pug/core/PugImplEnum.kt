/*
 * A singleton enum forms the logging core. init stores the config, sets the logcat level, starts
 * the delayed worker and the lifecycle and crash hooks, builds a file recorder unless
 * recordDebugLevel is 5, writes a launch banner, and then replays entries that were buffered
 * before init. printAndRecord filters by level and closed tags, counts tag frequency in debug
 * builds, and then both records to file and prints to logcat; print only prints. upload runs only
 * in the main process and leaves a tag file so that an unfinished upload is retried on the next
 * init.
 */
package com.renvozo.pug.core

import android.content.Context
import android.os.Process
import com.renvozo.pug.bean.LogcatBean
import com.renvozo.pug.helper.DelayedTaskOnceWorker
import com.renvozo.pug.helper.FileHelper
import com.renvozo.pug.internal.PugExceptionHandler
import com.renvozo.pug.internal.PugLifecycleNew
import com.renvozo.pug.record.LogRecorderImpl
import com.renvozo.pug.upload.LogUploader
import com.renvozo.pug.upload.PrepareUploadListener
import com.renvozo.pug.upload.PugUploadCallBack
import com.renvozo.pug.util.DateUtil
import com.renvozo.pug.util.DeviceUtil
import com.renvozo.pug.util.LogUtil
import com.renvozo.pug.util.NetUtil
import com.renvozo.pug.util.ProcessUtil
import java.io.File
import java.util.LinkedList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

/**
 * @description : 实现层
 */
enum class PugImplEnum {
    INSTANCE;

    private val msgPrefix: String = PugImplEnum::class.java.simpleName

    var pugConfig: PugConfig? = null
        private set
    var appContext: Context? = null
        private set

    internal var logRecorder: LogRecorderImpl? = null

    /**
     * Holds entries recorded while logRecorder is null, capped at 500. init drains this list and
     * then clears it, and both init and record hold the enum's lock while touching it.
     */
    private val mLogFileBeforeInitList = LinkedList<LogcatBean>()

    private fun log(msg: String) {
        Pug.print("Pug-Internal", "$msgPrefix : $msg")
    }

    private fun initLog(s: String) {
        log("init() --> $s")
    }

    /**
     * Synchronized on the same lock as record, so no entry can be buffered while this method
     * drains mLogFileBeforeInitList.
     */
    @Synchronized
    fun init(config: PugConfig) {

        initLog(config.toString())

        pugConfig = config
        appContext = config.application

        // 设置全局logcat日志等级
        PugLogcat.setDebugLevel(pugConfig!!.logcatDebugLevel)
        appContext?.let {
            DelayedTaskOnceWorker.startTaskOnce(CoroutineScope(Dispatchers.IO), it)
            PugLifecycleNew(it)
        }
        // 初始化自定义崩溃捕获器
        PugExceptionHandler()
        // 5: DebugLevel.NONE，不写入日志文件
        if (pugConfig?.recordDebugLevel != 5) {
            // When the level is 5, logRecorder stays null, so record keeps filling the capped
            // buffer and upload returns early.
            logRecorder = LogRecorderImpl(pugConfig!!)
        }
        // The banner is written before the replay loop, so in the file it comes before any logs
        // emitted before init.
        writeLaunchLog(pugConfig?.customHeadParams)
        for (bean in mLogFileBeforeInitList) {
            logRecorder?.record(bean.level, bean.tag, bean.msg, bean.tid)
        }
        mLogFileBeforeInitList.clear()
        // 上次上传失败，此时再次启动重新上传
        appContext?.let { ctx ->
            PugThreadExecutorEnum.INSTANCE.executeWork(Runnable {
                // The check runs on the work thread. The retry passes the cause "uploading" and no
                // message.
                if (FileHelper.isUploadTagFileExist() && ProcessUtil.isMainProcess(ctx)) {
                    LogUtil.printAndUploadMsgLog("last upload failed! try upload again")
                    upload("uploading", null)
                }
            })
        }
    }

    private fun writeLaunchLog(paramsMap: Map<String, String>?) {
        val buffer = StringBuffer()
        buffer.append(
                """
            
            ################################################################
            #################### 「此消息代表APP开始启动」 ####################
            ################################################################
            进程: ${pugConfig?.currentProcessName}  pid: ${Process.myPid()}
            时间：${DateUtil.getDateTime()}
            设备: ${DeviceUtil.getDeviceInfo()}
            版本号: ${DeviceUtil.getVersionName(pugConfig?.application)}
            BuildNumber: ${pugConfig?.buildNumber}
            
        """.trimIndent()
        )

        if (paramsMap != null) {
            val entries = paramsMap.entries
            for ((key, value) in entries) {
                buffer.append("$key：$value")
                buffer.append("\n")
            }
        }
        buffer.append("\n")

        val msg: String = buffer.toString()

        logRecorder?.recordFormatted(msg)
    }

    /**
     * Output goes to logcat only, never to file. When the message is non-empty, the text of obj
     * follows " : ", so msg "a" with obj text "b" gives "a : b".
     */
    fun print(level: Int, tag: String = "Pug-Default", msg: String? = "", obj: Any? = null, vararg args: Any?) {
        var v = LogUtil.formatMsg(msg, *args)
        if (LogUtil.toString(obj) != null) {
            if (v.isNotEmpty()) {
                v += " : "
            }
            v = v + LogUtil.toString(obj)
        }
        PugLogcat.print(level, tag, LogUtil.addTraceIfDebug(v))
    }

    @Synchronized
    private fun record(level: Int, tag: String = "Pug-Default", msg: String? = "") {
        // At 500 buffered entries the oldest is removed before adding, so the 501st call evicts
        // the first entry.
        if (logRecorder == null) {
            // 初始化前最多缓存 500 条日志
            if (mLogFileBeforeInitList.size >= 500) {
                mLogFileBeforeInitList.removeFirst()
            }
            mLogFileBeforeInitList.add(LogcatBean(level, tag, msg ?: "", Process.myTid()))
        } else {
            logRecorder?.record(level, tag, msg ?: "", Process.myTid())
        }
    }

    /**
     * The number of counted calls in the current checkHighFrequency window; checkMap holds the
     * per-tag counts for that same window.
     */
    private var curCount = 0
    private val checkMap = HashMap<String, Int>()

    fun printAndRecord(level: Int, tag: String = "Pug-Default", msg: String? = "", obj: Any? = null, vararg args: Any?) {
        val logcatLevel = pugConfig?.logcatDebugLevel ?: 0
        val recordLevel = pugConfig?.recordDebugLevel ?: 0
        // A message passes if its level reaches either threshold. With no config both thresholds
        // are 0, so every level passes.
        if (level >= logcatLevel || level >= recordLevel) {
            checkHighFrequency(level, tag)
            val tagList = pugConfig?.closeTagList
            // The branch is taken when the tag is in a non-empty closeTagList. In debug builds the
            // message is still recorded and printed with a warning prefix; otherwise it is dropped
            // entirely.
            if (!tagList.isNullOrEmpty() && pugConfig?.closeTagList?.contains(tag) != false) {
                if (pugConfig?.isDebug == true) {
                    var v = LogUtil.formatMsg(msg, *args)
                    if (LogUtil.toString(obj) != null) {
                        if (v.isNotEmpty()) {
                            v += " : "
                        }
                        v = v + LogUtil.toString(obj)
                    }
                    v = "请注意⚠\uFE0F：此Tag已被pug线上关闭，在线上环境将不会输出和写入，value: $v"
                    record(level, tag, v)
                    PugLogcat.print(level, tag, LogUtil.addTraceIfDebug(v))
                }
                return
            }
            var v = LogUtil.formatMsg(msg, *args)
            if (LogUtil.toString(obj) != null) {
                if (v.isNotEmpty()) {
                    v += " : "
                }
                v = v + LogUtil.toString(obj)
            }
            record(level, tag, v)
            PugLogcat.print(level, tag, LogUtil.addTraceIfDebug(v))
        }
    }

    @Synchronized
    private fun checkHighFrequency(level: Int, tag: String) {
        val checkLength = pugConfig?.checkLength ?: 0
        val threshold = pugConfig?.threshold ?: 0
        if (checkLength != 0 && threshold != 0) {
            // Only tags not starting with "Pug-", in debug builds, and with a level above 1 are
            // counted.
            if (!tag.startsWith("Pug-") && pugConfig?.isDebug == true && level > 1) {
                curCount++
                if (curCount >= checkLength) {
                    // 出现次数最多的Tag超过阈值时抛出异常，异常信息中包含该Tag及其出现次数
                    val topCountPairItem = checkMap.entries.sortedByDescending { it.value }[0]
                    val maxCount = topCountPairItem.value
                    if (maxCount > threshold) {
                        throw Exception(
                            "注意⚠\uFE0F：请不要使用Pug高频写入日志，" +
                                    "高频Tag:「${topCountPairItem.key}」， " +
                                    "${checkLength}条日志中检测到「${maxCount}」条，" +
                                    "当前阈值为：「${threshold}」，请删除调用或使用Pug#print"
                        )
                    }
                    curCount = 0
                    checkMap.clear()
                }
                // checkMap and curCount both reset after each check.
                checkMap[tag] = (checkMap[tag] ?: 0) + 1
            }
        }
    }

    /**
     * isRestore selects which listener callback fires. A null appContext skips the main-process
     * check.
     */
    fun upload(
        cause: String?, uploadMsg: String?,
        pugUploadCallBack: PugUploadCallBack? = null, isRestore: Boolean = false
    ) {
        appContext?.let {
            if (!ProcessUtil.isMainProcess(it)) {
                // 非主进程不处理
                return
            }
        }
        if (pugConfig == null || logRecorder == null) {
            LogUtil.printAndUploadErrLog("important param is null, pugConfig: $pugConfig, logRecorder: $logRecorder")
            return
        }

        // Without network nothing is sent; only the tag file is left, so the retry in init picks
        // the upload up on the next launch.
        if (!NetUtil.isNetworkAvailable(appContext)) {
            // 无网络时创建上传标识文件，下次启动时重新上传
            if (appContext != null) {
                FileHelper.createUploadTagFile()
            }
            LogUtil.printAndUploadMsgLog("Network not Available!")
        } else {
            if (pugConfig?.recordDebugLevel == 5) {
                LogUtil.printE("recordDebugLevel == DebugLevel.NONE!")
                return
            }
            if (isRestore) {
                pugConfig?.uploadEventListener?.startRestoreUpload()
            } else {
                pugConfig?.uploadEventListener?.startNewUpload()
            }

            PugThreadExecutorEnum.INSTANCE.executeWork(Runnable {
                // Writing stops before LogUploader packages the logs.
                logRecorder?.stopWrite()
                // 创建上传标识文件
                if (appContext != null) {
                    // The tag file is created before packaging. If it still exists at the next
                    // init, that init starts another upload.
                    FileHelper.createUploadTagFile()
                }
                // The catch covers only exceptions thrown synchronously by prepareUploadAsync;
                // failures reported later arrive in failToReady.
                try {
                    // 异步准备上传文件，结果在 PrepareUploadListener 中返回
                    LogUploader.prepareUploadAsync(object : PrepareUploadListener {
                        override fun readyToUpload(zipFile: File?) {
                            LogUploader.upload(cause, uploadMsg, zipFile, pugUploadCallBack)
                        }

                        override fun failToReady(errMsg: String) {
                            LogUtil.printAndUploadErrLog("LogUploader#prepareUploadAsync() -> $errMsg")
                        }
                    })
                } catch (e: Exception) {
                    LogUtil.printAndUploadErrLog("LogUploader#prepareUploadAsync() -> " + e.message)
                }
            })
        }
    }

    /*
     * 手动上传指定文件
     */
    fun uploadSpecifiedFile(cause: String?, message: String?, fUpload: File?, pugUploadCallBack: PugUploadCallBack?) {
        // Skips the process, network, config and record-level checks, and creates no tag file,
        // handing the given file straight to LogUploader.
        LogUploader.upload(cause, message, fUpload, pugUploadCallBack)

    }


}
