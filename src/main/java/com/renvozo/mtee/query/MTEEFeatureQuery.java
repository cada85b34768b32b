package com.renvozo.mtee.query;

public class MTEEFeatureQuery implements Cloneable {

    /**
     * This is a long count, read and written through the long-typed native getter and setter.
     */
    public long bMemoryUsage;
    public boolean bIsMultiFaceEffect;
    public boolean bIsSpecialMakeup;
    public boolean bIsSpecialFacelift;
    public boolean bIsActiveHeadScaleAdaptive;
    public boolean bIsActiveMakeupRemove;
    public int replaceSpecialFaceliftType;


    /**
     * All fields start at zero or false, so calling sync before any load writes zeros and false to
     * every native value.
     */
    public MTEEFeatureQuery() {
        bMemoryUsage = 0;
        bIsMultiFaceEffect = false;
        bIsSpecialMakeup = false;
        bIsSpecialFacelift = false;
        bIsActiveHeadScaleAdaptive = false;
        bIsActiveMakeupRemove = false;
        replaceSpecialFaceliftType = 0;
    }

    @Override
    public MTEEFeatureQuery clone() throws CloneNotSupportedException {
        MTEEFeatureQuery clone = (MTEEFeatureQuery) super.clone();
        return clone;
    }

    public void load(long nativeInstance) {
        // Each field takes its own native call, so one load makes seven separate reads.
        bMemoryUsage = native_getBMemoryUsage(nativeInstance);
        bIsMultiFaceEffect = native_isBIsMultiFaceEffect(nativeInstance);
        bIsSpecialMakeup = native_isBIsSpecialMakeup(nativeInstance);
        bIsSpecialFacelift = native_isBIsSpecialFacelift(nativeInstance);
        bIsActiveHeadScaleAdaptive = native_isBIsActiveHeadScaleAdaptive(nativeInstance);
        bIsActiveMakeupRemove = native_isBIsActiveMakeupRemove(nativeInstance);
        replaceSpecialFaceliftType = native_getReplaceSpecialFaceliftType(nativeInstance);
    }

    public void sync(long nativeInstance) {
        // Every field is written, including ones unchanged since load, so sync replaces all seven
        // native values with whatever the fields currently hold.
        native_setBMemoryUsage(nativeInstance, bMemoryUsage);
        native_setBIsMultiFaceEffect(nativeInstance, bIsMultiFaceEffect);
        native_setBIsSpecialMakeup(nativeInstance, bIsSpecialMakeup);
        native_setBIsSpecialFacelift(nativeInstance, bIsSpecialFacelift);
        native_setBIsActiveHeadScaleAdaptive(nativeInstance, bIsActiveHeadScaleAdaptive);
        native_setBIsActiveMakeupRemove(nativeInstance, bIsActiveMakeupRemove);
        native_setReplaceSpecialFaceliftType(nativeInstance, replaceSpecialFaceliftType);
    }

    private native long native_getBMemoryUsage(long nativeInstance);

    private native void native_setBMemoryUsage(long nativeInstance, long memoryUsage);

    private native boolean native_isBIsMultiFaceEffect(long nativeInstance);

    private native void native_setBIsMultiFaceEffect(long nativeInstance, boolean isMultiFaceEffect);

    private native boolean native_isBIsSpecialMakeup(long nativeInstance);

    private native void native_setBIsSpecialMakeup(long nativeInstance, boolean isSpecialMakeup);

    private native boolean native_isBIsSpecialFacelift(long nativeInstance);

    private native void native_setBIsSpecialFacelift(long nativeInstance, boolean isSpecialFacelift);

    private native boolean native_isBIsActiveHeadScaleAdaptive(long nativeInstance);

    private native void native_setBIsActiveHeadScaleAdaptive(long nativeInstance, boolean isActiveHeadScaleAdaptive);

    private native boolean native_isBIsActiveMakeupRemove(long nativeInstance);

    private native void native_setBIsActiveMakeupRemove(long nativeInstance, boolean isActiveMakeupRemove);

    private native int native_getReplaceSpecialFaceliftType(long nativeInstance);

    private native void native_setReplaceSpecialFaceliftType(long nativeInstance, int replaceSpecialFaceliftType);
}
