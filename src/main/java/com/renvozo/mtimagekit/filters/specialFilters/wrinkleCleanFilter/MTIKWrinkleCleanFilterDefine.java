/*
 * Gives each wrinkle-clean operation kind a fixed int code from 0 to 3, read through getValue;
 * step data stores that int in optType.
 */
package com.renvozo.mtimagekit.filters.specialFilters.wrinkleCleanFilter;

public class MTIKWrinkleCleanFilterDefine {
    public enum OperationType {
        EFFECT_NULL(0),
        WRINKLE_CLEAN_MANUAL(1),
        WRINKLE_CLEAN_ERASE(2),
        WRINKLE_CLEAN_AUTO(3);
        private int m_value;
        OperationType(int value){
            m_value = value;
        }
        public int getValue(){
            return m_value;
        }
    }
}
