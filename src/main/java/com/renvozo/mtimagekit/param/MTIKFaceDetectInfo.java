/*
 * Pairs a face position type with a left/right position type, defaulting to
 * MTIKStickerPositionDefault and MTIKStickerPositionLRBoth.
 */
package com.renvozo.mtimagekit.param;

/**
 * 	贴纸定位参数，主要用于忽略左右脸/遮脸、之后设置左右脸
 */
public class MTIKFaceDetectInfo {
    public MTIKFacePositionType mFacePosition=MTIKFacePositionType.MTIKStickerPositionDefault;
    public MTIKPositionLRType   mLRPosition=MTIKPositionLRType.MTIKStickerPositionLRBoth;
} ;
