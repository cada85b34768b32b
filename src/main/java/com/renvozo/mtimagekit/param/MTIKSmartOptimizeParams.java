/*
 * Holds one-click optimization settings, which copy() can overwrite from another instance.
 */
package com.renvozo.mtimagekit.param;

public class MTIKSmartOptimizeParams {
    /**
     * 一键优化滤镜种类
     */
    public MTIKSmartOptimizeType mSmartOptimizeType = MTIKSmartOptimizeType.MTIKSmartOptimizeTypeNum;

    /**
     * 一键优化缓存路径
     */
    public String mConfigPath = "";
    public String mImageRepairResultPath = "";
    public float mFilterAlpha = 0.0f;

    /**
     * A null source leaves this object untouched; otherwise all four fields are overwritten, and
     * the two strings are shared by reference.
     */
    public void copy(MTIKSmartOptimizeParams params){
        if (params == null){
            return;
        }
        mSmartOptimizeType = params.mSmartOptimizeType;
        mConfigPath = params.mConfigPath;
        mImageRepairResultPath = params.mImageRepairResultPath;
        mFilterAlpha = params.mFilterAlpha;
    }
}
