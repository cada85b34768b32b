/*
 * Holds filter alpha settings; each getter returns 0, each setter has no effect, and neither
 * constructor assigns nativeInstance.
 */
package com.renvozo.mtimagekit.business.imageCore;

public class MTIKOldFilterData {
    public long nativeInstance;

    public MTIKOldFilterData(long instance) {
    }

    public MTIKOldFilterData() {
    }

    public float getFuseAlpha() {
        return 0;
    }

    public float getSkinAlpha() {
        return 0;
    }

    public float getWhiteAlpha() {
        return 0;
    }

    public float getFilterAlpha() {
        return 0;
    }

    public float getMaleFilterAlpha() {
        return 0;
    }

    public int getFilterID() {
        return 0;
    }

    public void setFuseAlpha(float a) {

    }

    public void setSkinAlpha(float a) {

    }

    public void setWhiteAlpha(float a) {

    }

    public void setFilterAlpha(float a) {

    }

    public void setMaleFilterAlpha(float a) {

    }
}
