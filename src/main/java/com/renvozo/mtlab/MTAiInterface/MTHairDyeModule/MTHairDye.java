package com.renvozo.mtlab.MTAiInterface.MTHairDyeModule;

/**
 * One hair dye result, filled by native code; results copy it with clone.
 */
public class MTHairDye implements Cloneable {

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
