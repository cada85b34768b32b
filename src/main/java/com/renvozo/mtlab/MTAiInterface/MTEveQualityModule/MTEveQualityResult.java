/*
 * Carries one eye-quality detection's output and lets callers copy it through clone. super.clone
 * copies the primitive fields. size is rebuilt from its width and height so the copy does not
 * share it, and each element of a non-empty array is cloned into a new array.
 */
package com.renvozo.mtlab.MTAiInterface.MTEveQualityModule;

import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineSize;

/**
 * 图像中人像的人眼质量的详细结果
 */
public class MTEveQualityResult implements Cloneable  {
    public boolean normalize;   ///< 指示检测的输入图像是否经过归一化处理
    public int   orientation;    ///< 输入图片的顺时针旋转角度, 默认为0, 表示输入图片是正向人脸
    public float runTime;     ///< 检测运行时间, 单位为秒, MTEveQualityOption选项设置MT_EVE_QUALITY_ENABLE_TIME后有效
    
    public MTAiEngineSize size;                 ///< 检测的输入图像的宽和高，用于其他人脸坐标的规范化
    public MTEveQuality[] eveQualitys;  ///< 人眼质量检测结果的属性
    
    @Override
    public Object clone() throws CloneNotSupportedException {
        MTEveQualityResult mc = (MTEveQualityResult) super.clone();
        if (null != mc) {
            // 对象指针, clone
            if (null != size) {
                mc.size = new MTAiEngineSize(size.width, size.height);
            }

            // 数组指针, clone
            if (null != eveQualitys && eveQualitys.length > 0) {
                MTEveQuality[] newMTEveQuality = new MTEveQuality[eveQualitys.length];
                for (int i = 0; i < eveQualitys.length; ++ i) {
                    newMTEveQuality[i] = (MTEveQuality) eveQualitys[i].clone();
                }
                mc.eveQualitys = newMTEveQuality;
            }

            // 基础对象, 不需要clone
        }
        return mc;
    }
}
