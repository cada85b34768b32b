/*
 * Collects the settings for one control button on a filter: the filter type, where the button
 * sits, which event it raises, its image paths, its size and how it responds to touch. The
 * constructor gives every object field a non-null default, so a new config starts at the Dismiss
 * position with OutEvent, empty paths and an all-zero fill color.
 */
package com.renvozo.mtimagekit.param;

import android.util.SizeF;

public class MTIKFilterButtonConfig {
    public MTIKFilterType mFilterType;
    public MTIKControlPositionEnum mButtonPosition;
    public MTIKControlEventEnum mEventType;
    public int mEventId;        // 内部Button
    public String mPath;        // 内部Button/自定义
    public String mMinorPath;        // 内部Button/自定义
    public boolean mEdgeDetectionEnable;
    public boolean mFollowRotation;
    public SizeF mButtonSize;
    public boolean mClickButton;
    public boolean mEnforceButtonSize;
    public MTIKColor mInTouchFillColor;
    public boolean mInUp;   // 在Canvas里抬起手指
    public MTIKControlPositionEnum mDismissPosition; // 用于缺省点赋值

    public MTIKFilterButtonConfig() {
        mFilterType = MTIKFilterType.MTIKFilterTypeUnknown;
        mButtonPosition = MTIKControlPositionEnum.Dismiss;
        mEventType = MTIKControlEventEnum.OutEvent;
        // Starts at -1, outside any non-negative id.
        this.mEventId = -1 ;
        this.mPath = "";
        this.mMinorPath = "";
        this.mEdgeDetectionEnable = false;
        this.mFollowRotation = false;
        // The default size is 52 by 52, and mEnforceButtonSize stays false.
        this.mButtonSize = new SizeF(52.0f, 52.0f);  // 默认
        this.mEnforceButtonSize = false;
        this.mClickButton = false;
        this.mInTouchFillColor = new MTIKColor(0.0f, 0.0f, 0.0f, 0.0f);
        this.mInUp = false;
        this.mDismissPosition = MTIKControlPositionEnum.Dismiss;
    }


}
