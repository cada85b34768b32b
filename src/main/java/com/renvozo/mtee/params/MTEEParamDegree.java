/*
 * Mirrors one float parameter of a native object. setNativeInstance stores the handle, and load
 * copies keep, hasValue, current, default, min, max and zero values from native into the public
 * fields. Callers then edit currentValue or keep, and sync writes only those two back. The fields
 * are a cache: they are stale until load runs, and native sees edits only after sync.
 */
package com.renvozo.mtee.params;

public class MTEEParamDegree {

	// instance
	private long nativeInstance;

	// cache
	public boolean keep = false;
	public boolean hasValue = false;
	public float currentValue = 0;
	public float defaultValue = 0;
	public float minValue = 0;
	public float maxValue = 1;
	public float zeroValue = 0;

	public MTEEParamDegree() {
	}

	public MTEEParamDegree(MTEEParamDegree copy) {
		copyFrom(copy);
	}

	public void copyFrom(MTEEParamDegree copy) {
		// The handle is copied too, so both objects read and write the same native parameter.
		this.nativeInstance = copy.nativeInstance;
		this.keep = copy.keep;
		this.hasValue = copy.hasValue;
		this.currentValue = copy.currentValue;
		this.defaultValue = copy.defaultValue;
		this.minValue = copy.minValue;
		this.maxValue = copy.maxValue;
		this.zeroValue = copy.zeroValue;
	}

	void load() {
		keep = native_isKeep(nativeInstance);
		hasValue = native_getHasValue(nativeInstance);
		currentValue = native_getCurrentValue(nativeInstance);
		defaultValue = native_getDefaultValue(nativeInstance);
		minValue = native_getMinValue(nativeInstance);
		maxValue = native_getMaxValue(nativeInstance);
		zeroValue = native_getZeroValue(nativeInstance);
	}

	void sync() {
		// minValue and maxValue are not applied here, so currentValue goes to native exactly as
		// set.
		native_setValue(nativeInstance, currentValue, keep);
	}

	void setNativeInstance(long instance) {
		nativeInstance = instance;
	}

	// instance
	private native boolean native_getHasValue(long instance);

	private native float native_getCurrentValue(long instance);

	private native float native_getDefaultValue(long instance);

	private native float native_getMinValue(long instance);

	private native float native_getMaxValue(long instance);

	private native float native_getZeroValue(long instance);

	private native boolean native_isKeep(long instance);

	private native void native_setValue(long instance, float value, boolean isKeep);

}
