/*
 * Pairs a scrawl shape type with a rectangle. The magic pen editor turns each pair into one
 * addMaskArea call, using the rectangle's top-left and bottom-right corners.
 */
package com.renvozo.mtimagekit.filters.specialFilters.magicPenFilter;

import android.graphics.RectF;

import com.renvozo.mtimagekit.param.MTIKMagicPenType;

public class MTIKMagicPenShapeData {
    public MTIKMagicPenType.MTIKScrawlMode type = MTIKMagicPenType.MTIKScrawlMode.MTIKMagicPenRectangleScrawl;
    public RectF rectInfo = new RectF(0 ,0,0,0);

    public MTIKMagicPenShapeData(MTIKMagicPenType.MTIKScrawlMode type, RectF rectInfo) {
        this.type = type;
        this.rectInfo = rectInfo;
    }
}
