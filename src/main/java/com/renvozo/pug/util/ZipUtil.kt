/*
 * Packs files into zip archives and extracts them. zipIt streams regular files through
 * java.util.zip into a target file that already exists. The three password variants share one
 * zip4j setup: deflate at normal level, with standard encryption turned on only when the password
 * is non-empty, and then add a list, a folder or a single file. unZip opens an archive with zip4j
 * and extracts every entry. When a failure is caught, it is reported to PugMonitor with the stack
 * trace and a path, and the method returns false or null instead of throwing.
 */
package com.renvozo.pug.util

import com.renvozo.pug.monitor.PugMonitor
import java.io.File
import java.io.FileOutputStream
import java.util.ArrayList
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import net.lingala.zip4j.core.ZipFile
import net.lingala.zip4j.exception.ZipException
import net.lingala.zip4j.model.ZipParameters
import net.lingala.zip4j.util.Zip4jConstants

object ZipUtil {

    /**
     * 压缩
     * @param srcFiles 要压缩的文件列表
     * @param zipFile 压缩后的文件
     * @return 是否成功
     */
    fun zipIt(srcFiles: ArrayList<File>?, zipFile: File?): Boolean {
        // The target must already exist, so a missing zipFile returns false, as does a null or
        // empty list. Because FileOutputStream opens the file without append, its existing
        // contents are overwritten.
        if (srcFiles == null || srcFiles.isEmpty() || zipFile == null || !zipFile.exists()) {
            return false
        }
        try {
            // use closes the stream, which also finishes the archive, even when writing an entry
            // throws.
            ZipOutputStream(FileOutputStream(zipFile)).use { zos ->
                for (file in srcFiles) {
                    // Directories and missing paths are skipped without notice, so they never
                    // cause a false result on their own.
                    if (file.isFile) {
                        // The entry name is file.path exactly as given, so a file at /data/x/a.log
                        // is stored under that full path instead of just a.log.
                        zos.putNextEntry(ZipEntry(file.path))
                        file.inputStream().use { it.copyTo(zos) }
                        zos.closeEntry()
                    }
                }
            }
            return true
        } catch (e: Exception) {
            PugMonitor.uploadToApm(
                "zipIt Failed, Exception: ${LogUtil.getStackTraceString(e)}, path: ${zipFile.absolutePath}",
                PugMonitor.ReportType.Error
            )
        }
        return false
    }

    /**
     * 创建加密压缩文件
     * @param srcFiles 要压缩的文件列表
     * @param destZipFile 压缩后的文件全路径
     * @param password 加密密码
     * @return java.io.File 压缩文件 or null
     */
    fun doZipFilesWithPassword(srcFiles: ArrayList<File>?, destZipFile: String?, password: String?): File? {
        // Unlike the folder and single-file variants, an empty input is reported to PugMonitor
        // before returning null.
        if (srcFiles == null || srcFiles.size == 0) {
            PugMonitor.uploadToApm("doZipFilesWithPassword: The log list file is empty! ", PugMonitor.ReportType.Error)
            return null
        }
        val zipParameters = ZipParameters()
        zipParameters.compressionMethod = Zip4jConstants.COMP_DEFLATE
        zipParameters.compressionLevel = Zip4jConstants.DEFLATE_LEVEL_NORMAL
        // A null or empty password leaves encryption off, so the same call produces a plain
        // archive.
        if (!password.isNullOrEmpty()) {
            zipParameters.isEncryptFiles = true
            zipParameters.encryptionMethod = Zip4jConstants.ENC_METHOD_STANDARD
            zipParameters.setPassword(password)
        }
        try {
            val zipFile = ZipFile(destZipFile)
            zipFile.addFiles(srcFiles, zipParameters)
            // The returned File is the archive zip4j wrote to at destZipFile.
            return zipFile.file
        } catch (e: ZipException) {
            PugMonitor.uploadToApm(
                "doZipFilesWithPassword with list Failed, Exception: ${LogUtil.getStackTraceString(e)}, path: $destZipFile",
                PugMonitor.ReportType.Error
            )
        }
        return null
    }

    /**
     * 创建加密压缩文件
     * @param folder 存放要压缩文件的文件夹
     * @param destZipFile 压缩后的文件全路径
     * @param password 加密密码
     * @return java.io.File 压缩文件 or null
     */
    fun doZipFilesWithPassword(folder: File, destZipFile: String?, password: String?): File? {
        // A missing folder returns null without any report.
        if (!folder.exists()) {
            return null
        }
        val zipParameters = ZipParameters()
        zipParameters.compressionMethod = Zip4jConstants.COMP_DEFLATE
        zipParameters.compressionLevel = Zip4jConstants.DEFLATE_LEVEL_NORMAL
        if (!password.isNullOrEmpty()) {
            zipParameters.isEncryptFiles = true
            zipParameters.encryptionMethod = Zip4jConstants.ENC_METHOD_STANDARD
            zipParameters.setPassword(password)
        }
        try {
            val filt = ZipFile(destZipFile)
            // The parameters set above, including any encryption, apply to every file added from
            // the folder.
            filt.addFolder(folder, zipParameters)
            return filt.file
        } catch (e: ZipException) {
            PugMonitor.uploadToApm(
                "doZipFilesWithPassword with folder Failed, Exception: ${LogUtil.getStackTraceString(e)}, path: $destZipFile",
                PugMonitor.ReportType.Error
            )
        }
        return null
    }

    /**
     * 创建加密压缩文件
     * @param file 要压缩文件
     * @param destZipFile 压缩后的文件全路径
     * @param password 加密密码
     * @return java.io.File
     */
    fun doZipSingleFileWithPassword(file: File, destZipFile: String?, password: String?): File? {
        // A missing file returns null silently; only a ZipException from zip4j is reported.
        if (!file.exists()) {
            return null
        }
        val zipParameters = ZipParameters()
        zipParameters.compressionMethod = Zip4jConstants.COMP_DEFLATE
        zipParameters.compressionLevel = Zip4jConstants.DEFLATE_LEVEL_NORMAL
        if (!password.isNullOrEmpty()) {
            zipParameters.isEncryptFiles = true
            zipParameters.encryptionMethod = Zip4jConstants.ENC_METHOD_STANDARD
            zipParameters.setPassword(password)
        }
        try {
            val filt = ZipFile(destZipFile)
            filt.addFile(file, zipParameters)
            return filt.file
        } catch (e: ZipException) {
            PugMonitor.uploadToApm(
                "doZipFilesWithPassword with file Failed, Exception: ${LogUtil.getStackTraceString(e)}, path: $destZipFile",
                PugMonitor.ReportType.Error
            )
        }
        return null
    }

    /**
     * 解压文件
     * @param file 压缩文件
     * @param password 解压密码
     * @param path 解压路径
     */
    fun unZip(file: File?, password: String?, path: String?): Boolean {
        // Nothing is validated here. Whatever zip4j throws as ZipException is reported and yields
        // false, while other exceptions propagate.
        try {
            val zipFile = ZipFile(file)
            // The password is applied only when the archive is encrypted and the password is
            // non-empty; otherwise extraction goes ahead without one.
            if (zipFile.isEncrypted) {
                if (!password.isNullOrEmpty()) {
                    zipFile.setPassword(password)
                }
            }
            zipFile.extractAll(path)
            // true is returned only after extractAll comes back normally.
            return true
        } catch (e: ZipException) {
            PugMonitor.uploadToApm(
                "unZip Failed, Exception: ${LogUtil.getStackTraceString(e)}, path: $path",
                PugMonitor.ReportType.Error
            )
        }
        return false
    }
}
