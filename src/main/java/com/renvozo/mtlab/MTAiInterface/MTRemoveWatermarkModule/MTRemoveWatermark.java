package com.renvozo.mtlab.MTAiInterface.MTRemoveWatermarkModule;

/**
 * One watermark removal result, filled by native code; results copy it with clone.
 */
public class MTRemoveWatermark implements Cloneable {

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
