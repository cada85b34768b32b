/*
 * Starts file and image downloads with DownloadManager into a per-app folder, Download/<app
 * label>/<name>, and records each id in two static maps that DownloadCompletedReceiver reads: id
 * to URL and id to path. download resolves a name, deletes any earlier file with that name,
 * derives the MIME type from the suffix, enqueues the request and registers the receiver. For
 * names ending in ".apk" it also posts a main-thread status poll. The poll and the receiver both
 * remove the id from the maps before installing, so whichever runs first does the install.
 * downloadImage records a DCIM-relative path, which the receiver shows in its toast.
 */
package com.renvozo.webview.download;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.io.FileUtils;
import com.renvozo.webview.R;
import com.renvozo.webview.utils.FileNameGenerator;
import com.renvozo.webview.utils.Utils;

import java.io.File;
import java.util.HashMap;

public class DownloadHelper {

    private static final String TAG = "DownloadHelper";

    /**
     * Protected so the receiver in this package can remove entries; a URL stays blocked from
     * re-download while its id is here.
     */
    protected static final HashMap<Long, String> sDownloadMap = new HashMap<>();
    /**
     * Holds an absolute path for APKs and a relative one (Download/... or DCIM/...) otherwise; the
     * receiver acts only when it finds an entry here.
     */
    protected static final HashMap<Long, String> sPathMap = new HashMap<>();


    @Deprecated
    public static boolean downloadApp(String downloadUrl) {
        return downloadApk(downloadUrl);
    }

    public static boolean downloadApk(String downloadUrl) {
        // Null contentDisposition and the APK MIME type, so the name comes from the URL and MIME
        // type alone.
        return download(downloadUrl, null, Utils.getMimeType(), null);
    }

    public static boolean downloadApk(String downloadUrl, DownloadApkListener listener) {
        return download(downloadUrl, null, Utils.getMimeType(), listener);
    }

    public static boolean download(String downloadUrl, String contentDisposition, String mimeType, DownloadApkListener listener) {
        if (TextUtils.isEmpty(downloadUrl)) {
            Utils.w(TAG, "download url is null or length = 0");
            return false;
        }

        if (sDownloadMap.containsValue(downloadUrl)) {
            Utils.w(TAG, "file is downloading! so return. " + downloadUrl);
            return false;
        }

        if (!isFolderExist(Environment.DIRECTORY_DOWNLOADS)) {
            return false;
        }

        Application app = BaseApplication.getApplication();

        // Besides returning the name, deletes an existing file at the destination before the
        // request is enqueued.
        final String fileName = getNameByUrl(app, downloadUrl, contentDisposition, mimeType);

        String fileSuffix = FileUtils.getFileSuffix(fileName);
        String temMimeType = mimeType;
        // A known suffix overrides the caller's MIME type, e.g. "report.pdf" gives
        // "application/pdf"; an unknown suffix yields null.
        if (!TextUtils.isEmpty(fileSuffix)) {
            temMimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileSuffix);
        }
        try {
            final DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);

            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrl));
            request.setTitle(fileName);
            request.setMimeType(temMimeType);
            // Example: app label "Demo" and name "a.apk" give "Demo/a.apk" under the public
            // Downloads directory.
            String relativePath = Utils.getApplicationLabel(app) + File.separator + fileName;
            // 下载路径: /Download/应用名/文件名字
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, relativePath);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

            final long id = dm.enqueue(request);
            // Relative form, e.g. "Download/Demo/a.apk"; stored for non-APKs and passed to the
            // listener in every case.
            String path = Environment.DIRECTORY_DOWNLOADS + File.separator + relativePath;
            if (fileName.endsWith(".apk")) {
                // APKs keep the absolute path because the install opens the file directly.
                final String filePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + File.separator +
                        relativePath;
                sPathMap.put(id, filePath);

                // Runs on the main thread: first check after 5 s, re-posted every 5 s while
                // pending or running; any other status, including paused, ends the polling.
                Handler myHandler = new Handler(Looper.getMainLooper());

                myHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            DownloadManager.Query query = new DownloadManager.Query();
                            query.setFilterById(id);
                            Cursor c = dm.query(query);
                            // A null cursor ends polling without a retry.
                            if (c == null) {
                                return;
                            }
                            if (c.moveToNext()) {
                                int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
                                if (columnIndex > -1) {
                                    int status = c.getInt(columnIndex);
                                    if (status == DownloadManager.STATUS_SUCCESSFUL) {
                                        // False when the receiver already handled this id, so the
                                        // file is not installed twice.
                                        if (sDownloadMap.containsKey(id)) {
                                            sDownloadMap.remove(id);
                                            sPathMap.remove(id);
                                            if (new File(filePath).exists()) {
                                                Utils.installOrUpdateApk(filePath);
                                            }
                                        }
                                    } else if (status == DownloadManager.STATUS_RUNNING
                                            || status == DownloadManager.STATUS_PENDING) {
                                        myHandler.postDelayed(this, 5000);
                                    }
                                }
                            }
                            c.close();
                        } catch (Exception e) {
                            Utils.e(TAG, e.getMessage());
                        }
                    }
                }, 5000);


            } else {
                sPathMap.put(id, path);
            }

            // Recorded only after enqueue succeeds, so a failed enqueue leaves nothing that blocks
            // a retry.
            sDownloadMap.put(id, downloadUrl);

            // Later calls return early because of the receiver's static flag.
            DownloadCompletedReceiver.registerReceiver(app);

            Utils.d(TAG, "start download app: " + downloadUrl);
            Utils.showToast(app.getString(R.string.meitu_webview_start_download) + fileName);

            if (listener != null) {
                listener.onDownloadStart(downloadUrl, path);
            }
            return true;
        } catch (Exception e) {
            Utils.e("CommonWebView", e.toString(), e);
            Utils.showToast(app.getString(R.string.meitu_webview_download_failed));
            return false;
        }
    }

    public static boolean downloadImage(final String downloadUrl) {
        if (TextUtils.isEmpty(downloadUrl)) {
            Utils.w(TAG, "download url is null or length = 0");
            return false;
        }

        Application app = BaseApplication.getApplication();
        try {

            DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrl));
            // The saved name is generated from the URL rather than taken from the server response.
            String saveName = FileNameGenerator.generateImageSaveName(downloadUrl);
            String relativePath = Utils.getApplicationLabel(app) + File.separator + saveName;
            // 下载路径: /Download/应用名/文件名字
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, relativePath);
            request.setVisibleInDownloadsUi(true);
            request.setMimeType(MimeTypeMap.getSingleton()
                    .getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(downloadUrl)));
            // Lets the media scanner index the saved image.
            request.allowScanningByMediaScanner();
            long id = dm.enqueue(request);

            sDownloadMap.put(id, downloadUrl);
            // 下载完成后，在相册中使用 相对路径 查找
            sPathMap.put(id, Environment.DIRECTORY_DCIM + File.separator + relativePath);

            Utils.d(TAG, "start save image: " + downloadUrl);
            Utils.showToast(BaseApplication.getApplication().getString(R.string.meitu_webview_saving));
            return true;

        } catch (Exception e) {
            Utils.e(TAG, e.toString(), e);
            Utils.showToast(BaseApplication.getApplication().getString(R.string.meitu_webview_download_failed));
            return false;
        }
    }

    public static boolean isDownloading(String downloadUrl) {
        // Covers downloads from download and downloadImage until their id is removed.
        return sDownloadMap != null && sDownloadMap.containsValue(downloadUrl);
    }

    private static boolean isFolderExist(final String type) {
        File file = Environment.getExternalStoragePublicDirectory(type);
        return (file.exists() && file.isDirectory()) || file.mkdirs();
    }

    /**
     * Returns only the name; the full path is built here just to delete an older file at the
     * destination.
     */
    private static String getNameByUrl(Application app, String url, String contentDisposition, String mimeType) {
        String filename = Utils.getFileNameByUrl(url, contentDisposition, mimeType);
        if (filename == null) {
            // Fallback name when none can be derived from the URL, disposition or MIME type.
            filename = "application.apk";
        }
        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + File.separator
                + Utils.getApplicationLabel(app) + File.separator + filename;
        File file = new File(path);
        boolean result;
        // The delete result is only logged; the download goes ahead either way.
        if (file.exists()) {
            result = file.delete();
            Utils.w(TAG, filename + " apk file exist, delete it, result: " + result);
        }
        return filename;
    }
}
