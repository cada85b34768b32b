/*
 * Maps smooth-skin operation kinds to int codes through getValue. EFFECT_NULL and SMOOTH_SKIN_AUTO
 * both hold 0, so the code alone cannot tell them apart.
 */
package com.renvozo.mtimagekit.filters.specialFilters.smoothSkinFilter;

public class MTIKSmoothSkinFilterDefine {

    public enum OperationType {
        EFFECT_NULL(0),
        SMOOTH_SKIN_AUTO(0),
        SMOOTH_SKIN_MANUAL(1);

        private int m_value;

        public int getValue() {
            return m_value;
        }

        OperationType(int value) {
            m_value = value;
        }
    }
}
