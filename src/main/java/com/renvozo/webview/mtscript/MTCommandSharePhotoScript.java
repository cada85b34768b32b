/*
 * Handles the "sharePhoto" bridge command. It reads title, image, type and saveAlbum from the
 * page's params, then runs the share once storage permission is present or has been requested,
 * whatever the result of that request. An HTTP image may be queued for download, and its URL goes
 * straight to the listener's onWebViewSharePhoto. A Base64 image is not in the params: the script
 * shows loading, parks itself in the static sTempInstance and asks the page to post the image
 * data. When the static saveShareImage is given that data, it decodes and saves the image under
 * mLock and hands the saved path to the parked instance as TYPE_FILE, or else sends error code
 * 110. Share outcomes are posted back to the page under the command's handler code.
 */
package com.renvozo.webview.mtscript;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import androidx.fragment.app.FragmentActivity;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.bitmap.BitmapUtils;
import com.renvozo.webview.R;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.download.MTWebViewDownloadManager;
import com.renvozo.webview.fragment.WebViewPermissionBean;
import com.renvozo.webview.listener.MTAppCommandScriptListener;
import com.renvozo.webview.listener.MTAppCommandScriptManager;
import com.renvozo.webview.listener.MTCommandScriptListener;
import com.renvozo.webview.utils.BitmapKTXKt;
import com.renvozo.webview.utils.KotlinKtx;
import com.renvozo.webview.utils.UnProguard;
import com.renvozo.webview.utils.Utils;

import java.io.ByteArrayInputStream;
import java.util.Collections;

/**
 * <p>
 * 功能描述: jsBridge使用桥梁,原生调用js方法,让js返回图片信息,原生获得信息后,调用 onWebViewSharePhoto() 回掉进行图片分享
 */
public class MTCommandSharePhotoScript extends MTScript {

    public static final String MT_SCRIPT = "sharePhoto";

    public static final String NAME = "MTJs:saveShareImage";

    /**
     * Payload that the page receives for any failure, whether from notifyFailure or from the
     * listener's onShareFailure.
     */
    private static final int ERROR_CODE = 110;

    /**
     * HTTP 类型图片
     */
    public static final int TYPE_HTTP = 1;

    /**
     * Base64 类型图片
     */
    private static final int TYPE_BASE64 = 2;

    /**
     * 本地路径 类型图片
     */
    public static final int TYPE_FILE = 3;

    /**
     * Android Content scheme 文件
     */
    public static final int TYPE_CONTENT = 4;

    /**
     * Class-wide lock, so the decode-and-save blocks of two saveShareImage calls never run at the
     * same time.
     */
    private static final Object mLock = new Object();

    /**
     * The one script waiting for Base64 data. execute(Model) sets it for TYPE_BASE64, and
     * saveShareImage or release clears it; a second Base64 request replaces the first, and the
     * first then gets no reply.
     */
    private static MTCommandSharePhotoScript sTempInstance;

    /**
     * 是否保存到相册
     */
    private static boolean mSaveAlbum;

    /**
     * 要分享的标题
     */
    private String mShareTitle;

    /**
     * 是否展示加载框
     */
    private boolean mIsShowDialog = false;

    /**
     * Built with a null activity and web view, so runOnMainThread drops every task, and any
     * notification from such an instance never reaches the page or the listener.
     */
    public MTCommandSharePhotoScript() {
        super(null, null, null);
    }

    public MTCommandSharePhotoScript(Activity activity, CommonWebView webView, Uri scriptUri) {
        super(activity, webView, scriptUri);
    }

    /**
     * After this, saveShareImage still decodes and saves the image, but no script is told the
     * outcome.
     */
    public static void release() {
        sTempInstance = null;
    }

    @Override
    public boolean execute() {

        requestParams(new MTScriptParamsCallback<Model>(Model.class) {
            @Override
            public void onReceiveValue(final Model model) {

                final CommonWebView webView = getWebView();
                final Activity activity = getActivity();

                // The permission request below needs a FragmentActivity, so any other activity
                // ends the command with no reply.
                if (webView == null || !(activity instanceof FragmentActivity)) {
                    return;
                }

                /* 存储权限已满足时直接执行 */
                if (Utils.checkPermissionLowerThanP(activity, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                    execute(model);
                    return;
                }

                /* 无论申请权限的结果如何，都继续执行下面的任务流程 */
                final WebViewPermissionBean bean = new WebViewPermissionBean(
                        "android.permission.WRITE_EXTERNAL_STORAGE",
                        activity.getString(R.string.web_view_storage_permission_title),
                        activity.getString(R.string.web_view_storage_permission_desc,
                                Utils.getAppName(activity)));

                webView.getMTCommandScriptListener()
                        .requestPermissions((FragmentActivity) activity, Collections.singletonList(bean),
                                (strings, aBoolean) -> execute(model));
            }
        });

        // Returns at once; the real work happens later, when the params callback fires.
        return true;
    }

    /**
     * Acts only on TYPE_BASE64 and TYPE_HTTP. Title and saveAlbum are stored first because
     * notifyListener and saveShareImage read them later.
     */
    protected void execute(final Model model) {
        mShareTitle = model.title;
        // mSaveAlbum is static, so saveShareImage reads the value from the most recent call, not
        // one tied to a particular instance.
        mSaveAlbum = model.saveAlbum;

        // 默认不展示dialog
        mIsShowDialog = false;

        String image = model.image;
        int type = model.type;

        if (type == TYPE_BASE64) { // Base64
            if (mCommandScriptListener != null) {
                mIsShowDialog = true;
                mCommandScriptListener.onWebViewLoadingStateChanged(getActivity(), true);
            }
            // 临时缓存 MTCommandSharePhotoScript 对象，等待 js 回传图片数据
            sTempInstance = this;
            // This does not return the image. When saveShareImage is given the data, it finds this
            // instance through sTempInstance.
            doJsPostMessage("javascript:window.postImageData()");
        } else if (type == TYPE_HTTP) { // HTTP 网络图片
            if (mSaveAlbum) {
                // The download runs alongside the share; the listener still gets the original URL
                // with TYPE_HTTP.
                MTWebViewDownloadManager.INSTANCE.downloadFromNetwork(BaseApplication.getApplication(), image);
            }
            notifyListener(image, type);
        }
    }

    /**
     * Runs on the UI thread. It hides the loading dialog if one was shown, then gives the listener
     * the image, with a callback that maps each share outcome to a message for the page. Nothing
     * happens if the listener is null or the activity has been collected.
     */
    private void notifyListener(final String path, final int imgType) {
        runOnMainThread(() -> {
            if (mCommandScriptListener != null) {
                if (mIsShowDialog) {
                    mCommandScriptListener.onWebViewLoadingStateChanged(getActivity(), false);
                }

                Utils.d("MTScript", "onWebViewSharePhoto [title]" + mShareTitle + " [img]"
                        + path + " [type]" + imgType);

                final Activity activity = getActivity();
                if (activity == null) {
                    return;
                }

                mCommandScriptListener.onWebViewSharePhoto(activity, mShareTitle, path, imgType,
                        new MTCommandScriptListener.ShareCallback() {
                    @Override
                    public void onShareSuccess() {
                        doJsPostMessage(getDefaultCmdJsPost());
                    }

                    @Override
                    public void onShareSuccess(String shareType) {
                        // For example, shareType "a" posts the handler code with the payload
                        // {type:'a'}.
                        doJsPostMessage(MTJavaScriptFactory.createJsPostString(getHandlerCode(),
                                "{type:'" + shareType + "'}"));
                    }

                    @Override
                    public void onShareFailure() {
                        doJsPostMessage(MTJavaScriptFactory.createJsPostString(getHandlerCode(),
                                ERROR_CODE));
                    }
                });
            }
        });
    }

    /**
     * Hides loading only when this instance showed it, then posts code 110 under the handler.
     * Without an activity, runOnMainThread drops the task.
     */
    private void notifyFailure() {
        runOnMainThread(() -> {
            if (mCommandScriptListener != null && mIsShowDialog) {
                mCommandScriptListener.onWebViewLoadingStateChanged(getActivity(), false);
            }
            doJsPostMessage(MTJavaScriptFactory.createJsPostString(getHandlerCode(), ERROR_CODE));
        });
    }

    /**
     * 保存jsBridge 回传过来的分享图片
     *
     * @param data Base64 图片数据
     */
    public static void saveShareImage(final String data) {
        // Null or empty data takes the parked instance, clears the slot and reports failure,
        // without starting any decode.
        if (TextUtils.isEmpty(data)) {
            MTCommandSharePhotoScript instance = sTempInstance;
            sTempInstance = null;
            if (instance != null) {
                instance.notifyFailure();
            }
            return;
        }
        // The decode and save run inside KotlinKtx.executeRunnable, under mLock.
        KotlinKtx.executeRunnable(() -> {
            synchronized (mLock) {
                // Set only when a saved path reaches the listener. In every other case, such as a
                // bitmap that fails the check, a null save result, an exception or no parked
                // instance, the finally block reports failure instead.
                boolean notified = false;
                try {
                    Application application = BaseApplication.getApplication();
                    byte[] bitmapBytes = Base64.decode(data, Base64.NO_WRAP);
                    Bitmap bitmap = BitmapFactory.decodeByteArray(bitmapBytes, 0, bitmapBytes.length);

                    // If the bytes do not decode to a bitmap that BitmapUtils accepts, nothing
                    // sets notified, and the finally block sends failure.
                    if (BitmapUtils.isAvailableBitmap(bitmap)) {
                        if (mSaveAlbum) {
                            MTAppCommandScriptListener listener = MTAppCommandScriptManager.INSTANCE.getAppCommandScriptListener();
                            // The app-level listener chooses the path and is given the raw Base64
                            // string and the mime type.
                            String savePath = listener.getImageSavePath(application, data, "image/jpeg");
                            // Writes the original decoded bytes rather than re-encoding the
                            // bitmap, and labels them image/jpeg.
                            String finalData = BitmapKTXKt.saveToGallery(new ByteArrayInputStream(bitmapBytes), application, savePath, "image/jpeg");
                            if (finalData != null) {
                                MTCommandSharePhotoScript instance = sTempInstance;
                                if (instance != null) {
                                    notified = true;
                                    instance.notifyListener(finalData, TYPE_FILE);
                                }
                            }
                        } else {
                            Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
                            // This branch re-encodes the decoded bitmap as JPEG instead of copying
                            // the bytes.
                            String finalData = BitmapKTXKt.saveToSdCard(bitmap, format);
                            if (finalData != null) {
                                MTCommandSharePhotoScript instance = sTempInstance;
                                if (instance != null) {
                                    notified = true;
                                    instance.notifyListener(finalData, TYPE_FILE);
                                }
                            }
                        }
                    }

                } catch (Exception e) {
                    Utils.e("CommonWebView", e.toString(), e);
                } finally {
                    // Clears the slot on every path, so a parked instance gets at most one outcome
                    // from each saveShareImage call.
                    MTCommandSharePhotoScript instance = sTempInstance;
                    sTempInstance = null;
                    if (!notified && instance != null) {
                        instance.notifyFailure();
                    }
                }
            }
        });
    }

    @Override
    public boolean isNeedProcessInterval() {
        return true;
    }

    /**
     * Filled from the page's params by Gson. It stays public static with a no-arg constructor
     * because assertClassVisible instantiates it in debug builds.
     */
    public static class Model implements UnProguard {

        public String title;

        public String image;

        /**
         * Compared against TYPE_BASE64 and TYPE_HTTP in execute(Model).
         */
        public int type;

        public boolean saveAlbum;

    }
}
