/*
 * Receives DownloadManager completion broadcasts and finishes downloads recorded by
 * DownloadHelper: it removes the id from both of DownloadHelper's maps, then installs the file if
 * its path is an APK, or otherwise shows a toast with the saved path. registerReceiver registers
 * one instance on the application context, guarded by a static flag.
 */
package com.renvozo.webview.download;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;

import com.renvozo.webview.R;
import com.renvozo.webview.utils.Utils;

public class DownloadCompletedReceiver extends BroadcastReceiver {

    /**
     * Set only after registration succeeds, so a failed attempt is retried on the next call.
     */
    private static boolean registered;

    public static void registerReceiver(Context context) {
        if (registered) {
            return;
        }
        try {
            // 安卓13+注册广播要指定导出flag，通过下载完成广播判断文件路径
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.getApplicationContext().registerReceiver(new DownloadCompletedReceiver(),
                        new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE), Context.RECEIVER_EXPORTED);
            } else {
                context.getApplicationContext().registerReceiver(new DownloadCompletedReceiver(),
                        new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
            }
            registered = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
            // Defaults to -1 when the extra is absent; no map holds -1, so path is null and
            // nothing happens.
            long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            DownloadHelper.sDownloadMap.remove(downloadId);
            // Removing the id here makes DownloadHelper's status poll skip its own install for the
            // same id, and vice versa, so whichever handles the id first does the install.
            String path = DownloadHelper.sPathMap.remove(downloadId);

            if (path != null) {
                if (Utils.isApkFile(path)) {
                    try {
                        DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                        // If getting the content URI or installing with it throws, the install is
                        // retried with the path alone.
                        Uri uri = dm.getUriForDownloadedFile(downloadId);
                        Utils.installOrUpdateApk(path, uri);
                    } catch (Exception e) {
                        Utils.installOrUpdateApk(path);
                    }
                } else {
                    Utils.showToast(context.getString(R.string.meitu_webview_pic_save_at) + " " + path);

                }
            }
        }
    }
}
