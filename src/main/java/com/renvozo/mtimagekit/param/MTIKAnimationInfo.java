/*
 * Holds an animation's path and numeric id and can be cloned.
 */
package com.renvozo.mtimagekit.param;

import android.util.AndroidRuntimeException;

import com.renvozo.mtimagekit.libInit.NativeBaseClass;

public class MTIKAnimationInfo extends NativeBaseClass implements Cloneable {

    // 动画路径
    public String path = "";

    // 动画ID
    public long animationId = 0;

    /**
     * String is immutable, so sharing path between copies is enough; a CloneNotSupportedException
     * is rethrown as the unchecked AndroidRuntimeException, so callers need no try block.
     */
    @Override
    public MTIKAnimationInfo clone() {
        MTIKAnimationInfo newObject;

        try {
            newObject = (MTIKAnimationInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AndroidRuntimeException(e);
        }
        newObject.path = this.path;
        newObject.animationId = this.animationId;
        return newObject;
    }
}
