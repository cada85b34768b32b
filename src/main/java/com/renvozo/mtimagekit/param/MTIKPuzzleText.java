/*
 * Holds the layout and style of one text element in a puzzle. It can fill itself from a native
 * object referenced by a handle.
 */
package com.renvozo.mtimagekit.param;

import com.renvozo.mtimagekit.util.MTIKConvertUtils;

public class MTIKPuzzleText {
    public int mType;
    public int mCaseString;
    public boolean mShowPinyin;
    public String mFormat;
    public String mText;
    public String mLanguage;
    public long mFilterID;
    public int mAlign;
    public int mVerticalAlign;
    public boolean mIsVerticalText;
    public MTIKColor mColor;
    public boolean mIsBold;
    public boolean mEditable;
    public String mFont;
    public float mMaximumFontSize;
    public float mMinimumFontSize;
    public boolean mShowShadow;
    public float mShadowOffsetX;
    public float mShadowOffsetY;
    public MTIKColor mShadowColor;
    public boolean mUseRelativePosition;
    public int[] mRelativePosition;
    public int mPhotoAnchorIndex;
    public int[] mFrameRect;

    /**
     * Asks MTIKConvertUtils to build a temporary MTIKPuzzleText from the native handle, then
     * copies every field into this object. Array and MTIKColor fields are assigned by reference,
     * so this object shares them with the temporary rather than owning separate copies; strings
     * and primitives need no copy. A field added to the class must also be added here, or it keeps
     * its old value after a refresh.
     */
    public void fromNative(long handle) {
        MTIKPuzzleText cpp = MTIKConvertUtils.cpp2PuzzleText(handle);

        this.mType = cpp.mType;
        this.mCaseString = cpp.mCaseString;
        this.mShowPinyin = cpp.mShowPinyin;
        this.mFormat = cpp.mFormat;
        this.mText = cpp.mText;
        this.mLanguage = cpp.mLanguage;
        this.mFilterID = cpp.mFilterID;
        this.mAlign = cpp.mAlign;
        this.mVerticalAlign = cpp.mVerticalAlign;
        this.mIsVerticalText = cpp.mIsVerticalText;
        this.mColor = cpp.mColor;
        this.mIsBold = cpp.mIsBold;
        this.mEditable = cpp.mEditable;
        this.mFont = cpp.mFont;
        this.mMaximumFontSize = cpp.mMaximumFontSize;
        this.mMinimumFontSize = cpp.mMinimumFontSize;
        this.mShowShadow = cpp.mShowShadow;
        this.mShadowOffsetX = cpp.mShadowOffsetX;
        this.mShadowOffsetY = cpp.mShadowOffsetY;
        this.mShadowColor = cpp.mShadowColor;
        this.mUseRelativePosition = cpp.mUseRelativePosition;
        this.mRelativePosition = cpp.mRelativePosition;
        this.mPhotoAnchorIndex = cpp.mPhotoAnchorIndex;
        this.mFrameRect = cpp.mFrameRect;
    }
}
