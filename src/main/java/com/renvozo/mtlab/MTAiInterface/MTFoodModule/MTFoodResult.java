/*
 * Holds one food-detection result; clone starts from Object's field copy, then gives the copy its
 * own size object and its own clone of each MTFood.
 */
package com.renvozo.mtlab.MTAiInterface.MTFoodModule;

import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineSize;

/**
 * 食物结果
 */
public class MTFoodResult implements Cloneable {
    public MTAiEngineSize size;
    public float runTime;
    public boolean normalize;
    public int orientation;
    public MTFood[] foods;

    @Override
    public Object clone() throws CloneNotSupportedException {
        MTFoodResult result = (MTFoodResult) super.clone();
        if (result != null) {
            if (size != null) {
                result.size = new MTAiEngineSize(size.width, size.height);
            }
            // A null or empty array keeps the shallow copy's reference, and every element must be
            // non-null because clone is called on each.
            if (foods != null && foods.length > 0) { // clone foods
                result.foods = new MTFood[foods.length];
                for (int i = 0; i < foods.length; i++) {
                    result.foods[i] = (MTFood) foods[i].clone();
                }
            }
        }
        return result;
    }
}
