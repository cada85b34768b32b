/*
 * Builds file paths and names for media that the web view saves or caches, and finds a
 * FileProvider authority for sharing files. The path builders choose a directory (public DCIM, the
 * save path from the web view config, or the app cache dir), create it where needed, and add a
 * prefix plus a timestamp. Names derived from a URL and fingerprints of file content both turn an
 * MD5 digest into a base-36 string. One static authority field is shared by findProvider,
 * setProviderAuthority and getUriForShareOthers.
 */
package com.renvozo.webview.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Process;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.io.FileUtils;
import com.renvozo.library.util.io.StorageUtils;
import com.renvozo.library.util.io.StreamUtils;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.mtscript.WebH5Config;

import java.io.File;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class FileNameGenerator {

    /**
     * Videos go in a DCIM subfolder named after the app; the path is returned whatever mkdirs
     * reports.
     */
    public static String generateDCIMVideoPath(Context context) {
        String path;
        String name = Utils.getAppName(context);
        File filePath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), name);
        if (!filePath.exists()) {
            filePath.mkdirs();
        }
        // The timestamp has second resolution, so two calls within the same second produce the
        // same path.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
        Date now = new Date();
        path = filePath + File.separator + "VID_" + (sdf.format(now)) + ".mp4";
        return path;
    }

    /**
     * Unlike the other builders, this neither reads the config nor creates the Camera folder, so
     * the returned path's parent may not exist yet.
     */
    public static String generateDCIMImagePath() {
        String path;
        File filePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
        Date now = new Date();
        path = filePath + File.separator + "Camera" + File.separator + "MT_" + (sdf.format(now)) + ".jpg";
        return path;
    }

    public static String generateImageSavePath() {
        String nowSavePath;
        WebH5Config config = CommonWebView.getWebH5Config();
        // A non-empty configured path wins; a null or empty one falls back to DCIM/Camera.
        if (!TextUtils.isEmpty(config.getImageSavePath())) {
            nowSavePath = config.getImageSavePath();
        } else {
            nowSavePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString() + File.separator + "Camera";
        }
        // The directory is created here so the caller can write the returned file directly.
        if (!FileUtils.isFileExist(nowSavePath)) {
            FileUtils.createDir(nowSavePath);
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
        Date now = new Date();
        String path = nowSavePath + File.separator + "MT_" + (sdf.format(now)) + ".jpg";
        return path;
    }

    /**
     * Chooses the directory with the same config getter as generateImageSavePath; only the .mp4
     * extension differs.
     */
    public static String generateVideoSavePath() {
        String nowSavePath;
        WebH5Config config = CommonWebView.getWebH5Config();
        if (!TextUtils.isEmpty(config.getImageSavePath())) {
            nowSavePath = config.getImageSavePath();
        } else {
            nowSavePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator + "Camera";
        }
        if (!FileUtils.isFileExist(nowSavePath)) {
            FileUtils.createDir(nowSavePath);
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
        Date now = new Date();
        String path = nowSavePath + File.separator + "MT_" + (sdf.format(now)) + ".mp4";
        return path;
    }

    /**
     * The same URL always yields the same name: MT_, up to 25 base-36 characters, then .jpg.
     */
    public static String generateImageSaveName(String url) {
        String name = "MT_" + generate(url) + ".jpg";
        return name;
    }

    public static String generateVideoCachePath() {
        // Kept under the app's cache directory, in a DCIM subfolder, rather than in public
        // storage.
        String dirPath = StorageUtils.getCacheDir(BaseApplication.getApplication()) + File.separator + Environment.DIRECTORY_DCIM;
        if (!FileUtils.isFileExist(dirPath)) {
            FileUtils.createDir(dirPath);
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
        Date now = new Date();
        String path = dirPath + File.separator + "MT_" + (sdf.format(now)) + ".mp4";
        return path;
    }

    /**
     * Uses milliseconds, which is finer than the second-based builders. preName becomes a cache
     * subfolder and suffix follows a dot, e.g. preName "share" and suffix "png" give
     * <cache>/share/IMG_<millis>.png.
     */
    public static String generateImageCachePath(String preName, String suffix) {
        String dirPath = StorageUtils.getCacheDir(BaseApplication.getApplication()) + File.separator + preName;
        if (!FileUtils.isFileExist(dirPath)) {
            FileUtils.createDir(dirPath);
        }
        String path = dirPath + File.separator + "IMG_" + System.currentTimeMillis() + "." + suffix;
        return path;
    }

    public static String generateImageCachePath(String preName) {
        return generateImageCachePath(preName, "jpg");
    }

    /**
     * The overload chain supplies the DCIM subfolder and the jpg suffix.
     */
    public static String generateImageCachePath() {
        return generateImageCachePath(Environment.DIRECTORY_DCIM);
    }

    /**
     * Hashes the URL's bytes in the platform default charset. BigInteger reads the 16 digest bytes
     * as signed, and abs removes any minus sign. The magnitude is at most 2^127 (about 1.7e38),
     * which is below 36^25, so the result has at most 25 base-36 digits.
     */
    public static String generate(String url) {
        byte[] md5 = getMD5(url.getBytes());
        BigInteger bi = new BigInteger(md5).abs();
        return bi.toString(36);
    }

    /**
     * Returns null, after logging, when MD5 is unavailable.
     */
    private static byte[] getMD5(byte[] data) {
        byte[] hash = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(data);
            hash = digest.digest();
        } catch (NoSuchAlgorithmException e) {
            Utils.e("CommonWebView", e.toString(), e);
        }

        return hash;
    }

    /**
     * null means not looked up yet; an empty string means looked up with no FileProvider found.
     */
    private static String PROVIDER_AUTHORITY;

    public static synchronized String findProvider(CommonWebView webView, File imageFile) {
        return findProvider(webView.getContext(), imageFile);
    }

    // Prefers the FileProvider whose authority is "<package>.fileProvider"; otherwise keeps the last FileProvider found
    public static synchronized String findProvider(Context context, File imageFile) {
        // Only the first call queries the package manager. Because a failed lookup stores an empty
        // string, later calls return it at once unless setProviderAuthority resets the field to
        // null.
        if (null == PROVIDER_AUTHORITY) {
            Context appContext = context;
            String pkgName = appContext.getApplicationInfo().processName;
            PackageManager pm = appContext.getPackageManager();
            // Lists providers running in this app's process name under this uid, with their
            // meta-data.
            List<ProviderInfo> providers = pm.queryContentProviders(pkgName, Process.myUid(), PackageManager.GET_META_DATA);
            for (ProviderInfo p : providers) {
                if (p != null) {
                    if ("android.support.v4.content.FileProvider".equals(p.name)
                            || "androidx.core.content.FileProvider".equals(p.name)) {
                        PROVIDER_AUTHORITY = p.authority;
                        boolean isMTFilerProvider = PROVIDER_AUTHORITY.equals(appContext.getPackageName() + ".fileProvider");
                        if (isMTFilerProvider) {
                            break;
                        }
                    }
                }
            }
            // Stores a non-null marker so the search is not repeated.
            if (null == PROVIDER_AUTHORITY) {
                PROVIDER_AUTHORITY = "";
            }
        }
        return PROVIDER_AUTHORITY;
    }

    /**
     * Replaces the cached value; passing null makes the next findProvider call search again.
     */
    public static void setProviderAuthority(String authority) {
        PROVIDER_AUTHORITY = authority;
    }

    // Uri for sharing a file with other apps
    public static Uri getUriForShareOthers(CommonWebView webView, File uriFile) {
        // An authority set on the web view takes precedence over the discovered one.
        String authority = webView.getFileProviderAuthority();
        if (TextUtils.isEmpty(authority)) {
            authority = FileNameGenerator.findProvider(webView, uriFile);
        }
        // This only logs; getUriForFile below still runs with the empty authority.
        if (TextUtils.isEmpty(authority)) {
            Utils.e("CommonWebView", "We can't find fileProvider !!!!");
        }
        return FileProvider.getUriForFile(webView.getContext(), authority, uriFile);
    }

    // MD5 of the content behind a uri
    public static String getFileMD5(ContentResolver contentResolver, Uri currentUri) {
        InputStream fis = null;
        try {
            fis = contentResolver.openInputStream(currentUri);
            MessageDigest digester = MessageDigest.getInstance("MD5");

            // Reads the stream in 8192-byte chunks so large content is never held whole, then
            // applies the same base-36 encoding as generate.
            byte[] bytes = new byte[8192];
            int byteCount;
            while ((byteCount = fis.read(bytes)) != -1) {
                digester.update(bytes, 0, byteCount);
            }
            byte[] digest = digester.digest();
            BigInteger bi = new BigInteger(digest).abs();
            return bi.toString(36);
        } catch (Exception e) {
            Utils.debug("FileNameGenerator", e.toString());
            Utils.e("CommonWebView", e.toString(), e);
        } finally {
            // Runs on both the success and failure paths; fis is still null if openInputStream
            // threw.
            StreamUtils.close(fis);
        }
        return null;
    }

}
