package com.renvozo.mtlab.MTAiInterface.MTHairFluffyModule;

/**
 * One hair fluffiness result, filled by native code; results copy it with clone.
 */
public class MTHairFluffy implements Cloneable {

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
