/*
 * Handles the drawImage command, which composes several local image files into one new bitmap and
 * saves it as a JPEG. Only pages on a whitelisted host are served; others get no reply. The
 * drawing runs through KotlinKtx.executeRunnable, and each entry copies a source rectangle of one
 * file into a destination rectangle of a canvas sized width by height. The page receives the saved
 * path on success or code 110 on any failure.
 */
package com.renvozo.webview.mtscript;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;

import com.renvozo.library.util.bitmap.BitmapUtils;
import com.renvozo.library.util.io.FileUtils;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.FileNameGenerator;
import com.renvozo.webview.utils.KotlinKtx;
import com.renvozo.webview.utils.UnProguard;
import com.renvozo.webview.utils.Utils;

import java.util.List;

/**
 * 绘制图片
 */
public class MTCommandDrawImageScript extends MTScript {

    public static final String MT_SCRIPT = "drawImage";

    public MTCommandDrawImageScript(Activity activity, CommonWebView commonWebView,
                                    Uri uri) {
        super(activity, commonWebView, uri);
    }

    @Override
    public boolean execute() {
        //检验host
        if (!isWhiteListHost()){
            Utils.w("MTScript", "current url is not in WHITE LIST.");
            return true;
        }

        requestParams(new MTScriptParamsCallback<Model>(Model.class) {
            @Override
            public void onReceiveValue(Model value) {
                // Decoding, drawing and saving all happen inside executeRunnable, not directly in
                // the parameter callback.
                KotlinKtx.executeRunnable(() -> {
                    drawImage(value);
                });
            }
        });
        return true;
    }

    protected void drawImage(Model value) {
        //每一次需要重新生成，不然bitmap复原的时候，之前的图会消失
        if (value == null || value.width <= 0 || value.height <= 0) {
            doJsPostMessage(
                    MTJavaScriptFactory.createJsPostString(getHandlerCode(), 110));
            return;
        }
        Bitmap bitmap;
        try {
            bitmap = Bitmap.createBitmap(value.width, value.height, Bitmap.Config.ARGB_8888);
        } catch (IllegalArgumentException | OutOfMemoryError e) {
            Utils.e("CommonWebView", e.toString(), e);
            doJsPostMessage(
                    MTJavaScriptFactory.createJsPostString(getHandlerCode(), 110));
            return;
        }
        Canvas canvas = new Canvas(bitmap);
        List<Model.DrawImageModel> list = value.data;

        Paint paint = new Paint();

        // An empty or missing list still produces a saved image of the requested size with nothing
        // drawn on it.
        if (list == null || list.isEmpty()) {
            //do nothing
        } else {
            for (Model.DrawImageModel imageModel : list) {
                // Entries whose url is not an existing file are skipped silently, as are files
                // that fail to decode.
                if (!FileUtils.isFileExist(imageModel.url)){
                    continue;
                }
                Bitmap source = BitmapUtils.loadBitmapFromSDcard(imageModel.url);

                if (source == null) {

                } else {
                    // Each rectangle is built from an origin plus a size. For example, sx 10, sy
                    // 20, swidth 100, sheight 50 gives the source (10,20)-(110,70), which
                    // drawBitmap scales into the destination rectangle.
                    RectF srcRectF = new RectF( 1.0f * imageModel.sx,
                            1.0f * imageModel.sy,
                            1.0f * (imageModel.sx + imageModel.swidth),
                            1.0f * (imageModel.sy + imageModel.sheight));
                    RectF destRectF = new RectF( 1.0f * imageModel.dx,
                            1.0f * imageModel.dy,
                            1.0f * (imageModel.dx + imageModel.dwidth),
                            1.0f * (imageModel.dy + imageModel.dheight)
                    );

                    // The source rectangle is converted back to an integer Rect, because
                    // drawBitmap takes the bitmap region in whole pixels.
                    canvas.drawBitmap(source, new Rect((int) srcRectF.left,(int)srcRectF.top,(int)srcRectF.right,(int)srcRectF.bottom),destRectF,paint);
                    // Each source bitmap is released right after it is drawn, so only one is held
                    // at a time besides the output bitmap.
                    BitmapUtils.release(source);
                }
            }
        }

        // A fresh cache path is generated for every call.
        String url = FileNameGenerator.generateImageCachePath();

        boolean result = BitmapUtils.saveBitmap2SD(bitmap, url, Bitmap.CompressFormat.JPEG);

        // The output bitmap is released whether or not saving succeeded.
        BitmapUtils.release(bitmap);
        if (result) {
            // The success reply is a JavaScript object literal, for example {code: 0,
            // img:'/a/b.jpg'}.
            doJsPostMessage(
                    MTJavaScriptFactory.createJsPostString(getHandlerCode(), "{code: 0, img:'" + url + "'}"));
        } else {
            doJsPostMessage(
                    MTJavaScriptFactory.createJsPostString(getHandlerCode(), 110));
        }


    }

    @Override
    public boolean isNeedProcessInterval() {
        return false;
    }

    public static class Model implements UnProguard {

        public int width;

        public int height;

        public List<DrawImageModel> data;


        public static class DrawImageModel implements UnProguard{

            public String url;

            public int sx;

            public int sy;

            public int swidth;

            public int sheight;

            public int dx;

            public int dy;

            public int dwidth;

            public int dheight;
        }
    }
}
