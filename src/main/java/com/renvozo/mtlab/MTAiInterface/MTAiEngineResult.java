package com.renvozo.mtlab.MTAiInterface;

import com.renvozo.mtlab.MTAiInterface.MTDenseHairModule.MTDenseHairResult;
import com.renvozo.mtlab.MTAiInterface.MTFaceModule.MTFaceResult;
import com.renvozo.mtlab.MTAiInterface.MTImageRecognitionModule.MTImageRecognitionResult;

/**
 * What one engine run found, one result per module that ran; native code fills it.
 */
public class MTAiEngineResult {
    public MTFaceResult faceResult;
    public MTImageRecognitionResult imageRecognitionResult;
    public MTDenseHairResult denseHairResult;
}
