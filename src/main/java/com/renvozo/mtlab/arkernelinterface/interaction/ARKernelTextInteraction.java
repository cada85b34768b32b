/*
 * Exposes one native text element to Java: each public accessor passes the stored nativeInstance
 * handle to a matching private native method and returns or forwards the value unchanged, so no
 * text state is cached on the Java side. Integer constants give the values for justification bit
 * flags, background fill modes, text path shapes and sequence styles. The nested classes are plain
 * field holders whose instances cross the boundary whole: getters return objects built in native
 * code, and setters hand a filled object down. Each call reaches native code with whatever handle
 * has been stored in nativeInstance.
 */
package com.renvozo.mtlab.arkernelinterface.interaction;

import android.graphics.PointF;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ARKernelTextInteraction {
    /**
     * Horizontal alignment bits sit in the low nibble (0x01 to 0x08) and vertical bits in the high
     * nibble (0x10 to 0x80), so one horizontal and one vertical flag can be OR-ed into a single
     * int without overlapping.
     */
    public static final int TextJustify_ALIGN_LEFT = 0x01;
    public static final int TextJustify_ALIGN_HCENTER = 0x02;
    public static final int TextJustify_ALIGN_RIGHT = 0x04;
    public static final int TextJustify_ALIGN_HJUSTIFY = 0x08;
    public static final int TextJustify_ALIGN_TOP = 0x10;
    public static final int TextJustify_ALIGN_VCENTER = 0x20;
    public static final int TextJustify_ALIGN_BOTTOM = 0x40;
    public static final int TextJustify_ALIGN_VJUSTIFY = 0x80;

    /**
     * Each preset ORs one vertical flag with one horizontal flag; for example TOP_LEFT is 0x10 |
     * 0x01 = 0x11 and VCENTER_HCENTER is 0x20 | 0x02 = 0x22.
     */
    public static final int TextJustify_ALIGN_TOP_LEFT = TextJustify_ALIGN_TOP | TextJustify_ALIGN_LEFT;
    public static final int TextJustify_ALIGN_TOP_HCENTER = TextJustify_ALIGN_TOP | TextJustify_ALIGN_HCENTER;
    public static final int TextJustify_ALIGN_TOP_RIGHT = TextJustify_ALIGN_TOP | TextJustify_ALIGN_RIGHT;
    public static final int TextJustify_ALIGN_TOP_HJUSTIFY = TextJustify_ALIGN_TOP | TextJustify_ALIGN_HJUSTIFY;
    public static final int TextJustify_ALIGN_VCENTER_LEFT = TextJustify_ALIGN_VCENTER | TextJustify_ALIGN_LEFT;
    public static final int TextJustify_ALIGN_VCENTER_RIGHT = TextJustify_ALIGN_VCENTER | TextJustify_ALIGN_RIGHT;
    public static final int TextJustify_ALIGN_VCENTER_HCENTER = TextJustify_ALIGN_VCENTER | TextJustify_ALIGN_HCENTER;
    public static final int TextJustify_ALIGN_VCENTER_HJUSTIFY = TextJustify_ALIGN_VCENTER | TextJustify_ALIGN_HJUSTIFY;
    public static final int TextJustify_ALIGN_BOTTOM_LEFT = TextJustify_ALIGN_BOTTOM | TextJustify_ALIGN_LEFT;
    public static final int TextJustify_ALIGN_BOTTOM_RIGHT = TextJustify_ALIGN_BOTTOM | TextJustify_ALIGN_RIGHT;
    public static final int TextJustify_ALIGN_BOTTOM_HCENTER = TextJustify_ALIGN_BOTTOM | TextJustify_ALIGN_HCENTER;
    public static final int TextJustify_ALIGN_BOTTOM_HJUSTIFY = TextJustify_ALIGN_BOTTOM | TextJustify_ALIGN_HJUSTIFY;
    public static final int TextJustify_ALIGN_VJUSTIFY_LEFT = TextJustify_ALIGN_VJUSTIFY | TextJustify_ALIGN_LEFT;
    public static final int TextJustify_ALIGN_VJUSTIFY_RIGHT = TextJustify_ALIGN_VJUSTIFY | TextJustify_ALIGN_RIGHT;
    public static final int TextJustify_ALIGN_VJUSTIFY_HCENTER = TextJustify_ALIGN_VJUSTIFY | TextJustify_ALIGN_HCENTER;

    /**
     * Fill modes are consecutive values 0 to 3, not bit flags, so only one applies at a time;
     * ARKernelTextBackgroundColorConfig.fillType holds one of them.
     */
    public static final int ARKernelTextBgFillType_TextRect = 0;
    public static final int ARKernelTextBgFillType_TextArea = 1;
    public static final int ARKernelTextBgFillType_TextLine = 2;
    public static final int ARKernelTextBgFillType_TextWord = 3;


    // Text Path
    public static final int ARCurveText_None = 0;
    /**
     * Shape codes 1 to 8 follow ARCurveText_None = 0 and are plain values, not flags;
     * ARKernelTextPathConfig.curveTextType holds one of them.
     */
    public static final int ARCurveText_Curve = 1;
    public static final int ARCurveText_Oval = 2;
    public static final int ARCurveText_Rect = 3;
    public static final int ARCurveText_Polygon = 4;
    public static final int ARCurveText_Triangle = 5;
    public static final int ARCurveText_Love = 6;
    public static final int ARCurveText_RRect = 7;
    public static final int ARCurveText_Wave = 8;

    /**
     * Colour value exchanged with getColorORGBA and setColorORGBA; a fresh instance has o at 1.0
     * and the other four fields at 0.
     */
    public static class ARKernelColorORGBA {
        public float o = 1.0f;
        public float r = 0.0f;
        public float g = 0.0f;
        public float b = 0.0f;
        public float a = 0.0f;
    }

    /**
     * Holds only the values 0 to 6 used by getSequenceStyle and setSequenceStyle, plus the marker
     * annotation below.
     */
    public static class SequenceStyle {
        public static final int kSequenceStyleNone = 0;
        public static final int kSequenceStyleNum = 1;
        public static final int kSequenceStyleEnglish = 2;
        public static final int kSequenceStyleRoman = 3;
        public static final int kSequenceStyleSolid = 4;
        public static final int kSequenceStyleHollow = 5;
        public static final int kSequenceStyleSquare = 6;

        /**
         * SOURCE retention means the annotation is dropped at compile time, so nothing at runtime
         * checks that an int passed to setSequenceStyle is one of the constants above.
         */
        @Retention(RetentionPolicy.SOURCE)
        public @interface ConstantEnum {

        }
    }


    /**
     * This and the next three effect configs share the same defaults: enable false, editable true,
     * bColorWork true and every numeric field 0, so a setter called with a fresh object passes
     * enable false.
     */
    public static class ARKernelTextStrokeConfig {
        public boolean enable = false;
        public boolean editable = true;
        public float r = 0.0f;
        public float g = 0.0f;
        public float b = 0.0f;
        public float a = 0.0f;
        public boolean bColorWork = true;
        public float size = 0.0f;
    }

    /**
     * Adds offset_x, offset_y and blur, all starting at 0, to the shared enable, editable, colour
     * and bColorWork fields.
     */
    public static class ARKernelTextShadowConfig {
        public boolean enable = false;
        public boolean editable = true;
        public float r = 0.0f;
        public float g = 0.0f;
        public float b = 0.0f;
        public float a = 0.0f;
        public boolean bColorWork = true;
        public float offset_x = 0.0f;
        public float offset_y = 0.0f;
        public float blur = 0.0f;
    }

    /**
     * Adds blur, strokeWidth and containMask to the shared fields; containMask starts false.
     */
    public static class ARKernelTextGlowConfig {
        public boolean enable = false;
        public boolean editable = true;
        public float r = 0.0f;
        public float g = 0.0f;
        public float b = 0.0f;
        public float a = 0.0f;
        public boolean bColorWork = true;
        public float blur = 0.0f;
        public float strokeWidth = 0.0f;
        public boolean containMask = false;
    }

    /**
     * Margin settings come in three forms, all starting at 0: the int margin, the four per-side
     * marginExtendCoef values, and the X/Y shift and extend pairs; roundWeight also starts at 0.
     */
    public static class ARKernelTextBackgroundColorConfig {
        public boolean enable = false;
        public boolean editable = true;
        public float r = 0.0f;
        public float g = 0.0f;
        public float b = 0.0f;
        public float a = 0.0f;
        public boolean bColorWork = true;
        public int margin = 0;
        public float roundWeight = 0.0f;
        public float marginExtendCoefLeft = 0.0f;
        public float marginExtendCoefTop = 0.0f;
        public float marginExtendCoefRight = 0.0f;
        public float marginExtendCoefBottom = 0.0f;
        public float marginShiftX = 0.0f;
        public float marginShiftY = 0.0f;
        public float marginExtendX = 0.0f;
        public float marginExtendY = 0.0f;
        /**
         * Starts as ARKernelTextBgFillType_TextLine (2) rather than
         * ARKernelTextBgFillType_TextRect (0).
         */
        public int fillType = ARKernelTextBgFillType_TextLine;
    }

    /**
     * Every flag starts true, so a fresh object sent through SetTextEditableConfig passes true for
     * each one.
     */
    public static class ARKernelTextEditableConfig {
        public boolean editable = true;
        public boolean spacingEditable = true;
        public boolean lineSpacingEditable = true;
        public boolean horizontalEditable = true;
        public boolean verticalEditable = true;
        public boolean pinyinEditable = true;
    }

    /**
     * getGradientConfig is the only public accessor that uses this class.
     */
    public static class ARKernelTextGradientConfig {
        /**
         * Both arrays start null in a fresh object (points through the default for an
         * uninitialised field), and Java fixes neither the outer nor the inner array lengths.
         */
        public float[][] colors  = null;
        public PointF[] points;
        public float angle = 0.0f;
    }

    /**
     * Exchanged whole with getTextPathConfig and setTextPathConfig; enable, enableBend and
     * enableAspectRatio start false, perpendicular and reverse start true, scaleY and
     * pathLengthUseRatio start at 1.0, and the remaining floats at 0.
     */
    public static class ARKernelTextPathConfig {
        public boolean enable = false;
        /**
         * Has no initialiser, so it starts at the int default 0, the same value as
         * ARCurveText_None.
         */
        public int curveTextType;
        public String jsonPath = "";
        public boolean perpendicular = true;
        public boolean reverse = true;
        public float scaleY = 1.0f;
        public float pathLengthUseRatio = 1.0f;
        public float positionOffset = 0.0f;
        public float textBound = 0.0f;
        public boolean enableBend = false;
        public float bendAngle = 0.0f;
        public float progress = 0.0f;
        public float firstMarginRatio = 0.0f;
        public float lastMarginRatio = 0.0f;
        public boolean enableAspectRatio = false;
        public float aspectRatio = 0.0f;
        public float spacing = 0.0f;
        public float centerOffset = 0.0f;
    }


    /**
     * Opaque handle to the native text object, passed as the first argument to every native
     * method; the protected constructor does not set it, so it holds 0 until assigned.
     */
    protected long nativeInstance;

    // not constructed directly
    protected ARKernelTextInteraction() {
    }

    /**
     * Returns the native int unchanged; this class defines no constants for its values.
     */
    public int textEnum() {
        return nativeTextEnum(nativeInstance);
    }

    public String getInputFlag() {
        return nativeGetInputFlag(nativeInstance);
    }

    /**
     * The int array is built in native code; Java imposes no length or element order on it.
     */
    public int[] textRect() {
        return nativeTextRect(nativeInstance);
    }

    /**
     * Text travels as an int array rather than a String, the same form setText takes in its
     * unicodes parameter.
     */
    public int[] getText() {
        return nativeGetText(nativeInstance);
    }

    public void setText(int[] unicodes) {
        nativeSetText(nativeInstance, unicodes);
    }

    /**
     * 代表有字体没画出
     */
    public int[] getMissGlyphText() {
        // Uses the same int-array form as getText.
        return nativeGetMissGlyphText(nativeInstance);
    }

    public String getReplacePngName() {
        return nativeGetReplacePngName(nativeInstance);
    }

    public String getFontLibrary() {
        return nativeGetFontLibrary(nativeInstance);
    }

    public void setFontLibrary(String libraryName) {
        nativeSetFontLibrary(nativeInstance, libraryName);
    }

    public float getFontSize() {
        return nativeGetFontSize(nativeInstance);
    }

    public void setFontSize(float size) {
        nativeSetFontSize(nativeInstance, size);
    }

    /**
     * To change one field, fetch the object, edit it and pass it to setColorORGBA; the stroke,
     * shadow, glow, background, editable and path configs follow the same get, edit, set pattern.
     */
    public ARKernelColorORGBA getColorORGBA() {
        return nativeGetColorORGBA(nativeInstance);
    }

    public void setColorORGBA(ARKernelColorORGBA tot) {
        nativeSetColorORGBA(nativeInstance, tot);
    }

    public boolean getIsStaticShow() {
        return nativeGetIsStaticShow(nativeInstance);
    }

    public void setIsStaticShow(boolean enabled) {
        nativeSetIsStaticShow(nativeInstance, enabled);
    }

    public ARKernelTextStrokeConfig getStrokeConfig() {
        return nativeGetStrokeConfig(nativeInstance);
    }

    public void setStrokeConfig(ARKernelTextStrokeConfig tsc) {
        nativeSetStrokeConfig(nativeInstance, tsc);
    }

    public ARKernelTextShadowConfig getShadowConfig() {
        return nativeGetShadowConfig(nativeInstance);
    }

    public void setShadowConfig(ARKernelTextShadowConfig tsc) {
        nativeSetShadowConfig(nativeInstance, tsc);
    }

    public ARKernelTextGlowConfig getGlowConfig() {
        return nativeGetGlowConfig(nativeInstance);
    }

    public void setGlowConfig(ARKernelTextGlowConfig tgc) {
        nativeSetGlowConfig(nativeInstance, tgc);
    }

    public ARKernelTextBackgroundColorConfig getBackgroundColorConfig() {
        return nativeGetBackgroundColorConfig(nativeInstance);
    }

    public void setBackgroundColorConfig(ARKernelTextBackgroundColorConfig tbcc) {
        nativeSetBackgroundColorConfig(nativeInstance, tbcc);
    }

    public boolean getIsBold() {
        return nativeGetIsBold(nativeInstance);
    }

    public void setIsBold(boolean value) {
        nativeSetIsBold(nativeInstance, value);
    }

    public boolean getIsItalic() {
        return nativeGetIsItalic(nativeInstance);
    }

    public void setIsItalic(boolean value) {
        nativeSetIsItalic(nativeInstance, value);
    }

    public boolean getIsUnderline() {
        return nativeGetIsUnderline(nativeInstance);
    }

    public void setIsUnderline(boolean value) {
        nativeSetIsUnderline(nativeInstance, value);
    }

    public boolean getIsStrikeThrough() {
        return nativeGetIsStrikeThrough(nativeInstance);
    }

    public void setIsStrikeThrough(boolean value) {
        nativeSetIsStrikeThrough(nativeInstance, value);
    }

    /**
     * Returns the combined flag value, for example 0x22 for vertical and horizontal centre;
     * masking with 0x0F gives the horizontal bits and with 0xF0 the vertical bits.
     */
    public int getJustify() {
        return nativeGetJustify(nativeInstance);
    }

    /**
     * Takes values built from the TextJustify_ALIGN_ flags, such as TextJustify_ALIGN_BOTTOM_RIGHT
     * = 0x40 | 0x04 = 0x44; the int is forwarded with no Java-side check.
     */
    public void setJustify(int value) {
        nativeSetJustify(nativeInstance, value);
    }

    public boolean getHorizontal() {
        return nativeGetHorizontal(nativeInstance);
    }

    public void setHorizontal(boolean value) {
        nativeSetHorizontal(nativeInstance, value);
    }

    public boolean getLeftToRight() {
        return nativeGetLeftToRight(nativeInstance);
    }

    public void setLeftToRight(boolean value) {
        nativeSetLeftToRight(nativeInstance, value);
    }

    public boolean getWrap() {
        return nativeGetWrap(nativeInstance);
    }

    public void setWrap(boolean value) {
        nativeSetWrap(nativeInstance, value);
    }

    public boolean getShrink() {
        return nativeGetShrink(nativeInstance);
    }

    public void setShrink(boolean value) {
        nativeSetShrink(nativeInstance, value);
    }

    public float getSpacing() {
        return nativeGetSpacing(nativeInstance);
    }

    public void setSpacing(float value) {
        nativeSetSpacing(nativeInstance, value);
    }

    public float getLineSpacing() {
        return nativeGetLineSpacing(nativeInstance);
    }

    public void setLineSpacing(float value) {
        nativeSetLineSpacing(nativeInstance, value);
    }

    /**
     * index is forwarded to native code with no Java-side range check, and the returned float
     * array comes straight from native code.
     */
    public float[] GetSubLayerVertex(int index) {
        return nativeGetSubLayerVertex(nativeInstance, index);
    }

    public int GetTextLayout() {
        return nativeGetTextLayout(nativeInstance);
    }

    public void SetTextLayout(int style) {
        nativeSetTextLayout(nativeInstance, style);
    }

    public ARKernelTextEditableConfig GetTextEditableConfig() {
        return nativeGetTextEditableConfig(nativeInstance);
    }

    public void SetTextEditableConfig(ARKernelTextEditableConfig cfg) {
        nativeSetTextEditableConfig(nativeInstance, cfg);
    }

    public ARKernelTextGradientConfig getGradientConfig() {
        return nativeGetGradientConfig(nativeInstance);
    }

    public boolean getIsVisible() {
        return nativeGetIsVisible(nativeInstance);
    }

    public void setIsVisible(boolean isVisible) {
        nativeSetIsVisible(nativeInstance, isVisible);
    }

    public int getSequenceStyle() {
        return nativeGetSequenceStyle(nativeInstance);
    }

    public void setSequenceStyle(@SequenceStyle.ConstantEnum int value) {
        nativeSetSequenceStyle(nativeInstance, value);
    }

    public ARKernelTextPathConfig getTextPathConfig() {
        return nativeGetTextPathConfig(nativeInstance);
    }

    public void setTextPathConfig(ARKernelTextPathConfig config) {
        nativeSetTextPathConfig(nativeInstance, config);
    }

    /**
     * This pair reads and writes only this path string, so changing it does not require sending a
     * full ARKernelTextPathConfig across the boundary.
     */
    public String getTextPathConfigPath() {
        return nativeGetTextPathConfigPath(nativeInstance);
    }

    public void setTextPathConfigPath(String path) {
        nativeSetTextPathConfigPath(nativeInstance, path);
    }

    /**
     * Each native method takes the handle first and does the actual work; the public wrappers add
     * no validation, so a 0 handle or an out-of-range argument reaches native code as given.
     */
    private native int nativeTextEnum(long nativeInstance);

    private native String nativeGetInputFlag(long nativeInstance);

    private native int[] nativeTextRect(long nativeInstance);

    private native int[] nativeGetText(long nativeInstance);

    private native int[] nativeGetMissGlyphText(long nativeInstance);

    private native void nativeSetText(long nativeInstance, int[] unicodes);

    private native String nativeGetReplacePngName(long nativeInstance);

    private native String nativeGetFontLibrary(long nativeInstance);

    private native void nativeSetFontLibrary(long nativeInstance, String libraryName);

    private native float nativeGetFontSize(long nativeInstance);

    private native void nativeSetFontSize(long nativeInstance, float size);

    private native ARKernelColorORGBA nativeGetColorORGBA(long nativeInstance);

    private native void nativeSetColorORGBA(long nativeInstance, ARKernelColorORGBA tot);

    private native boolean nativeGetIsStaticShow(long nativeInstance);

    private native void nativeSetIsStaticShow(long nativeInstance, boolean enabled);

    private native ARKernelTextStrokeConfig nativeGetStrokeConfig(long nativeInstance);

    private native void nativeSetStrokeConfig(long nativeInstance, ARKernelTextStrokeConfig tsc);

    private native ARKernelTextShadowConfig nativeGetShadowConfig(long nativeInstance);

    private native void nativeSetShadowConfig(long nativeInstance, ARKernelTextShadowConfig tsc);

    private native ARKernelTextGlowConfig nativeGetGlowConfig(long nativeInstance);

    private native void nativeSetGlowConfig(long nativeInstance, ARKernelTextGlowConfig tgc);

    private native ARKernelTextBackgroundColorConfig nativeGetBackgroundColorConfig(long nativeInstance);

    private native void nativeSetBackgroundColorConfig(long nativeInstance, ARKernelTextBackgroundColorConfig tbcc);

    private native boolean nativeGetIsBold(long nativeInstance);

    private native void nativeSetIsBold(long nativeInstance, boolean value);

    private native boolean nativeGetIsItalic(long nativeInstance);

    private native void nativeSetIsItalic(long nativeInstance, boolean value);

    private native boolean nativeGetIsUnderline(long nativeInstance);

    private native void nativeSetIsUnderline(long nativeInstance, boolean value);

    private native boolean nativeGetIsStrikeThrough(long nativeInstance);

    private native void nativeSetIsStrikeThrough(long nativeInstance, boolean value);

    private native int nativeGetJustify(long nativeInstance);

    private native void nativeSetJustify(long nativeInstance, int value);

    private native boolean nativeGetHorizontal(long nativeInstance);

    private native void nativeSetHorizontal(long nativeInstance, boolean value);

    private native boolean nativeGetLeftToRight(long nativeInstance);

    private native void nativeSetLeftToRight(long nativeInstance, boolean value);

    private native boolean nativeGetWrap(long nativeInstance);

    private native void nativeSetWrap(long nativeInstance, boolean value);

    private native boolean nativeGetShrink(long nativeInstance);

    private native void nativeSetShrink(long nativeInstance, boolean value);

    private native float nativeGetSpacing(long nativeInstance);

    private native void nativeSetSpacing(long nativeInstance, float value);

    private native float nativeGetLineSpacing(long nativeInstance);

    private native void nativeSetLineSpacing(long nativeInstance, float value);

    private native float[] nativeGetSubLayerVertex(long nativeInstance, int index);

    private native int nativeGetTextLayout(long nativeInstance);

    private native void nativeSetTextLayout(long nativeInstance, int style);

    private native ARKernelTextEditableConfig nativeGetTextEditableConfig(long nativeInstance);

    private native void nativeSetTextEditableConfig(long nativeInstance, ARKernelTextEditableConfig cfg);

    private native ARKernelTextGradientConfig nativeGetGradientConfig(long nativeInstance);

    private native void nativeSetGradientConfig(long nativeInstance, ARKernelTextGradientConfig config);

    private native boolean nativeGetIsVisible(long nativeInstance);

    private native void nativeSetIsVisible(long nativeInstance, boolean isVisible);

    private native int nativeGetSequenceStyle(long nativeInstance);

    private native void nativeSetSequenceStyle(long nativeInstance, int value);

    private native ARKernelTextPathConfig nativeGetTextPathConfig(long nativeInstance);

    private native void nativeSetTextPathConfig(long nativeInstance, ARKernelTextPathConfig config);

    private native String nativeGetTextPathConfigPath(long nativeInstance);

    private native void nativeSetTextPathConfigPath(long nativeInstance, String path);
}
