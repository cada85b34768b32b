/*
 * Caches an integer face id parameter the same way. load pulls keep, hasValue, current and default
 * through the native handle, and sync pushes back only currentValue together with keep.
 */
package com.renvozo.mtee.params;

public class MTEEParamFaceId {
	/**
	 * Starting value of both current and default before any load, so an object that was never
	 * loaded reports this id.
	 */
	public static final int NO_FACE_ID = 100;

	// instance
	private long nativeInstance;

	// cache
	public boolean keep = false;
	public boolean hasValue = false;
	public int currentValue = NO_FACE_ID;
	public int defaultValue = NO_FACE_ID;

	public MTEEParamFaceId() {
	}

	public MTEEParamFaceId(MTEEParamFaceId copy) {
		copyFrom(copy);
	}

	public void copyFrom(MTEEParamFaceId copy) {
		this.nativeInstance = copy.nativeInstance;
		this.keep = copy.keep;
		this.hasValue = copy.hasValue;
		this.currentValue = copy.currentValue;
		this.defaultValue = copy.defaultValue;
	}

	void load() {
		keep = native_isKeep(nativeInstance);
		hasValue = native_getHasValue(nativeInstance);
		currentValue = native_getCurrentValue(nativeInstance);
		defaultValue = native_getDefaultValue(nativeInstance);
	}

	void sync() {
		// defaultValue is read-only from this side, since no native setter for it exists here.
		native_setCurrentValue(nativeInstance, currentValue, keep);
	}

	void setNativeInstance(long instance) {
		nativeInstance = instance;
	}

	// instance
	private native boolean native_getHasValue(long instance);

	private native int native_getCurrentValue(long instance);

	private native int native_getDefaultValue(long instance);

	private native boolean native_isKeep(long instance);

	private native void native_setCurrentValue(long instance, int value, boolean isKeep);
}
