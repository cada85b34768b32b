/*
 * Slider property ids that setEffectValue passes unchanged as the native type argument along with
 * a float value; colour is set one channel at a time through three separate ids.
 */
package com.renvozo.mtimagekit.filters.specialFilters.MakeupPen;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 画笔的各种属性 ： 可以通过 setEffectValue接口进行设置
 */
public class MTIKMakeupPenSliderType {

    /**
     * 笔触强度
     */
    public static final int kIntensity = 131072;

    /**
     * 笔触大小
     */
    public static final int kPenSize = 131073;

    /**
     * 笔触颜色(红)
     */
    public static final int kColorR = 131076;

    /**
     * 笔触颜色(绿)
     */
    public static final int kColorG = 131077;

    /**
     * 笔触颜色(蓝)
     */
    public static final int kColorB = 131078;

    /**
     * Source-only IntDef restricting annotated parameters to these five ids for lint, with no
     * check at run time.
     */
    @IntDef({kIntensity,kPenSize,kColorR,kColorG,kColorB})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ConstantEnum {}
}
