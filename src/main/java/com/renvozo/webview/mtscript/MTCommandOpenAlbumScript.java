/*
 * Handles "openPhotoLibrary" in two stages that share static fields. execute stores the requested
 * maximum width and height and the handler code. It then either lets the listener open an album or
 * launches a system chooser for images under REQUEST_CODE. When a picture is chosen, one of the
 * postImageInfoToH5 overloads builds two JavaScript strings on a background thread, resets the
 * static fields and loads both strings into the web view. Because the state is static, one request
 * is pending at a time, and a new request overwrites the values of an earlier one.
 */
package com.renvozo.webview.mtscript;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.webkit.WebView;

import com.renvozo.webview.R;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import java.util.HashMap;

public class MTCommandOpenAlbumScript extends MTScript {

    public static final String MT_SCRIPT = "openPhotoLibrary";
    public static final int REQUEST_CODE = 681;

    /**
     * Zero after a reset; the maximum size from the last request is passed to MTJavaScriptFactory.
     */
    private static int sMaxWidth = 0;
    private static int sMaxHeight = 0;

    /**
     * "0" means no request is pending; it is reset after each post.
     */
    private static String sHandlerCode = "0";

    public MTCommandOpenAlbumScript(Activity activity, CommonWebView webView,
                                    Uri schemeData) {
        super(activity, webView, schemeData);
    }

    @Override
    public boolean isNeedProcessInterval() {
        return true;
    }

    /**
     * The Uri overload needs the web view's context so the factory can read the picked content.
     */
    public static void postImageInfoToH5(final WebView webView, final Uri data) {

        new AsyncTask<Void, Void, String[]>() {
            protected String[] doInBackground(Void... params) {
                return MTJavaScriptFactory.createImageInfoJsString(webView.getContext(),
                        sHandlerCode, data, sMaxWidth, sMaxHeight);
            }

            protected void onPostExecute(String[] jsStringArray) {
                // Runs on the main thread after the background work, clearing the shared state
                // before the scripts load so the next request starts fresh.
                sMaxHeight = sMaxWidth = 0;
                sHandlerCode = "0";
                if (webView != null) {
                    // Expects the factory to return at least two scripts and loads them in order.
                    webView.loadUrl(jsStringArray[0]);
                    webView.loadUrl(jsStringArray[1]);
                }
            }
        }
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public static void postImageInfoToH5(final WebView webView, final String path) {
        new AsyncTask<Void, Void, String[]>() {
            protected String[] doInBackground(Void... params) {
                return MTJavaScriptFactory
                        .createImageInfoJsString(sHandlerCode, path, sMaxWidth, sMaxHeight);
            }

            protected void onPostExecute(String[] jsStringArray) {
                sMaxHeight = sMaxWidth = 0;
                sHandlerCode = "0";
                if (webView != null) {
                    webView.loadUrl(jsStringArray[0]);
                    webView.loadUrl(jsStringArray[1]);
                }

            }
        }
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    /**
     * Lets the activity-result code check which page call the pending pick belongs to.
     */
    public static String getCurrentHandlerCode() {
        return sHandlerCode;
    }

    @Override
    public boolean execute() {
        requestParams(new MTScriptParamsCallback<Model>(Model.class) {
                          @Override
                          public void onReceiveValue(Model model) {
                              execute(model);
                          }
                      }
        );

        return true;
    }

    private void execute(final Model model) {
        // The values are stored before the activity check, so they are set even when no picker
        // opens.
        sMaxHeight = model.height;
        sMaxWidth = model.width;
        sHandlerCode = getHandlerCode();
        Activity activity;
        if ((activity = getActivity()) == null) {
            return;
        }

        // A listener returning true has opened its own album with the extra data serialized by
        // toJson, so the system chooser is skipped.
        if (mCommandScriptListener != null && mCommandScriptListener.onOpenAlbum(activity, toJson(model.data))) {
            return;
        }

        Intent target = new Intent(Intent.ACTION_GET_CONTENT);
        target.addCategory(Intent.CATEGORY_OPENABLE);
        target.setType("image/*");
        Intent intent = Intent.createChooser(target,
                activity.getString(R.string.meitu_webview_choose_file));
        // The pick comes back in the host activity's onActivityResult with request code 681.
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public static class Model implements UnProguard {

        public int height;
        public int width;
        public HashMap data;
    }
}
