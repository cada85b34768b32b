/*
 * Holds one recognized video segment (its frame range, a float feature vector and an array of
 * classification entries), with a clone that copies the arrays.
 */
package com.renvozo.mtlab.MTAiInterface.MTVideoRecognitionModule;

import com.renvozo.mtlab.MTAiInterface.MTVideoRecognitionModule.attribute.MTVideoRecognitionData;

public class MTVideoRecognition implements Cloneable {

    // 开始帧
    public int start_frame;
    // 结束帧
    public int end_frame;
    // 融合特征
    public float[] embeding;
    // 分类结果
    public MTVideoRecognitionData[] result;

    /**
     * The copy gets a new embeding array filled element by element, and a new result array of
     * fresh MTVideoRecognitionData objects with category, second_category, first_category, score
     * and time copied over. Every entry of result must be non-null because its fields are read
     * directly. Null or zero-length arrays stay as super.clone() left them, shared with the
     * original.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        java.lang.Object o = super.clone();
        MTVideoRecognition copy = (MTVideoRecognition) o;
        if (null != copy) {
            copy.start_frame = this.start_frame;
            copy.end_frame = this.end_frame;

            if (null!=this.embeding && this.embeding.length > 0){
                float[] strengthsTemp = new float[embeding.length];
                for (int i = 0; i < embeding.length; i++){
                    strengthsTemp[i] = embeding[i];
                }

                copy.embeding = strengthsTemp;
            }

            if (null != this.result && this.result.length > 0){
                MTVideoRecognitionData[] classResultTemp = new MTVideoRecognitionData[result.length];
                for (int i = 0; i < result.length; i++){
                    classResultTemp[i] = new MTVideoRecognitionData();
                    classResultTemp[i].category = this.result[i].category;
                    classResultTemp[i].second_category = this.result[i].second_category;
                    classResultTemp[i].first_category = this.result[i].first_category;
                    classResultTemp[i].score = this.result[i].score;
                    classResultTemp[i].time = this.result[i].time;
                }
                copy.result = classResultTemp;
            }
        }

        return copy;
    }
}
