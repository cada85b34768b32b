/*
 * Downloads an APK through the system DownloadManager into the public Downloads directory or, when
 * a file for the same URL already exists, launches the installed app or verifies and installs that
 * file instead. downloadApk runs the guards and reuse branches, then downloadImpl enqueues the
 * request, records the id in two static concurrent maps (id to URL, id to destination path) and
 * starts a Timer that polls the download's status every second. The poller keeps a URL-to-percent
 * map that getProgress reads. On success it removes the entries and installs the file, after an
 * MD5 check when a hash was given; on failure it removes the entries, deletes the file and stops.
 * File names depend only on the URL, which is how isDownloaded and the reuse branch find the file
 * of an earlier download.
 */
package com.renvozo.webview.download;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.app.AppUtils;
import com.renvozo.library.util.io.FileUtils;
import com.renvozo.webview.R;
import com.renvozo.webview.utils.Utils;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

public class DownloadApkHelper {

    private static final String TAG = "DownloadApkHelper";

    /**
     * Id to source URL for downloads this class is still tracking; containsValue on it is what
     * refuses a second request for a URL whose download is still running.
     */
    private static ConcurrentHashMap<Long, String> sDownloadMap = new ConcurrentHashMap<>();
    /**
     * Id to absolute destination path; the poller installs only when its remove call returns a
     * path, so a given id is installed at most once.
     */
    private static ConcurrentHashMap<Long, String> sPathMap = new ConcurrentHashMap<>();
    /**
     * URL to last known percent; entries are dropped on success or failure, so getProgress reports
     * -1 once a download has finished.
     */
    private static ConcurrentHashMap<String, Integer> sProgressMap = new ConcurrentHashMap<>();

    /**
     * @param context                    context
     * @param downloadUrl                URL
     * @param openIfExistSamePackage     if true, open the app if it has been installed
     * @param installIfExistSameDownload if true, install it if it has been downloaded
     * @param md5                        if not null, check legality; if not equal, delete the downloaded file
     * @return start download -> true , nothing -> false
     */
    public static boolean downloadApk(Context context, String downloadUrl, boolean openIfExistSamePackage, boolean installIfExistSameDownload, String md5) {

        if (context == null || TextUtils.isEmpty(downloadUrl)) {
            Utils.w(TAG, "download url is null or length = 0");
            return false;
        }

        if (sDownloadMap.containsValue(downloadUrl)) {
            Utils.w(TAG, "file is download! so return. " + downloadUrl);
            return false;
        }

        // Creates the Downloads directory when missing; if it can neither be found nor created,
        // nothing is enqueued.
        if (!isFolderExist(Environment.DIRECTORY_DOWNLOADS)) {
            return false;
        }

        // Only checks that a file exists at the path derived from the URL's guessed name, so any
        // file with that name counts as downloaded.
        if (isDownloaded(downloadUrl)) {
            String path = getDownloadFilePathByUrl(downloadUrl);

            // Open the App if it has been installed
            if (openIfExistSamePackage) {
                // Parses the package name from the archive on disk; if parsing fails the launch
                // branch is skipped.
                String packageName = getApkPackageNameByFile(path);
                if (!TextUtils.isEmpty(packageName) && AppUtils.isExistApkPackage(packageName)) {
                    try {
                        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
                        // A non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start an
                        // activity.
                        if (!(context instanceof Activity)) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        context.startActivity(intent);
                        // False means no download was started, even though the app was opened.
                        return false;
                    } catch (Exception e) {
                        // A failed launch falls through to the install check or a fresh download.
                        Utils.e(TAG, e.getMessage());
                    }
                }
            }

            // Install it if it has been downloaded
            if (installIfExistSameDownload && FileUtils.isFileExist(path)) {
                checkMD5AndInstallOrUpdateApk(downloadUrl, md5, path);
                return false;
            }
        }

        // Download it
        return downloadImpl(downloadUrl, md5);
    }

    /**
     * A null or empty md5 skips the check and installs. A mismatch deletes the file, so
     * isDownloaded is false for that URL afterwards.
     */
    private static void checkMD5AndInstallOrUpdateApk(String downloadUrl, String md5, String downloadFilePathByName) {
        boolean isApkLegal = true;
        if (!TextUtils.isEmpty(md5)) {
            String md5ByFile = Utils.getMd5ByFile(new File(downloadFilePathByName));
            isApkLegal = TextUtils.equals(md5, md5ByFile);
            Utils.d(TAG, "md5 = " + md5 + " md5ByFile = " + md5ByFile + " isApkLegal = " + isApkLegal);
        }
        if (isApkLegal) {
            Utils.installOrUpdateApk(downloadFilePathByName);
        } else {
            Utils.e(TAG, "apk error url=" + downloadUrl);
            FileUtils.deleteFile(downloadFilePathByName);
        }
    }

    /**
     * True only means the request was enqueued and polling started; the result is reported later
     * through the maps, toasts and install.
     */
    private static boolean downloadImpl(final String downloadUrl, final String md5) {
        try {
            final DownloadManager dm = (DownloadManager) BaseApplication.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
            if (dm == null) {
                return false;
            }

            String apkNameByUrl = getApkNameByUrl(downloadUrl);
            // Built the same way as getDownloadFilePathByUrl, so later isDownloaded calls find
            // this file.
            final String downloadFilePathByName = getDownloadFilePathByName(apkNameByUrl);

            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrl));
            request.setTitle(apkNameByUrl);
            request.setMimeType(Utils.getMimeType());
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, apkNameByUrl);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            final long id = dm.enqueue(request);

            sDownloadMap.put(id, downloadUrl);
            sPathMap.put(id, downloadFilePathByName);

            Utils.d(TAG, "start download app: " + downloadUrl);
            Utils.showToast(BaseApplication.getApplication().getString(R.string.meitu_webview_start_download)
                    + apkNameByUrl);

            // One Query is reused; each tick sets the same id filter again.
            final DownloadManager.Query query = new DownloadManager.Query();

            final Timer timer = new Timer();
            // The Timer runs on its own background thread, first at once and then every 1000 ms
            // until cancel is called, so the install and toasts are triggered from that thread.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    Cursor c = null;
                    try {
                        c = dm.query(query.setFilterById(id));
                    } catch (Exception e) {
                        Utils.e(TAG, e.getMessage());
                    }
                    // A failed query or a missing row, for example a removed download, is handled
                    // as a failure.
                    if (c != null && c.moveToFirst()) {
                        int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                        if (status == DownloadManager.STATUS_FAILED) {
                            downloadFail();
                        } else if (status == DownloadManager.STATUS_SUCCESSFUL) {
                            // The containsKey guard means success is handled once; the timer is
                            // cancelled either way.
                            if (sDownloadMap.containsKey(id)) {
                                sDownloadMap.remove(id);
                                sProgressMap.remove(downloadUrl);
                                if (sPathMap.remove(id) != null) {
                                    checkMD5AndInstallOrUpdateApk(downloadUrl, md5, downloadFilePathByName);
                                }

                            }
                            timer.cancel();
                        } else if (status == DownloadManager.STATUS_PENDING) {
                            //Hint: Pending
                            sProgressMap.put(downloadUrl, 0);
                        } else if (status == DownloadManager.STATUS_RUNNING || status == DownloadManager.STATUS_PAUSED) {
                            //Hint: Running or Paused
                            int bytesSoFar = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                            int total = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                            // Total is not positive while the size is unknown; the guard avoids
                            // dividing by it and keeps the previous value. Example: 2,500,000 of
                            // 10,000,000 bytes gives 0.25, stored as 25. The cast truncates, so
                            // 999 of 1000 gives 99.
                            if (total > 0) {
                                float percent = bytesSoFar * 1.0f / total;
                                int percentInt = (int) (percent * 100);
                                sProgressMap.put(downloadUrl, percentInt);
                            }
                        }
                        c.close();
                    } else {
                        if (c != null) {
                            c.close();
                        }
                        downloadFail();
                    }

                }

                // Removing the entries lets a later call retry the URL; the partially written file
                // is deleted so isDownloaded does not treat it as complete.
                private void downloadFail() {
                    sDownloadMap.remove(id);
                    sProgressMap.remove(downloadUrl);
                    String path = sPathMap.remove(id);
                    if (!TextUtils.isEmpty(path)) {
                        if (new File(path).exists()) {
                            new File(path).delete();
                        }
                    }
                    Utils.showToast(BaseApplication.getApplication().getString(R.string.meitu_webview_download_failed));
                    timer.cancel();
                }
            }, 0, 1000);

        } catch (Exception e) {
            Utils.e(TAG, e.getMessage());
            Utils.showToast(BaseApplication.getApplication().getString(R.string.meitu_webview_download_failed));
            return false;
        }
        return true;
    }

    /**
     * True if the directory already exists or mkdirs creates it; false if a plain file occupies
     * that path.
     */
    private static boolean isFolderExist(final String type) {
        File file = Environment.getExternalStoragePublicDirectory(type);
        return (file.exists() && file.isDirectory()) || file.mkdirs();
    }

    private static String getApkNameByUrl(String url) {
        // Uses the APK MIME type as the hint; the null branch names the file from the hex of the
        // URL's hashCode plus ".apk".
        String filename = URLUtil.guessFileName(url, null, Utils.getMimeType());
        if (filename == null) {
            return Integer.toHexString(url.hashCode()) + ".apk";
        }
        return filename;
    }

    /**
     * Covers only downloads started by this class, not those in DownloadHelper's maps.
     */
    public static boolean isDownloading(String url) {
        return !TextUtils.isEmpty(url) && sDownloadMap != null && sDownloadMap.containsValue(url);
    }

    public static boolean isDownloaded(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        try {
            File file = new File(getDownloadFilePathByUrl(url));
            return file.exists();
        } catch (Exception e) {
            Utils.e(TAG, e.getMessage());
            return false;
        }
    }

    /**
     * @param downloadUrl download url
     * @return -1 if no progress is known for the url; otherwise the progress in percent, 0 while pending
     */
    public static int getProgress(String downloadUrl) {
        if (downloadUrl == null) {
            return -1;
        }
        Integer i = sProgressMap.get(downloadUrl);
        if (i == null) {
            return -1;
        }
        return i;
    }

    private static String getApkPackageNameByFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }

        PackageManager pm = BaseApplication.getApplication().getPackageManager();
        // Reads the APK's manifest without installing it; null when the file is not a readable
        // package.
        PackageInfo packageArchiveInfo = pm.getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);
        return packageArchiveInfo != null ? packageArchiveInfo.packageName : null;

    }

    public static String getDownloadFilePathByUrl(String url) {
        return getDownloadFilePathByName(getApkNameByUrl(url));
    }

    /**
     * Example: name "app.apk" gives the public Downloads directory path + "/app.apk".
     */
    private static String getDownloadFilePathByName(String fileName) {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath() + File.separator + fileName;
    }
}
