/*
 * Caches an int-array face id parameter of a native object. load reads keep and hasValue, then
 * asks native for the current and default arrays, passing the cached arrays as dest. FaceIds.load
 * copies each result in and reuses its own array when the length matches. sync sends the current
 * array and keep back, and the default is never written.
 */
package com.renvozo.mtee.params;

import java.util.Arrays;

public class MTEEParamFaceIds {
	// instance
	private long nativeInstance;

	// cache
	public boolean keep = false;
	public boolean hasValue = false;
	public final FaceIds currentValue;
	public final FaceIds defaultValue;

	public MTEEParamFaceIds() {
		this.currentValue = new FaceIds();
		this.defaultValue = new FaceIds();
	}

	public MTEEParamFaceIds(MTEEParamFaceIds copy) {
		this.nativeInstance = copy.nativeInstance;
		this.keep = copy.keep;
		this.hasValue = copy.hasValue;
		this.currentValue = new FaceIds(copy.currentValue);
		// Copies the arrays into new FaceIds, so this object shares no arrays with the source.
		this.defaultValue = new FaceIds(copy.defaultValue);
	}

	public void copyFrom(MTEEParamFaceIds copy) {
		this.nativeInstance = copy.nativeInstance;
		this.keep = copy.keep;
		this.hasValue = copy.hasValue;
		this.currentValue.copyFrom(copy.currentValue);
		this.defaultValue.copyFrom(copy.defaultValue);
	}

	void load() {
		keep = native_isKeep(nativeInstance);
		hasValue = native_getHasValue(nativeInstance);
		// If native hands back the same array it was given, FaceIds.load sees from == faceIds and
		// skips the copy.
		currentValue.load(native_getCurrentValue(nativeInstance, currentValue.faceIds));
		defaultValue.load(native_getDefaultValue(nativeInstance, defaultValue.faceIds));
	}

	void sync() {
		native_setCurrentValue(nativeInstance, currentValue.faceIds, keep);
	}

	void setNativeInstance(long instance) {
		nativeInstance = instance;
	}

	// instance
	private native boolean native_getHasValue(long instance);

	private native int[] native_getCurrentValue(long instance, int[] dest);

	private native int[] native_getDefaultValue(long instance, int[] dest);

	private native boolean native_isKeep(long instance);

	private native void native_setCurrentValue(long instance, int[] values, boolean isKeep);

	public static class FaceIds {
		public int[] faceIds;

		public FaceIds() {
		}

		public FaceIds(FaceIds copy) {
			copyFrom(copy);
		}

		public void copyFrom(FaceIds copy) {
			load(copy.faceIds);
		}

		void load(int[] from) {
			// Self-copy returns early, and a null source clears faceIds instead of throwing.
			if (from == faceIds) return;
			if (from == null) {
				faceIds = null;
				return;
			}

			// set from into faceIds
			if (faceIds == null || faceIds.length != from.length) {
				faceIds = Arrays.copyOf(from, from.length);
			} else {
				System.arraycopy(from, 0, faceIds, 0, from.length);
			}
		}
	}
}
