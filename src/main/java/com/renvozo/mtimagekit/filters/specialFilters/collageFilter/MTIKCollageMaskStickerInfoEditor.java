/*
 * Extends the sticker editor: apply first applies the inherited sticker settings, then casts the
 * filter to a collage mask sticker and sets mFrameRadius, so the target must be of that type or
 * the cast throws.
 */
package com.renvozo.mtimagekit.filters.specialFilters.collageFilter;

import com.renvozo.mtimagekit.MTIKManager;
import com.renvozo.mtimagekit.filters.MTIKFilter;
import com.renvozo.mtimagekit.filters.specialFilters.stickerFilter.MTIKStickerInfoEditor;

public class MTIKCollageMaskStickerInfoEditor extends MTIKStickerInfoEditor {
    public MTIKCollageMaskStickerInfoEditor(MTIKFilter filter) {
        super(filter);
    }

    public float mFrameRadius;

    @Override
    public void apply(MTIKManager manager) {
        super.apply(manager);
        MTIKCollageMaskStickerFilter editFilter = (MTIKCollageMaskStickerFilter) mFilter;

        editFilter.setFrameRadius(mFrameRadius);
    }
}
