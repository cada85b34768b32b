/*
 * Carries a portrait-inpainting result with deep-copy support; it holds a single inpainting object
 * rather than an array.
 */
package com.renvozo.mtlab.MTAiInterface.MTPortraitInpaintingModule;

import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineSize;

/**
 * 修补结果.
 */

public class MTPortraitInpaintingResult implements Cloneable {
    /**
     * 输入图片的大小.
     */
    public MTAiEngineSize size;
    /**
     * 修补结果.
     */
    public MTPortraitInpainting inpainting;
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
        MTPortraitInpaintingResult result = (MTPortraitInpaintingResult) super.clone();
        if (result == null) {
            return result;
        }
        // A new size object keeps later edits to one result's size from showing in the other.
        if (size != null) {
            result.size = new MTAiEngineSize(size.width, size.height);
        }

        // The single inpainting object is cloned so the copy and the original do not share it; a
        // null stays null.
        if (null != inpainting) {
            result.inpainting = (MTPortraitInpainting) inpainting.clone();
        }

        return result;
    }
}
