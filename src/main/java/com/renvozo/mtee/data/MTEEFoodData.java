/*
 * Keeps food detection results in a native object and gives Java index-based setters and getters
 * for them. Each public method passes the inherited nativeInstance handle and the item index to a
 * private native method of matching name, so storage and index bounds are handled natively.
 * FoodLabel provides the int codes for the label of each item. getFoodRect is the only method with
 * Java logic: it turns a four-float array into a RectF, or into null.
 */
package com.renvozo.mtee.data;

import android.graphics.RectF;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * createInstance supplies the native handle, which each accessor reads through nativeInstance at
 * call time.
 */
public class MTEEFoodData extends MTEEBaseData {

    /**
     * Constant -1 that callers can pass to setFoodID or compare with getFoodID to mean an item
     * with no valid ID.
     */
    public static final int InvalidFoodID = -1;

    /**
     * Label codes run from 0 (none) through 54 with no gaps. Salad (53) is declared after Cheeze
     * (54), so declaration order does not match numeric order.
     */
    public static class FoodLabel {

        public static final int kFoodLabelNone = 0;
        public static final int kFoodLabelOther = 1;
        public static final int kFoodLabelNotSure = 2;
        public static final int kFoodLabelBottle = 3;
        public static final int kFoodLabelCan = 4;
        public static final int kFoodLabelCoffee = 5;
        public static final int kFoodLabelGlass = 6;
        public static final int kFoodLabelGoblet = 7;
        public static final int kFoodLabelBread = 8;
        public static final int kFoodLabelEggTart = 9;
        public static final int kFoodLabelCake = 10;
        public static final int kFoodLabelMacarons = 11;
        public static final int kFoodLabelIceCream = 12;
        public static final int kFoodLabelIcePop = 13;
        public static final int kFoodLabelAnanas = 14;
        public static final int kFoodLabelApple = 15;
        public static final int kFoodLabelBanana = 16;
        public static final int kFoodLabelDurian = 17;
        public static final int kFoodLabelMango = 18;
        public static final int kFoodLabelOrange = 19;
        public static final int kFoodLabelPear = 20;
        public static final int kFoodLabelWatermelon = 21;
        public static final int kFoodLabelGrape = 22;
        public static final int kFoodLabelTomato = 23;
        public static final int kFoodLabelBroccoli = 24;
        public static final int kFoodLabelCarrot = 25;
        public static final int kFoodLabelCucumber = 26;
        public static final int kFoodLabelCabbage = 27;
        public static final int kFoodLabelRawMeat = 28;
        public static final int kFoodLabelChip = 29;
        public static final int kFoodLabelHamburger = 30;
        public static final int kFoodLabelPizza = 31;
        public static final int kFoodLabelChips = 32;
        public static final int kFoodLabelPopcorn = 33;
        public static final int kFoodLabelCookie = 34;
        public static final int kFoodLabelLightHomeDish = 35;
        public static final int kFoodLabelLightFish = 36;
        public static final int kFoodLabelJapaneseFood = 37;
        public static final int kFoodLabelRice = 38;
        public static final int kFoodLabelFriedRice = 39;
        public static final int kFoodLabelHotpot = 40;
        public static final int kFoodLabelBarbecue = 41;
        public static final int kFoodLabelRoastDuck = 42;
        public static final int kFoodLabelRoastFish = 43;
        public static final int kFoodLabelHotHomeDish = 44;
        public static final int kFoodLabelHotFish = 45;
        public static final int kFoodLabelKoreanFood = 46;
        public static final int kFoodLabelShellfish = 47;
        public static final int kFoodLabelShrimp = 48;
        public static final int kFoodLabelSteak = 49;
        public static final int kFoodLabelSnail = 50;
        public static final int kFoodLabelWesternSoup = 51;
        public static final int kFoodLabelBakedRice = 52;
        /**
         * Out of numeric order: 54 here, while the next line holds 53.
         */
        public static final int kFoodLabelCheeze = 54;
        public static final int kFoodLabelSalad = 53;

        @Retention(RetentionPolicy.SOURCE)
        public @interface ConstantEnum {

        }
    }

    @Override
    protected long createInstance() {
        return nativeCreateInstance();
    }

    /**
     * Sets the number of food items; the parameter keeps the name faceCount but is passed on as
     * the food count.
     */
    public void setFoodCount(int faceCount){ nativeSetFoodCount(nativeInstance, faceCount);}

    public int getFoodCount() { return nativeGetFoodCount(nativeInstance); }

    /**
     * Per-item calls take the index first, and Java does not check it against getFoodCount.
     */
    public void setFoodID(int index, int foodID){ nativeSetFoodID(nativeInstance, index, foodID);}

    public int getFoodID(int index){ return nativeGetFoodID(nativeInstance, index); }

    public void setFoodRect(int index, float x, float y, float width, float height){
        nativeSetFoodRect(nativeInstance, index, x, y, width, height);
    }

    /**
     * RectF reads the four values as left, top, right and bottom. Any other array length gives
     * null; for example, an empty result returns null.
     */
    public RectF getFoodRect(int index) {
        RectF rect = null;
        float[] result = nativeGetFoodRect(nativeInstance, index);
        if (result.length == 4) {
            rect = new RectF(result[0], result[1], result[2], result[3]);
        }
        return rect;
    }

    /**
     * The detection score is stored apart from the label score set through setFoodLabelScore; each
     * item has both.
     */
    public void setFoodScore(int index, float score){
        nativeSetFoodScore(nativeInstance, index, score);
    }

    public float getFoodScore(int index) { return nativeGetFoodScore(nativeInstance, index); }

    /**
     * The marker documents FoodLabel codes only; any int is forwarded unchanged.
     */
    public void setFoodLabel(int index, @FoodLabel.ConstantEnum int label) {
        nativeSetFoodLabel(nativeInstance, index, label);
    }

    public @FoodLabel.ConstantEnum int getFoodLabel(int index){
        return nativeGetFoodLabel(nativeInstance, index);
    }

    /**
     * Confidence attached to the label, separate from the item's detection score.
     */
    public void setFoodLabelScore(int index, float score){
        nativeSetFoodLabelScore(nativeInstance, index, score);
    }

    public float getFoodLabelScore(int index){
        return nativeGetFoodLabelScore(nativeInstance, index);
    }


    /**
     * Each native method takes the instance handle first; calling any before its native library is
     * loaded throws UnsatisfiedLinkError.
     */
    private native long nativeCreateInstance();

    private native void nativeSetFoodCount(long instance, int faceCount);

    private native int nativeGetFoodCount(long instance);

    private native void nativeSetFoodID(long instance, int index, int foodID);

    private native int nativeGetFoodID(long instance, int index);

    private native void nativeSetFoodRect(long instance, int index,
                                          float x, float y, float width, float height);

    /**
     * getFoodRect builds a RectF only when this array has exactly four elements.
     */
    private native float[] nativeGetFoodRect(long instance, int index);

    private native void nativeSetFoodScore(long instance, int index, float score);

    private native float nativeGetFoodScore(long instance, int index);

    private native void nativeSetFoodLabel(long instance, int index, @FoodLabel.ConstantEnum int label);

    private native @FoodLabel.ConstantEnum int nativeGetFoodLabel(long instance, int index);

    private native void nativeSetFoodLabelScore(long instance, int index, float score);

    private native float nativeGetFoodLabelScore(long instance, int index);

}
