/*
 * Caches one native RGBA color setting, its default color, and the keep and hasValue flags. load
 * reads the flags and then both colors through one shared four-float array, and sync writes back
 * the current color and the keep flag; the default color is only read. Copies share the native
 * handle but own separate ColorRGBA objects.
 */
package com.renvozo.mtee.params;

public class MTEEParamColor {
    
    // Shared scratch buffer for reading RGBA values from native code; guarded by its own lock.
    private static final float[] colorSyncCache = new float[4];

    /**
     * Plain four-channel holder. load expects an array of at least four floats and throws
     * ArrayIndexOutOfBoundsException on a shorter one.
     */
    public static class ColorRGBA {
        public float r = 0.0f;
        public float g = 0.0f;
        public float b = 0.0f;
        public float a = 0.0f;

        public ColorRGBA() {

        }

        public ColorRGBA(ColorRGBA src) {
            copyFrom(src);
        }

        public void copyFrom(ColorRGBA src) {
            r = src.r;
            g = src.g;
            b = src.b;
            a = src.a;
        }

        void load(float[] arrayValue) {
            r = arrayValue[0];
            g = arrayValue[1];
            b = arrayValue[2];
            a = arrayValue[3];
        }
    }

    public boolean keep = false;
    public boolean hasValue = false;
    /**
     * Both color holders are final and are updated in place, so references that callers take stay
     * live across load and copyFrom.
     */
    public final ColorRGBA currentValue;
    public final ColorRGBA defaultValue;

    private long nativeInstance;

    private native boolean native_isKeep(long instance);

    private native boolean native_getHasValue(long instance);

    private native void native_setCurrentValue(long instance, float r, float g, float b, float a, boolean keep);

    private native void native_getCurrentValue(long instance, float[] arrayValue);

    private native void native_getDefaultValue(long instance, float[] arrayValue);

    public MTEEParamColor() {
        currentValue = new ColorRGBA();
        defaultValue = new ColorRGBA();
    }

    public MTEEParamColor(MTEEParamColor src) {
        this.nativeInstance = src.nativeInstance;
        this.keep = src.keep;
        this.hasValue = src.hasValue;
        this.currentValue = new ColorRGBA(src.currentValue);
        this.defaultValue = new ColorRGBA(src.defaultValue);
    }

    public void copyFrom(MTEEParamColor src) {
        this.nativeInstance = src.nativeInstance;
        this.keep = src.keep;
        this.hasValue = src.hasValue;
        this.currentValue.copyFrom(src.currentValue);
        this.defaultValue.copyFrom(src.defaultValue);
    }

    void load() {
        keep = native_isKeep(nativeInstance);
        hasValue = native_getHasValue(nativeInstance);

        // The current color has to be copied out before the second native call reuses the buffer.
        // With the synchronized block, two threads loading different colors cannot mix their
        // channels.
        synchronized (colorSyncCache) {
            native_getCurrentValue(nativeInstance, colorSyncCache);
            this.currentValue.load(colorSyncCache);
            native_getDefaultValue(nativeInstance, colorSyncCache);
            this.defaultValue.load(colorSyncCache);
        }
    }

    void sync() {
        // Channels are passed as r, g, b, a, the same order in which load maps buffer slots 0 to
        // 3.
        native_setCurrentValue(nativeInstance,
                currentValue.r,
                currentValue.g,
                currentValue.b,
                currentValue.a,
                keep);
    }

    void setNativeInstance(long instance) {
        nativeInstance = instance;
    }
}
