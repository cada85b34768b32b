/*
 * Carries one skin tone mapping result (timing, orientation, normalization flag, source size, the
 * mapping and the extracted RGB skin colors), with a clone that copies the reference fields.
 */
package com.renvozo.mtlab.MTAiInterface.MTSkinToneMappingModule;

import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineSize;

public class MTSkinToneMappingResult implements Cloneable
{
    /**
     * super.clone() copies primitives and shares references; then size is rebuilt from width and
     * height, skinToneMapping is copied through its own clone, and skinExtractColor gets its own
     * array, so changing the copy's array leaves this object alone.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        java.lang.Object o = super.clone();
        MTSkinToneMappingResult copy = (MTSkinToneMappingResult) o;
        if (null != copy) {
            if (null != this.size) {
                copy.size = new MTAiEngineSize(this.size.width, this.size.height);
            }
            if (null != this.skinToneMapping) {
                copy.skinToneMapping = (MTSkinToneMapping) this.skinToneMapping.clone();
            }
            if ( null != this.skinExtractColor) {
                copy.skinExtractColor = this.skinExtractColor.clone();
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

    public MTSkinToneMapping skinToneMapping;

    //提取的 肤色 RGB值
    public int[] skinExtractColor;
}
