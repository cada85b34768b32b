package com.renvozo.mtlab.MTAiInterface.MTSkinToneMappingModule;

/**
 * One skin tone mapping result, filled by native code; results copy it with clone.
 */
public class MTSkinToneMapping implements Cloneable {

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
