/*
 * Serves as the common root of the parameter classes, holding the native handle plus an effect
 * type code and a flag read from native code. Subclasses extend load and sync by calling these
 * first, and they store the handle in their own setNativeInstance.
 */
package com.renvozo.mtee.params;

public class MTEEBaseParams {

    protected long nativeInstance;

    public int effectType;
    public boolean hasParams;

    protected MTEEBaseParams() {
        super();

        this.effectType = 0;
        this.hasParams = false;
    }

    /**
     * A subclass copy constructor reaches the base copyFrom here, because subclass copyFrom
     * methods take narrower types and do not override it; subclass fields are not built yet at
     * this point.
     */
    protected MTEEBaseParams(MTEEBaseParams src) {
        super();
        this.copyFrom(src);
    }

    protected void copyFrom(MTEEBaseParams src) {
        this.nativeInstance = src.nativeInstance;
        this.effectType = src.effectType;
        this.hasParams = src.hasParams;
    }

    protected void load() {
        // Reads through the handle a subclass stored in setNativeInstance.
        this.effectType = this.native_getEffectType(this.nativeInstance);
        this.hasParams = this.native_getHasParams(this.nativeInstance);
    }

    protected void sync() {
    }

    protected void setNativeInstance(long instance) {
    }

    private native int native_getEffectType(long instance);
    private native boolean native_getHasParams(long instance);
}
