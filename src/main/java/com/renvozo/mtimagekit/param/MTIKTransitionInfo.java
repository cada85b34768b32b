/*
 * Holds transition settings: speed, a plist path, the target bitmap and two track durations, with
 * copy and equality helpers.
 */
package com.renvozo.mtimagekit.param;

import android.graphics.Bitmap;
import android.util.AndroidRuntimeException;

public class MTIKTransitionInfo implements Cloneable {

    /**
     * 转场动画播放速度,默认为 1.0f
     */
    public float mSpeed = 1.0f;

    /**
     * plist 文件路径
     */
    public String mConfigPath = null;

    /**
     * 需要转场的目标图片
     */
    public Bitmap mDstImage = null;

    /**
     * 第一个 Track 的时长
     */
    public long firstTrackDuration = -1;

    /**
     * 第二个 Track 的时长
     */
    public long secondTrackDuration = -1;

    public MTIKTransitionInfo() {

    }

    /**
     * 获取内容的拷贝
     * @return 返回被拷贝的内容
     */
    @Override
    public MTIKTransitionInfo clone() {
        MTIKTransitionInfo ret = null;
        try {
            // Object.clone copies every field. The clone refers to the same Bitmap, so recycling
            // or editing it affects both objects.
            ret = (MTIKTransitionInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AndroidRuntimeException(e);
        }

        ret.mSpeed = mSpeed;
        ret.mConfigPath = mConfigPath;
        ret.mDstImage = mDstImage;
        ret.firstTrackDuration = firstTrackDuration;
        ret.secondTrackDuration = secondTrackDuration;

        return ret;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof MTIKTransitionInfo)) {
            return false;
        }

        MTIKTransitionInfo other = (MTIKTransitionInfo) obj;
        // Speed is compared with float ==. The path is compared by content, with two nulls
        // counting as equal. The bitmap is compared by identity, so two bitmaps with identical
        // pixels are unequal.
        if (this.mSpeed != other.mSpeed) {
            return false;
        }
        if (this.mConfigPath == null ? other.mConfigPath != null : !this.mConfigPath.equals(other.mConfigPath)) {
            return false;
        }
        if (this.mDstImage != other.mDstImage) {
            return false;
        }
        // Both durations start at -1, so two freshly constructed objects compare equal.
        if (firstTrackDuration != other.firstTrackDuration) {
            return false;
        }

        return secondTrackDuration == other.secondTrackDuration;
    }
}
