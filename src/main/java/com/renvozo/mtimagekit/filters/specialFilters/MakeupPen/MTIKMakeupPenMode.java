/*
 * Pen mode ids for MTIKMakeupPenFilter.setPenMode, numbered 1 to 6 from the classic pen to the
 * eraser.
 */
package com.renvozo.mtimagekit.filters.specialFilters.MakeupPen;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 画笔类型
 */
public class MTIKMakeupPenMode {

    /**
     * 经典画笔
     */
    public static final int kClassic = 1;
    /**
     * 轮廓笔
     */
    public static final int kContour = 2;
    /**
     * 皮肤笔
     */
    public static final int kSkin = 3;
    /**
     * 闪粉笔
     */
    public static final int kGlitter = 4;
    /**
     * 局部调色笔
     */
    public static final int kTone = 5;
    /**
     * 抹除笔
     */
    public static final int kErase = 6;

    /**
     * IntDef lets lint flag ints outside these six values, but with SOURCE retention nothing
     * checks the value at run time.
     */
    @IntDef({kClassic,kContour,kSkin,kGlitter,kTone,kErase})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ConstantEnum {}
}
