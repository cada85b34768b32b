/*
 * Holds one hair-dye detection result; clone makes a copy whose size and hairDye objects are
 * separate from the original's, while the primitive fields come from Object.clone.
 */
package com.renvozo.mtlab.MTAiInterface.MTHairDyeModule;

import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineSize;

/**
 * 染发检测结果
 */
public class MTHairDyeResult implements Cloneable {
    public MTAiEngineSize size;
    public float runTime;

    public boolean normalize;
    public int orientation;

    public MTHairDye hairDye;

    @Override
    public Object clone() throws CloneNotSupportedException {
        MTHairDyeResult result = (MTHairDyeResult) super.clone();
        if (result != null) {
            if (size != null) {
                result.size = new MTAiEngineSize(size.width, size.height);
            }
            if (hairDye != null) { // clone hairDye
                result.hairDye = (MTHairDye) hairDye.clone();
            }
        }
        return result;
    }
}
