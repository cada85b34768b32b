/*
 * Carries blend settings for a filter: alpha adjustment is enabled with a default blend of 0, the
 * batch plist id is null and the effect index is -1.
 */
package com.renvozo.mtimagekit.param;

public class MTIKFilterConfig	{ 
		
    public boolean 		mAlphaEnable;                       // 是否启用混合度调节
    public float 		mDefaultAlpha;                      // 默认混合度 0-1 默认0
    public String       mBatchPlistID;                      // 批处理PlistID
    public int          mEffectIndex;                       // Plist ID索引

    public MTIKFilterConfig()
    {
        mAlphaEnable=true;
        mDefaultAlpha=0.0f;     //默认混合度为0
        mBatchPlistID = null;
        mEffectIndex = -1;
    }
} ;
