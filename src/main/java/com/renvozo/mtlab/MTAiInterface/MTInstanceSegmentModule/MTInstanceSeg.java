package com.renvozo.mtlab.MTAiInterface.MTInstanceSegmentModule;

/**
 * One instance segment result, filled by native code; results copy it with clone.
 */
public class MTInstanceSeg implements Cloneable {

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
