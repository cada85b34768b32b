/*
 * Carries one video recognition result (timing, orientation, normalization flag, source size and
 * an array of recognized segments), with a clone that copies them.
 */
package com.renvozo.mtlab.MTAiInterface.MTVideoRecognitionModule;

import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineSize;

public class MTVideoRecognitionResult implements Cloneable {
    /**
     * size is rebuilt, and each element of recognition is copied through
     * MTVideoRecognition.clone(), which also copies that element's arrays, so every element must
     * be non-null. A null or empty recognition array keeps the reference that super.clone()
     * copied.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        java.lang.Object o = super.clone();
        MTVideoRecognitionResult copy = (MTVideoRecognitionResult) o;
        if (null != copy) {
            if (null != this.size) {
                copy.size = new MTAiEngineSize(this.size.width, this.size.height);
            }
            if (null != recognition && recognition.length > 0) {
                MTVideoRecognition[] classResultTemp = new MTVideoRecognition[recognition.length];
                for (int i = 0; i < recognition.length; i++) {
                    classResultTemp[i] = (MTVideoRecognition) this.recognition[i].clone();
                }
                copy.recognition = classResultTemp;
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

    public MTVideoRecognition[] recognition;
}
