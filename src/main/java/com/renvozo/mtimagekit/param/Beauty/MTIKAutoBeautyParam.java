/*
 * Holds the settings for one automatic beauty pass as public mutable fields. These cover strengths
 * for skin, face shape, makeup, concealer, filter, hair, body, head scale and the whole result,
 * plus smile flags, a material path and id, a UI mode, a sharpening switch and the face IDs to act
 * on. Callers set fields directly and call clone() to get a copy whose face ID list is separate
 * from this one's.
 */
package com.renvozo.mtimagekit.param.Beauty;

import java.util.ArrayList;

/**
 * 美颜调整参数结构体
 */
public class MTIKAutoBeautyParam implements Cloneable {
    // face ids for ai
    public ArrayList<Integer> faceIDs = new ArrayList<>();

    public float faceSkinAlpha = 0;
    public float faceLiftAlpha = 0;
    public float makeupAlpha = 0;
    public float concealerAlpha = 0;
    public float filterAlpha = 0;
    /**
     * hairAlpha, aiBeautyAlpha and wholeAlpha start at -1, while the other strengths start at 0.
     */
    public float hairAlpha = -1;

    public boolean hasDoSmile = false;
    public boolean hasSmileEffect = false;
    public String plistPath = "";
    public long materialId = 0;

    public float aiBeautyAlpha = -1;

    public float bodyAlpha = 0;
    public float headScaleAlpha = 0;

    public float wholeAlpha = -1;

    public String uiMode = "";

    // 是否使用锐化效果, default true
    public boolean sharpEffectEnable = true;

	/* ！！重要： 当此类中的任意成员变量更新时，此方法必须更新 */
    @Override
    public MTIKAutoBeautyParam clone() throws CloneNotSupportedException {
        MTIKAutoBeautyParam clone = null;
        // super.clone() already copies every field, including uiMode, which is not reassigned
        // below. Strings are immutable, so sharing them is harmless, and only the list needs
        // replacing.
        clone = (MTIKAutoBeautyParam) super.clone();
        // Gives the clone its own list, so adding or removing face IDs on one object does not
        // change the other. A null list stays null.
        clone.faceIDs = this.faceIDs != null ? new ArrayList<>(this.faceIDs) : null;
        clone.filterAlpha = this.filterAlpha;
        clone.makeupAlpha = this.makeupAlpha;
        clone.faceLiftAlpha = this.faceLiftAlpha;
        clone.hairAlpha = this.hairAlpha;
        clone.faceSkinAlpha = this.faceSkinAlpha;
        clone.concealerAlpha = this.concealerAlpha;
        clone.plistPath = this.plistPath;
        clone.hasDoSmile = this.hasDoSmile;
        clone.materialId = this.materialId;
        clone.hasSmileEffect = this.hasSmileEffect;
        clone.aiBeautyAlpha = this.aiBeautyAlpha;
        clone.bodyAlpha = this.bodyAlpha;
        clone.headScaleAlpha = this.headScaleAlpha;
        clone.wholeAlpha = this.wholeAlpha;
        clone.sharpEffectEnable = this.sharpEffectEnable;

        return clone;
    }
}
