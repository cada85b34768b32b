/*
 * Wraps one native text element by a stored handle and forwards every call to a private native
 * method, keeping no Java copy of text, font or geometry. The text and font setters write native
 * state that the matching getters read, and getEditable and getEditingType report how the element
 * may be edited. Objects come from MTEELayerInteraction.getTextFuncStructVector rather than a
 * public constructor.
 */
package com.renvozo.mtee.interaction;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class MTEETextInteraction {
    /**
     * Plain int codes from -1 to 4; nothing in Java limits getEditingType's result to this set.
     */
    public static class EditingType {
        @Retention(RetentionPolicy.SOURCE)
        public @interface ConstantEnum {}

        public static final int EditingType_Invalid = -1;   //非交互字体
        public static final int EditingType_Text = 0; //文字交互字体
        public static final int EditingType_Location = 1;  //地点交互字体
        public static final int EditingType_Time_Normal = 2;  //时间普通交互字体
        public static final int EditingType_Time_Positive = 3;  //时间逆时针交互字体
        public static final int EditingType_Time_Invert = 4; //时间顺时针交互
    }

    /**
     * Native handle; this class never assigns it, so it must be set by whatever creates the
     * object.
     */
    protected long nativeInstance;

    protected MTEETextInteraction() {}

    public int textEnum()
    {
        return nativeTextEnum(nativeInstance);
    }

    public String getInputFlag()
    {
        return nativeGetInputFlag(nativeInstance);
    }

    public int[] textRect()
    {
        return nativeTextRect(nativeInstance);
    }

    public String getText()
    {
        return nativeGetText(nativeInstance);
    }

    public String getDefaultText()
    {
        return nativeGetDefaultText(nativeInstance);
    }

    /**
     * The text goes straight to native; a null argument is handed on unchanged.
     */
    public void setText(String text)
    {
        nativeSetText(nativeInstance, text);
    }

    public String getFontLibrary()
    {
        return nativeGetFontLibrary(nativeInstance);
    }

    public void setFontLibrary(String fontlibrary)
    {
        nativeSetFontLibrary(nativeInstance, fontlibrary);
    }

    public int getFontSize()
    {
        return nativeGetFontSize(nativeInstance);
    }

    public void setFontSize(int fontsize)
    {
        nativeSetFontSize(nativeInstance, fontsize);
    }

    /**
     * index is forwarded with no Java range check; getNormalizeTextVertex takes the same index and
     * returns floats instead.
     */
    public int[] getTextVertex(int index)
    {
        return nativeGetTextVertex(nativeInstance, index);
    }

    public float[] getNormalizeTextVertex(int index)
    {
        return nativeGetNormalizeTextVertex(nativeInstance, index);
    }

    public String getCustomTag()
    {
        return nativeGetCustomTag(nativeInstance);
    }

    public boolean getEditable()
    {
        return nativeGetEditable(nativeInstance);
    }

    public int getEditingType()
    {
        return nativeGetEditingType(nativeInstance);
    }

// native functions

    private native int nativeTextEnum(long nativeInstance);
    private native String nativeGetInputFlag(long nativeInstance);
    private native int[] nativeTextRect(long nativeInstance);
    private native String nativeGetText(long nativeInstance);
    private native String nativeGetDefaultText(long nativeInstance);
    private native void nativeSetText(long nativeInstance, String text);
    private native String nativeGetFontLibrary(long nativeInstance);
    private native void nativeSetFontLibrary(long nativeInstance, String fontLibrary);
    private native int nativeGetFontSize(long nativeInstance);
    private native void nativeSetFontSize(long nativeInstance, int fontsize);
    private native int[] nativeGetTextVertex(long nativeInstance, int index);
    private native float[] nativeGetNormalizeTextVertex(long nativeInstance, int index);
    private native String nativeGetCustomTag(long nativeInstance);
    private native boolean nativeGetEditable(long nativeInstance);
    private native int nativeGetEditingType(long nativeInstance);
}
