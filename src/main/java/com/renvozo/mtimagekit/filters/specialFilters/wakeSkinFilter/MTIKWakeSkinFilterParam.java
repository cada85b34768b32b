/*
 * Holds the wake skin settings as a mutable value object: float strengths that default to 0, the
 * skin type as an MTIKWakeSkinType ordinal, a plist path, a material ID and an optional list of
 * body effects. The editor reads these fields when it builds a model. sameAs compares two
 * settings, clone gives a copy with its own effect list, and isEmpty tells whether no adjustment
 * is set.
 */
package com.renvozo.mtimagekit.filters.specialFilters.wakeSkinFilter;

import java.util.ArrayList;

/**
 * 唤肤滤镜
 */
public class MTIKWakeSkinFilterParam implements Cloneable {


    /**
     * 身体特效
     */
    public enum MTIKWakeSkinBodyEffectType {
        None,       // 无
        BodyDodge,  // 身体减淡
        HairRemove; // 毛发去除

        /**
         * Indexes values() by position, so 0 gives None, 1 gives BodyDodge and 2 gives HairRemove.
         * Any other value, including a negative one, throws ArrayIndexOutOfBoundsException.
         */
        public static MTIKWakeSkinBodyEffectType fromInt(int value) {
            return MTIKWakeSkinBodyEffectType.values()[value];
        }
    }

    /**
     * 减淡加深调整系数
     */
    public float dodgeBurnAlpha = 0.0f;

    /**
     * 肌理减弱调整系数
     */
    public float clearAlpha = 0.0f;
    /**
     * 纹理调整系数
     */
    public float textureAlpha = 0.0f;
    /**
     * 高光强度调整系数
     */
    public float hightLightAlpha = 0.0f;
    // 美肤系数
    public float skinBeautyAlpha = 0.0f;
    // 哑光系数
    public float matteAlpha = 0.0f;
    // 肤色更新
    public float skinColorAlpha = 0.0f;
    // 光照细节
    public float lightAlpha = 0.0f;
    /**
     * 法线叠加强度
     */
    public float surfaceAlpha = 0.0f;
    /**
     * 祛痘强度
     */
    public float smoothAlpha = 0.0f;
    /**
     * 脸部美化强度
     */
    public float faceGlowAlpha = 0.0f;
    /**
     * 身体美化强度
     */
    public float bodyGlowAlpha = 0.0f;
    /**
     * 通用AI强度
     */
    public float commonAIGCAlpha = 0.0f;
    // 皮肤类型
    public int skinType = MTIKWakeSkinFilter.MTIKWakeSkinType.OrignSkin.ordinal();
    // plist路径
    public String plistPath = null;
    // 素材ID
    public long materialID = 0;
    //身体部位特效
    public ArrayList<MTIKWakeSkinBodyEffectType> enableBodyEffects = null;

    /**
     * param and this.plistPath must be non-null; a null enableBodyEffects matches only null.
     * materialID is not part of the comparison. Floats compare with ==, so -0.0f equals 0.0f and NaN never matches.
     */
    public boolean sameAs(MTIKWakeSkinFilterParam param) {
        // ArrayList.equals compares elements in order, so [BodyDodge, HairRemove] does not match
        // [HairRemove, BodyDodge], and a repeated effect makes lists unequal.
        return this.dodgeBurnAlpha == param.dodgeBurnAlpha && this.clearAlpha == param.clearAlpha &&
                this.textureAlpha == param.textureAlpha && this.hightLightAlpha == param.hightLightAlpha &&
                this.skinBeautyAlpha == param.skinBeautyAlpha && this.matteAlpha == param.matteAlpha &&
                this.lightAlpha == param.lightAlpha && this.surfaceAlpha == param.surfaceAlpha &&
                this.skinColorAlpha == param.skinColorAlpha && this.smoothAlpha == param.smoothAlpha &&
                this.faceGlowAlpha == param.faceGlowAlpha && this.bodyGlowAlpha == param.bodyGlowAlpha &&
                this.commonAIGCAlpha == param.commonAIGCAlpha &&
                this.skinType == param.skinType && this.plistPath.equals(param.plistPath) && (this.enableBodyEffects == null ? param.enableBodyEffects == null : this.enableBodyEffects.equals(param.enableBodyEffects));
    }

    @Override
    public MTIKWakeSkinFilterParam clone() {
        MTIKWakeSkinFilterParam clone = null;
        try {
            // Object.clone throws CloneNotSupportedException only for classes that don't implement
            // Cloneable, and this class does, so the catch branch is not reached.
            clone = (MTIKWakeSkinFilterParam) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        // super.clone has already copied every field shallowly. These assignments write the same
        // values again, and only the list below actually changes.
        clone.clearAlpha = this.clearAlpha;
        clone.dodgeBurnAlpha = this.dodgeBurnAlpha;
        clone.textureAlpha = this.textureAlpha;
        clone.hightLightAlpha = this.hightLightAlpha;
        clone.skinBeautyAlpha = this.skinBeautyAlpha;
        clone.matteAlpha = this.matteAlpha;
        clone.lightAlpha = this.lightAlpha;
        clone.surfaceAlpha = this.surfaceAlpha;
        clone.skinColorAlpha = this.skinColorAlpha;
        clone.smoothAlpha = this.smoothAlpha;
        clone.faceGlowAlpha = this.faceGlowAlpha;
        clone.bodyGlowAlpha = this.bodyGlowAlpha;
        clone.commonAIGCAlpha = this.commonAIGCAlpha;
        // Gives the clone its own list, so adding or removing effects on one object does not
        // change the other. A null list stays null.
        clone.enableBodyEffects = this.enableBodyEffects != null ? new ArrayList<>(this.enableBodyEffects) : null;

        clone.skinType = this.skinType;
        // Strings are immutable, so the copy can share the path reference.
        clone.plistPath = this.plistPath;
        clone.materialID = this.materialID;
        return clone;
    }


    /**
     * Returns true only when every strength is exactly 0, the effect list is null or empty, and
     * the skin type is not DiamondSkin. For example, all zeros with CreamSkin (1) counts as empty,
     * while the same values with DiamondSkin (4) do not. plistPath and materialID are ignored
     * here.
     */
    public boolean isEmpty() {
        return (this.dodgeBurnAlpha == 0.0f && this.clearAlpha == 0.0f &&
                this.textureAlpha == 0.0f && this.hightLightAlpha == 0.0f &&
                this.skinBeautyAlpha == 0.0f && this.matteAlpha == 0.0f &&
                this.lightAlpha == 0.0f && this.skinColorAlpha == 0.0f &&
                this.smoothAlpha == 0.0f && this.surfaceAlpha == 0.0f &&
                this.faceGlowAlpha == 0.0f && this.commonAIGCAlpha == 0.0f && this.bodyGlowAlpha == 0.0f &&
                (this.enableBodyEffects == null || this.enableBodyEffects.isEmpty()) &&
                this.skinType != MTIKWakeSkinFilter.MTIKWakeSkinType.DiamondSkin.ordinal());
    }

}
