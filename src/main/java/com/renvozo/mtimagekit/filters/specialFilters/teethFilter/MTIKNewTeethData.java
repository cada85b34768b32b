/*
 * Plain holder for a teeth edit: optMode starts at MT_None, and each instance gets its own
 * MTIKAutoData with face 0, every flag off, strength MTStrength_0 and white 0.
 */
package com.renvozo.mtimagekit.filters.specialFilters.teethFilter;

public class MTIKNewTeethData {
    public MTIKTeethFilter.MTIKTeethOptMode optMode = MTIKTeethFilter.MTIKTeethOptMode.MT_None;
    public MTIKAutoData autoData = new MTIKAutoData();

    public MTIKNewTeethData() {
    }

    public static class MTIKAutoData {
        public int faceID = 0;
        public boolean aiRepairAll = false;// ai去除
        public boolean removeBraces = false;// 去牙包
        public boolean removeDirty = false;
        public MTIKTeethFilter.MTIKTeethBeautyMode beautyMode = MTIKTeethFilter.MTIKTeethBeautyMode.MTStrength_0;
        public float white = 0;

        public MTIKAutoData() {
        }
    }
}
