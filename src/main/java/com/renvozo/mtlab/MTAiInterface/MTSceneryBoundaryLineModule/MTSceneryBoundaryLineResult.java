/*
 * Carries one scenery boundary-line result: detected lines, the solved image size, decode
 * orientation, whether coordinates are normalized, and run time. clone gives a copy with its own
 * size object and its own line array, each line cloned so that line's points are copied too.
 */
package com.renvozo.mtlab.MTAiInterface.MTSceneryBoundaryLineModule;

import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineSize;

/**
 * 风景边界线检测的结果
 */
public class MTSceneryBoundaryLineResult implements Cloneable {
    /**
     * Description: 检测到的边界线信息
     */
    public MTSceneryBoundaryLine boundarylines[];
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

    public MTSceneryBoundaryLineResult() {
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // super.clone copies orientation, normalize and runTime by value; size and boundarylines
        // are shared until replaced below.
        MTSceneryBoundaryLineResult result = (MTSceneryBoundaryLineResult) super.clone();
        if(null != result){
            if(null != this.size){
                result.size = new MTAiEngineSize(this.size.width, this.size.height);
            }
            // A null or empty array keeps the shared reference; a null entry in a non-empty array
            // throws NullPointerException in the loop.
            if (null != this.boundarylines && this.boundarylines.length > 0) {
                MTSceneryBoundaryLine[] boundarylines = new MTSceneryBoundaryLine[this.boundarylines.length];
                for (int i = 0; i < this.boundarylines.length; i++) {
                    MTSceneryBoundaryLine mtBoundaryLine = (MTSceneryBoundaryLine) this.boundarylines[i].clone();
                    boundarylines[i] = mtBoundaryLine;
                }
                result.boundarylines = boundarylines;
            }
        }
        return result;
    }
}
