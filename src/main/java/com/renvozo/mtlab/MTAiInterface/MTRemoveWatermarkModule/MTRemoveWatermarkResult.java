/*
 * Carries one watermark-removal result: detected watermark entries, the solved image size, decode
 * orientation, whether coordinates are normalized, and run time. clone gives a copy with its own
 * size object and its own array, filled by each entry's own clone, so editing the copy leaves this
 * result unchanged.
 */
package com.renvozo.mtlab.MTAiInterface.MTRemoveWatermarkModule;

import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineSize;

/**
 * 去水印的结果
 */
public class MTRemoveWatermarkResult implements Cloneable {
    /**
     * Description: 检测到的水印信息
     */
    public MTRemoveWatermark removeWatermarks[];
    /**
     * Description: 图片求解的宽高
     */
    public MTAiEngineSize size;

    /**
     * Description: 图片解码方向
     */
    public int orientation;

    /**
     * Description: 获取的结果是否基于归一化坐标(左上角为原点)之上的数据。
     * true: 0~1归一化数据;
     * false: 基于图像的大小的数据
     */
    public boolean normalize;
    /**
     * Description: 请求结果的耗时时间
     */
    public float runTime;

    public MTRemoveWatermarkResult() {
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // super.clone copies orientation, normalize and runTime by value and shares the size and
        // array references; the steps below replace the shared ones.
        MTRemoveWatermarkResult result = (MTRemoveWatermarkResult) super.clone();
        if(null != result){
            if(null != this.size){
                result.size = new MTAiEngineSize(this.size.width, this.size.height);
            }
            // A null or empty array keeps the shared reference; a null element inside a non-empty
            // array throws NullPointerException in the loop.
            if (null != this.removeWatermarks && this.removeWatermarks.length > 0) {
                MTRemoveWatermark[] removeWatermarks = new MTRemoveWatermark[this.removeWatermarks.length];
                for (int i = 0; i < this.removeWatermarks.length; i++) {
                    MTRemoveWatermark mtMtRemoveWatermark = (MTRemoveWatermark) this.removeWatermarks[i].clone();
                    removeWatermarks[i] = mtMtRemoveWatermark;
                }
                result.removeWatermarks = removeWatermarks;
            }
        }
        return result;
    }
}
