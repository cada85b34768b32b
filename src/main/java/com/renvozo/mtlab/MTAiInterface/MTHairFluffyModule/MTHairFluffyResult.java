/*
 * Holds one hair-fluffiness result, possibly with several hairFluffys entries. clone takes
 * Object's field copy, then gives the copy its own size object and a new array of cloned entries,
 * so changing them does not touch the original.
 */
package com.renvozo.mtlab.MTAiInterface.MTHairFluffyModule;

import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineSize;

/**
 * 头发蓬松度检测结果
 */
public class MTHairFluffyResult implements Cloneable {
    public MTAiEngineSize size;
    public float runTime;

    public boolean normalize;
    public int orientation;

    public MTHairFluffy[] hairFluffys;

    @Override
    public Object clone() throws CloneNotSupportedException {
        MTHairFluffyResult result = (MTHairFluffyResult) super.clone();
        if (result != null) {
            if (size != null) {
                result.size = new MTAiEngineSize(size.width, size.height);
            }
            // A null or empty array stays shared with the original, and each element must be
            // non-null because clone is called on it.
            if (hairFluffys != null && hairFluffys.length > 0) { // clone hairFluffys
                result.hairFluffys = new MTHairFluffy[hairFluffys.length];
                for (int i = 0; i < hairFluffys.length; i++) {
                    result.hairFluffys[i] = (MTHairFluffy) hairFluffys[i].clone();
                }
            }
        }
        return result;
    }
}
