/*
 * Declares an MTIKFilter subclass for AI enhancement. Its parameters are strength, max length,
 * front Gaussian blur, touch output type, frame skipping, foreground mask merge and a model path.
 */
package com.renvozo.mtimagekit.filters.specialFilters.AIEnhancer;

import com.renvozo.mtimagekit.filters.MTIKFilter;
import com.renvozo.mtimagekit.listener.MTIKComplete;
import com.renvozo.mtimagekit.param.MTIKOutTouchType;

public class MTIKAIEnhancerFilter extends MTIKFilter {

    /**
     * Creates no native instance itself and only runs the superclass no-argument constructor.
     */
    public MTIKAIEnhancerFilter() {

    }

    /**
     * Wraps an existing native filter pointer through the superclass.
     */
    public MTIKAIEnhancerFilter(long jniPtr) {
        super(jniPtr);
    }

    public void setParam(float power,
                         int maxLength,
                         boolean frontGaussianBlur,
                         MTIKOutTouchType outTouchType,
                         boolean skipFrames,
                         MTIKComplete.completeWithBoolean complete) {

    }

    public int getCurrentMaxLength() {
        return 0;
    }

    public void setCurrentMaxLength(int currentMaxLength) {

    }

    public boolean getUseFgMaskMerge() {
        return false;
    }

    public void setUseFgMaskMerge(boolean useFgMaskMerge) {

    }

    public void setAiModelPath(String aiModelPath) {

    }

}
