/*
 * Maps the slim-face formula versions to the integers 1 and 2 and back.
 */
package com.renvozo.mtimagekit.filters.specialFilters.slimFaceFilter;

public enum MTIKSlimFaceFormulaVersion {
    /**
     * 普通的瘦脸滤镜
     */
    V1(1),

    /**
     * 多人脸滤镜
     */
    V2(2);

    private final int mValue;

    MTIKSlimFaceFormulaVersion(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }

    /**
     * An unknown integer such as 0 or 3 falls back to V1, so this never returns null.
     */
    public static MTIKSlimFaceFormulaVersion fromValue(int value) {
        for (MTIKSlimFaceFormulaVersion version : MTIKSlimFaceFormulaVersion.values()) {
            if (version.mValue == value) {
                return version;
            }
        }
        return MTIKSlimFaceFormulaVersion.V1;
    }

}
