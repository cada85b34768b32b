/*
 * Carries one ornament-detection result and supports deep copying. clone() starts from a
 * field-by-field copy, then replaces the size and each array element with new objects, so the copy
 * can be changed without touching the original.
 */
package com.renvozo.mtlab.MTAiInterface.MTOrnamentModule;

import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineSize;

/**
 * 饰品检测结果.
 */
public class MTOrnamentResult implements Cloneable {
    /**
     * 输入图片的大小.
     */
    public MTAiEngineSize size;
    /**
     * 饰品检测数组结果.
     */
    public MTOrnament[] ornaments;
    /**
     * 图片的主方向.
     */
    public int orientation;
    /**
     * 是否已归一化.
     */
    public boolean normalize;
    /**
     * 运行时间（ms）.
     */
    public float runTime;

    @Override
    public Object clone() throws CloneNotSupportedException {
        MTOrnamentResult result = (MTOrnamentResult) super.clone();
        if (result == null) {
            return result;
        }
        if (size != null) {
            result.size = new MTAiEngineSize(size.width, size.height);
        }

        // A null array stays null, and an empty array stays shared with the original, which holds
        // no elements to share.
        if (null != ornaments && ornaments.length > 0) {
            MTOrnament[] newOrnaments = new MTOrnament[ornaments.length];
            for (int i = 0; i < ornaments.length; i++) {
                newOrnaments[i] = (MTOrnament) ornaments[i].clone();
            }
            result.ornaments = newOrnaments;
        }
        return result;
    }
}
