package com.renvozo.webview.download;

/**
 * Told when a download the web view hands to the system starts.
 */
public interface DownloadApkListener {

    void onDownloadStart(String url, String path);
}
