/*
 * Collects effect strengths keyed by slider type ID. Setting an ID again replaces its value, and
 * getEffectMap hands out a copy, so changes to it never reach the stored map.
 */
package com.renvozo.mtimagekit.param.MYEffect;

import java.util.HashMap;

public class MTIKMYEffectParam {
    // The float values cannot be null
    private final HashMap<Integer, Float> mEffectMap = new HashMap<>();

    public void setEffectValue(@MTIKMYEffectType.MTIKMYEffectSliderType.ConstantEnum int effectType, float value) {
        mEffectMap.put(effectType, value);
    }

    public HashMap<Integer, Float> getEffectMap() {
        return (HashMap<Integer, Float>) mEffectMap.clone();
    }
}
