/*
 * Declares an MTIKFilter subclass for AR effects, taking a Lua require type, project and LUT
 * paths, integer Lua parameters and a body segmentation mask bitmap.
 */
package com.renvozo.mtimagekit.filters.specialFilters.ARKernel;

import android.graphics.Bitmap;

import com.renvozo.mtimagekit.filters.MTIKFilter;

public class MTIKARKernelFilter extends MTIKFilter {

    public MTIKARKernelFilter() {

    }

    public MTIKARKernelFilter(long jniPtr) {
        super(jniPtr);
    }

    public void setLuaUserRequire(MTIKARKernelRequireType requireType) {

    }

    public void applyConfig(String projectPath, String lutDataPath) {

    }

    public void appyAREffect(String projectPath) {

    }

    public void setLuaParam(String configurable, int value) {

    }

    public void setBodySegmentMask(Bitmap mask) {

    }

    public enum MTIKARKernelRequireType {

        /**
         * Each require type carries an int code, and body segment uses 21.
         */
        MTIKARKernelRequireTypeBodySegment(21);

        private int value = 0;

        MTIKARKernelRequireType(int value) {
            this.value = value;
        }
    }

}
