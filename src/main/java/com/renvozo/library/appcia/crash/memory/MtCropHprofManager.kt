/*
 * Stores heap dumps taken at crash time and uploads them later. A dump and a Base64-encoded info
 * file are written under one directory, both named from the crash time. An upload call picks one
 * info file, parses it into a record and runs it through step processors that verify, compress and
 * send the dump. Every path helper rebuilds names from the same crash time and crop flag, so they
 * must match dumpCropHprof.
 */
package com.renvozo.library.appcia.crash.memory

import android.app.Application
import android.text.TextUtils
import android.util.Base64
import com.kwai.koom.javaoom.hprof.ForkStripHeapDumper
import com.renvozo.library.appcia.base.log.AppCIALog
import com.renvozo.library.appcia.base.utils.FileUtils
import com.renvozo.library.appcia.base.utils.GsonHelper
import com.renvozo.library.appcia.base.utils.safelyAction
import com.renvozo.library.appcia.crash.IMultiProcessEventInterface
import com.renvozo.library.appcia.crash.bean.MtCropHprofCacheInfoBean
import com.renvozo.library.appcia.crash.core.GlobalParams
import java.io.File
import xcrash.XCrash

internal object MtCropHprofManager {
    private const val OOM_INFO_SUFFIX: String = "_info.txt"
    /**
     * Resolved once, on first use. It is empty when no application is set or the external files
     * directory is unavailable, and each public entry point returns early when it is empty.
     */
    private val BASE_PATH: String by lazy {
        safelyAction({
            if (GlobalParams.application == null) "" else {
                // 使用本应用专属的外部存储目录
                GlobalParams.application!!.getExternalFilesDir("")?.absolutePath?.let { "$it/performance/oom/crop" }?.apply {
                    FileUtils.createDir(this)
                } ?: ""
            }
        }, "") as String
    }

    internal fun getOOMInfoPath(tag:String) : String {
        return "${BASE_PATH}/${tag}${OOM_INFO_SUFFIX}"
    }

    internal fun getCropHprofPath(tag:String, isCropEnabledForDump: Boolean):String {
        // For crash time 123 with cropping, the dump is BASE_PATH/123_crop.hprof and its gzip is
        // BASE_PATH/123_crop_gz.hprof; without cropping, the infix is origin.
        return if (isCropEnabledForDump) "${BASE_PATH}/${tag}_crop.hprof"
         else "${BASE_PATH}/${tag}_origin.hprof"
    }

    internal fun getCropHprofGzipPath(tag:String, isCropEnabledForDump: Boolean):String {
        return if (isCropEnabledForDump) "${BASE_PATH}/${tag}_crop_gz.hprof"
        else "${BASE_PATH}/${tag}_origin_gz.hprof"
    }

    internal fun deleteHprofCacheInfo(hprofPathTag:String) {
        // An empty tag would resolve to BASE_PATH/_info.txt, so it is ignored.
        if (TextUtils.isEmpty(hprofPathTag))return
        FileUtils.deleteFile(getOOMInfoPath(hprofPathTag))
    }

    internal fun deleteHprofGzipFile(hprofPathTag: String, isCropEnabledForDump: Boolean) {
        if (TextUtils.isEmpty(hprofPathTag))return
        FileUtils.deleteFile(getCropHprofGzipPath(hprofPathTag, isCropEnabledForDump))
    }

    internal fun deleteHprofFile(hprofPathTag: String, isCropEnabledForDump: Boolean) {
        if (TextUtils.isEmpty(hprofPathTag))return
        FileUtils.deleteFile(getCropHprofPath(hprofPathTag, isCropEnabledForDump))
    }

    fun dumpCropHprof(crashTime:Long,isCrop: Boolean) {
        if (TextUtils.isEmpty(BASE_PATH))return
        XCrash.controlNativeCrash(true)
        // The crop flag is set on the shared dumper before dumping, and the same flag picks the
        // file name that the upload steps later look for.
        ForkStripHeapDumper.getInstance().setEnableCrop(isCrop)
        ForkStripHeapDumper.getInstance().dump(getCropHprofPath(crashTime.toString(), isCrop))
    }

    fun recordOOMInfo(time: String, content: String) {
        if (TextUtils.isEmpty(BASE_PATH))return
        val bytes = content.toByteArray()
        // Content is stored Base64-encoded with the DEFAULT flags. readOOMInfo reverses this, and
        // both sides use UTF-8.
        val info = Base64.encode(bytes, Base64.DEFAULT)
        FileUtils.writeFile(getOOMInfoPath(time), info)
    }

    fun readOOMInfo(path: String): String {
        try {
            // Returns an empty string when the file reads as null or when decoding throws.
            val info = FileUtils.readFileContent(path) ?: return ""
            val decode = Base64.decode(info, Base64.DEFAULT)
            return String(decode)
        } catch (e: Exception) {
            AppCIALog.w("MtCrashCollector") { e.toString() }
        }
        return ""
    }

    private fun queryOOMInfo(): File? {
        if (TextUtils.isEmpty(BASE_PATH)) {
            return null
        }
        val dir = File(BASE_PATH)
        if (dir.isDirectory && dir.exists()) {
            val listFiles = dir.listFiles() ?: return null
            for (listFile in listFiles) {
                // Returns the first matching file in listing order, so each upload call handles at
                // most one crash record.
                if (listFile?.name?.contains(OOM_INFO_SUFFIX) == true) {
                    return listFile
                }
            }
        }
        return null
    }

    /**
     * step1 cropHprof.hprof处理成 .hprof.gz压缩文件
     * step2 上传.hprof.gz文件
     */
    fun upload(mtSendEvent: IMultiProcessEventInterface? = null) {
        if (TextUtils.isEmpty(BASE_PATH)) {
            return
        }
        val oomInfoFile = queryOOMInfo() ?: return

        val mtCropHprofCacheInfo = GsonHelper.toClass(
            readOOMInfo(oomInfoFile.absolutePath),
            MtCropHprofCacheInfoBean::class.java
        ) ?: run {
            oomInfoFile.delete()
            return
        }

        // 可执行的最小单元，分步执行，失败可终止在某一步骤
        val preUploadVerifyStepProcessor = PreUploadVerifyStepProcessor()
        val gzipHprofStepProcessor = GzipHprofStepProcessor()
        val uploadCropHprofStepProcessor = UploadCropHprofStepProcessor(mtSendEvent)
        val uploadStepProcessor = UploadStepProcessor()

        // The chain is verify, gzip, upload crop hprof, upload, then verify again. When cropping
        // is globally off, an integrity check is placed in front of the first verify step.
        var headProcessor: IUploadStepProcessor = preUploadVerifyStepProcessor
        val isCropEnabled = GlobalParams.enableCropHprof
        
        if (!isCropEnabled) {
            val hprofIntegrityCheckProcessor = HprofIntegrityCheckProcessor()
            hprofIntegrityCheckProcessor.addNext(headProcessor)
            headProcessor = hprofIntegrityCheckProcessor
        }

        preUploadVerifyStepProcessor
            .addNext(gzipHprofStepProcessor)
            .addNext(uploadCropHprofStepProcessor)
            .addNext(uploadStepProcessor)
            .addNext(PreUploadVerifyStepProcessor())

        headProcessor.process(mtCropHprofCacheInfo)
    }
}
