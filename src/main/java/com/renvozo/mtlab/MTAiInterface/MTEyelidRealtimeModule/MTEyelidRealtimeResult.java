/*
 * Carries one real-time eyelid detection's output. clone relies on super.clone for the primitive
 * fields and rebuilds only size from its width and height, so the copy and the original do not
 * share a size object.
 */
package com.renvozo.mtlab.MTAiInterface.MTEyelidRealtimeModule;

import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineSize;

/**
 * 图像中人像的实时眼皮的结果
 */
public class MTEyelidRealtimeResult implements Cloneable{
    public boolean normalize;   ///< 指示检测的输入图像是否经过归一化处理
    public int   orientation;              ///< 输入图片的顺时针旋转角度, 默认为0, 表示输入图片是正向人脸
    public float runTime;                   ///< 检测运行时间, 单位为秒, MTEyelidRealtimeOption选项设置MT_EYELID_REALTIME_ENABLE_TIME后有效

    public MTAiEngineSize size; ///< 检测的输入图像的宽和高，用于其他人脸坐标的规范化

    @Override
    public Object clone() throws CloneNotSupportedException {
        MTEyelidRealtimeResult mc = (MTEyelidRealtimeResult)super.clone();
        if (null != mc) {
            // 对象指针, clone
            if (null != size) {
                mc.size = new MTAiEngineSize(size.width, size.height);
            }

            // 基础对象, 不需要clone
        }
        return mc;
    }

}
