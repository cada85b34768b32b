package com.renvozo.mtlab.MTAiInterface.MTRTTeethRetouchModule;

/**
 * One real-time teeth retouch result, filled by native code; results copy it with clone.
 */
public class MTRTTeethRetouch implements Cloneable {

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
