package com.renvozo.mtlab.MTAiInterface.MTFaceModule;

import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineSize;

/**
 * The faces found in one image, and the size of the image they were found in.
 */
public class MTFaceResult {
    public MTAiEngineSize size;
    public MTFace[] faces;
}
