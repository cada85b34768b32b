/*
 * Defines the operation codes for steps of the AB skin-smoothing data, each with an explicit int
 * value: an empty step, an auto step, a brush step and an eraser step.
 */
package com.renvozo.mtimagekit.filters.specialFilters.smoothSkinABFilter;

public class MTIKSmoothSkinABFilterDefine {
    /**
     * 美肤AB中的操作类型
     */
    public enum OperationType {
        /**
         * 操作类型为空
         */
        EFFECT_NULL(0),
        /**
         * 表示步骤为自动调节
         */
        SMOOTH_SKIN_AB_AUTO(1),
        /**
         * 表示步骤为画笔调节
         */
        SMOOTH_SKIN_AB_MANUAL(2),
        /**
         * 表示步骤为橡皮擦状态
         */
        SMOOTH_SKIN_AB_ERASE(3);


        private final int mValue;
        OperationType(int value) {
            mValue = value;
        }

        /**
         * Returns the explicit code, which for these four constants also equals the ordinal.
         */
        public int getValue() {
            return mValue;
        }
    }



}
