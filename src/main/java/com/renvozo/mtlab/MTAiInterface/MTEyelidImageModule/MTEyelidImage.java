package com.renvozo.mtlab.MTAiInterface.MTEyelidImageModule;

/**
 * One eyelid image result, filled by native code; results copy it with clone.
 */
public class MTEyelidImage implements Cloneable {

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
