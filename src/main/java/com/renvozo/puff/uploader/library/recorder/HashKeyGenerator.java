/*
 * Builds the record key used to resume a chunked upload, in the form "prefix_hash". gen chooses
 * its hash by PuffConfig.ENABLE_NEW_MD5: either a fast MD5 of the file's path, modification time
 * and length, or an MD5 of the whole file content cut to 10 hex characters. genUri hashes a Uri's
 * path and size instead. Every digest goes through bytesToHexString. Hash failures are logged and
 * give null, which String.format writes as the text "null" in the key.
 */
package com.renvozo.puff.uploader.library.recorder;

import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import com.renvozo.puff.PuffBean;
import com.renvozo.puff.PuffConfig;
import com.renvozo.puff.PuffContext;
import com.renvozo.puff.log.PLog;
import com.renvozo.puff.utils.PuffUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;

/**
 * 通过hash（md5）生成文件遗落记录的唯一key，记录已上传的文件块进度时需要。
 */
public class HashKeyGenerator implements KeyGenerator {
    /**
     * Put before every key this instance returns; fixed at construction.
     */
    private final String prefix;

    public HashKeyGenerator(String keyPrefix) {
        this.prefix = keyPrefix;
    }

    @Override
    public String gen(String key, File file) {
        String tempMd5;
        if (PuffConfig.ENABLE_NEW_MD5) {
            // Reads no file content, so the key changes when the path, modification time or length
            // changes, and stays the same when only the bytes change.
            tempMd5 = calculateFileMd5(file);
            PLog.debug("================= md5 new ================ ： [%s]", tempMd5);
        } else {
            // support old md5 method
            tempMd5 = md5sum(file);
            if (!TextUtils.isEmpty(tempMd5)) {
                // Keeps the first 10 of the 32 hex characters. A null result, from a non-file or a
                // read failure, is left as is.
                tempMd5 = tempMd5.substring(0, 10);
            }
            PLog.debug("****************** md5 old ****************** ： [%s]", tempMd5);
        }
        // For example, prefix "up" and hash "3f2a9c01bd" give "up_3f2a9c01bd", and a null hash
        // gives "up_null". The key argument is only logged.
        String finalKey = String.format("%s_%s", prefix, tempMd5);
        PLog.debug("gen key[%s], file[%s], hashkey[%s]", key, file.getAbsolutePath(), finalKey);
        return finalKey;
    }

    @Override
    public String genUri(String key, PuffBean puffBean) {
        String tmpUriMd5 = calculateUriMd5(puffBean);
        PLog.debug("================= md5 uri ================ ： [%s]", tmpUriMd5);
        return String.format("%s_%s", prefix, tmpUriMd5);
    }

    public String getPrefix() {
        return prefix;
    }

    /**
     * Static form of gen's content-hash branch, for callers that have a prefix but no instance.
     */
    public static String oldGen(File file, String mPrefix) {
        String md5 = md5sum(file);
        if (!TextUtils.isEmpty(md5)) {
            md5 = md5.substring(0, 10);
        }
        String key = String.format("%s_%s", mPrefix, md5);
        PLog.debug("oldGen(), md5： [%s]", md5);
        return key;
    }

    public static String md5sum(File file) {
        // Directories and missing paths give null rather than an exception.
        if (!file.isFile()) {
            return null;
        }
        MessageDigest mdInst;
        FileInputStream fis = null;
        int length;
        final byte[] buffer = new byte[1024];
        try {
            mdInst = MessageDigest.getInstance("MD5");
            fis = new FileInputStream(file);
            while ((length = fis.read(buffer, 0, 1024)) != -1) {
                // Passes the count actually read, not the buffer size, so a short final read adds
                // only real bytes to the digest.
                mdInst.update(buffer, 0, length);
            }
            // The finally block closes the stream again; a second close of a FileInputStream does
            // nothing.
            fis.close();
            return bytesToHexString(mdInst.digest());
        } catch (Exception e) {
            PLog.debug(e);
        } finally {
            closeInputStream(fis);
        }
        return null;
    }

    public static String md5sum(Uri uri) {
        if (uri == null) {
            return null;
        }
        MessageDigest mdInst;
        FileInputStream fis = null;
        int length;
        final byte[] buffer = new byte[1024];
        try {
            mdInst = MessageDigest.getInstance("MD5");
            // A missing or unreadable Uri throws here; the catch logs it and the method returns
            // null.
            ParcelFileDescriptor parcelFileDescriptor = PuffContext.getContext().getContentResolver().openFileDescriptor(uri, "r");
            if (parcelFileDescriptor == null) {
                // no descriptor: digest of no data
                return bytesToHexString(mdInst.digest());
            }
            // Closing this stream also closes the descriptor.
            fis = new ParcelFileDescriptor.AutoCloseInputStream(parcelFileDescriptor);
            while ((length = fis.read(buffer, 0, 1024)) != -1) {
                mdInst.update(buffer, 0, length);
            }
            fis.close();
            return bytesToHexString(mdInst.digest());
        } catch (Exception e) {
            PLog.debug(e);
        } finally {
            closeInputStream(fis);
        }
        return null;
    }

    /**
     * Used from finally blocks. A close failure is printed and swallowed, so it cannot replace the
     * method's return value or exception.
     */
    private static void closeInputStream(FileInputStream fileInputStream) {
        if (fileInputStream != null) {
            try {
                fileInputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 基于文件路径、修改时间及文件长度计算md5（目的为了快速）
     */
    public static String calculateFileMd5(final File file) {
        if (!file.isFile()) return null;
        String digestStr = null;
        try {
            MessageDigest mdInst = MessageDigest.getInstance("MD5");
            // For example, "/sdcard/a.mp4/123/2048" for a file modified at 123 ms with 2048 bytes.
            String keyStr = file.getAbsolutePath() + "/" + file.lastModified() + "/" + file.length();
            PLog.debug("gen keyStr[%s]", keyStr);
            byte[] keyMd5 = keyStr.getBytes();
            mdInst.update(keyMd5, 0, keyMd5.length);
            digestStr = bytesToHexString(mdInst.digest());
            PLog.debug("gen digestStr[%s]", digestStr);
        } catch (Exception e) {
            PLog.debug(e);
        }
        return digestStr;
    }

    /**
     * 基于文件路径及文件长度计算md5（目的为了快速）
     */
    public static String calculateUriMd5(PuffBean puffBean) {
        Uri uri = puffBean.getUri();
        // Unlike the file variant, no modification time is included, so a Uri whose content
        // changes but keeps its path and size keeps the same key.
        if (!puffBean.getPuffResource().isResourceValid() || uri == null) return null;

        String digestStr = null;
        try {
            MessageDigest mdInst = MessageDigest.getInstance("MD5");
            // Uses the Uri's path component, not a filesystem path; the size comes from
            // PuffUtils.getUriFileSize.
            String keyStr = uri.getPath() + "/" + PuffUtils.getUriFileSize(uri);
            PLog.debug("gen keyStr[%s]", keyStr);
            byte[] keyMd5 = keyStr.getBytes();
            mdInst.update(keyMd5, 0, keyMd5.length);
            digestStr = bytesToHexString(mdInst.digest());
            PLog.debug("gen digestStr[%s]", digestStr);
        } catch (Exception e) {
            PLog.debug(e);
        }
        return digestStr;
    }

    public static String bytesToHexString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder("");
        // A null or empty array gives null, not "".
        if (src == null || src.length <= 0) {
            return null;
        }
        for (int i = 0; i < src.length; i++) {
            // Masks the signed byte into 0..255: byte -1 becomes 255 and gives "ff", and 0x0a
            // gives "a", which is padded to "0a". A 16-byte MD5 therefore gives 32 characters.
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }
}
