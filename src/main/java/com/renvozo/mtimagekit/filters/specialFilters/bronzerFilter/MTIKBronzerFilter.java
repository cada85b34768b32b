/*
 * Declares the single-layer bronzer filter API and two types it shares with
 * MTIKMultiLayerBronzerFilter: a material-info record and the effect-mode enum. The multi-layer
 * filter sends MTIKBronzerEffectMode.ordinal() to native code and returns lists of
 * MTIKBronzerMaterialInfo, so both types are part of its native calls. Every method in this class
 * returns at once, and its queries answer false or null.
 */
package com.renvozo.mtimagekit.filters.specialFilters.bronzerFilter;

import android.graphics.Bitmap;

import com.renvozo.mtimagekit.business.formula.bean.MTIKFilterDataModel;
import com.renvozo.mtimagekit.filters.MTIKFilter;
import com.renvozo.mtimagekit.listener.complete.OnCompleteListener;

/**
 * 修容笔滤镜
 */
public class MTIKBronzerFilter extends MTIKFilter {

    /**
     * Assigns no native instance, unlike MTIKMultiLayerBronzerFilter's no-argument constructor,
     * which sets mNativeInstance from nCreate.
     */
    public MTIKBronzerFilter() {

    }

    public MTIKBronzerFilter(long nativeHandle) {
        super(nativeHandle);
    }

    public void initAiData() {

    }

    /**
     * Plain record that the multi-layer filter hands unchanged to nApplyEffect and receives in
     * lists from getBronzerStatistics. Its fields have no initializers, so mode and materialId
     * start null and isVip starts false.
     */
    public static class MTIKBronzerMaterialInfo {
        public MTIKBronzerEffectMode mode;
        public String materialId;          // 素材Id
        public boolean isVip;            // 是否是Vip素材
    }

    /**
     * Declaration order matters, because the multi-layer filter passes mode.ordinal() to native
     * code: None is 0, Grooming 1, HighLight 2, HairColor 3, Erase 4, Makeup 5 and SkinColor 6.
     * Inserting or reordering a constant changes the number native receives. By position these
     * match MTIKBronzerModel.ScrawMode codes; for example, Erase and Bronzer_ERASER are both 4.
     */
    public enum MTIKBronzerEffectMode {
        None,
        Grooming,      // 修容
        HighLight,     // 高光
        HairColor,     // 染发
        Erase,         // 橡皮擦
        Makeup,        // 整体妆容
        SkinColor
    }

    public void applyEffect(MTIKBronzerEffectMode mode, String effectPath, MTIKBronzerMaterialInfo info) {

    }

    public void useEraserWithAlpha(float alpha) {

    }

    public void setScrawlMax(float scrawlMax) {

    }

    public void setMaxMaskAlpha(float maxMaskAlpha) {

    }

    // 是否调用有效果
    @Override
    public boolean hasDoEffect() {
        return false;
    }

    public void drawBlueEffect(OnCompleteListener listener) {

    }

    public void setPenSize(float penSize) {

    }

    public void setHighLightHardness(float hardness) {

    }

    public void setLock(boolean lock) {

    }


    public void setCachePath(String cachePath) {

    }

    public void setMaxStep(int maxStep) {

    }


    public boolean canUndo() {
        return false;
    }

    public void undo(OnCompleteListener listener) {

    }

    public boolean canRedo() {
        return false;
    }

    public void redo(OnCompleteListener listener) {

    }


    // 是否含有VIP素材效果
    public boolean hasVipMaterialEffect() {
        return false;
    }

    // 清除VIP素材效果
    public void clearVipMaterialEffect(OnCompleteListener listener) {

    }

    public Bitmap getColorBitmap(float r, float g, float b, float a, float width, float height) {
        return null;
    }

    public Bitmap getThumbImage(String src, String mask, String materialPath, int needLipColors) {
        return null;
    }

    /**
     * Returns null, while MTIKBronzerModel.modelToFilter builds this class for any non-multi-layer
     * type, so a model-to-filter-to-model round trip through this class ends in null.
     */
    @Override
    public MTIKFilterDataModel filterToModel() {
        return null;
    }
}
