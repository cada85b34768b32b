/*
 * Decodes a base64 image string and writes it to the gallery, optionally showing a toast with the
 * save location. Both public entry points forward to save, which does the work on a background
 * runnable. A class-wide lock makes concurrent saves run one after another. The target path comes
 * from the app command script listener, and the original bytes are streamed to saveToGallery
 * rather than a re-encoded bitmap.
 */
package com.renvozo.webview.mtscript;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.bitmap.BitmapUtils;
import com.renvozo.webview.R;
import com.renvozo.webview.listener.MTAppCommandScriptManager;
import com.renvozo.webview.utils.BitmapKTXKt;
import com.renvozo.webview.utils.KotlinKtx;
import com.renvozo.webview.utils.Utils;

import java.io.ByteArrayInputStream;

public class MTCommandImageBase64SaveScript {

    public static final String NAME = "MTJs:saveToClient";

    public static void saveToClient(final String base64) {
        save(base64, false);
    }

    public static void saveToClientWithToast(final String base64) {
        save(base64, true);
    }

    private static void save(final String base64, final boolean showToast) {
        // Null or empty input is ignored silently, with no runnable started.
        if (!TextUtils.isEmpty(base64)) {
            KotlinKtx.executeRunnable(() -> {
                // Locks on the class object, so saves from every caller are serialized.
                synchronized (MTCommandImageBase64SaveScript.class) {
                    try {
                        // A malformed base64 string makes decode throw IllegalArgumentException,
                        // which the catch below logs.
                        byte[] data = Base64.decode(base64, Base64.NO_WRAP);
                        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                        // The decoded bitmap only checks that the bytes are a usable image; it is
                        // not what gets written.
                        if (BitmapUtils.isAvailableBitmap(bitmap)) {
                            Application application = BaseApplication.getApplication();
                            // The MIME type is fixed to JPEG whatever format the decoded bytes
                            // are.
                            String mime = "image/jpeg";
                            String path = MTAppCommandScriptManager.INSTANCE.getAppCommandScriptListener()
                                    .getImageSavePath(application, base64, mime);
                            String outputPath =
                                    BitmapKTXKt.saveToGallery(new ByteArrayInputStream(data), application,
                                            path, mime);
                            // The toast needs a non-null result from saveToGallery, but it shows
                            // the requested path, not outputPath.
                            if (showToast && outputPath != null) {
                                Utils.showToast(
                                        BaseApplication.getApplication().getString(R.string.meitu_webview_pic_save_at) + " " + path);
                            }
                        }
                        Utils.i("MTCommandImageBase64SaveScript", "save image success");
                    } catch (Exception exception) {
                        Utils.e("CommonWebView", exception.toString(), exception);
                    }
                }
            });
        }
    }
}
