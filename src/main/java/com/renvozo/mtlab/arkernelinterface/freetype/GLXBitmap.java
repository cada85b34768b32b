/*
 * Draws a string, given as bytes, into an ARGB_8888 Android bitmap with a StaticLayout, then hands
 * the raw pixels and two vertical metrics to native code through nativeInitBitmapDC.
 * createTextBitmap decodes the text, unpacks the alignment and builds one TextPaint with newPaint.
 * It then sizes the bitmap from the laid-out text and the requested box, and draws up to two
 * stroke passes and a fill pass. initNativeObject then copies the pixels out. The only shared
 * state is the static context set by setContext, which newPaint passes to GLXTypefaces.get for
 * font file names.
 */
package com.renvozo.mtlab.arkernelinterface.freetype;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Android bitmap
 */

@SuppressWarnings("unused")
public class GLXBitmap {
    /**
     * Horizontal codes sit in the low four bits of textAlign and vertical codes in the next four
     * bits; for example 0x31 unpacks to left (1) and vertical center (3).
     */
    private static final int HORIZONTAL_ALIGN_LEFT = 0x01;
    private static final int HORIZONTAL_ALIGN_RIGHT = 0x02;
    private static final int HORIZONTAL_ALIGN_CENTER = 0x03;
    private static final int VERTICAL_ALIGN_TOP = 0x01;
    private static final int VERTICAL_ALIGN_BOTTOM = 0x02;
    private static final int VERTICAL_ALIGN_CENTER = 0x03;

    /**
     * Static, so one Context serves every call; it stays null until setContext runs.
     */
    private static Context sContext;

    public static void setContext(Context context) {
        sContext = context;
    }

    /**
     * Returns false for null or empty text, or when either bitmap side works out to 0, and true
     * once the bitmap has been drawn and passed to initNativeObject. A width or height of 0 or
     * less means the bitmap is sized to the text on that axis.
     */
    public static boolean createTextBitmap(byte[] text,
                                           String fontName,
                                           int textSize,
                                           int fontColorR,
                                           int fontColorG,
                                           int fontColorB,
                                           int fontColorA,
                                           int textAlign,
                                           int width,
                                           int height,
                                           boolean fakeBold,
                                           boolean constrainedByHeight,
                                           boolean strokeEnabled,
                                           int strokeColorR,
                                           int strokeColorG,
                                           int strokeColorB,
                                           int strokeColorA,
                                           float strokeSize,
                                           int outsideStrokeColorR,
                                           int outsideStrokeColorG,
                                           int outsideStrokeColorB,
                                           int outsideStrokeColorA,
                                           float outsideStrokeSize,
                                           boolean padding) {
        if (text == null || text.length == 0) {
            return false;
        }

        // Decoded with the platform default charset, which is UTF-8 on Android.
        String _text = new String(text);

        int hAlignment = textAlign & 0x0F;
        int vAlignment = (textAlign >> 4) & 0x0F;
        Layout.Alignment hAlign = Layout.Alignment.ALIGN_NORMAL;
        switch (hAlignment) {
            case HORIZONTAL_ALIGN_LEFT:
                hAlign = Layout.Alignment.ALIGN_NORMAL;
                break;
            case HORIZONTAL_ALIGN_RIGHT:
                hAlign = Layout.Alignment.ALIGN_OPPOSITE;
                break;
            case HORIZONTAL_ALIGN_CENTER:
                hAlign = Layout.Alignment.ALIGN_CENTER;
                break;
            // Any other low nibble, such as 0, keeps ALIGN_NORMAL.
            default:
                break;
        }

        TextPaint paint = newPaint(fontName, textSize, padding);
        if (fakeBold) {
            paint.setFakeBoldText(true);
        }

        // Stroke style and width go on the shared paint before measuring and layout. StaticLayout
        // keeps a reference to this same paint, so the later changes to colour, width and style
        // change what each draw call paints.
        if (strokeEnabled) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeSize);
        }

        int _width = width;
        if (width <= 0) {
            // Takes the width of the whole text on one line, rounded up; for example 37.2 px gives
            // 38.
            _width = (int)Math.ceil(StaticLayout.getDesiredWidth(_text, paint));
        }
        StaticLayout layout = new StaticLayout(_text, paint, _width, hAlign, 1.0f, 0.0f, true);

        int realWidth = layout.getWidth();
        // The top of the line after the last one is the total layout height.
        int realHeight = layout.getLineTop(layout.getLineCount());
        // One font line: with ascent -30 and descent 8 this is 38, and realHeight is raised to at
        // least that.
        int fontLineHeight = (int)(Math.abs(paint.descent()) + Math.abs(paint.ascent()));
        realHeight = Math.max(realHeight, fontLineHeight);
        // Text taller than two font lines is laid out again without extra padding, and if it is
        // still taller the height is cut to one font line. With a 38 px line, a 120 px layout
        // exceeds 76 and is redone; if it then measures 114, only 38 px are kept.
        if (realHeight > (fontLineHeight * 2))
        {
            layout = new StaticLayout(_text, paint, _width, hAlign, 1.0f, 0.0f, false);
            realHeight = layout.getLineTop(layout.getLineCount());
            if (realHeight > (fontLineHeight * 2)) {
                realHeight = fontLineHeight; //too bad.
            }
        }

        int bitmapWidth = Math.max(realWidth, width);
        int bitmapHeight = height;
        if (bitmapHeight <= 0) {
            bitmapHeight = realHeight;
        }
        if (bitmapWidth == 0 || bitmapHeight == 0) {
            return false;
        }

        // Horizontal alignment inside the layout is done by Layout.Alignment; this offset only
        // places the layout within a wider bitmap.
        int xStartPos = 0;
        if (hAlignment == HORIZONTAL_ALIGN_CENTER) {
            xStartPos = (bitmapWidth - realWidth) / 2;
        } else if (hAlignment == HORIZONTAL_ALIGN_RIGHT) {
            xStartPos = bitmapWidth - realWidth;
        }

        // Offsets the text box in the bitmap: a height of 100 with realHeight 38 gives 31 for
        // center and 62 for bottom. A box shorter than the text gives a negative offset, for
        // example height 20 centered gives -9, and the part outside the bitmap is cut off.
        int yStartPos = 0;
        if (vAlignment == VERTICAL_ALIGN_CENTER) {
            yStartPos = (bitmapHeight - realHeight) / 2;
        } else if (vAlignment == VERTICAL_ALIGN_TOP) {
            yStartPos = 0;
        } else if (vAlignment == VERTICAL_ALIGN_BOTTOM) {
            yStartPos = bitmapHeight - realHeight;
        }

        // ARGB_8888 uses 4 bytes per pixel, the size getPixels allocates.
        Bitmap bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The translate applies to every draw pass that follows.
        canvas.translate(xStartPos, yStartPos);

        // Both metrics come from the first layout line and include the vertical offset: ascent
        // -30, descent 8 and yStartPos 31 give 61 and 23.
        int topOfFirstLine = Math.abs(layout.getLineAscent(0)) + yStartPos;
        int descentOfFinalLine = (Math.abs(layout.getLineDescent(0)) - yStartPos) * (-1);

        // The stroke passes come before the fill so the fill covers them. The outside stroke is
        // drawn first so the inner one lies over it, and both use STROKE style.
        if (strokeEnabled) {
            // Each stroke pass runs only when its size is above 0.
            if (outsideStrokeSize > 0) {
                paint.setStrokeWidth(outsideStrokeSize);
                paint.setARGB(outsideStrokeColorA, outsideStrokeColorR, outsideStrokeColorG,
                              outsideStrokeColorB);
                layout.draw(canvas);
            }
            if (strokeSize > 0) {
                // The width is set again because the outside pass left the paint at
                // outsideStrokeSize.
                paint.setStrokeWidth(strokeSize);
                paint.setARGB(strokeColorA, strokeColorR, strokeColorG, strokeColorB);
                layout.draw(canvas);
            }
        }

        // True when the first code point is in the Unicode So category, OTHER_SYMBOL.
        boolean mustBeShow = (Character.getType(_text.codePointAt(0)) == Character.OTHER_SYMBOL);

        // The fill pass is always drawn for symbol characters, otherwise only when requested
        if (mustBeShow || constrainedByHeight) {
            // The stroke passes may have left STROKE style on the paint, so FILL is set here
            // before the text colour.
            paint.setStyle(Paint.Style.FILL);
            paint.setARGB(fontColorA, fontColorR, fontColorG, fontColorB);
            layout.draw(canvas);
        }
        initNativeObject(bitmap, topOfFirstLine, descentOfFinalLine);

        return true;
    }

    /**
     * Names ending in .ttf or .otf are loaded through GLXTypefaces with the static context, and
     * any other name is used as a family name with Typeface.create. The padding flag picks BOLD
     * over NORMAL, but only for the Typeface.create calls.
     */
    private static TextPaint newPaint(String fontName,
                                      int textSize,
                                      boolean padding) {
        TextPaint paint = new TextPaint();
        paint.setTextSize(textSize);
        paint.setAntiAlias(true);

        if (!fontName.endsWith(".ttf") && !fontName.endsWith(".otf")) {
            if (padding) {
                paint.setTypeface(Typeface.create(fontName, Typeface.BOLD));
            } else {
                paint.setTypeface(Typeface.create(fontName, Typeface.NORMAL));
            }
        } else {
            try {
                paint.setTypeface(GLXTypefaces.get(sContext, fontName));
            } catch (Exception e) {
                if (padding) {
                    paint.setTypeface(Typeface.create(fontName, Typeface.BOLD));
                } else {
                    paint.setTypeface(Typeface.create(fontName, Typeface.NORMAL));
                }
            }
        }

        return paint;
    }

    /**
     * Does nothing when getPixels returns null, which happens only for a null bitmap.
     */
    private static void initNativeObject(Bitmap bitmap, int topOfFirstLine, int descentOfFinalLine) {
        byte[] pixels = getPixels(bitmap);
        if (pixels == null) {
            return;
        }

        nativeInitBitmapDC(bitmap.getWidth(), bitmap.getHeight(), pixels, topOfFirstLine,
                           descentOfFinalLine);
    }

    private static byte[] getPixels(Bitmap image) {
        byte[] pixels = null;
        if (image != null) {
            // Four bytes per pixel, so a 100 by 38 bitmap needs 15200 bytes.
            pixels = new byte[image.getWidth() * image.getHeight() * 4];
            ByteBuffer buf = ByteBuffer.wrap(pixels);
            buf.order(ByteOrder.nativeOrder());
            // Copies the bitmap's pixels into the array in the bitmap's own memory layout.
            image.copyPixelsToBuffer(buf);
        }
        return pixels;
    }

    /**
     * Raises the size from 1 in steps of 1 until the bounds of a sample string in default bold
     * come within 2 px of height, or past it. The size is bumped before the test, so the result is
     * one more than the size last measured. For example, if size 20 first gives bounds of 28 for a
     * height of 30, it returns 21.
     */
    private static int getFontSizeAccordingHeight(int height) {
        int fontSize = 1;
        boolean isStable = false;
        TextPaint paint = new TextPaint();
        Rect bounds = new Rect();
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        while (!isStable) {
            paint.setTextSize(fontSize);
            String text = "SghMNy";
            paint.getTextBounds(text, 0, text.length(), bounds);

            fontSize += 1;

            if ((height - bounds.height()) <= 2) {
                isStable = true;
            }
        }
        return fontSize;
    }

    /**
     * Returns an empty string for null or empty input. Otherwise it returns the text cut at the
     * end with an ellipsis so it fits width at fontSize in default bold.
     */
    private static String getStringWithEllipsis(String string, float width, float fontSize) {
        String text = "";
        if (!TextUtils.isEmpty(string)) {
            TextPaint textPaint = new TextPaint();
            textPaint.setTypeface(Typeface.DEFAULT_BOLD);
            textPaint.setTextSize(fontSize);
            text = TextUtils.ellipsize(string, textPaint, width, TextUtils.TruncateAt.END).toString();
        }
        return text;
    }

    /**
     * Takes the bitmap size, the pixel bytes from getPixels and the two metrics computed in
     * createTextBitmap.
     */
    private static native void nativeInitBitmapDC(int width, int height, final byte[] data,
                                                  int topOfFirstLine, int descentOfFinalLyne);
}
