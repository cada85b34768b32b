/*
 * Holds two degree settings of a native parameter block, shrinkDegree and lengthDegree, and keeps
 * them in step with native code through binding, load and sync. Every method handles shrinkDegree
 * before lengthDegree.
 */
package com.renvozo.mtee.params;

public class MTEENeckParams extends MTEEBaseParams {
    public final MTEEParamDegree shrinkDegree;
    public final MTEEParamDegree lengthDegree;

    public MTEENeckParams() {
        shrinkDegree = new MTEEParamDegree();
        lengthDegree = new MTEEParamDegree();
    }

    protected MTEENeckParams(MTEENeckParams src) {
        super(src);
        shrinkDegree = new MTEEParamDegree(src.shrinkDegree);
        lengthDegree = new MTEEParamDegree(src.lengthDegree);
    }

    protected void copyFrom(MTEENeckParams src) {
        super.copyFrom(src);
        shrinkDegree.copyFrom(src.shrinkDegree);
        lengthDegree.copyFrom(src.lengthDegree);
    }

    @Override
    protected void load() {
        super.load();
        shrinkDegree.load();
        lengthDegree.load();
    }

    @Override
    protected void sync() {
        super.sync();
        shrinkDegree.sync();
        lengthDegree.sync();
    }

    @Override
    protected void setNativeInstance(long instance) {
        // The parent handle is stored before the children are bound, and each child gets its own
        // handle from a separate native getter.
        nativeInstance = instance;
        shrinkDegree.setNativeInstance(native_getShrinkDegree(instance));
        lengthDegree.setNativeInstance(native_getLengthDegree(instance));
    }

    private native long native_getShrinkDegree(long instance);

    private native long native_getLengthDegree(long instance);
}
