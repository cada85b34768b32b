/*
 * Handles the page's camera command: it reads the wanted width, height and extra data, gives the
 * command listener the first chance to handle it, and otherwise makes sure the camera permission
 * is granted before starting an image-capture activity. The capture writes to a freshly generated
 * cache path. The handler code, size limits and output path are kept in static fields, so the
 * static postImageInfoToH5 can read them without this instance. postImageInfoToH5 builds the reply
 * scripts off the main thread, then resets that shared state.
 */
package com.renvozo.webview.mtscript;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import com.renvozo.library.util.io.StorageUtils;
import com.renvozo.webview.R;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.fragment.WebViewPermissionBean;
import com.renvozo.webview.utils.FileNameGenerator;
import com.renvozo.webview.utils.UnProguard;
import com.renvozo.webview.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MTCommandOpenCameraScript extends MTScript {

    public static final String MT_SCRIPT = "openCamera";

    /**
     * The capture result is delivered back to the activity under this code through
     * startActivityForResult.
     */
    public static final int REQUEST_CODE = 680;

    /**
     * These static fields hold only one pending capture; a second openCamera before the reply
     * overwrites the first one's values.
     */
    private static int sMaxWidth;
    private static int sMaxHeight;
    private static String sHandlerCode = "0";
    /**
     * Output file of the pending capture; postImageInfoToH5 clears it when it falls back to this
     * path.
     */
    private static String sImagePath;

    public MTCommandOpenCameraScript(Activity activity, CommonWebView webView, Uri uri) {
        super(activity, webView, uri);
    }

    @Override
    public boolean execute() {

        requestParams(new MTScriptParamsCallback<Model>(Model.class) {
            @Override
            public void onReceiveValue(Model model) {
                CommonWebView webView = getWebView();
                Activity activity = getActivity();
                // Stored before the permission check, so the value is already set when the camera
                // is started later from the permission callback.
                sHandlerCode = getHandlerCode();
                // If the listener's onOpenCamera returns true, nothing else happens here. A
                // FragmentActivity is required because the permission request takes one.
                if (webView != null && activity instanceof FragmentActivity && (mCommandScriptListener == null || !mCommandScriptListener.onOpenCamera(activity, toJson(model.data)))) {
                    if (Utils.checkPermission(activity, Manifest.permission.CAMERA)) {
                        MTCommandOpenCameraScript.this.execute(activity, model);
                    } else {
                        List<WebViewPermissionBean> permissions = new ArrayList<>();
                        WebViewPermissionBean bean = new WebViewPermissionBean(
                                Manifest.permission.CAMERA,
                                activity.getString(R.string.web_view_camera_permission_title),
                                activity.getString(R.string.web_view_camera_permission_desc, Utils.getAppName(activity)));
                        permissions.add(bean);
                        // Permission is checked again in the callback because the user may refuse;
                        // in that case the camera is not opened.
                        webView.getMTCommandScriptListener().requestPermissions(((FragmentActivity) activity), permissions, (perms, grantResult) -> {
                            if (Utils.checkPermission(activity, Manifest.permission.CAMERA)) {
                                MTCommandOpenCameraScript.this.execute(activity, model);
                            }
                        });
                    }
                }
            }
        });

        return true;
    }

    /**
     * Passes the output file as a content Uri in EXTRA_OUTPUT, with read and write grant flags, so
     * the camera app can write the photo to sImagePath. Any failure is only logged, and no reply
     * is posted.
     */
    private void execute(Activity activity, Model model) {
        sMaxWidth = model.width;
        sMaxHeight = model.height;
        if (StorageUtils.isExternalStorageReadable()) {
            try {
                sImagePath = FileNameGenerator.generateImageCachePath();
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, FileNameGenerator.getUriForShareOthers(getWebView(), new File(sImagePath)));
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                activity.startActivityForResult(intent, REQUEST_CODE);
            } catch (Exception e) {
                Utils.e("CommonWebView", e.toString(), e);
            }
        } else {
            // When storage is not readable, only a warning is logged and the page gets no reply.
            Utils.w("MTScript", "无法读写存储卡, 不能启动相机");
        }
    }

    public static String getCurrentHandlerCode() {
        return sHandlerCode;
    }

    /**
     * When path is empty, the stored capture path is used and cleared. Building the script strings
     * runs on the thread pool; resetting state and loading the scripts runs in onPostExecute. The
     * factory's result must hold at least two strings, because both index 0 and 1 are loaded.
     */
    public static void postImageInfoToH5(final WebView webView, final String path) {
        new AsyncTask<Void, Void, String[]>() {
            @Override
            protected String[] doInBackground(Void... params) {
                String realPath = path;
                if (TextUtils.isEmpty(path)) {
                    realPath = sImagePath;
                    sImagePath = null;
                }

                return MTJavaScriptFactory.createImageInfoJsString(sHandlerCode, realPath, sMaxWidth, sMaxHeight);
            }

            @Override
            protected void onPostExecute(String[] jsStr) {
                // The limits and handler code are reset after the reply, so a later result cannot
                // reuse a finished request's values.
                sMaxWidth = sMaxHeight = 0;
                sHandlerCode = "0";
                if (webView != null) {
                    webView.loadUrl(jsStr[0]);
                    webView.loadUrl(jsStr[1]);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public boolean isNeedProcessInterval() {
        return true;
    }

    /**
     * Request parameters filled by requestParams; data is passed to the listener as JSON.
     */
    public static class Model implements UnProguard {

        public int width;
        public int height;
        public HashMap data;
    }
}
