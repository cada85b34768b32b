/*
 * Answers "getImageBase64" by loading an image file named by the page and returning its base64
 * content through a JavaScript callback. execute requests the parameters as a Model and then
 * resolves the path on a background runnable. A path that exists is used as is. Any other path is
 * treated as relative to the H5 modular directory and kept only if its canonical form stays inside
 * that directory. The reply defaults to error 110 and is replaced only when the resolved file
 * exists and decodes as an image.
 */
package com.renvozo.webview.mtscript;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.library.util.io.FileUtils;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.KotlinKtx;
import com.renvozo.webview.utils.MTCommandWebH5Utils;
import com.renvozo.webview.utils.UnProguard;
import com.renvozo.webview.utils.Utils;

import java.io.File;
import java.io.IOException;

public class MTCommandImageBase64GetScript extends MTScript {

    public static final String MT_SCRIPT = "getImageBase64";

    private static final int ERROR_CODE = 110; //图片不存在

    public MTCommandImageBase64GetScript(Activity activity, CommonWebView webView,
                                         Uri schemeData) {
        super(activity, webView, schemeData);
    }

    @Override
    public boolean isNeedProcessInterval() {
        return false;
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
        KotlinKtx.executeRunnable(() -> {
            // The error reply is prepared first, so an empty pic, a rejected path, a non-image
            // file or an exception all still post error 110.
            String jsString = MTJavaScriptFactory.createJsPostString(getHandlerCode(), ERROR_CODE);
            try {
                String picPath = model.pic;
                if (!TextUtils.isEmpty(picPath)) {
                    if (!FileUtils.isFileExist(picPath)) {
                        // getH5ModularPath may return null; the empty base that results is treated
                        // as "/" by isInsideFolder.
                        File h5Dir = MTCommandWebH5Utils.getH5ModularPath("");
                        String h5Path = h5Dir == null ? "" : h5Dir.getPath();
                        picPath = h5Path + "/" + picPath;//h5的相对图片路径
                        // A relative path like "../../x.png" canonicalizes outside the H5
                        // directory and is dropped here, which ends in the error reply.
                        if (!isInsideFolder(h5Path, picPath)) {
                            picPath = null;
                        }
                    }
                    if (picPath != null && FileUtils.isFileExist(picPath) && isImageFile(picPath)) {
                        jsString = MTJavaScriptFactory.createImageBase64JsString(getHandlerCode(), picPath);
                    }
                }
            } catch (Exception exception) {
                Utils.e("CommonWebView", exception.toString(), exception);
            }
            // Posted from the background runnable in every case, success or error.
            doJsPostMessage(jsString);
        });

    }

    /**
     * Canonical paths resolve ".." and symlinks. The trailing separator keeps a sibling such as
     * /a/h5x/p.png from matching base /a/h5 by plain prefix.
     */
    private static boolean isInsideFolder(String folder, String path) throws IOException {
        String base = new File(TextUtils.isEmpty(folder) ? "/" : folder).getCanonicalPath();
        String target = new File(path).getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return target.equals(base) || target.startsWith(prefix);
    }

    private static boolean isImageFile(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the bounds are decoded, so no pixel memory is allocated; a file that cannot be
        // decoded leaves the width and height non-positive.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options.outWidth > 0 && options.outHeight > 0;
    }

    public static class Model implements UnProguard {
        public String pic;
    }
}
