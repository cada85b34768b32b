package com.renvozo.mtlab.MTAiInterface.MTOrnamentModule;

/**
 * One ornament result, filled by native code; results copy it with clone.
 */
public class MTOrnament implements Cloneable {

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
