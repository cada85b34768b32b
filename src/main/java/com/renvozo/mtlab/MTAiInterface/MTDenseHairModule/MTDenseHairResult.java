package com.renvozo.mtlab.MTAiInterface.MTDenseHairModule;

import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineImage;

/**
 * The dense hair module's result, filled by native code: whether sparse hair was found, the crop,
 * face and mask images, and the repaired texture.
 */
public class MTDenseHairResult {
    public boolean sparseHairDetected;
    public MTAiEngineImage sparseCropImage;
    public MTAiEngineImage sparseFaceImage;
    public MTAiEngineImage sparseHairMaskImage;
    public int sparseTextureId;
    public int sparseTextureWidth;
    public int sparseTextureHeight;
}
