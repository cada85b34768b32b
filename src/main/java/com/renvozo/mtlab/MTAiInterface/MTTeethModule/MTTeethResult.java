/*
 * Carries one teeth result (timing, orientation, normalization flag, source size, an optional
 * debug image and two int strength arrays), with a clone that copies them.
 */
package com.renvozo.mtlab.MTAiInterface.MTTeethModule;

import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineImage;
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineSize;

public class MTTeethResult implements Cloneable
{
    /**
     * After super.clone() the copy shares every reference. Then size is rebuilt, image is copied
     * through its own clone, and both strength arrays get new arrays via System.arraycopy. A
     * zero-length strength array is not copied, so the clone keeps the same empty array reference.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        java.lang.Object o = super.clone();
        MTTeethResult copy = (MTTeethResult) o;
        if (null != copy) {
            if (null != this.size) {
                copy.size = new MTAiEngineSize(this.size.width, this.size.height);
            }
            if (null != this.image) {
                copy.image = (MTAiEngineImage) this.image.clone();
            }
            if ( null!= strengths && strengths.length > 0){
                int[] strengthsTemp = new int[strengths.length];
                System.arraycopy(strengths, 0, strengthsTemp, 0, strengths.length);

                copy.strengths = strengthsTemp;
            }
            if ( null!= orgStrengths && orgStrengths.length > 0){
                int[] strengthsTemp = new int[orgStrengths.length];
                System.arraycopy(orgStrengths, 0, strengthsTemp, 0, orgStrengths.length);

                copy.orgStrengths = strengthsTemp;
            }
        }

        return copy;
    }

    //本次检测的耗时（毫秒)
    public float runTime;

    //本次算法检测结果是基于的方向
    public int orientation;

    //本次算法检测结果中的坐标是否基于归一化坐标来表达的，取值：是、否
    public boolean normalize;

    //本次算法检测结果是基于哪个分辨率的
    public MTAiEngineSize size;

    //输出DEBUG图片
    public MTAiEngineImage image = null;

    //美化建议强度
    //0 ---- 100
    public int[] strengths = null;
    /**
     * Copied in clone() the same way as strengths, as a separate array only when it has at least
     * one element.
     */
    public int[] orgStrengths = null;
}
