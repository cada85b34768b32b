/*
 * Unpacks bundled and downloaded HTML5 module zips into per-topic folders under one H5 root
 * directory, and adds small helpers used around the web view: key/value cache files, host
 * allow-list checks, URI-to-path resolution and memory sizing. checkModularUpdateIfNeed drives
 * unpacking: it first checks the shared "common" module against its assets zip, then unpacks a
 * topic from a pending downloaded zip, or from its assets zip when the recorded folder timestamp,
 * folder size, app version code or zip size no longer match. downloadModule saves a new zip into
 * the topic's Download folder and records its file name in preferences, so the next check unpacks
 * it and then deletes it. Static flags keep the download-in-progress and unpack state across calls
 * for all topics.
 */
package com.renvozo.webview.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.URLUtil;

import androidx.core.content.FileProvider;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.app.AppUtils;
import com.renvozo.library.util.app.ResourcesUtils;
import com.renvozo.library.util.device.DeviceUtils;
import com.renvozo.library.util.io.FileUtils;
import com.renvozo.library.util.io.SharedPreferencesUtils;
import com.renvozo.library.util.io.StreamUtils;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.listener.MTCommandScriptListener;
import com.renvozo.webview.mtscript.WebH5Config;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MTCommandWebH5Utils {
    
    public static final String TAG = "MTCommandWebH5Utils";
    
    /**
     * Preference table for every per-module record below; each key is one of the KEY_ prefixes
     * followed by the upper-cased topic or assets path.
     */
    public static final String SP_TABLE_NAME = "WEB_H5";
    
    /**
     * Example: for topic "news" the unpack timestamp is stored under KEY_MODULAR_MODIFY_TIME
     * followed by "NEWS".
     */
    private static final String KEY_MODULAR_MODIFY_TIME = "KEY_MODULAR_MODIFY_TIME";
    private static final String KEY_MODULAR_MODIFY_SIZE = "KEY_MODULAR_MODIFY_SIZE";
    /**
     * The ZIP_SIZE and ZIP_VERSION records are suffixed with the assets path rather than the
     * topic, so "webH5/common.zip" is stored with the suffix "WEBH5/COMMON.ZIP".
     */
    private static final String KEY_MODULAR_ZIP_SIZE = "KEY_MODULAR_ZIP_SIZE";
    private static final String KEY_MODULAR_ZIP_VERSION = "KEY_MODULAR_ZIP_VERSION";
    /**
     * Holds the file name of a downloaded zip waiting in the topic's Download folder; null or
     * empty means nothing is pending.
     */
    public static final String KEY_TOPIC_NEW_ZIP_FILE_NAME = "KEY_TOPIC_NEW_ZIP_FILE_NAME";
    
    public static final String H5_FOLDER = "webH5";

    private static final String EXTERNAL_H5_COMMON_FOLDER = "common";
    
    /**
     * Assets path of the common module zip, "webH5" + separator + "common.zip"; it is also the
     * preference suffix for that zip's recorded size and version.
     */
    private static final String ASSETS_H5_COMMON_FILE_PATH = H5_FOLDER + File.separator + EXTERNAL_H5_COMMON_FOLDER + ".zip";

    /**
     * h5模块下载目录
     */
    private static final String EXTERNAL_H5_MODULAR_DOWNLOAD_FOLDER = "Download";

    private static final String EXTERNAL_H5_CACHE_FOLDER = "Cache";

    /**
     * Cached result of getTotalMemory in MB; zero means not yet computed.
     */
    private static int sTotalMemory = 0;
    
    /**
     * Set while downloadModule has a download outstanding so further calls return at once; cleared
     * on its early returns and in both download callbacks.
     */
    private static boolean sDownloadModuleStaring = false;
    /**
     * Status codes sent to IOnWebViewModularUncompressListener and held in sUncompressModuleState;
     * START is also sent when a download begins.
     */
    public static final int MODULAR_UNCOMPRESS_NONE = 1001;
    public static final int MODULAR_UNCOMPRESS_START = 1002;
    public static final int MODULAR_UNCOMPRESS_ZIPPING = 1003;
    public static final int MODULAR_UNCOMPRESS_SUCCESS = 1004;
    public static final int MODULAR_UNCOMPRESS_FAILED = 1005;
    /**
     * Unpack state shared by all topics; uncompressModularIfNeed moves it from NONE to START and
     * ZIPPING and sets it back to NONE when it returns normally, whether or not it unpacked.
     */
    private static int sUncompressModuleState = MODULAR_UNCOMPRESS_NONE;
    
    
    /**
     * The second argument is true only for the final SUCCESS or FAILED after an unpack actually
     * ran; start, in-progress, skipped and early-failure reports pass false.
     */
    public interface IOnWebViewModularUncompressListener{
        /**
         *
         * @param status 压缩状态
         *        {@link com.renvozo.webview.utils.MTCommandWebH5Utils#MODULAR_UNCOMPRESS_NONE}
         *        {@link com.renvozo.webview.utils.MTCommandWebH5Utils#MODULAR_UNCOMPRESS_START}
         *        {@link com.renvozo.webview.utils.MTCommandWebH5Utils#MODULAR_UNCOMPRESS_ZIPPING}
         *        {@link com.renvozo.webview.utils.MTCommandWebH5Utils#MODULAR_UNCOMPRESS_SUCCESS}
         *        {@link com.renvozo.webview.utils.MTCommandWebH5Utils#MODULAR_UNCOMPRESS_FAILED}
         * @param isNow 是否立即状态更新
         */
        void onWebViewModularUncompressStatusChange(int status, boolean isNow);
    }
    
    /**
     * 获取H5模块的本地完整路径
     */
    public static File getH5ModularPath(String topic){
        // Returns the topic's folder without creating it, or null when the root cannot be
        // prepared; callers test exists() themselves.
        File dest = getWebH5Path();
        if (dest != null){
            dest = new File(dest, topic);
        }
        return dest;
    }
    
    public static int getDevicePhysicsWidth(){
        // Divides the pixel width by the density and truncates; e.g. 1080 px at density 3.0 gives
        // 360.
        int physicsWidth = (int) (DeviceUtils.getScreenWidth()/DeviceUtils.getDensityValue());
        return physicsWidth;
    }
    
    /**
     * 下载路径
     */
    private static File getH5DownloadPath(String topic){
        // Downloaded zips sit in Download/<topic> under the root, apart from the unpacked topic
        // folder, so deleting a topic folder leaves a pending zip in place.
        File dest = getWebH5Path();
        if (dest != null){
            dest = new File(dest, EXTERNAL_H5_MODULAR_DOWNLOAD_FOLDER+File.separator + topic);
        }
        return dest;
    }

    /**
     * 返回h5缓存文件路径
     */
    private static File getH5CachePath(){
        // Folder holding the files written by saveKeyValue2File.
        File dest = getWebH5Path();
        if (dest != null){
            dest = new File(dest, EXTERNAL_H5_CACHE_FOLDER);
        }
        return dest;
    }
    
    private static long getModularPathLastModifyTime(String topic){
        if (TextUtils.isEmpty(topic)){
            return 0;
        }
        // Each getter returns 0 for an empty key or when nothing was stored; a stored size of 0
        // makes judgeIsNeedUnZipModular report a change, and a stored version of 0 differs from
        // any nonzero app version code.
        return SharedPreferencesUtils.getSharedPreferencesValue(SP_TABLE_NAME, KEY_MODULAR_MODIFY_TIME+topic.toUpperCase(), 0l);
    }
    
    private static long getModularPathLastDirSize(String topic){
        if (TextUtils.isEmpty(topic)){
            return 0;
        }
        return SharedPreferencesUtils.getSharedPreferencesValue(SP_TABLE_NAME, KEY_MODULAR_MODIFY_SIZE+topic.toUpperCase(), 0l);
    }
    
    private static long getAssetsModularLastSize(String topic){
        if (TextUtils.isEmpty(topic)){
            return 0;
        }
        return SharedPreferencesUtils.getSharedPreferencesValue(SP_TABLE_NAME, KEY_MODULAR_ZIP_SIZE+topic.toUpperCase(), 0l);
    }
    
    private static int getAssetsModularLastVersion(String topic){
        if (TextUtils.isEmpty(topic)){
            return 0;
        }
        return SharedPreferencesUtils.getSharedPreferencesValue(SP_TABLE_NAME, KEY_MODULAR_ZIP_VERSION+topic.toUpperCase(), 0);
    }
    
    private static void setModularLastModifyTime(String topic, long lastModifyTime){
        if (TextUtils.isEmpty(topic) && lastModifyTime <= 0){
            return ;
        }
        // Stores the folder timestamp that judgeIsNeedUnZipModular later compares with
        // File.lastModified().
        SharedPreferencesUtils.setSharedPreferences(SP_TABLE_NAME, KEY_MODULAR_MODIFY_TIME+topic.toUpperCase(), lastModifyTime);
    }
    
    private static void setModularLastDirSize(String topic, long size){
        if (TextUtils.isEmpty(topic)){
            return;
        }
        // Stores the folder size taken right after unpacking, compared against the current size on
        // the next check.
        SharedPreferencesUtils.setSharedPreferences(SP_TABLE_NAME, KEY_MODULAR_MODIFY_SIZE+topic.toUpperCase(), size);
    }

    private static void setAssetsModularLastSize(String topic, long size){
        if (TextUtils.isEmpty(topic)){
            return;
        }
        // Keyed by assets path, so two topics unpacked from the same assets zip share one record.
        SharedPreferencesUtils.setSharedPreferences(SP_TABLE_NAME, KEY_MODULAR_ZIP_SIZE+topic.toUpperCase(), size);
    }
    
    private static void setAssetsModularLastVersion(String topic, int version){
        if (TextUtils.isEmpty(topic)){
            return;
        }
        SharedPreferencesUtils.setSharedPreferences(SP_TABLE_NAME, KEY_MODULAR_ZIP_VERSION+topic.toUpperCase(), version);
    }
    
    
    private static File getWebH5Path(){
        // Uses the configured directory when WebH5Config gives a non-empty path, otherwise a webH5
        // folder under the app's external files directory.
        WebH5Config webH5Config = CommonWebView.getWebH5Config();
        File dest = null;
        if (webH5Config != null && !TextUtils.isEmpty(webH5Config.getWebH5DirPath())){
            dest = new File(webH5Config.getWebH5DirPath());
        }else {
            File dir = BaseApplication.getApplication().getExternalFilesDir(null);
            dest = new File(dir, H5_FOLDER);
        }
        // A plain file at the root's path is deleted so the folder can be created; if deleting or
        // mkdirs fails the result is null, and every path helper above then returns null as well.
        if (dest.exists() && dest.isFile()){
            if (!dest.delete()){
                return null;
            }
        }
        if (!dest.exists()){
            if(!dest.mkdirs()){
                return null;
            }
        }
        return dest;
    }
    
    /**
     * 获取绝对路径
     */
    public static String getAbsoluteIndexPath(String topic, String indexFilePath){
        // Both arguments must be non-empty; the index path is resolved against the topic folder
        // without checking it exists, e.g. topic "news" and "index.html" give
        // <root>/news/index.html.
        if (!TextUtils.isEmpty(topic) && !TextUtils.isEmpty(indexFilePath)){
            File dest = getH5ModularPath(topic);
            if (dest != null){
                dest = new File(dest, indexFilePath);
                return dest.getAbsolutePath();
            }
        }
        return null;
    }

    /**
     * 检查是否需要解压特定的H5Module
     */
    public static void checkModularUpdateIfNeed(final String topic, final String assetsPath, final IOnWebViewModularUncompressListener listener){
        // Nothing happens unless external storage is mounted, even when the root is a configured
        // directory; otherwise the check runs in a Runnable passed to KotlinKtx.executeRunnable,
        // and the listener is called from inside that Runnable.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            return;
        }
        KotlinKtx.executeRunnable(new Runnable() {
            @Override
            public void run() {
                uncompressModularIfNeed(topic, assetsPath, listener);
            }
        });
    }

    /**
     * Being synchronized static, checks for different topics run one after another rather than
     * together.
     */
    private synchronized static void uncompressModularIfNeed(String topic, String assetsPath, IOnWebViewModularUncompressListener listener){
        // Only a NONE state proceeds; a ZIPPING state reports in-progress to this listener and
        // returns, and any other state returns without a callback.
        if (sUncompressModuleState == MODULAR_UNCOMPRESS_NONE){
            sUncompressModuleState = MODULAR_UNCOMPRESS_START;
        }else if (sUncompressModuleState == MODULAR_UNCOMPRESS_ZIPPING){
            //已经在解压状态了，不再继续解压，正常解压完成后会有一次触发
            if (listener != null){
                listener.onWebViewModularUncompressStatusChange(MODULAR_UNCOMPRESS_ZIPPING, false);
            }
            return;
        }else {
            return;
        }
        
        //1. 如果本地存在topic文件夹
        //1.1 且存在在线版本的文件，将文件进行解压并重置标示为空。
        //1.2 否则如果需要更新assets则继续检查正常流程，否则立即返回。
        //2. 如果本地不存在topic文件夹
        //2.1. 且存在在线版本的文件，将文件进行解压并重置标示为空。
        //2.2 否则直接解压assets内的资源
        
        if (!uncompressCommonModularIfNeed()) {
            sUncompressModuleState = MODULAR_UNCOMPRESS_NONE;
            if (listener != null){
                listener.onWebViewModularUncompressStatusChange(MODULAR_UNCOMPRESS_FAILED, false);
            }
            return;
        }
        
        // An empty topic ends after the common check with no listener callback.
        if (TextUtils.isEmpty(topic)){
            sUncompressModuleState = MODULAR_UNCOMPRESS_NONE;
            return;
        }
        boolean needUncompressTopic = false;
        
        // A null topic folder means the root could not be prepared; all topic work and callbacks
        // are skipped, but the state is still reset at the end.
        File localTopic = getH5ModularPath(topic);
        if (localTopic != null){
            File download = getH5DownloadPath(topic);
            File onlineFile = null;
            if (download != null){
                // A pending downloaded zip takes priority over the assets zip; if the recorded
                // file is gone the record is cleared, so downloadModule no longer sees the url as
                // already downloaded and fetches it again.
                String modularNewZipFileName = getModularNewZipFileName(topic);
                if (!TextUtils.isEmpty(modularNewZipFileName)){
                    onlineFile = new File(download, modularNewZipFileName);
                    if (onlineFile.exists()){
                        //线上已经下载资源的，将在线下载的压缩包进行解压
                        needUncompressTopic = true;
                        Utils.d(TAG, topic+"模块存在在线新版本");
                    }else {
                        onlineFile = null;
                        Utils.d(TAG, topic+"模块新版本下载文件已丢失");
                        //如果下载文件已经不存在了，则可以将标示清空，使后续重新下载
                        setModularNewZipFileName(topic, null);
                    }
                }
            }
            
            if (!needUncompressTopic){
                // Assets checks run only when an assets path is given; the check started after a
                // download passes null, so it unpacks only a pending zip. Order: missing folder,
                // changed timestamp or size (folder deleted before re-unpacking), changed app
                // version code, changed assets zip size.
                if (!TextUtils.isEmpty(assetsPath)){
                    if (!localTopic.exists()){
                        needUncompressTopic = true;
                        Utils.d(TAG, topic+"模块不存在");
                    }else if (judgeIsNeedUnZipModular(localTopic, getModularPathLastModifyTime(topic), getModularPathLastDirSize(topic))){
                        needUncompressTopic = true;
                        //最后修改时间不一致，刪除目录，重新解压
                        Utils.d(TAG, topic+"模块最后修改时间不一致，重新解压");
                        FileUtils.deleteDirectory(localTopic, true);
                    }else if (AppUtils.getApkVersionCode() != getAssetsModularLastVersion(assetsPath)){
                        needUncompressTopic = true;
                        Utils.d(TAG, assetsPath+"模块最后版本号不一致，重新解压");
                    }else if (getAssetsFileSize(assetsPath) != getAssetsModularLastSize(assetsPath)){
                        needUncompressTopic = true;
                        Utils.d(TAG, assetsPath+"模块最后zip大小不一致，重新解压");
                    }
                }
            }

            if (needUncompressTopic){
                sUncompressModuleState = MODULAR_UNCOMPRESS_ZIPPING;
                if (listener != null){
                    listener.onWebViewModularUncompressStatusChange(MODULAR_UNCOMPRESS_ZIPPING, false);
                }

                boolean isSuccess = false;
                InputStream is = null;
                // Stays 0 for a downloaded zip; only assets unpacks record a zip size, measured
                // with available() just as getAssetsFileSize measures it, so the two values
                // compare consistently.
                int assetsZipSize = 0;
                try {
                    if (onlineFile != null){
                        //1.1将文件进行解压
                        is = new FileInputStream(onlineFile);
                    }else {
                        //2.2 直接解压assets内的资源
                        is = BaseApplication.getApplication().getAssets().open(assetsPath);
                        assetsZipSize = is.available();
                    }
                    // Extracts over the existing folder without clearing it, except where the
                    // timestamp check already deleted it, so files absent from the new zip remain.
                    isSuccess = uncompressZipFileInputStream(is, localTopic);
                } catch (IOException e) {
                    Utils.e("CommonWebView", e.toString(), e);
                } finally {
                    if (is != null){
                        try {
                            is.close();
                        } catch (IOException e) {
                            Utils.e("CommonWebView", e.toString(), e);
                        }
                    }
                    // The downloaded zip and its record are removed whether unpacking succeeded or
                    // failed, so a broken download is not retried from disk.
                    if (onlineFile != null){
                        FileUtils.deleteFile(onlineFile);
                        setModularNewZipFileName(topic, null);
                        Utils.d(TAG, topic+"模块删除在线压缩包文件");
                    }
                    Utils.d(TAG, topic+"模块解压"+(isSuccess ? "成功" : "失败"));
                    // The new folder timestamp and size are recorded so the next check sees no
                    // change; assets size and version are recorded only for assets unpacks, so
                    // after an online update a later assets check keeps the downloaded content
                    // unless the app version or assets zip changes.
                    if (isSuccess) {
                        long lastModifiedTime = localTopic.lastModified();
                        if (lastModifiedTime > 0){
                            Utils.d(TAG, topic+"模块设置最后修改时时间");
                            setModularLastModifyTime(topic, lastModifiedTime);
                        }
                        setModularLastDirSize(topic, Utils.getDirSize(localTopic));
                        if (onlineFile == null && !TextUtils.isEmpty(assetsPath)) {
                            setAssetsModularLastSize(assetsPath, assetsZipSize);
                            setAssetsModularLastVersion(assetsPath, AppUtils.getApkVersionCode());
                        }
                    }
                }
                if (listener != null){
                    listener.onWebViewModularUncompressStatusChange(isSuccess ? MODULAR_UNCOMPRESS_SUCCESS :
                            MODULAR_UNCOMPRESS_FAILED, true);
                }
            }else {
                //不需要单独解析topic，则也认为是成功的
                if (listener != null){
                    // Nothing needed unpacking, which is still reported as SUCCESS, with false as
                    // the second argument.
                    listener.onWebViewModularUncompressStatusChange(MODULAR_UNCOMPRESS_SUCCESS, false);
                }
            }
        }

        // Reset so the next check can proceed past the state test.
        sUncompressModuleState = MODULAR_UNCOMPRESS_NONE;
    }
    
    /**
     * Measures the asset with available(), the same way the unpack code does; returns 0 when the
     * asset cannot be opened.
     */
    private static long getAssetsFileSize(String assetsPath){
        long length = 0;
        InputStream is = null;
        try {
            is = ResourcesUtils.getResources().getAssets().open(assetsPath);
            length = is.available();
        } catch (IOException e) {
            Utils.e("CommonWebView", e.toString(), e);
        }finally{
            if (is != null){
                try {
                    is.close();
                } catch (IOException e) {
                    Utils.e("CommonWebView", e.toString(), e);
                }
            }
        }
        return length;
    }
    
    /**
     * Same decision chain as for a topic, but always for the "common" folder and webH5/common.zip;
     * returns true when nothing needs doing or unpacking succeeded, false when the root is
     * unavailable or unpacking failed.
     */
    private static boolean uncompressCommonModularIfNeed(){
        File localTopic = getH5ModularPath(EXTERNAL_H5_COMMON_FOLDER);
        if (localTopic == null){
            return false;
        }
        int versionCode = AppUtils.getApkVersionCode();
        boolean needUncompressTopic = false;
        if (!localTopic.exists()){
            needUncompressTopic = true;
            Utils.d(TAG, "通用模块不存在");
        }else if (judgeIsNeedUnZipModular(localTopic, getModularPathLastModifyTime(EXTERNAL_H5_COMMON_FOLDER), 
                getModularPathLastDirSize(EXTERNAL_H5_COMMON_FOLDER))){
            needUncompressTopic = true;
            //最后修改时间不一致，刪除目录，重新解压
            Utils.d(TAG, "通用模块最后修改时间不一致，重新解压");
            FileUtils.deleteDirectory(localTopic, true);
        }else if (versionCode != getAssetsModularLastVersion(ASSETS_H5_COMMON_FILE_PATH)){
            needUncompressTopic = true;
            Utils.d(TAG, ASSETS_H5_COMMON_FILE_PATH+"模块最后版本号不一致，重新解压");
        }else if (getAssetsFileSize(ASSETS_H5_COMMON_FILE_PATH) != getAssetsModularLastSize(ASSETS_H5_COMMON_FILE_PATH)){
            needUncompressTopic = true;
            Utils.d(TAG, ASSETS_H5_COMMON_FILE_PATH+"模块最后zip大小不一致，重新解压");
        }
        if (!needUncompressTopic){
            return true;
        }
        InputStream is = null;
        boolean isSuccess = false;
        int assetsZipSize = 0;
        try {
            is = BaseApplication.getApplication().getAssets().open(ASSETS_H5_COMMON_FILE_PATH);
            assetsZipSize = is.available();
            isSuccess = uncompressZipFileInputStream(is, localTopic);
        } catch (IOException e) {
            Utils.e("CommonWebView", e.toString(), e);
        }finally {
            if (is != null){
                try {
                    is.close();
                } catch (IOException e) {
                    Utils.e("CommonWebView", e.toString(), e);
                }
            }
        }
        Utils.d(TAG, "通用模块解压"+(isSuccess ? "成功" : "失败"));
        // All four records are stored after success, so the next check finds them unchanged and
        // returns true without unpacking; a timestamp of 0 is not stored.
        if (isSuccess) {
            long lastModifiedTime = localTopic.lastModified();
            if (lastModifiedTime > 0){
                Utils.d(TAG, "通用模块设置最后修改时时间:"+lastModifiedTime);
                setModularLastModifyTime(EXTERNAL_H5_COMMON_FOLDER, lastModifiedTime);
            }
            setModularLastDirSize(EXTERNAL_H5_COMMON_FOLDER, Utils.getDirSize(localTopic));
            setAssetsModularLastVersion(ASSETS_H5_COMMON_FILE_PATH, versionCode);
            setAssetsModularLastSize(ASSETS_H5_COMMON_FILE_PATH, assetsZipSize);
            Utils.d(TAG, "通用模块设置最后zip信息 size:"+assetsZipSize+" version:"+versionCode);
        }
        return isSuccess;
    }  

    /**
     * Extracts each entry of the stream into the folder, overwriting same-named files, and returns
     * true only when the whole stream was read without an exception. Closing the ZipInputStream
     * also closes in, so the caller's own close afterwards is a second close of the same stream.
     */
    public static boolean uncompressZipFileInputStream(InputStream in, File unzipDirectory){
        byte[] buffer = new byte[4096];
        int len;
        ZipInputStream zipInputStream = null;
        OutputStream outputStream = null;
        boolean isSuccess = false;
        try {
            Utils.d(TAG, "unzipFile unzipDirectory = " + unzipDirectory.getAbsolutePath());
            zipInputStream = new ZipInputStream(in);
            // The target folder must exist or be creatable, otherwise false is returned before any
            // entry is read.
            if (!(unzipDirectory.exists() || unzipDirectory.mkdirs())) {
                Utils.d(TAG, "unzipFile.mkdirs() fail");
                return isSuccess;
            }
            ZipEntry nextEntry;
            while ((nextEntry = zipInputStream.getNextEntry()) != null) {
                String name = new String((nextEntry.getName()).getBytes() );

                //跳过含..上级目录遍历的条目
                if(name.contains("../")){
                    // Skipped entries are not errors; extraction continues with the next entry.
                    continue;
                }

                //跳过解压后不在目标目录内的条目
                if (!isInsideDirectory(unzipDirectory, new File(unzipDirectory, name))) {
                    continue;
                }

                //如果是文件夹
                if (nextEntry.isDirectory()) {
                    File file = new File(unzipDirectory, name);
                    //生成文件夹
                    if (!file.exists()) {
                        // A directory entry that cannot be created aborts with false; files
                        // already written stay on disk.
                        if (!file.mkdirs()) {
                            return false;
                        }
                    }
                } else {
                    File file = new File(unzipDirectory, name);
                    // Parents are created for file entries because a zip need not list directory
                    // entries before their files; if this mkdirs fails, opening the
                    // FileOutputStream throws and the catch below ends with false.
                    if (!file.getParentFile().exists()) {
                        file.getParentFile().mkdirs();
                    }
                    outputStream = new FileOutputStream(file);
                    // Copies in 4096-byte chunks; read returns -1 at the end of the current entry,
                    // not of the whole zip.
                    while ((len = zipInputStream.read(buffer, 0, buffer.length)) != -1) {
                        outputStream.write(buffer, 0, len);
                    }
                    // Each file is closed as soon as it is written; the finally block closes the
                    // last stream again, and a second close of a FileOutputStream has no effect.
                    outputStream.close();
                }
            }
            isSuccess = true;
        } catch (Exception e) {
            Utils.e("CommonWebView", e.toString(), e);
        } finally {
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
                if (zipInputStream != null) {
                    zipInputStream.close();
                }
            } catch (IOException e) {
                Utils.e("CommonWebView", e.toString(), e);
            }
        }
        return isSuccess;
    }
    
    private static boolean isInsideDirectory(File directory, File file) throws IOException {
        // Canonical paths resolve ".." and symbolic links; the separator is appended so a sibling
        // such as /data/webH5x is not taken as a child of /data/webH5.
        String basePath = directory.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        return filePath.equals(basePath) || filePath.startsWith(basePath + File.separator);
    }

    /**
     * Reports whether the unpacked folder differs from what was recorded after the last unpack. In
     * developer mode only the folder timestamp counts; otherwise a recorded size of 0 or less, or
     * any difference from the current size, also returns true, e.g. recorded 2048 and current
     * 2050.
     */
    private static boolean judgeIsNeedUnZipModular(File localTopic, long lastModifyTime, long lastDirSize){
        if (CommonWebView.getIsForDeveloper()){
            return localTopic.lastModified() != lastModifyTime;
        }
        return localTopic.lastModified() != lastModifyTime || (lastDirSize <= 0 || Utils.getDirSize(localTopic) != lastDirSize);
    }
    
    /**
     * 下载最新的h5模块
     * @param disableRefresh 禁止后续静默刷新
     */
    public synchronized static void downloadModule(final Context context, final String topic, final String url, 
            final IOnWebViewModularUncompressListener listener, final MTCommandScriptListener mtCommandScriptListener, 
            final boolean disableRefresh){
        // Topic and url are both required; otherwise nothing happens and no callback fires.
        if (TextUtils.isEmpty(topic) || TextUtils.isEmpty(url)){
            return;
        }
        //如果模块正在下载中，直接返回
        if (sDownloadModuleStaring){
            return;
        }
        sDownloadModuleStaring = true;
        
        // The pending-zip record is compared with this name, so a url whose zip is already waiting
        // is not fetched again.
        final String saveZipFileName = FileNameGenerator.generate(url)+ ".zip";
        //如果新的zip已经下载过，直接返回
        if (saveZipFileName.equals(getModularNewZipFileName(topic))){
            sDownloadModuleStaring = false;
            return;
        }
        // The old record is cleared before downloading, so a zip from an earlier url is no longer
        // unpacked by the next check, even if this download fails.
        setModularNewZipFileName(topic, null);
        
        File localTopic = getH5DownloadPath(topic);
        if (localTopic == null){
            sDownloadModuleStaring = false;
            return;
        }
        
        final File saveFile = new File(localTopic, saveZipFileName);
        Utils.d(TAG, "downloadModule: savePath "+saveFile.getAbsolutePath());
        // With disableRefresh the listener gets no start or failure callback and no unpack follows
        // success; the zip then waits for a later checkModularUpdateIfNeed call.
        if (!disableRefresh && listener != null){
            listener.onWebViewModularUncompressStatusChange(MODULAR_UNCOMPRESS_START, false);
        }
        if (mtCommandScriptListener != null){
            // The transfer itself is delegated to the script listener's onDownloadFile; this class
            // only acts on the outcome.
            mtCommandScriptListener.onDownloadFile(context, url, saveFile.getAbsolutePath(), new MTCommandScriptListener.DownloadCallback() {
                
                @Override
                public void onSuccess() {
                    Utils.d(TAG, "downloadModule: success "+saveZipFileName);
                    // The name is recorded before the unpack is requested with a null assets path,
                    // so that check considers only this downloaded zip.
                    setModularNewZipFileName(topic, saveZipFileName);
                    sDownloadModuleStaring = false;
                    if (!disableRefresh){
                        checkModularUpdateIfNeed(topic, null, listener);
                    }
                }
                
                @Override
                public void onError() {
                    sDownloadModuleStaring = false;
                    if (!disableRefresh && listener != null){
                        listener.onWebViewModularUncompressStatusChange(MODULAR_UNCOMPRESS_FAILED, false);
                    }
                }
            });
        } else {
            // Without a script listener nothing is downloaded and no callback fires.
            sDownloadModuleStaring = false;
        }
    }
    
    public synchronized static void downloadModule(final Context context, final String topic, final String url,
            final IOnWebViewModularUncompressListener listener, final MTCommandScriptListener mtCommandScriptListener){
        // Same as the six-argument form with refresh enabled.
        downloadModule(context, topic, url, listener, mtCommandScriptListener, false);
    }
    
    private static String getModularNewZipFileName(String topic){
        if (TextUtils.isEmpty(topic)){
            return null;
        }
        // Returns null when no zip is pending for the topic.
        return SharedPreferencesUtils.getSharedPreferencesValue(SP_TABLE_NAME, KEY_TOPIC_NEW_ZIP_FILE_NAME
                +topic.toUpperCase(), null);
    }
    
    private static void setModularNewZipFileName(String topic, String newFileName){
        if (TextUtils.isEmpty(topic)){
            return;
        }
        // Passing null clears the record.
        SharedPreferencesUtils.setSharedPreferences(SP_TABLE_NAME, KEY_TOPIC_NEW_ZIP_FILE_NAME+topic.toUpperCase(), newFileName);
    }

    public static void saveKeyValue2File(String key,HashMap<String,String> map){
        // A null map is saved as "{}"; otherwise the map is serialized to JSON through GsonHelper.
        saveKeyValue2File(key,map!=null?GsonHelper.getInstance().toJson(map):"{}");
    }

    public static void saveKeyValue2File(String key,String value){
        if(TextUtils.isEmpty(key)){
            return;
        }
        File screenShotsPath = MTCommandWebH5Utils.getH5CachePath();
        if(screenShotsPath == null){
            return;
        }
        // One file per key in the Cache folder, named by FileNameGenerator.generate(key).
        String fileName = FileNameGenerator.generate(key);
        File keyValueFile = new File(screenShotsPath,fileName);
        // The old file is deleted first, so an empty or null value removes the key instead of
        // storing it.
        FileUtils.deleteFile(keyValueFile);
        if(TextUtils.isEmpty(value)){
            return;
        }
        FileUtils.writeStringToFile(value,keyValueFile.getAbsolutePath());
        Utils.d(MTCommandWebH5Utils.TAG,"saveKeyValue2File key:"+key+" value:"+value);
        return;
    }

    public static String getKeyValueFromFile(String key){
        if(TextUtils.isEmpty(key)){
            return null;
        }
        // Returns the whole file content, or null when the key is empty, no file exists or reading
        // fails.
        String fileName = FileNameGenerator.generate(key);
        File screenShotsPath = MTCommandWebH5Utils.getH5CachePath();
        File keyValueFile = new File(screenShotsPath,fileName);
        if(keyValueFile.exists()){
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(keyValueFile);
                return StreamUtils.inputStream2String(fis);
            } catch (Throwable e) {
                Utils.e("CommonWebView", e.toString(), e);
            }finally {
                if (fis != null){
                    try {
                        fis.close();
                    } catch (IOException e) {
                        Utils.e("CommonWebView", e.toString(), e);
                    }
                }
            }
        }
        return null;
    }

    public static int getTotalMemory(){
        // Computed once; later calls return the cached value.
        if(sTotalMemory>0){
            return sTotalMemory;
        }
        String memInfoPath = "/proc/meminfo";
        String firstLine="";
        BufferedReader reader = null;
        try {
            // Only the first line is needed, so an 8-char buffer suffices and the loop stops after
            // one read; firstLine stays "" if the file cannot be opened and becomes null for an
            // empty file.
            reader = new BufferedReader(new FileReader(memInfoPath), 8);
            while((firstLine = reader.readLine())!=null){
                break;
            }
        } catch (IOException e) {
           Utils.e("CommonWebView", e.toString(), e);
        }finally {
            if (reader != null){
                try {
                    reader.close();
                } catch (IOException e) {
                    Utils.e("CommonWebView", e.toString(), e);
                }
            }
        }
        if(firstLine!=null){
            try {
                // Parses the number between ':' and the first 'k' as kB and converts to MB; e.g.
                // "MemTotal:  3906816 kB" gives 3906816 / 1024 = 3815. An empty line or missing
                // 'k' throws and sets 0.
                long ram = Long.parseLong(firstLine.substring(firstLine.indexOf(':') + 1, firstLine.indexOf('k')).trim());
                // Values above Integer.MAX_VALUE MB are capped before the int cast.
                if((ram/1024) > Integer.MAX_VALUE){
                    sTotalMemory = Integer.MAX_VALUE;
                }else{
                    sTotalMemory = (int) (ram/1024);
                }
            } catch (Exception e) {
                sTotalMemory = 0;
            }

        }
        // Any failure falls back to 1024 MB, which isLowerMachine does not count as low-end.
        if(sTotalMemory<=0){
            Debug.e(TAG, "get memory fail, use default value 1024MB");
            sTotalMemory = 1024;
        }
        return sTotalMemory;
    }

    public static boolean isJSONValid(String str){
        // Accepts text that parses as a JSON object or, failing that, as a JSON array; null or
        // empty input skips both checks and returns true.
        if(!TextUtils.isEmpty(str)){
            //检测是否是合法JSON字符串
            try {
                new JSONObject(str);
            } catch (JSONException JObjEx) {
                Utils.e(MTCommandWebH5Utils.TAG, JObjEx.toString(), JObjEx);
                try {
                    new JSONArray(str);
                } catch (JSONException JAryEx) {
                    Utils.e(MTCommandWebH5Utils.TAG, JObjEx.toString(), JAryEx);
                    return false;
                }
            }
        }
        return true;
    }

    public static boolean isWhiteListHost(String url){
        // Test and developer modes accept every URL.
        if (CommonWebView.getIsForTest() || CommonWebView.getIsForDeveloper()){
            return true;
        }
        if (!TextUtils.isEmpty(url)){
            // Only network (http or https) URLs are checked against the lists; any other non-empty
            // URL, such as a file: URL, returns true.
            if (!URLUtil.isNetworkUrl(url)){
                return true;
            }

            String host = Uri.parse(url).getHost();
            // A network URL with no parsable host is rejected.
            if (TextUtils.isEmpty(host)){
                return false;
            }
            ArrayList<String> extraHostWhiteList = CommonWebView.getExtraHostWhiteList();
            if (extraHostWhiteList != null){
                // An entry starting with "." is matched by suffix alone, so ".alpha.example"
                // accepts m.alpha.example but not alpha.example; other entries go through
                // isHostInDomain.
                for(String str : extraHostWhiteList){
                    // Extra entries match the domain itself or its subdomains.
                    if (str != null && (str.startsWith(".") ? host.endsWith(str) : isHostInDomain(host, str))){
                        return true;
                    }
                }
            }
            //域名白名单
            if (isHostInDomain(host, "alpha.example")
                    || isHostInDomain(host, "bravo.example")
                    || isHostInDomain(host, "charlie.example")
                    || isHostInDomain(host, "delta.example")
                    || isHostInDomain(host, "echo.example")
                    || isHostInDomain(host, "foxtrot.example")
                    || isHostInDomain(host, "golf.example")
                    || isHostInDomain(host, "hotel.example")){
                return true;
            }
            // A host matching neither the extra list nor the built-in list is rejected.
            return false;
        }
        return false;
    }

    // 主机名等于该域名或是其子域名
    private static boolean isHostInDomain(String host, String domain){
        // Example: domain "alpha.example" accepts "alpha.example" and "m.alpha.example" but not
        // "xalpha.example", because the suffix compared includes the leading dot.
        return host.equals(domain) || host.endsWith("." + domain);
    }

    public static String getRealPathFromUri(Context context, Uri uri) {
        if(uri == null){
            return null;
        }
        // file: URIs map straight to their path without an existence check.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        ContentResolver contentResolver = context.getContentResolver();
        // The _data column lookup is tried first; when it yields a path, the result is that path
        // if the file exists and null otherwise, without trying the later strategies.
        String dataFromCursor = getDataColumn(contentResolver, uri, null, null);
        if (dataFromCursor != null) {
            File file = new File(dataFromCursor);
            if (file.exists()) {
                return dataFromCursor;
            } else {
                return null;
            }
        }
        // Document URIs are resolved per provider, and two other fixed authorities by stripping a
        // path prefix; each returns only an existing file, and when no path comes out the code
        // falls through to the FileProvider lookup.
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String realPath = getRealPathFromDocument(contentResolver, uri);
            if (realPath != null) {
                File file = new File(realPath);
                if (file.exists()) {
                    return realPath;
                } else {
                    return null;
                }
            }
        } else if ("com.miui.gallery.open".equals(uri.getAuthority())) {
            String path = uri.getPath();
            if (path != null && path.startsWith("/raw")) {
                String realPath = path.replace("/raw/", "");
                File file = new File(realPath);
                if (file.exists()) {
                    return realPath;
                } else {
                    return null;
                }
            }
        } else if ("com.huawei.hidisk.fileprovider".equals(uri.getAuthority())) {
            String path = uri.getPath();
            if (path != null && path.startsWith("/root")) {
                String realPath = path.replace("/root", "");
                File file = new File(realPath);
                if (file.exists()) {
                    return realPath;
                } else {
                    return null;
                }
            }
        }
        try {
            // Last resort: calls FileProvider's private static getPathStrategy for the uri's
            // authority, then invokes each public method of the result that returns File with the
            // uri and returns the first non-null file's absolute path, without checking it exists.
            // Any exception gives null.
            Method pathStrategyMethod = FileProvider.class.getDeclaredMethod("getPathStrategy", new Class[]{Context.class, String.class});
            pathStrategyMethod.setAccessible(true);
            Object pathStrategy = pathStrategyMethod.invoke(null, new Object[]{context, uri.getAuthority()});
            if (pathStrategy == null) {
                Utils.d(TAG, "getRealPathFromUri null");
                return null;
            }
            Method[] methods = pathStrategy.getClass().getMethods();
            for (Method localMethod : methods) {
                Class<?> returnType = localMethod.getReturnType();
                if (returnType == File.class) {
                    File localFile = (File) localMethod.invoke(pathStrategy, new Object[]{uri});
                    if (localFile != null) {
                        Utils.d(TAG, " getRealPathFromUri file");
                        return localFile.getAbsolutePath();
                    }
                }
            }
            return null;
        } catch (Exception e) {
            Utils.e(TAG, e.toString());
        }
        return null;
    }

    private static String getRealPathFromDocument(ContentResolver contentResolver, Uri uri) {
        // Document ids have the form "type:rest"; for external storage only the primary volume is
        // resolved, e.g. "primary:DCIM/a.jpg" becomes <external storage>/DCIM/a.jpg.
        String documentId = DocumentsContract.getDocumentId(uri);
        String[] split = documentId.split(":");
        String type = split[0];
        String authority = uri.getAuthority();
        if ("com.android.externalstorage.documents".equals(authority)) {
            if ("primary".equalsIgnoreCase(type)) {
                return Environment.getExternalStorageDirectory().toString() + File.separator + split[1];
            }
        } else if ("com.android.providers.downloads.documents".equals(authority)) {
            //指向下载的公共目录
            if (split.length == 2) {
                // A downloads id such as "raw:/storage/emulated/0/Download/a.pdf" has exactly two
                // parts and its second part is returned when that file exists; an id without a
                // colon yields null.
                String scheme = documentId.split(":")[1];
                File file = new File(scheme);
                if (file.exists()) {
                    return scheme;
                }
            }
        } else if ("com.android.providers.media.documents".equals(authority)) {
            Uri externalContentUri = null;
            // Media ids such as "image:42" select the audio, image or video MediaStore table and
            // are looked up by _id 42; other types return null.
            switch (type) {
                case "audio":
                    externalContentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                    break;
                case "image":
                    externalContentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    break;
                case "video":
                    externalContentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                    break;
                default:
                    break;
            }
            if (externalContentUri != null) {
                return getDataColumn(contentResolver, externalContentUri, "_id = ?", new String[]{split[1]});
            }
        }
        return null;
    }

    private static String getDataColumn(ContentResolver contentResolver, Uri uri, String selection, String[] selectionArgs) {
        String path = null;
        Cursor cursor = null;
        // Returns the first row's _data value, or null when the query gives no cursor or no rows
        // or throws, e.g. when the provider lacks that column and getColumnIndexOrThrow fails.
        String[] projection = {"_data"};
        try {
            //_data：文件路径
            cursor = contentResolver.query(uri, projection, selection, selectionArgs, null);
            if ((cursor != null) && (cursor.moveToFirst())) {
                path = cursor.getString(cursor.getColumnIndexOrThrow(projection[0]));
                return path;
            }
        } catch (Exception e) {
            Utils.e(TAG, e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return path;
    }
    
    /**
     * 是否是低端机
     * 1024MB以下为低端机
     */
    public static boolean isLowerMachine(int totalMemory){
        // Below 1024 MB counts as low-end; exactly 1024, including getTotalMemory's fallback
        // value, does not.
        return totalMemory < 1024;
    }
}
