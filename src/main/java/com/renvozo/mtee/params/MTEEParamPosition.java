/*
 * Caches a three-float position of a native object. load reads keep and hasValue, then fills a
 * shared static float[3] from native for the current point and again for the default, copying each
 * into a Point3F. sync sends the current x, y, z and keep as separate floats.
 */
package com.renvozo.mtee.params;

public class MTEEParamPosition {
	/**
	 * One buffer is shared by every instance so load allocates nothing, and access is guarded by
	 * synchronizing on it.
	 */
	private static final float[] pointSyncCache = new float[3];

	// instance
	private long nativeInstance;

	// cache
	public boolean keep = false;
	public boolean hasValue = false;
	public final Point3F currentValue;
	public final Point3F defaultValue;

	public MTEEParamPosition() {
		this.currentValue = new Point3F();
		this.defaultValue = new Point3F();
	}

	public MTEEParamPosition(MTEEParamPosition copy) {
		this.nativeInstance = copy.nativeInstance;
		this.keep = copy.keep;
		this.hasValue = copy.hasValue;
		this.currentValue = new Point3F(copy.currentValue);
		this.defaultValue = new Point3F(copy.defaultValue);
	}

	public void copyFrom(MTEEParamPosition copy) {
		this.nativeInstance = copy.nativeInstance;
		this.keep = copy.keep;
		this.hasValue = copy.hasValue;
		this.currentValue.copyFrom(copy.currentValue);
		this.defaultValue.copyFrom(copy.defaultValue);
	}

	void load() {
		keep = native_isKeep(nativeInstance);
		hasValue = native_getHasValue(nativeInstance);
		// The lock covers both native reads and both copies. The second read overwrites the
		// buffer, and another thread's load could overwrite it between a read and its copy.
		synchronized (pointSyncCache) {
			native_getCurrentValue(nativeInstance,pointSyncCache);
			currentValue.load(pointSyncCache);
			native_getDefaultValue(nativeInstance,pointSyncCache);
			defaultValue.load(pointSyncCache);
		}
	}

	void sync() {
		native_setCurrentValue(nativeInstance, currentValue.x, currentValue.y, currentValue.z, keep);
	}

	void setNativeInstance(long instance) {
		nativeInstance = instance;
	}

	// instance
	private native boolean native_getHasValue(long instance);

	private native void native_getCurrentValue(long instance, float[] dest);

	private native void native_getDefaultValue(long instance, float[] dest);

	private native boolean native_isKeep(long instance);

	private native void native_setCurrentValue(long instance, float x, float y, float z, boolean isKeep);


	public static class Point3F {
		public float x = 0;
		public float y = 0;
		public float z = 0;

		public Point3F() {
		}

		public Point3F(Point3F copy) {
			copyFrom(copy);
		}

		public void copyFrom(Point3F copy) {
			this.x = copy.x;
			this.y = copy.y;
			this.z = copy.z;
		}

		void load(float[] from) {
			// from must hold at least three elements, and any extra elements are ignored.
			this.x = from[0];
			this.y = from[1];
			this.z = from[2];
		}
	}
};
