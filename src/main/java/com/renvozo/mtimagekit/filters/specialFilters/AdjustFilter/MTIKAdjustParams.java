/*
 * Holds one set of image adjustment values: an AI effect type with its intensity, ten float slider
 * values, and an optional array that orders effect keys. The constructor calls reset, so a new
 * object has type NONE, every slider at 0 and no order, and isZero returns true. copyFrom and
 * getCopy move every field across, but the effectOrder array is shared by reference, not
 * duplicated. isZero, isEqualToParams, equals and hashCode all leave effectOrder out, and the
 * float comparisons in the first three use FLOAT_EPSILON.
 */
package com.renvozo.mtimagekit.filters.specialFilters.AdjustFilter;

/**
 * 调节滤镜参数类
 *
 */
public class MTIKAdjustParams {

    /**
     * Tolerance for floatEqual, which uses a strict less-than, so two values count as equal only
     * when they differ by less than this.
     */
    private static final float FLOAT_EPSILON = 0.000001f;

    // AI效果类型枚举
    public enum AIEffectType {
        NONE(0), //无效果
        TONING(1), //调色
        FLASH(2), //闪光
        DE_GLARE(3), //去光
        EXTERNAL(999); //外部数据

        private final int value;

        AIEffectType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Scans values() one by one and falls back to NONE for any unknown code, such as 5,
         * instead of throwing, so a bad code is treated as no AI effect.
         */
        public static AIEffectType fromValue(int value) {
            for (AIEffectType type : AIEffectType.values()) {
                if (type.value == value) {
                    return type;
                }
            }
            return NONE; // 默认返回NONE
        }
    }

    // 特效排序key枚举
    public enum EffectKey {
        /**
         * These int values are what setEffectOrder(EffectKey...) writes into effectOrder, and
         * INVALID's 0 is written in place of a null entry.
         */
        INVALID(0),
        VIGNETTE(1),
        BRIGHTNESS(2),
        CONTRAST(3),
        SHARPNESS(4),
        SATURATION(5),
        TEMPERATURE(6),
        HIGHLIGHTS(7),
        SHADOWS(8),
        FADE(9),
        GRAIN(10),;

        private final int value;

        EffectKey(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    // SmearMode枚举
    public enum SmearMode {
        NONE(0),
        SMEAR(1),
        ERASER(2),;

        private final int value;

        SmearMode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    // ===== 功能参数 =====
    private AIEffectType aiEffectType = AIEffectType.NONE;

    // ===== AI效果强度 =====
    private float aiIntensity;            // AI效果强度

    // ===== AI调节参数 =====
    private float brightness;             // 亮度
    private float highlights;             // 亮部
    private float shadows;                // 阴影
    private float contrast;               // 对比度
    private float saturation;             // 饱和度
    private float temperature;            // 冷暖
    private float sharpness;              // 锐化
    private float fade;                   // 褪色
    private float grain;                  // 颗粒
    private float vignette;               // 暗角

    // ===== 特效参数排序列表 =====
    private int[] effectOrder;           // 特效排序列表,存储EffectKey的value值


    /**
     * 默认构造函数
     */
    public MTIKAdjustParams() {
        // reset sets every field, including effectOrder to null, so a fresh object starts fully
        // zeroed.
        reset();
    }

    /**
     * 从另一个对象拷贝参数
     * @param other 复制对象
     */
    public void copyFrom(MTIKAdjustParams other) {
        // A null source is ignored silently and this object keeps its current values.
        if (other == null) return;
        
        this.aiEffectType = other.aiEffectType;
        this.aiIntensity = other.aiIntensity;
        this.brightness = other.brightness;
        this.highlights = other.highlights;
        this.shadows = other.shadows;
        this.contrast = other.contrast;
        this.saturation = other.saturation;
        this.temperature = other.temperature;
        this.sharpness = other.sharpness;
        this.fade = other.fade;
        this.grain = other.grain;
        this.vignette = other.vignette;
        // Copies the array reference, so both objects now see the same elements. A later
        // setEffectOrder on either object replaces only that object's reference.
        this.effectOrder = other.effectOrder;
    }
    
    /**
     * 判断是否全为0
     * @return 全为0返回true，否则返回false
     */
    public boolean isZero() {
        // effectOrder is not checked, so an object that has only an order set still counts as
        // zero. Because of the tolerance, a slider at 1e-7 also counts as 0.
        return aiEffectType == AIEffectType.NONE &&
               floatEqual(aiIntensity, 0.0f) &&
               floatEqual(brightness, 0.0f) &&
               floatEqual(highlights, 0.0f) &&
               floatEqual(shadows, 0.0f) &&
               floatEqual(contrast, 0.0f) &&
               floatEqual(saturation, 0.0f) &&
               floatEqual(temperature, 0.0f) &&
               floatEqual(sharpness, 0.0f) &&
               floatEqual(fade, 0.0f) &&
               floatEqual(grain, 0.0f) &&
               floatEqual(vignette, 0.0f);
    }
    
    /**
     * 重置调节默认参数
     */
    public void reset() {
        aiEffectType = AIEffectType.NONE;
        aiIntensity = 0.0f;
        brightness = 0.0f;
        highlights = 0.0f;
        shadows = 0.0f;
        contrast = 0.0f;
        saturation = 0.0f;
        temperature = 0.0f;
        sharpness = 0.0f;
        fade = 0.0f;
        grain = 0.0f;
        vignette = 0.0f;
        effectOrder = null;
    }

    /**
     * 判断是否与另一个MTIKAdjustParams对象相等
     * @param other 另一个MTIKAdjustParams对象
     * @return 相等返回true，否则返回false
     */
    public boolean isEqualToParams(MTIKAdjustParams other) {
        // The type is compared by identity and each slider within FLOAT_EPSILON. effectOrder is
        // not compared.
        if (other == null) return false;

        return aiEffectType == other.aiEffectType &&
               floatEqual(aiIntensity, other.aiIntensity) &&
               floatEqual(brightness, other.brightness) &&
               floatEqual(highlights, other.highlights) &&
               floatEqual(shadows, other.shadows) &&
               floatEqual(contrast, other.contrast) &&
               floatEqual(saturation, other.saturation) &&
               floatEqual(temperature, other.temperature) &&
               floatEqual(sharpness, other.sharpness) &&
               floatEqual(fade, other.fade) &&
               floatEqual(grain, other.grain) &&
               floatEqual(vignette, other.vignette);
    }

    /**
     * 获取当前数据的副本
     * @return 当前数据的副本
     */
    public MTIKAdjustParams getCopy() {
        // The constructor resets the copy first, then every field is overwritten from this object.
        MTIKAdjustParams copy = new MTIKAdjustParams();
        copy.aiEffectType = this.aiEffectType;
        copy.aiIntensity = this.aiIntensity;
        copy.brightness = this.brightness;
        copy.highlights = this.highlights;
        copy.shadows = this.shadows;
        copy.contrast = this.contrast;
        copy.saturation = this.saturation;
        copy.temperature = this.temperature;
        copy.sharpness = this.sharpness;
        copy.fade = this.fade;
        copy.grain = this.grain;
        copy.vignette = this.vignette;
        // Same sharing as copyFrom: the copy and this object hold one array.
        copy.effectOrder = this.effectOrder;
        return copy;
    }
    
    /**
     * 浮点数相等比较（使用epsilon避免精度问题）
     * @param a 浮点数a
     * @param b 浮点数b
     * @return 相等返回true，否则返回false
     */
    private static boolean floatEqual(float a, float b) {
        // Example: 0.5f and 0.5000005f differ by about 5e-7, which is below 1e-6, so they are
        // equal. If either value is NaN the comparison is false, so NaN never equals anything, not
        // even NaN.
        return Math.abs(a - b) < FLOAT_EPSILON;
    }

    // ===== getter/setter =====
    
    public AIEffectType getAiEffectType() {
        return aiEffectType;
    }

    public void setAiEffectType(AIEffectType aiEffectType) {
        // null is stored as given. After that, isZero returns false and hashCode throws
        // NullPointerException when it calls hashCode on the type.
        this.aiEffectType = aiEffectType;
    }

    public float getAiIntensity() {
        return aiIntensity;
    }

    public void setAiIntensity(float aiIntensity) {
        this.aiIntensity = aiIntensity;
    }

    public float getBrightness() {
        return brightness;
    }

    public void setBrightness(float brightness) {
        this.brightness = brightness;
    }

    public float getHighlights() {
        return highlights;
    }

    public void setHighlights(float highlights) {
        this.highlights = highlights;
    }

    public float getShadows() {
        return shadows;
    }

    public void setShadows(float shadows) {
        this.shadows = shadows;
    }

    public float getContrast() {
        return contrast;
    }

    public void setContrast(float contrast) {
        this.contrast = contrast;
    }

    public float getSaturation() {
        return saturation;
    }

    public void setSaturation(float saturation) {
        this.saturation = saturation;
    }

    public float getTemperature() {
        return temperature;
    }

    public void setTemperature(float temperature) {
        this.temperature = temperature;
    }

    public float getSharpness() {
        return sharpness;
    }

    public void setSharpness(float sharpness) {
        this.sharpness = sharpness;
    }

    public float getFade() {
        return fade;
    }

    public void setFade(float fade) {
        this.fade = fade;
    }

    public float getGrain() {
        return grain;
    }

    public void setGrain(float grain) {
        this.grain = grain;
    }

    public float getVignette() {
        return vignette;
    }

    public void setVignette(float vignette) {
        this.vignette = vignette;
    }

    public int[] getEffectOrder() {
        return effectOrder;
    }

    public void setEffectOrder(int[] effectOrder) {
        // The caller's array is kept as is, so later writes to its elements by the caller show up
        // here.
        this.effectOrder = effectOrder;
    }

    public void setEffectOrder(EffectKey... effectKeys) {
        // A null or empty argument list clears the order to null rather than storing an empty
        // array.
        if (effectKeys != null && effectKeys.length > 0) {
            int[] order = new int[effectKeys.length];
            for (int i = 0; i < effectKeys.length; i++) {
                // A null key becomes INVALID, so (BRIGHTNESS, null, GRAIN) stores [2, 0, 10].
                order[i] = (effectKeys[i] != null ? effectKeys[i] : EffectKey.INVALID).getValue();
            }
            this.effectOrder = order;
        } else {
            this.effectOrder = null;
        }
    }

    // ===== 标准方法 =====

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The class test means an instance of a subclass never equals an instance of this class.
        if (o == null || getClass() != o.getClass()) return false;

        MTIKAdjustParams other = (MTIKAdjustParams) o;
        // Equality therefore uses the epsilon comparison and ignores effectOrder.
        return isEqualToParams(other);
    }

    @Override
    public int hashCode() {
        // Combines the enum hash with each float's exact bit hash, using the usual multiplier of
        // 31. effectOrder is left out, as it is in equals.
        int result = aiEffectType.hashCode();
        result = 31 * result + Float.hashCode(aiIntensity);
        result = 31 * result + Float.hashCode(brightness);
        result = 31 * result + Float.hashCode(highlights);
        result = 31 * result + Float.hashCode(shadows);
        result = 31 * result + Float.hashCode(contrast);
        result = 31 * result + Float.hashCode(saturation);
        result = 31 * result + Float.hashCode(temperature);
        result = 31 * result + Float.hashCode(sharpness);
        result = 31 * result + Float.hashCode(fade);
        result = 31 * result + Float.hashCode(grain);
        result = 31 * result + Float.hashCode(vignette);
        return result;
    }

    @Override
    public String toString() {
        // effectOrder is printed only as its length, for example "len=3", or as "null".
        return "MTIKAdjustParams{" +
                "aiEffectType=" + aiEffectType +
                ", aiIntensity=" + aiIntensity +
                ", brightness=" + brightness +
                ", highlights=" + highlights +
                ", shadows=" + shadows +
                ", contrast=" + contrast +
                ", saturation=" + saturation +
                ", temperature=" + temperature +
                ", sharpness=" + sharpness +
                ", fade=" + fade +
                ", grain=" + grain +
                ", vignette=" + vignette +
                ", effectOrder=" + (effectOrder == null ? "null" : "len=" + effectOrder.length) +
                '}';
    }
}
