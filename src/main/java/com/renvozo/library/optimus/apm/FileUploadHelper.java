/*
 * Tracks in-flight file uploads and the current mobile-data state so that uploads can be cancelled
 * when the device moves onto mobile data. Uploads record their Puff call on start and are removed
 * on successful completion or on cancellation. ConnectStateReceiver feeds network changes in; on a
 * switch to mobile every recorded call is cancelled and the list is emptied. canUploadFile lets
 * callers check the same flag before they start.
 */
package com.renvozo.library.optimus.apm;

import android.content.Context;

import com.renvozo.library.optimus.apm.utils.NetworkUtils;
import com.renvozo.puff.Puff;

import java.util.LinkedList;
import java.util.List;

/**
 * @Title: FileUploadHelper
 */

public class FileUploadHelper {

    /**
     * Shared across threads, so every access is synchronized on the list itself. Entries are
     * matched by path and partition key, duplicates are allowed, and lookups remove only the first
     * match.
     */
    private static final List<UploadEntry> uploadFilesList = new LinkedList<>();
    /**
     * True when connected through mobile data rather than Wi-Fi. It is volatile because broadcast
     * and upload threads read and write it without the list lock.
     */
    private static volatile boolean isMobileNet = false;

    public static void initNetState(Context context) {
        boolean wifi = NetworkUtils.isWifiEnable(context);
        boolean net = NetworkUtils.isNetworkEnable(context);
        // Mobile is assumed when some network is up but Wi-Fi is not; for example, wifi false and
        // net true give true.
        isMobileNet = (!wifi) && net;
    }

    /**
     * Despite the parameter name, the receiver passes the mobile connection state; true cancels
     * all recorded uploads.
     */
    public static void onNetStateChange(boolean isNetConnected) {
        isMobileNet = isNetConnected;
        stopUploadOnMobileNet();
    }

    /**
     * Records only when needRecord is set. A null partitionKey is accepted here, but cancel and
     * complete reject null keys, so such entries leave the list only through the mobile-net sweep.
     */
    public static void onUploadStart(boolean needRecord, String path, String partitionKey, Puff.Call call) {
        if (path == null) {
            return;
        }
        if (needRecord) {
            UploadEntry entry = new UploadEntry(path, partitionKey, call);

            synchronized (uploadFilesList) {
                uploadFilesList.add(entry);
            }
        }
    }

    /**
     * Removes the first matching entry and returns its call so the caller can cancel it; returns
     * null when nothing matches.
     */
    public static Puff.Call onUploadCancel(String path, String partitionKey) {
        if (path == null || partitionKey == null) {
            return null;
        }

        synchronized (uploadFilesList) {
            for (int i = 0; i < uploadFilesList.size(); i++) {
                UploadEntry entry = uploadFilesList.get(i);
                if (entry != null && path.equals(entry.path) && partitionKey.equals(entry.key)) {
                    Puff.Call remove = entry.call;
                    uploadFilesList.remove(i);
                    return remove;
                }
            }
        }

        return null;
    }

    public static void onUploadComplete(boolean success, String path, String partitionKey) {
        if (path == null || partitionKey == null) {
            return;
        }

        // Failed uploads stay in the list, so a later switch to mobile data still cancels their
        // calls; only a success removes the entry.
        if (success) {
            synchronized (uploadFilesList) {
                for (int i = 0; i < uploadFilesList.size(); i++) {
                    UploadEntry entry = uploadFilesList.get(i);
                    if (entry != null && path.equals(entry.path) && partitionKey.equals(entry.key)) {
                        uploadFilesList.remove(i);
                        return;
                    }
                }
            }
        }
    }

    /**
     * With needCheckWifi false, uploads are always allowed; otherwise they are allowed only when
     * not on mobile data.
     */
    public static boolean canUploadFile(boolean needCheckWifi) {
        if (!needCheckWifi) {
            return true;
        } else {
            return !isMobileNet;
        }
    }

    /**
     * Cancels every recorded call under the lock and then clears the list, so a later completion
     * callback for those uploads finds nothing to remove.
     */
    private static void stopUploadOnMobileNet() {
        if (!isMobileNet) {
            return;
        }

        synchronized (uploadFilesList) {
            for (int i = 0; i < uploadFilesList.size(); i++) {
                UploadEntry entry = uploadFilesList.get(i);
                if (entry != null && entry.call != null) {
                    entry.call.cancel();
                }
            }
            uploadFilesList.clear();
        }
    }

    private static class UploadEntry {
        String path;
        String key;
        Puff.Call call;

        UploadEntry(String path, String key, Puff.Call call) {
            this.path = path;
            this.key = key;
            this.call = call;
        }
    }

}
