package com.renvozo.mtlab.MTAiInterface.MTEveQualityModule;

/**
 * One eye quality result, filled by native code; results copy it with clone.
 */
public class MTEveQuality implements Cloneable {

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
