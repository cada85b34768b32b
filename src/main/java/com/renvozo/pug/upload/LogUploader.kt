/*
 * Gathers log files from the configured log directories and the app's cache and files directories,
 * zips them with a password, and sends them through an Apm client taken from the Pug config.
 * prepareUploadAsync collects files through addLogFiles. When the total size is large it first
 * uploads the newest core file on its own, then builds the zip in fileCompression and hands it to
 * a PrepareUploadListener. upload sends one given file, plus logcat after a crash, asynchronously,
 * and PugApmStateListener forwards progress and deletes the sent files afterwards. Every path
 * reads appContext and pugConfig from innerPug, and initJson builds the metadata that goes with
 * each upload.
 */
package com.renvozo.pug.upload

import com.renvozo.library.optimus.apm.Apm
import com.renvozo.library.optimus.apm.ApmResponse
import com.renvozo.library.optimus.apm.File.ApmFile
import com.renvozo.pug.core.Pug
import com.renvozo.pug.core.PugImplEnum
import com.renvozo.pug.core.PugThreadExecutorEnum
import com.renvozo.pug.helper.FileHelper
import com.renvozo.pug.monitor.PugMonitor
import com.renvozo.pug.util.DateUtil
import com.renvozo.pug.util.LogUtil
import com.renvozo.pug.util.ZipUtil
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import org.json.JSONObject

@Suppress("unused")
object LogUploader {

    /**
     * Shared source of appContext and pugConfig, read again at each use; a null config turns most
     * config-driven steps into no-ops.
     */
    private val innerPug = PugImplEnum.INSTANCE
    /**
     * 20L * 1024 * 1024 = 20,971,520 bytes. It decides both whether the core file goes up first
     * and whether an uncompressed fallback is allowed.
     */
    private val maxUploadFileSize: Long by lazy { 20L * 1024 * 1024 }

    /**
     * note: 执行需要压缩需要一定时长，不可以在主线程调度
     */
    @Synchronized
    fun prepareUploadAsync(listener: PrepareUploadListener?) {
        // @Synchronized locks the LogUploader object, so concurrent calls run one at a time. Each
        // return path ends in exactly one listener call.
        LogUtil.printAndUploadMsgLog("prepare upload start")
        val context = innerPug.appContext
        val logDir = innerPug.pugConfig?.validLogDir
        if (context == null) {
            listener?.failToReady("context is null")
            return
        }
        if (logDir.isNullOrEmpty()) {
            listener?.failToReady("logDir is null")
            return
        }
        // 检查并清理过期日志文件
        FileHelper.cleanOverdueLog(context, logDir)

        val logFileList = ArrayList<File>()

        // validLogDir is scanned only when it differs from defaultLogDir. Listing the same
        // directory twice would find every name again, and addLogFiles would make a temp copy of
        // each one.
        innerPug.pugConfig?.let { config ->
            if (config.validLogDir != config.defaultLogDir) {
                addLogFiles(logFileList, config.validLogDir)
            }
            addLogFiles(logFileList, innerPug.pugConfig?.defaultLogDir)
        }
        // Missing external directories give a null path, which addLogFiles ignores.
        innerPug.appContext?.let { appContext ->
            addLogFiles(logFileList, appContext.cacheDir?.absolutePath)
            addLogFiles(logFileList, appContext.externalCacheDir?.absolutePath)
            addLogFiles(logFileList, appContext.filesDir?.absolutePath)
            addLogFiles(logFileList, appContext.getExternalFilesDir(null)?.absolutePath)
        }

        var totalFileSize = 0L
        var lastCoreFile: File? = null

        if (logFileList.isEmpty()) {
            LogUtil.printAndUploadErrLog("logFileList is Empty")
            listener?.failToReady("logFileList is Empty")
            return
        }

        // A core file's name ends with "-mmap-new-<processName>.log", and the newest by
        // lastModified wins. With a null processName the template puts "null" into the suffix.
        for (file in logFileList) {
            totalFileSize += file.length()
            if (file.name.endsWith("-mmap-new-${innerPug.pugConfig?.processName}.log")) {
                if (lastCoreFile == null || file.lastModified() > lastCoreFile.lastModified()) {
                    lastCoreFile = file
                }
            }
        }
        // Example: 25 MiB of logs with a core file present sends that file now, synchronously,
        // before the full zip is built.
        if (totalFileSize >= maxUploadFileSize && lastCoreFile != null) {
            LogUtil.printAndUploadMsgLog("log file too large! upload the core file first")
            uploadSyncFile(lastCoreFile, "core file")
        }

        val zipFile: File? = fileCompression(logFileList)
        LogUtil.print("zip done, zip: $zipFile")
        // Above 20 MiB a failed zip leads to no fallback upload; only the core file above has been
        // sent.
        if (zipFile == null && totalFileSize < maxUploadFileSize) {
            LogUtil.printAndUploadErrLog("log file compression failed, uncompressed upload")
            uploadSyncList(logFileList, "uncompressed file")
        }

        //清理temp_开头的临时日志文件
        for (file in logFileList) {
            // These are the temp_ copies made by addLogFiles for clashing names. They are removed
            // once zipping or the fallback upload has used them.
            if (file.absolutePath.contains("/temp_")
                && (file.absolutePath.contains("-mmap-new") || file.absolutePath.contains("-mmap-old"))
            ) {
                LogUtil.print("remove temp file: ${file.absolutePath}")
                file.delete()
            }
        }
        // With no zip, the listener is told that preparation failed. The same is true of the
        // empty-list return above.
        if (zipFile == null) {
            listener?.failToReady("zipFile is null")
            return
        }

        // The zip is only handed back through readyToUpload; nothing in this method uploads it.
        if (FileHelper.isFileExist(zipFile)) {
            LogUtil.printAndUploadMsgLog("prepare upload success")
            listener?.readyToUpload(zipFile)
        } else {
            LogUtil.printAndUploadMsgLog("prepare upload failed")
            listener?.failToReady("zipFile not exist!")
        }
    }

    /**
     * Each file is sent under the key "logApm".
     */
    private fun uploadSyncList(logFileList: ArrayList<File>, errMsg: String) {
        val apmFileList = arrayListOf<ApmFile>().apply {
            logFileList.forEach {
                add(ApmFile("logApm", it))
            }
        }
        realUploadSync(apmFileList, errMsg)
    }
    /**
     * The single file is zipped alone, and the raw file is sent if zipping returns null.
     */
    private fun uploadSyncFile(lastFile: File, errMsg: String) {
        val fileArrayList = arrayListOf<File>().apply { add(lastFile) }
        val compressFile = fileCompression(fileArrayList)
        val apmFileList = arrayListOf<ApmFile>().apply {
            val uploadFile = compressFile ?: lastFile
            add(ApmFile("logApm", uploadFile))
        }
        realUploadSync(apmFileList, errMsg)
    }

    private fun realUploadSync(apmFile: MutableList<ApmFile>, errMsg: String) {
        LogUtil.printAndUploadMsgLog("$errMsg start upload")
        // Without an Apm instance the method returns quietly and no upload event is reported.
        val apm = innerPug.pugConfig?.apmGetter?.get() ?: return
        apm.uploadSync(
            innerPug.pugConfig?.apmTag ?: "xiuxiu-log",
            initJson("feedback", errMsg),
            apmFile,
            object : Apm.ApmStateListener {
                override fun onStart() {}

                override fun onPreUploadFile(fileList: MutableList<ApmFile>?) {}

                override fun onUploadFileComplete(uploadCount: Int, successCount: Int) {}

                // The same core-file events fire for the uncompressed-list upload too, since both
                // paths end here. On success the upload tag file is deleted.
                override fun onComplete(success: Boolean, response: ApmResponse?) {
                    if (success) {
                        FileHelper.deleteUploadTagFile()
                        innerPug.pugConfig?.uploadEventListener?.coreFileUploadSuccess()
                    } else {
                        innerPug.pugConfig?.uploadEventListener?.coreFileUploadFailed()
                    }
                    LogUtil.printAndUploadMsgLog("$errMsg upload completed")
                }

            }
        )
    }

    private fun fileCompression(fileList: ArrayList<File>): File? {
        LogUtil.print("start compression, total file size: $fileList , file list: $fileList")
        val parentFileDir = innerPug.pugConfig?.defaultLogDir
        if (parentFileDir != null && FileHelper.ensureStorageDir(parentFileDir)) {
            val zipFilePath = parentFileDir + File.separator + "${DateUtil.time}_${fileList.size}.zip"
            return ZipUtil.doZipFilesWithPassword(
                srcFiles = fileList,
                destZipFile = zipFilePath,
                password = innerPug.pugConfig?.cipherKey
            )
        }
        // The result is null when defaultLogDir is null or FileHelper.ensureStorageDir returns
        // false.
        LogUtil.printAndUploadMsgLog("compression failed! defaultLogDir is null")
        return null
    }

    /**
     * 递归读取目录下的日志文件
     */
    private fun addLogFiles(fileList: ArrayList<File>, logDir: String?) {
        // Walks the directory tree depth-first, adding matching files to fileList in place.
        if (logDir.isNullOrEmpty()) return
        val files = File(logDir).listFiles()
        files?.forEach { file ->
            if (file.isDirectory) {
                // Directories whose name contains ':' are not descended into.
                if (!file.name.contains(":")) {//该文件夹不做递归操作
                    addLogFiles(fileList, file.absolutePath)
                }
            } else if (file.name.startsWith("temp_")) {
                // skip
            } else if (file.name.endsWith(".log")
                && (file.name.contains("-mmap-new") || file.name.contains("-mmap-old"))
                && (innerPug.appContext == null
                        || file.nameWithoutExtension.endsWith(innerPug.appContext!!.packageName))
            ) {
                // When a file's name equals one already collected, a copy goes into a new temp_
                // file in the system temp directory and the copy is added instead. This keeps
                // names in the list distinct. If copying fails, the original is added despite the
                // clash.
                for (item in fileList) {
                    if (item.name == file.name) {//相同文件名，重新组织新临时文件进行压缩
                        Pug.d("Pug-Internal", "日志重名: ${file.absolutePath} -> ${item.absolutePath}")
                        // Example: "a-mmap-new-p.log" gives a temp file named
                        // "temp_a-mmap-new-p_<random>.log".
                        val tempFile = File.createTempFile(
                            "temp_" + file.name.replace(".txt", "_").replace(".log", "_"), ".log"
                        )
                        try {
                            FileInputStream(file).use { fileInput ->
                                FileOutputStream(tempFile).use { fileOutput ->
                                    val buffer = ByteArray(1024)
                                    // read returns -1 at end of stream, which the count <= 0 check
                                    // turns into the loop exit.
                                    while (true) {
                                        val count = fileInput.read(buffer)
                                        if (count <= 0) {
                                            break
                                        }
                                        fileOutput.write(buffer, 0, count)
                                    }
                                }
                            }
                            fileList.add(tempFile)
                        } catch (e: Exception) {
                            fileList.add(file)
                            LogUtil.printAndUploadErrLog("#addLogFiles() -> $e")
                        }
                        // Moves on to the next directory entry once the clash is handled.
                        return@forEach
                    }
                }
                if (!file.name.contains(".")) { //没有后缀值，加上txt后缀名
                    val newFile = File(file.parent, file.name + ".txt")
                    if (file.renameTo(newFile)) {
                        fileList.add(newFile)
                        return
                    }
                }
                fileList.add(file)
            }
        }
    }

    /**
     * A file whose name ends in "zip" goes under the key "zip", and any other file under "logApm".
     * A missing file still lets the metadata go up with whatever else is in the list.
     */
    fun upload(
        cause: String?,
        msg: String?,
        file: File? = null,
        pugUploadCallBack: PugUploadCallBack?
    ) {
        val list = ArrayList<ApmFile>()
        if (file != null && file.exists()) {
            LogUtil.print("will upload file: ${file.absolutePath}")
            if(file.name.endsWith("zip")) {
                list.add(ApmFile("zip", file))
            } else {
                list.add(ApmFile("logApm", file))
            }
        } else {
            LogUtil.printAndUploadErrLog("will upload file is not exist!")
        }
        // For a crash the logcat file is added too. Any exception while getting it is logged and
        // the upload carries on.
        if (cause == "crash") {
            try {
                val logCatFile = LogUtil.getLogCatFile()
                logCatFile?.let {
                    LogUtil.printE("logcat file add: $logCatFile")
                    list.add(it)
                } ?: LogUtil.printAndUploadMsgLog("logcat file is null!")
            } catch (e: Exception) {
                Pug.printE("Pug-Exc", e.message ?: "logcat file exception")
            }
        }
        val jsonObject = initJson(cause, msg)
        val apm = innerPug.pugConfig?.apmGetter?.get()
        // With no Apm instance the callback is never called.
        if (apm == null) {
            LogUtil.printAndUploadErrLog("apm is null, apmGetter: ${innerPug.pugConfig?.apmGetter}")
            return
        }

        LogUtil.print("full logs start upload")

        apm.uploadAsync(
            innerPug.pugConfig?.apmTag ?: "xiuxiu-log",
            jsonObject,
            list,
            PugApmStateListener(list, "Pug Log uploadAsync", pugUploadCallBack)
        )
    }

    /**
     * gid is stored as a string, so a missing config gives "null". cause and msg are added only
     * when non-empty.
     */
    private fun initJson(cause: String?, msg: String?): JSONObject {
        val jsonObject = JSONObject()
        jsonObject.put("gid", innerPug.pugConfig?.gid.toString())
        jsonObject.put("session_id", PugMonitor.sessionId)
        jsonObject.put("pug_life_id", PugMonitor.pugLifeId)
        if (!cause.isNullOrEmpty()) {
            jsonObject.put("cause", cause)
        }
        if (!msg.isNullOrEmpty()) {
            jsonObject.put("msg", msg)
        }
        return jsonObject
    }

    /**
     * Forwards each Apm event to the optional PugUploadCallBack before logging it, and reports
     * full-upload success or failure to the config's uploadEventListener.
     */
    class PugApmStateListener constructor(
        private val apmFiles: List<ApmFile>?,
        val name: String,
        private val pugUploadCallBack: PugUploadCallBack?
    ) : Apm.ApmStateListener {
        override fun onStart() {
            pugUploadCallBack?.onStart()
            LogUtil.print("onStart()")
        }

        override fun onPreUploadFile(fileList: List<ApmFile>?) {
            pugUploadCallBack?.onPreUploadFile(fileList)
            LogUtil.printAndUploadMsgLog("onPreUploadFile() fileList.size: ${fileList?.size}")
        }

        override fun onUploadFileComplete(uploadCount: Int, successCount: Int) {
            pugUploadCallBack?.onUploadFileComplete(uploadCount, successCount)
            LogUtil.printE("onUploadFileComplete(uploadCount: $uploadCount, successCount: $successCount)")
        }

        override fun onComplete(success: Boolean, response: ApmResponse?) {
            pugUploadCallBack?.onComplete(success, response)
            LogUtil.printE("onComplete(success: $success, response: $response")
            if (!success) {
                LogUtil.printAndUploadErrLog("full logs upload failed, $response")
                innerPug.pugConfig?.uploadEventListener?.fullFileUploadFailed()
            } else {
                LogUtil.printAndUploadMsgLog("full logs upload success")
                innerPug.pugConfig?.uploadEventListener?.fullFileUploadSuccess()
                if (innerPug.pugConfig != null) {
                    FileHelper.deleteUploadTagFile()
                }
            }
            // Deletion runs on a worker thread whether the upload succeeded or not. It removes the
            // sent files, including the zip and any logcat file.
            if (!apmFiles.isNullOrEmpty()) {
                PugThreadExecutorEnum.INSTANCE.executeWork {
                    apmFiles.forEach { apmFile ->
                        try {
                            if (apmFile.file.exists() || apmFile.file.endsWith(".zip")) {
                                apmFile.file.delete()
                            }
                        } catch (e: Exception) {
                            Pug.e("Pug-Exc", e)
                        }
                    }
                }
            }
        }
    }

}
