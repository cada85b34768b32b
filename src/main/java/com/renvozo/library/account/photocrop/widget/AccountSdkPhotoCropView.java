/*
 * Draws a picture scaled to fill a centred crop box, then a dimmed mask with the box cut out, then
 * an outline around the box. Each setter that changes the box shape or the picture calls
 * layoutBox. layoutBox recomputes cropRect, bitmapScale and bitmapMatrix from the current view
 * size, and onDraw only reads them. Callers read the result through the getters, which return
 * copies, to map the box back to picture pixels.
 */
package com.renvozo.library.account.photocrop.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows a picture under a crop box of a given ratio, padding, corner radius and outline. The
 * picture is scaled to cover the box and centred on it; the part outside the box is dimmed.
 */
public class AccountSdkPhotoCropView extends View {

    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix bitmapMatrix = new Matrix();
    private final RectF cropRect = new RectF();
    private Bitmap bitmap;
    private float bitmapScale = 1f;
    private int clipBoxPadding;
    private float clipBoxRadius;
    private float clipBoxRatio = 1f;

    public AccountSdkPhotoCropView(Context context) {
        this(context, null);
    }

    public AccountSdkPhotoCropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The alpha byte 0x99 is 153 of 255, so the mask is about 60% opaque black.
        maskPaint.setColor(0x99000000);
        boxPaint.setColor(Color.WHITE);
        boxPaint.setStyle(Paint.Style.STROKE);
    }

    public void setClipBoxPadding(int padding) {
        clipBoxPadding = padding;
        layoutBox();
    }

    public void setClipBoxRadius(float radius) {
        clipBoxRadius = radius;
        invalidate();
    }

    /** Width divided by height of the box. */
    public void setClipBoxRatio(float ratio) {
        // Zero, negative and NaN ratios fall back to a square box, so layoutBox never divides by a
        // non-positive ratio.
        clipBoxRatio = ratio > 0 ? ratio : 1f;
        layoutBox();
    }

    public void setClipBoxWidth(int width) {
        // The stroke is centred on the box edge, so half its width falls inside the crop box.
        boxPaint.setStrokeWidth(width);
        invalidate();
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        layoutBox();
    }

    /** The box in view coordinates. */
    public RectF getCropRect() {
        return new RectF(cropRect);
    }

    public float getBitmapScale() {
        return bitmapScale;
    }

    /** Maps the picture's pixels to view coordinates. */
    public Matrix getBitmapMatrix() {
        return new Matrix(bitmapMatrix);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutBox();
    }

    private void layoutBox() {
        int w = getWidth();
        int h = getHeight();
        // Before the first layout the size is 0, so the setters only store their values.
        // onSizeChanged runs this again once the size is known.
        if (w == 0 || h == 0) {
            return;
        }
        // Padding narrows only the width. For example, a 1080x1920 view with padding 40 and ratio
        // 0.5 gives width 1000 and height 2000. That is taller than 1920, so the box becomes
        // 960x1920.
        float boxWidth = w - 2f * clipBoxPadding;
        float boxHeight = boxWidth / clipBoxRatio;
        if (boxHeight > h) {
            boxHeight = h;
            boxWidth = boxHeight * clipBoxRatio;
        }
        cropRect.set((w - boxWidth) / 2f, (h - boxHeight) / 2f, (w + boxWidth) / 2f, (h + boxHeight) / 2f);
        if (bitmap != null) {
            // The larger factor makes the picture cover the box in both directions. For example, a
            // 2000x1000 picture in a 1000x1000 box gives max(0.5, 1.0) = 1.0, and the extra width
            // falls under the mask.
            bitmapScale = Math.max(boxWidth / bitmap.getWidth(), boxHeight / bitmap.getHeight());
            bitmapMatrix.setScale(bitmapScale, bitmapScale);
            // The translation is applied after the scale, so it uses scaled sizes and puts the
            // picture's centre on the box centre.
            bitmapMatrix.postTranslate(cropRect.centerX() - bitmap.getWidth() * bitmapScale / 2f,
                    cropRect.centerY() - bitmap.getHeight() * bitmapScale / 2f);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawing a recycled bitmap throws, so it is skipped. The mask and outline are still
        // drawn.
        if (bitmap != null && !bitmap.isRecycled()) {
            canvas.drawBitmap(bitmap, bitmapMatrix, bitmapPaint);
        }
        // The outer rectangle and the inner rounded rectangle wind in opposite directions. Under
        // the default non-zero fill this leaves the box as a hole in the mask.
        Path outside = new Path();
        outside.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        outside.addRoundRect(cropRect, clipBoxRadius, clipBoxRadius, Path.Direction.CCW);
        canvas.drawPath(outside, maskPaint);
        canvas.drawRoundRect(cropRect, clipBoxRadius, clipBoxRadius, boxPaint);
    }
}
