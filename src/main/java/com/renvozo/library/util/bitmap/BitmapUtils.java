/*
 * Decodes image files, byte arrays and streams into bitmaps, optionally downsampled, and also
 * scales, turns, saves and recycles bitmaps. The bounded loaders read only the image size first,
 * then let sampleSize pick a power-of-two factor and decode again with it. scaleBitmap and
 * getBitmapByOrientation share one rule: with nothing to do they hand back the source itself, and
 * they recycle the source only when asked and only when a new bitmap was made.
 */
package com.renvozo.library.util.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.text.TextUtils;

import com.renvozo.library.util.io.FileUtils;
import com.renvozo.library.util.io.StreamUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapUtils {

    private BitmapUtils() {
    }

    /**
     * Guards scaleBitmap, getBitmapByOrientation and saveBitmap2SD so they never work on a
     * recycled or empty bitmap.
     */
    public static boolean isAvailableBitmap(Bitmap bitmap) {
        return bitmap != null && !bitmap.isRecycled() && bitmap.getWidth() > 0 && bitmap.getHeight() > 0;
    }

    /**
     * Null and already recycled bitmaps are skipped, so a second call on the same bitmap does
     * nothing.
     */
    public static void release(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /** Width and height of the image file without decoding its pixels; {0, 0} when it is no image. */
    public static int[] getBitmapWidthAndHeightByPath(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // BitmapFactory leaves outWidth and outHeight at -1 when the file can't be read as an
        // image; Math.max turns that into 0.
        return new int[]{Math.max(options.outWidth, 0), Math.max(options.outHeight, 0)};
    }

    /**
     * An empty or missing path returns null without decoding; an existing file that is no image
     * also ends in null from decodeFile.
     */
    public static Bitmap loadBitmapFromSDcard(String path) {
        return FileUtils.isFileExist(path) ? BitmapFactory.decodeFile(path) : null;
    }

    /** Decodes the file scaled down by a power of two so that it fits maxWidth x maxHeight. */
    public static Bitmap loadBitmapFromSDcard(String path, int maxWidth, int maxHeight) {
        if (!FileUtils.isFileExist(path)) {
            return null;
        }
        // The size comes from a separate bounds-only decode, so the file is read twice; an
        // unreadable size is {0, 0} and keeps the sample at 1.
        int[] size = getBitmapWidthAndHeightByPath(path);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize(size[0], size[1], maxWidth, maxHeight);
        return BitmapFactory.decodeFile(path, options);
    }

    public static Bitmap loadBitmapFromByte(byte[] data, int maxWidth, int maxHeight) {
        if (data == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        // The bounds pass must be switched off again, or the second decode would also fill only
        // the size fields and return no bitmap.
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize(options.outWidth, options.outHeight, maxWidth, maxHeight);
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    public static Bitmap loadBitmapFromStream(InputStream input) {
        try {
            return input == null ? null : BitmapFactory.decodeStream(input);
        } finally {
            // The stream is closed on return and on a decode error alike, so the caller must not
            // read it afterwards.
            StreamUtils.close(input);
        }
    }

    private static int sampleSize(int width, int height, int maxWidth, int maxHeight) {
        int sample = 1;
        // Doubles while halving again would leave either side at or above its bound; a bound of
        // zero or less keeps 1. Trace 4000x3000 into 1000x1000: 2000 >= 1000 gives 2, 1000 >= 1000
        // gives 4, then 500 and 375 are both below, so 4 and a 1000x750 result.
        while (maxWidth > 0 && maxHeight > 0 && (width / (sample * 2) >= maxWidth || height / (sample * 2) >= maxHeight)) {
            sample *= 2;
        }
        return sample;
    }

    public static Bitmap scaleBitmap(Bitmap source, float scale, boolean recycleSource) {
        // An unusable source, a scale of zero or less, or exactly 1 returns the same object, even
        // when recycleSource is true.
        if (!isAvailableBitmap(source) || scale <= 0 || scale == 1f) {
            return source;
        }
        // Each side is rounded and kept at least 1 pixel: a 10x3 bitmap at 0.1 gives round(0.3) =
        // 0, clamped to a 1x1 result.
        int w = Math.max(1, Math.round(source.getWidth() * scale));
        int h = Math.max(1, Math.round(source.getHeight() * scale));
        Bitmap scaled = Bitmap.createScaledBitmap(source, w, h, true);
        // createScaledBitmap can return the source itself when the size is unchanged (1x1 at 1.4
        // rounds back to 1x1); recycling it would then recycle the result.
        if (recycleSource && scaled != source) {
            release(source);
        }
        return scaled;
    }

    /** Turns the bitmap upright for an EXIF orientation value (1 to 8). */
    public static Bitmap getBitmapByOrientation(Bitmap source, int orientation, boolean recycleSource) {
        if (!isAvailableBitmap(source)) {
            return source;
        }
        Matrix matrix = new Matrix();
        switch (orientation) {
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL: matrix.setScale(-1, 1); break;
            case ExifInterface.ORIENTATION_ROTATE_180: matrix.setRotate(180); break;
            case ExifInterface.ORIENTATION_FLIP_VERTICAL: matrix.setScale(1, -1); break;
            case ExifInterface.ORIENTATION_TRANSPOSE: matrix.setRotate(90); matrix.postScale(-1, 1); break;
            case ExifInterface.ORIENTATION_ROTATE_90: matrix.setRotate(90); break;
            case ExifInterface.ORIENTATION_TRANSVERSE: matrix.setRotate(-90); matrix.postScale(-1, 1); break;
            case ExifInterface.ORIENTATION_ROTATE_270: matrix.setRotate(-90); break;
            // Normal, undefined and unknown values need no turn; the source comes back as is and
            // is never recycled.
            default: return source;
        }
        Bitmap turned = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        if (recycleSource && turned != source) {
            release(source);
        }
        return turned;
    }

    public static boolean saveBitmap2SD(Bitmap bitmap, String path, Bitmap.CompressFormat format) {
        // createNewFile makes missing parent folders and also succeeds on an existing file, which
        // FileOutputStream then truncates and overwrites.
        if (!isAvailableBitmap(bitmap) || TextUtils.isEmpty(path) || !FileUtils.createNewFile(path)) {
            return false;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(new File(path));
            return bitmap.compress(format, 100, out);
        } catch (IOException e) {
            return false;
        } finally {
            StreamUtils.close(out);
        }
    }
}
