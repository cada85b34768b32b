/*
 * Caches a string parameter of a native object. load reads keep, hasValue, and the current and
 * default strings through the handle. Callers change currentValue or keep, and sync writes those
 * two back.
 */
package com.renvozo.mtee.params;

public class MTEEParamString {

	// instance
	private long nativeInstance;

	// cache
	public boolean keep = false;
	public boolean hasValue = false;
	public String currentValue;
	/**
	 * Both strings stay null until load, so a sync before any assignment passes null for
	 * currentValue.
	 */
	public String defaultValue;

	public MTEEParamString() {
	}

	public MTEEParamString(MTEEParamString copy) {
		copyFrom(copy);
	}

	public void copyFrom(MTEEParamString copy) {
		this.nativeInstance = copy.nativeInstance;
		this.keep = copy.keep;
		this.hasValue = copy.hasValue;
		// Strings are immutable, so sharing references gives an independent copy, while the native
		// handle is still shared.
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
		native_setCurrentValue(nativeInstance, currentValue, keep);
	}

	void setNativeInstance(long instance) {
		nativeInstance = instance;
	}

	// instance
	private native boolean native_getHasValue(long instance);

	private native String native_getCurrentValue(long instance);

	private native String native_getDefaultValue(long instance);

	private native boolean native_isKeep(long instance);

	private native void native_setCurrentValue(long instance, String value, boolean isKeep);

}
