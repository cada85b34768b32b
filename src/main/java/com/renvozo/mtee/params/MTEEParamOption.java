/*
 * Caches a boolean option of a native object. load reads keep, hasValue, current and default
 * through the handle, and sync writes currentValue and keep back. Copies take the handle too, so a
 * copy syncs into the same native option.
 */
package com.renvozo.mtee.params;

public class MTEEParamOption {

	// instance
	private long nativeInstance;

	// cache
	public boolean keep = false;
	public boolean hasValue = false;
	public boolean currentValue = false;
	public boolean defaultValue = false;

	public MTEEParamOption() {
	}

	public MTEEParamOption(MTEEParamOption copy) {
		copyFrom(copy);
	}

	public void copyFrom(MTEEParamOption copy) {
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
		// hasValue and defaultValue are not sent, so only currentValue and keep reach native.
		native_setCurrentValue(nativeInstance, currentValue, keep);
	}

	void setNativeInstance(long instance) {
		nativeInstance = instance;
	}

	// instance
	private native boolean native_getHasValue(long instance);

	private native boolean native_getCurrentValue(long instance);

	private native boolean native_getDefaultValue(long instance);

	private native boolean native_isKeep(long instance);

	private native void native_setCurrentValue(long instance, boolean value, boolean isKeep);

}
