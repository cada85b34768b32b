/*
 * Describes a frame-sequence animation: its path, frame count, start frame, rate, duration,
 * extension before and after, and looping. valid reports whether the required fields are set.
 */
package com.renvozo.mtimagekit.param;

/**
 *  相框动画信息
 */
public class MTIKFrameAnimationInfo {
    public MTIKFrameAnimationInfo()
    {
        mPath = null;
        mCount = 0;
        mStart = 0;
        mFPS  = 24;
        mDuration = 0;
        mExpandFront = 0;
        mExpandBack = 0;
        mRepeat = false;
    }


    /**
     * Checks only the path, count, FPS and duration; mStart, the two expansions and mRepeat are
     * not checked. A default instance fails because mPath is null and mCount and mDuration are 0,
     * even though mFPS is 24.
     */
    public boolean valid() {
        return mPath != null && !mPath.isEmpty() && mCount > 0 && mFPS > 0 && mDuration > 0;
    }

    public String mPath;                                    /**< 路径 */
    public int mCount;                                      /**< 帧数量 */
    public int mStart;                                      /**< 开始帧 */
    public int mFPS;                                        /**< 播放帧率 */
    public int mDuration;                                   /**< 播放时长 */
    public int mExpandFront;                                /**< 帧前拓展 */
    public int mExpandBack;                                 /**< 帧后拓展 */
    public boolean mRepeat;                                 /**< 是否重复播放 */
};
