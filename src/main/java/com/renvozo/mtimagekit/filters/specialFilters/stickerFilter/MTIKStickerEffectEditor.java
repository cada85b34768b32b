/*
 * Editor that hands a stored list of filters to a sticker filter's effect chain when applied. The
 * caller sets mAddToEffectGroup before apply, and dispose drops it after the base editor's
 * cleanup.
 */
package com.renvozo.mtimagekit.filters.specialFilters.stickerFilter;

import com.renvozo.mtimagekit.MTIKLog;
import com.renvozo.mtimagekit.MTIKManager;
import com.renvozo.mtimagekit.filters.MTIKFilter;
import com.renvozo.mtimagekit.filters.MTIKFilterInfoEditor;

import java.util.ArrayList;

public class MTIKStickerEffectEditor extends MTIKFilterInfoEditor {
    private String TAG = "MTIKStickerEffectEditor";
    public ArrayList<MTIKFilter> mAddToEffectGroup = null;

    public MTIKStickerEffectEditor(MTIKFilter sticker_filter) {
        mFilter = sticker_filter;
    }

    public void apply(MTIKManager manager) {
        MTIKStickerFilter sticker_filter = (MTIKStickerFilter) mFilter;
        // A null mFilter fails this test, so it is logged and nothing is applied.
        if (!(sticker_filter instanceof MTIKStickerFilter)) {
            MTIKLog.e(TAG, "param error.");
            return;
        }
        sticker_filter.setEffectChain(mAddToEffectGroup, false);
    }

    public void dispose() {
        super.dispose();
        mAddToEffectGroup = null;
    }
}
