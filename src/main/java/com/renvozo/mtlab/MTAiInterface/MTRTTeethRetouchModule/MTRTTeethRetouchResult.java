/*
 * Carries a teeth-retouch result and deep-copies it in clone(). After the field-by-field copy, the
 * size and a non-empty retouch array get fresh objects, so the copy can be changed on its own.
 */
package com.renvozo.mtlab.MTAiInterface.MTRTTeethRetouchModule;

import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineSize;

/**
 * 美白牙齿结果.
 */

public class MTRTTeethRetouchResult implements Cloneable {
    /**
     * 输入图片的大小.
     */
    public MTAiEngineSize size;
    /**
     * 图片的主方向.对于Android端没用处.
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
    /**
     * 牙齿美白结果.
     */
    public MTRTTeethRetouch[] rtTeethRetouches;

    @Override
    public Object clone() throws CloneNotSupportedException {
        MTRTTeethRetouchResult result = (MTRTTeethRetouchResult) super.clone();
        if (result == null) {
            return result;
        }
        if (size != null) {
            result.size = new MTAiEngineSize(size.width, size.height);
        }

        // A null or zero-length array is left as copied; for a length-3 array, the three elements
        // are cloned into a new array of length 3.
        if (null != rtTeethRetouches && rtTeethRetouches.length > 0) {
            MTRTTeethRetouch[] newRTTeethRetouches = new MTRTTeethRetouch[rtTeethRetouches.length];
            for (int i = 0; i < rtTeethRetouches.length; i++) {
                newRTTeethRetouches[i] = (MTRTTeethRetouch) rtTeethRetouches[i].clone();
            }
            result.rtTeethRetouches = newRTTeethRetouches;
        }
        return result;
    }
}
