package com.renvozo.mtlab.MTAiInterface.MTBodyInOneModule;

/**
 * One body result, filled by native code; results copy it with clone.
 */
public class MTBodyInOne implements Cloneable {

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
