package com.renvozo.mtimagekit.param;

import android.graphics.Bitmap;

import com.renvozo.mtimagekit.MTIKLog;
import com.renvozo.mtimagekit.cplusplusbase.Size;
import com.renvozo.mtimagekit.inOut.MTIKFunc;
import com.renvozo.mtimagekit.inOut.MTIKPicture;
import com.renvozo.mtimagekit.inOut.MTIKRunnable;
import com.renvozo.mtimagekit.libInit.NativeBaseClass;
import com.renvozo.mtimagekit.listener.MTIKComplete;
import com.renvozo.mtimagekit.util.MTIKContext;

/**
 * Describes one sticker material, given as a path or a bitmap, with media timing. It holds the
 * picture decoded by loadImage2Mem until dispose.
 */
public class MTIKMaterialInfo extends NativeBaseClass {

    private static final String TAG = "MTIKMaterialInfo";

    /*
    This variable is used to store the path of the Material media.
     */
    public String mPath;

    /*
    This variable is used to store the image of the Material, used when not using the Path.
     */
    public Bitmap mImage;

    /*
    The type of the Material media.
     */
    public MTIKMaterialType mType;

    /*
    For MTIKMaterialType.Video.
    Picture of the video's first frame, used when synthesizing.
    If you don't need the video effect you can ignore this variable.
     */
    public String mLiveCoverPhotoPath;

    /*
    For MTIKMaterialType.Video.
    The size of the cover picture.
    If you don't need the video effect you can ignore this variable.
     */
    public Size mLiveCoverPhotoSize;

    /*
    For MTIKMaterialType.Video|MTIKMaterialType.Audio.
    The start time of the media.
     */
    public long mMediaStartTime;

    /*
    For MTIKMaterialType.Video|MTIKMaterialType.Audio.
    The duration of the media.
     */
    public long mMediaDuration;

    /*
    For MTIKMaterialType.Video|MTIKMaterialType.Audio.
    The volume of the media.
     */
    public float mVolume;

    /**
     For MTIKMaterialType.SequenceImage.
     RGB or Alpha frame animation info.
     */
    public MTIKFrameAnimationInfo mFrameInfo;

    /**
     支持对贴纸进行错切，扭曲等变形
     */
    public MTIKStickerFixInfo mFixInfo;

    /**
     * Set only when a decode succeeds. loadImage2Tex skips decoding when this is already set.
     */
    private MTIKPicture mPicture;
    /**
     * Checked by loadImage2Tex only before it starts decoding, so a decode already under way still
     * finishes.
     */
    private Boolean mIsInterrupt;

    /**
     * 0 means idle or interrupted, 1 means decoding and 2 means converted to texture, as
     * loadImage2Tex sets them.
     */
    public Integer mPreLoadStatus;
    private String loadErrorMsg;
    private int loadResut;

    public MTIKMaterialInfo() {
        super();
        mPath = "";
        mImage = null;
        mType = MTIKMaterialType.Image;
        mLiveCoverPhotoPath = "";
        mLiveCoverPhotoSize = null;
        mMediaStartTime = 0;
        mMediaDuration = 0;
        mVolume = 1;
        mFrameInfo = null;
        mFixInfo = null;
        mPicture = null;
        mIsInterrupt = false;
        mPreLoadStatus = 0;
        loadErrorMsg = "";
        loadResut = 0;
    }

    /**
     * Releases only the decoded picture; mImage and the other fields keep their values.
     */
    public void dispose() {
        if (mPicture != null) {
            mPicture.dispose();
        }
    }

    public void loadImage2Mem(int maxLength, final MTIKComplete.completeWithBoolean block) {
        loadImage2Mem(null, maxLength, block);
    }

    /**
     * Runs on the async runner for ctx, and block may be null.
     */
    public void loadImage2Mem(final MTIKContext ctx, final int maxLength, final MTIKComplete.completeWithBoolean block) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // Only Image materials are decoded; any other type reports false.
                if (mType != MTIKMaterialType.Image) {
                    if (block != null) {
                        block.complete(false);
                    }
                    return;
                }

                // Cleared first so that a failed reload leaves no stale picture and the callback
                // reports false.
                if (mPicture != null) {
                    mPicture.dispose();
                }
                mPicture = null;
                MTIKPicture picture = new MTIKPicture();
                picture.setMaxLength(maxLength);

                boolean loadResult = false;
                // A bitmap wins over mPath and is dropped after one use, so a second call reads
                // from mPath.
                if (mImage != null) {
                    loadResult = picture.setPicture(ctx, mImage, false);
                    mImage = null;
                } else {
                    loadResult = picture.setPicture(ctx, mPath, false);
                }
                if (loadResult) {
                    mPicture = picture;
                }
                // read the load status from the attempted picture so failures are reported too
                loadResut = picture.getLoadResut();
                loadErrorMsg = picture.getLoadErrorMsg();
                if (!loadResult) {
                    picture.dispose();
                }
                if (block != null) {
                    block.complete(mPicture != null);
                }
            }
        }, ctx);
    }

    /**
     * Reuses a picture that is already decoded, and otherwise decodes it first. If mPicture is
     * still null afterwards, the result stays false and mPreLoadStatus stays 1.
     */
    public void loadImage2Tex(final MTIKContext ctx, final int maxLength, final MTIKComplete.completeWithBoolean block) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                boolean result = false;
                if (mPicture == null) {
                    // An interrupt only stops a decode that has not begun, and it resets the
                    // status to 0.
                    if (mIsInterrupt) {
                        if (block != null) {
                            block.complete(result);
                        }
                        mPreLoadStatus = 0;
                        return;
                    }

                    mPreLoadStatus = 1;  //loading;

                    loadImage2Mem(ctx, maxLength, null);
                }

                if (mPicture != null) {
                    result = mPicture.convertPic2Tex(ctx);
                    mPreLoadStatus = 2;
                    MTIKLog.i(TAG, "load result %b, type %d, path %s.", result, mType.ordinal(), mPath);
                }

                if (block != null) {
                    block.complete(result);
                }
            }
        }, ctx);
    }

    public void loadImage2Tex(int maxLength, final MTIKComplete.completeWithBoolean block) {
        loadImage2Tex(null, maxLength, block);
    }

    @Deprecated
    public void loadImage2Tex(final MTIKComplete.completeWithBoolean block) {
        // 4096 is passed as the picture's maximum length.
        loadImage2Tex(4096, block);
    }

    /**
     * The flag is never cleared, so every later loadImage2Tex on this instance that still needs
     * decoding is skipped.
     */
    public void interruptPreload() {
        mIsInterrupt = true;
    }

}
