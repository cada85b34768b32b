package com.renvozo.mtlab.MTAiInterface.MTPortraitInpaintingModule;

/**
 * One portrait inpainting result, filled by native code; results copy it with clone.
 */
public class MTPortraitInpainting implements Cloneable {

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
