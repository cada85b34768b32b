/*
 * Holds one scan effect request: an enhancement type, three independent correction flags that
 * default to off, and a plist path that starts null.
 */
package com.renvozo.mtimagekit.param;

public class MTIKScanEffectParams {
    /**
     * 滤镜种类
     */
    public MTIKScanEffectEnhanceType mEnhanceType = MTIKScanEffectEnhanceType.MTIKScanEffectEnhanceTypeOrigin;
    public boolean mNeedDewarpImage = false;
    public boolean mNeedRemoveHandwriting = false;
    public boolean mNeedRemoveMoire = false;

    /**
     * 增强滤镜 plist
     */
    public String mRealTimePlist;

    public MTIKScanEffectParams() {
    }
}
