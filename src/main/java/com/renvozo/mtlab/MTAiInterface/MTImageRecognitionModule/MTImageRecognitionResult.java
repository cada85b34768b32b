/*
 * Holds the output of one image-recognition run: the input size, orientation, run time, label
 * arrays for three tiers, pregnant-woman results with a people score, and an embedding vector with
 * its normalize flag. clone returns a copy that shares no arrays or size object with the original,
 * provided those arrays are non-empty. The static helpers use no instance state. They hand indices
 * to native code to turn a result index into label text, or a third- or fourth-level index into
 * its first- or second-level index.
 */
package com.renvozo.mtlab.MTAiInterface.MTImageRecognitionModule;

import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineSize;

public class MTImageRecognitionResult implements Cloneable{

    /**
     * clone replaces this with a fresh MTAiEngineSize, so resizing the copy never touches the
     * original.
     */
    public MTAiEngineSize   size;
    public int              orientation;
    public float            runTime;

    //第一级标签类型
    public MTImageRecognition[] firstLevelRecognitions;

    //第二级标签类型
    public MTImageRecognition[] secondLevelRecognitions;

    //第三级标签类型
    public MTImageRecognition[] thirdLevelRecognitions;

    //孕妇检测
    public float peopleScore;
    /**
     * Cloned element by element like the tier arrays; peopleScore is a primitive and is copied by
     * super.clone.
     */
    public MTImageRecognition[] pregnantWoman;

    //Embeding特征值
    public float[]          embeding;

    //特征值是否归一化
    public boolean          normalize;

    @Override
    public Object clone() throws CloneNotSupportedException {
        // A shallow copy: primitives are duplicated, while size and the arrays are still shared
        // until the blocks below replace them.
        Object ret = super.clone();
        MTImageRecognitionResult retFR = (MTImageRecognitionResult)ret;
        if (null != retFR) {
            if (null != size) {
                retFR.size = new MTAiEngineSize(size.width, size.height);
            }

            // A null array stays null in the copy. An empty array skips this block, so the copy
            // keeps the very same empty array object.
            if (null != firstLevelRecognitions && firstLevelRecognitions.length > 0) {
                MTImageRecognition[] recognitions = new MTImageRecognition[firstLevelRecognitions.length];
                for (int i = 0; i < firstLevelRecognitions.length; i++) {
                    // Each element is cloned on its own, so a null entry inside the array would
                    // throw NullPointerException here.
                    recognitions[i] = (MTImageRecognition)firstLevelRecognitions[i].clone();
                }
                retFR.firstLevelRecognitions = recognitions;
            }

            if (null != secondLevelRecognitions && secondLevelRecognitions.length > 0) {
                MTImageRecognition[] recognitions = new MTImageRecognition[secondLevelRecognitions.length];
                for (int i = 0; i < secondLevelRecognitions.length; i++) {
                    recognitions[i] = (MTImageRecognition)secondLevelRecognitions[i].clone();
                }
                retFR.secondLevelRecognitions = recognitions;
            }

            if (null != thirdLevelRecognitions && thirdLevelRecognitions.length > 0) {
                MTImageRecognition[] recognitions = new MTImageRecognition[thirdLevelRecognitions.length];
                for (int i = 0; i < thirdLevelRecognitions.length; i++) {
                    recognitions[i] = (MTImageRecognition)thirdLevelRecognitions[i].clone();
                }
                retFR.thirdLevelRecognitions = recognitions;
            }

            if (null != pregnantWoman && pregnantWoman.length > 0) {
                MTImageRecognition[] recognitions = new MTImageRecognition[pregnantWoman.length];
                for (int i = 0; i < pregnantWoman.length; i++) {
                    recognitions[i] = (MTImageRecognition) pregnantWoman[i].clone();
                }
                retFR.pregnantWoman = recognitions;
            }

            // Unlike the label arrays, an empty embedding is copied too; a 3-float array becomes a
            // new 3-float array with the same values.
            if (null != embeding) {
                retFR.embeding = embeding.clone();
            }
        }
        // ret and retFR are the same object, now with its reference fields replaced.
        return ret;
    }

    /**
     * 获得场景识别结果描述
     * @param resultIndex 分类结果索引
     * @param labelLevel 标签级别
     * @param forHighDevice 是否根据高端机结果获取标签
     */
    public static String GetImageRecognitionLabel(int resultIndex, int labelLevel, boolean forHighDevice) {
        // resultIndex and labelLevel are passed through with no Java-side range check, so
        // out-of-range handling rests with native code.
        return nativeGetImageRecognitionLabel(resultIndex, labelLevel, forHighDevice);
    }

    /**
     * 根据第三级索引获得第二级索引
     * @param thirdLevelIndex 第三级索引
     * @return 第二级索引
     */
    public static int GetSecondLevelIndex(int thirdLevelIndex) {
        // This and GetFirstLevelIndex walk one third-level index up to its parent tiers, each with
        // a separate native lookup.
        return nativeGetSecondLevelIndex(thirdLevelIndex);
    }

    /**
     * 根据第三级索引获得第一级索引
     * @param thirdLevelIndex 第三级索引
     * @return 第一级索引
     */
    public static int GetFirstLevelIndex(int thirdLevelIndex) {
        return nativeGetFirstLevelIndex(thirdLevelIndex);
    }

    /**
     * 获得特征提取结果描述
     * @param fourthLevelIndex 分类结果索引
     * @param labelLevel 标签级别
     * @param forHighDevice 是否根据高端机结果获取标签
     */
    public static String GetImageRecognitionLabelForFeatureExtractor(int fourthLevelIndex, int labelLevel, boolean forHighDevice) {
        // The feature-extractor variants take a fourth-level index and mirror the three lookups
        // above.
        return nativeGetImageRecognitionLabelForFeatureExtractor(fourthLevelIndex, labelLevel, forHighDevice);
    }

    /**
     * 特征提取根据索引获得第二级索引
     * @param fourthLevelIndex 特征提取结果索引
     * @return 第二级索引
     */
    public static int GetSecondLevelIndexForFeatureExtractor(int fourthLevelIndex) {
        return nativeGetSecondLevelIndexForFeatureExtractor(fourthLevelIndex);
    }

    /**
     * 特征提取根据索引获得第一级索引
     * @param fourthLevelIndex 特征提取结果索引
     * @return 第一级索引
     */
    public static int GetFirstLevelIndexForFeatureExtractor(int fourthLevelIndex) {
        return nativeGetFirstLevelIndexForFeatureExtractor(fourthLevelIndex);
    }

    /**
     * Static natives with no instance handle, so these lookups work without any result object.
     */
    private static native String nativeGetImageRecognitionLabel(int resultIndex, int labelLevel, boolean forHighDevice);
    private static native int nativeGetSecondLevelIndex(int thirdLevelIndex);
    private static native int nativeGetFirstLevelIndex(int thirdLevelIndex);
    private static native String nativeGetImageRecognitionLabelForFeatureExtractor(int fourthLevelIndex, int labelLevel, boolean forHighDevice);
    private static native int nativeGetSecondLevelIndexForFeatureExtractor(int fourthLevelIndex);
    private static native int nativeGetFirstLevelIndexForFeatureExtractor(int fourthLevelIndex);
}
