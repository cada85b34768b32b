/*
 * Prepares files for upload by optionally zipping them and keeping only their tail.
 * compressApmFileIfNeeded walks the caller's list. It uses compress to write a sibling .zip and
 * trimFile to copy the file's last bytes, then swaps the list entry for an ApmFile of the same
 * type pointing at the new file. Each new file put into the list is also returned so the caller
 * can delete it later, and original files never go into that list. I/O errors are logged, not
 * thrown: a failed zip leaves the entry unchanged, and a failed trim falls back to the untrimmed
 * file.
 */
package com.renvozo.library.optimus.apm.utils;

import com.renvozo.library.optimus.apm.ApmCall;
import com.renvozo.library.optimus.apm.File.ApmFile;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class CompressUtil {

    private static final String ZIP_FILE_SUFFIX = ".zip";

    /**
     * 根据需求，压缩文件
     *
     * @param autoUpload 暂时未使用
     */
    public static List<File> compressApmFileIfNeeded(List<ApmFile> needUploadApmApmFiles,
                                                     @Deprecated boolean autoUpload,
                                                     ApmCall call) {
        // A null list yields null, not an empty list. The list itself is modified in place, so it
        // must support set.
        if (needUploadApmApmFiles == null) {
            return null;
        }

        List<File> waitToBeDelete = new ArrayList<>(needUploadApmApmFiles.size());
        for (int i = 0; i < needUploadApmApmFiles.size(); i++) {
            // Cancellation is checked before each file. On cancel, null is returned instead of the
            // delete list, and entries already replaced stay replaced.
            if (call.isCanceled()) {
                if (ApmLogger.isLogOpen()) {
                    ApmLogger.d("compressApmFile cancel!");
                }
                return null;
            }

            ApmFile apmFile = needUploadApmApmFiles.get(i);

            //文件不需要被压缩，也不需要裁剪
            if (apmFile == null || (!apmFile.needCompress() && apmFile.getTrimSize() <= 0)) {
                continue;
            }

            File originFile = apmFile.getFile();
            if (originFile == null || !originFile.exists()) {
                continue;
            }

            File targetFile;
            if (apmFile.needCompress()) {
                String originFileName = originFile.getName();
                // The zip sits next to the original with .zip appended, so trace.log becomes
                // trace.log.zip, holding one entry named after the original file.
                File compressedFile = new File(originFile.getParentFile().getAbsolutePath(), originFileName + ZIP_FILE_SUFFIX);
                compress(originFile, compressedFile.getAbsolutePath(), originFileName);
                // auto is true here, so the intermediate zip is deleted once a trimmed copy
                // exists. If compress failed, the zip no longer exists, trimFile hands it back as
                // is, and the exists check below rejects it.
                targetFile = trimFile(apmFile.getTrimSize(), compressedFile, true);
            } else {
                // auto is false, so the original file survives. With no trimming this returns
                // originFile itself.
                targetFile = trimFile(apmFile.getTrimSize(), originFile, false);
            }

            if (targetFile != null) {
                // The identity check keeps the original file out of the delete list, and the
                // exists check drops a zip that compress removed after an error.
                if (targetFile != originFile && targetFile.exists()) {
                    ApmFile newFile = new ApmFile(apmFile.getType(), targetFile);
                    needUploadApmApmFiles.set(i, newFile);
                    waitToBeDelete.add(targetFile);
                }
            }
        }
        return waitToBeDelete;
    }

    /**
     * 裁剪文件，留下文件末尾部分
     */
    private static File trimFile(long tirmSize, File src, boolean auto) {
        // Keeps only the last tirmSize bytes of src in a new file named tirm_ plus the original
        // name, in the same directory. A non-positive size or a missing src returns src untouched.
        if (tirmSize <= 0 || !src.exists()) {
            return src;
        }

        RandomAccessFile raf = null;
        FileOutputStream out = null;

        File dest = null;
        try {
            long srcFileSize = src.length();
            // A size that covers the whole file needs no copy, e.g. 5,000 on a 4,000-byte file
            // returns src.
            if (tirmSize >= srcFileSize) {
                if (ApmLogger.isLogOpen()) {
                    ApmLogger.d("trimSize large than srcFileSize " + tirmSize);
                }
                return src;
            }

            raf = new RandomAccessFile(src, "r");

            // Example: a 10,000-byte file with tirmSize 4,000 seeks to 6,000 and copies the final
            // 4,000 bytes in 8 KB chunks. The clamp keeps the offset from going negative.
            long offsetIndex = raf.length() - tirmSize;
            offsetIndex = offsetIndex > 0 ? offsetIndex : 0;
            raf.seek(offsetIndex);

            String name = src.getName();
            dest = new File(src.getParentFile().getAbsolutePath(), "tirm_" + name);
            out = new FileOutputStream(dest);
            byte[] buffer = new byte[8 * 1024];
            int read;
            while ((read = raf.read(buffer, 0, buffer.length)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            ApmLogger.e(e);
            // A partly written copy is removed and dest cleared, so the check below falls back to
            // src.
            if (dest != null) {
                dest.delete();
                dest = null;
            }
        } finally {
            try {
                if (raf != null) {
                    raf.close();
                }

                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                ApmLogger.e(e);
            }
        }

        if (dest == null || !dest.exists()) {
            if (ApmLogger.isLogOpen()) {
                ApmLogger.d("failed , tirm file to " + tirmSize);
            }
            return src;
        }

        if (ApmLogger.isLogOpen()) {
            ApmLogger.d("tirm file to " + tirmSize);
        }

        // The source is deleted only when auto is set, and only after the trimmed copy is known to
        // exist.
        if (auto) {
            src.delete();
        }
        return dest;
    }

    /**
     * 压缩文件
     *
     * @param originFile    被压缩文件
     * @param targetPath    目标压缩包文件路径
     * @param originFileEntry 压缩包中存放压缩文件的路径节点
     */
    private static void compress(File originFile, String targetPath, String originFileEntry) {
        // Writes one zip entry named originFileEntry. IOExceptions are only logged and the partial
        // zip is deleted, so callers see no error.
        byte[] buffer = new byte[1024];

        FileOutputStream fos = null;
        ZipOutputStream zipOut = null;
        FileInputStream in = null;
        boolean success = false;
        try {
            fos = new FileOutputStream(targetPath);
            zipOut = new ZipOutputStream(fos);
            in = new FileInputStream(originFile);
            zipOut.putNextEntry(new ZipEntry(originFileEntry));

            int len;
            while ((len = in.read(buffer)) > 0) {
                zipOut.write(buffer, 0, len);
            }
            in.close();
            zipOut.closeEntry();
            // Closing the zip stream writes the archive's central directory. success is set only
            // after that, so an error during this write also deletes the file.
            zipOut.close();
            success = true;
        } catch (IOException e) {
            ApmLogger.e(e);
        } finally {
            // These quiet closes cover the exception path, where the closes inside the try were
            // skipped.
            closeQuietly(in);
            closeQuietly(zipOut);
            closeQuietly(fos);
            if (!success) {
                new File(targetPath).delete();
            }
        }
    }

    private static void closeQuietly(Closeable closeable) {
        // Null is ignored and close errors are only logged, so one failing stream does not stop
        // the remaining closes.
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            ApmLogger.e(e);
        }
    }
}
