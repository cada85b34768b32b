/*
 * Holds detected food items in a native object reached by a long handle, so Java code can set and
 * read each item's ID, rectangle, score, label and label score by index. Every public method
 * forwards to a private native method with the inherited nativeInstance handle, so no item data is
 * kept in Java. FoodLabel supplies the int label codes. The handle is created in the constructor
 * while it is still 0 and released in finalize.
 */
package com.renvozo.mtlab.arkernelinterface.core;

import android.graphics.RectF;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ARKernelFoodInterfaceJNI extends ARKernelBaseDataInterfaceClass {

    /**
     * Label codes run from 0 to 0x36 (54) with no gaps. kFoodLabelCheeze (0x36) is declared before
     * kFoodLabelSalad (0x35), so declaration order is not numeric order.
     */
    public static class FoodLabel {
        /**
         * 0 marks no label, which is distinct from kFoodLabelOther (1) and kFoodLabelNotSure (2).
         */
        public static final int kFoodLabelNone          = 0x00000000;
        public static final int kFoodLabelOther         = 0x00000001;
        public static final int kFoodLabelNotSure       = 0x00000002;
        public static final int kFoodLabelBottle        = 0x00000003;
        public static final int kFoodLabelCan           = 0x00000004;
        public static final int kFoodLabelCoffee        = 0x00000005;
        public static final int kFoodLabelGlass         = 0x00000006;
        public static final int kFoodLabelGoblet        = 0x00000007;
        public static final int kFoodLabelBread         = 0x00000008;
        public static final int kFoodLabelEggTart       = 0x00000009;
        public static final int kFoodLabelCake          = 0x0000000A;
        public static final int kFoodLabelMacarons      = 0x0000000B;
        public static final int kFoodLabelIceCream      = 0x0000000C;
        public static final int kFoodLabelIcePop        = 0x0000000D;
        public static final int kFoodLabelAnanas        = 0x0000000E;
        public static final int kFoodLabelApple         = 0x0000000F;
        public static final int kFoodLabelBanana        = 0x00000010;
        public static final int kFoodLabelDurian        = 0x00000011;
        public static final int kFoodLabelMango         = 0x00000012;
        public static final int kFoodLabelOrange        = 0x00000013;
        public static final int kFoodLabelPear          = 0x00000014;
        public static final int kFoodLabelWatermelon    = 0x00000015;
        public static final int kFoodLabelGrape         = 0x00000016;
        public static final int kFoodLabelTomato        = 0x00000017;
        public static final int kFoodLabelBroccoli      = 0x00000018;
        public static final int kFoodLabelCarrot        = 0x00000019;
        public static final int kFoodLabelCucumber      = 0x0000001A;
        public static final int kFoodLabelCabbage       = 0x0000001B;
        public static final int kFoodLabelRawMeat       = 0x0000001C;
        public static final int kFoodLabelChip          = 0x0000001D;
        public static final int kFoodLabelHamburger     = 0x0000001E;
        public static final int kFoodLabelPizza         = 0x0000001F;
        public static final int kFoodLabelChips         = 0x00000020;
        public static final int kFoodLabelPopcorn       = 0x00000021;
        public static final int kFoodLabelCookie        = 0x00000022;
        public static final int kFoodLabelLightHomeDish = 0x00000023;
        public static final int kFoodLabelLightFish     = 0x00000024;
        public static final int kFoodLabelJapaneseFood  = 0x00000025;
        public static final int kFoodLabelRice          = 0x00000026;
        public static final int kFoodLabelFriedRice     = 0x00000027;
        public static final int kFoodLabelHotpot        = 0x00000028;
        public static final int kFoodLabelBarbecue      = 0x00000029;
        public static final int kFoodLabelRoastDuck     = 0x0000002A;
        public static final int kFoodLabelRoastFish     = 0x0000002B;
        public static final int kFoodLabelHotHomeDish   = 0x0000002C;
        public static final int kFoodLabelHotFish       = 0x0000002D;
        public static final int kFoodLabelKoreanFood    = 0x0000002E;
        public static final int kFoodLabelShellfish     = 0x0000002F;
        public static final int kFoodLabelShrimp        = 0x00000030;
        public static final int kFoodLabelSteak         = 0x00000031;
        public static final int kFoodLabelSnail         = 0x00000032;
        public static final int kFoodLabelWesternSoup   = 0x00000033;
        public static final int kFoodLabelBakedRice     = 0x00000034;
        public static final int kFoodLabelCheeze        = 0x00000036;
        public static final int kFoodLabelSalad         = 0x00000035;

        /**
         * Source-retention marker for label parameters and return values. It is dropped at compile
         * time and checks nothing.
         */
        @Retention(RetentionPolicy.SOURCE)
        public @interface ConstantEnum {}
    }

    /**
     * Sentinel -1 for a food ID, the same value as InvalidFaceID in the face class.
     */
    public static final int InvalidFoodID = -1;


    /**
     * Creates the native object only while the inherited handle is still 0. Unlike the face class,
     * there is no constructor that adopts an existing handle.
     */
    public ARKernelFoodInterfaceJNI() {
        if (nativeInstance == 0) {
            nativeInstance = nativeCreateInstance();
        }
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            nativeDestroyInstance(nativeInstance);
        } finally {
            super.finalize();
        }
    }

    @Override
    public void reset() {
        nativeReset(nativeInstance);
    }

    /**
     * The stored total is separate from the foodCount parameter of the per-item methods, which
     * picks the item to read or write.
     */
    public void setFoodCount(int count) {
        nativeSetFoodCount(nativeInstance, count);
    }

    public int getFoodCount() {
        return nativeGetFoodCount(nativeInstance);
    }

    public void setFoodID(int foodCount, int id) {
        nativeSetFoodID(nativeInstance, foodCount, id);
    }

    public int getFoodID(int foodCount) {
        return nativeGetFoodID(nativeInstance, foodCount);
    }

    public void setFoodRect(int foodCount, float x0, float y0, float x1, float y1) {
        nativeSetFoodRect(nativeInstance, foodCount, x0, y0, x1, y1);
    }

    public RectF getFoodRect(int foodCount) {
        // Only a 4-element array becomes a RectF, read as left, top, right, bottom; for example
        // {0, 0, 50, 40} gives a rect 50 wide and 40 high. Any other length returns null.
        float[] rect = nativeGetFoodRect(nativeInstance, foodCount);
        if (rect.length == 4) {
            return new RectF(rect[0], rect[1], rect[2], rect[3]);
        }
        return null;
    }

    /**
     * Score for the detected item itself, kept apart from the label score set by
     * setFoodLabelScore.
     */
    public void setFoodScore(int foodCount, float score) {
        nativeSetFoodScore(nativeInstance, foodCount, score);
    }

    public float getFoodScore(int foodCount) {
        return nativeGetFoodScore(nativeInstance, foodCount);
    }

    /**
     * label is meant to be a FoodLabel code. The annotation does not enforce it.
     */
    public void setFoodLabel(int foodCount, @FoodLabel.ConstantEnum int label) {
        nativeSetFoodLabel(nativeInstance, foodCount, label);
    }

    public @FoodLabel.ConstantEnum int getFoodLabel(int foodCount) {
        return nativeGetFoodLabel(nativeInstance, foodCount);
    }

    /**
     * Score attached to the label choice, stored separately from the item score.
     */
    public void setFoodLabelScore(int foodCount, float score) {
        nativeSetFoodLabelScore(nativeInstance, foodCount, score);
    }

    public float getFoodLabelScore(int foodCount) {
        return nativeGetFoodLabelScore(nativeInstance, foodCount);
    }

    /**
     * Each native takes the handle first. Names and signatures must match the native library's
     * functions, or the call fails to bind.
     */
    private native long nativeCreateInstance();
    private native void nativeDestroyInstance(long instance);
    private native void nativeReset(long instance);
    private native void nativeSetFoodCount(long instance, int count);
    private native int nativeGetFoodCount(long instance);
    private native void nativeSetFoodID(long instance, int foodCount, int id);
    private native int nativeGetFoodID(long instance, int foodCount);
    private native void nativeSetFoodRect(long instance, int foodCount, float x0, float y0, float x1, float y1);
    private native float[] nativeGetFoodRect(long instance, int foodCount);
    private native void nativeSetFoodScore(long instance, int foodCount, float score);
    private native float nativeGetFoodScore(long instance, int foodCount);
    private native void nativeSetFoodLabel(long instance, int foodCount, int label);
    private native int nativeGetFoodLabel(long instance, int foodCount);
    private native void nativeSetFoodLabelScore(long instance, int foodCount, float score);
    private native float nativeGetFoodLabelScore(long instance, int foodCount);
}
