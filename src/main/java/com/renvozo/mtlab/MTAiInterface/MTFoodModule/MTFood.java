package com.renvozo.mtlab.MTAiInterface.MTFoodModule;

/**
 * One food result, filled by native code; results copy it with clone.
 */
public class MTFood implements Cloneable {

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
