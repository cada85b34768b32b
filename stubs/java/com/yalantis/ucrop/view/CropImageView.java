// Stand-in for uCrop (com.yalantis:ucrop; only 2.2.0 is served, built on the old support library, without the
// five-argument crop callback the app uses): only the members the app calls, written from its callers.
package com.yalantis.ucrop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.AttributeSet;

import com.yalantis.ucrop.callback.BitmapCropCallback;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Shows an image and crops it to the target aspect ratio: the largest centred area of that ratio is cut out and
 * saved to the output uri.
 */
public class CropImageView extends TransformImageView {
    private float targetAspectRatio;
    private Bitmap bitmap;
    private Uri outputUri;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }

    public float getTargetAspectRatio() {
        return targetAspectRatio;
    }

    public void setTargetAspectRatio(float targetAspectRatio) {
        this.targetAspectRatio = targetAspectRatio;
    }

    /** Loads the image to crop; the crop is saved to outputUri. */
    public void setImageUri(Uri inputUri, Uri outputUri) throws Exception {
        this.outputUri = outputUri;
        try (InputStream in = getContext().getContentResolver().openInputStream(inputUri)) {
            bitmap = in == null ? null : BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            if (transformImageListener != null) transformImageListener.onLoadFailure(e);
            throw e;
        }
        if (bitmap == null) {
            Exception e = new IllegalArgumentException("Cannot decode " + inputUri);
            if (transformImageListener != null) transformImageListener.onLoadFailure(e);
            throw e;
        }
        setImageBitmap(bitmap);
        if (transformImageListener != null) transformImageListener.onLoadComplete();
    }

    public void cropAndSaveImage(Bitmap.CompressFormat format, int quality, BitmapCropCallback callback) {
        if (bitmap == null || outputUri == null) {
            callback.onCropFailure(new IllegalStateException("No image to crop"));
            return;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (targetAspectRatio > 0) {
            if ((float) width / height > targetAspectRatio) {
                width = Math.round(height * targetAspectRatio);
            } else {
                height = Math.round(width / targetAspectRatio);
            }
        }
        int offsetX = (bitmap.getWidth() - width) / 2;
        int offsetY = (bitmap.getHeight() - height) / 2;
        Bitmap cropped = Bitmap.createBitmap(bitmap, offsetX, offsetY, width, height);
        try (OutputStream out = getContext().getContentResolver().openOutputStream(outputUri)) {
            if (out == null || !cropped.compress(format, quality, out)) {
                throw new IllegalStateException("Cannot write " + outputUri);
            }
        } catch (Exception e) {
            callback.onCropFailure(e);
            return;
        }
        callback.onBitmapCropped(outputUri, offsetX, offsetY, width, height);
    }

    /** The stand-in runs no zoom or rotate animations. */
    public void cancelAllAnimations() {
    }
}
