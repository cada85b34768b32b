package com.renvozo.mtimagekit.filters.specialFilters.cosmesisFilter;

import com.renvozo.mtimagekit.filters.MTIKFilter;
import com.renvozo.mtimagekit.listener.complete.OnCompleteListener;

/**
 *美妆滤镜，用于提供美妆所有统一API。
 */
public class MTIKCosmesisFilter extends MTIKFilter {
    /**
     * Skin-tone choices for applyWhitening. Unknown is the first constant, and Num is the last.
     */
    public enum MTIKWhiteningType {
        ///无类型
        Unknown,
        ///原本
        Original,
        ///暖白
        Fair,
        ///阳光白
        Light,
        ///自然白
        Natural,
        ///冷白
        Medium,
        /**
         * Num's ordinal is 6, the number of constants declared before it, so it can bound loops
         * over the real values.
         */
        Num;
    }

    public MTIKCosmesisFilter() {
    }

    public MTIKCosmesisFilter(long handle) {
        super(handle);
    }

    /**
     * 准备美妆效果，完成后回调.
     */
    public void prepareEffect(OnCompleteListener completeListener) {
    }

    /**
     * 应用遮瑕效果.
     * @param alpha - 不透明度
     */
    public void applyConcealer(float alpha){
    }

    /**
     * 亮肤白净.
     *
     * @param clean 亮肤强度
     * @param fair 肤白强度
     */
    public void applyShinyClean(float clean, float fair){
    }

   /**
     * 肤色处理.
     * @param type - 肤色类型
     * @param alpha - 不透明度
     * @param keypoint - 关键顶点坐标
     */
    public void applyWhitening(MTIKWhiteningType type, float alpha, float keypoint){
    }

    /**
     * @param region      区域
     * @param alpha       不透明度
     * @param sigma       模糊
     * @param thick       厚重
     * @param angle       角度
     * @param x           x
     * @param y           y
     * @param s_x         s_x
     * @param s_y         s_y
     * @param m_height    m_height
     * @param m_width     m_width
     */
    public void applyCheekFiller(int region, float alpha, float sigma, float thick, float angle, float x, float y, float s_x, float s_y, float m_height, float m_width){
    }

    /**
     * 释放美妆滤镜资源.
     */
    public void releaseMemory() {
    }

}
