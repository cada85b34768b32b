/*
 * Editor that loads a given bitmap into a sticker filter as its material image. The constructor
 * stores the bitmap and two flags. apply skips null or non-sticker filters and passes the flags to
 * loadMaterialImage, and dispose releases the bitmaps only when doRecycle was set.
 */
package com.renvozo.mtimagekit.filters.specialFilters.stickerFilter;

import com.renvozo.core.types.NativeBitmap;
import com.renvozo.mtimagekit.MTIKManager;
import com.renvozo.mtimagekit.filters.MTIKFilterInfoEditor;
import com.renvozo.mtimagekit.param.MTIKFilterType;

public class MTIKStickerImageEditor extends MTIKFilterInfoEditor {
    private NativeBitmap nativeBitmap;
    private NativeBitmap mShowMaskBitmap;
    private boolean mHasMultiplyAlpha = false;
    private boolean mDoRecycle = false;

    public MTIKStickerImageEditor(MTIKStickerFilter sticker_filter, NativeBitmap fullTex,
                                      boolean doRecycle, boolean hasMultiplyAlpha) {
        mFilter = sticker_filter;
        nativeBitmap = fullTex;
        mDoRecycle = doRecycle;
        mHasMultiplyAlpha = hasMultiplyAlpha;
    }

    public void apply(MTIKManager manager) {
        MTIKStickerFilter sticker_filter = (MTIKStickerFilter) mFilter;
        if (sticker_filter == null) {
            return;
        }

        if (sticker_filter.getFilterType() != MTIKFilterType.MTIKFilterTypeSticker) {
            return;
        }

        sticker_filter.loadMaterialImage(nativeBitmap, mShowMaskBitmap, mDoRecycle, mHasMultiplyAlpha, false);
    }

    public void dispose() {
        super.dispose();
        // With doRecycle false the bitmaps are left for their owner. Each bitmap is recycled at
        // most once, since null or already recycled ones are skipped, and nulling it makes a
        // second dispose do nothing.
        if (mDoRecycle) {
            if (nativeBitmap != null && !nativeBitmap.isRecycled()) {
                nativeBitmap.recycle();
                nativeBitmap = null;
            }

            if (mShowMaskBitmap != null && !mShowMaskBitmap.isRecycled()) {
                mShowMaskBitmap.recycle();
                mShowMaskBitmap = null;
            }
        }
    }
}
