/*
 * Declares the smart-optimize filter on top of MTIKFilter, with a no-argument constructor and one
 * that hands an existing native instance handle to the superclass. It exposes a params getter, two
 * params setters (one also taking an OnCompleteListener) and an algorithm-type setter.
 * MTIKSmartOptimizeFilterEditor calls the type setter and the two-argument params setter when it
 * applies its stored settings.
 */
package com.renvozo.mtimagekit.filters.specialFilters.smartOptimizeFilter;

import com.renvozo.mtimagekit.filters.MTIKFilter;
import com.renvozo.mtimagekit.listener.complete.OnCompleteListener;
import com.renvozo.mtimagekit.param.MTIKSmartOptimizeParams;
import com.renvozo.mtimagekit.param.MTIKSmartOptimizeType;

import java.util.ArrayList;

public class MTIKSmartOptimizeFilter extends MTIKFilter {

    public MTIKSmartOptimizeFilter() {
    }

    public MTIKSmartOptimizeFilter(long nativeInstance)
    {
        super(nativeInstance);
    }

    /**
     * 获取滤镜参数
     */
    public ArrayList<MTIKSmartOptimizeParams> getParams() {
        return null;
    }

    /**
     * 设置滤镜参数
     */
    public void setParams(ArrayList<MTIKSmartOptimizeParams> smartOptimizeParams,boolean sendFramebuffer) {
    }

    public void setParams(ArrayList<MTIKSmartOptimizeParams> smartOptimizeParams,boolean sendFramebuffer, final OnCompleteListener onCompleteListener) {
    }


    /**
     * 设置算法类型
     */
    public void  setSmartOptimizeType(MTIKSmartOptimizeType mtikSmartOptimizeType) {
    }
}
