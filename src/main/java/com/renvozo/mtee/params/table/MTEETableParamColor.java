package com.renvozo.mtee.params.table;

public class MTEETableParamColor extends MTEETableParamBase {

    public static class ColorRGBA {
        public float r;
        public float g;
        public float b;
        public float a;

        public ColorRGBA() {
            r = g = b = a = 0;
        }

        public ColorRGBA(ColorRGBA color) {
            copyFrom(color);
        }

        public void copyFrom(ColorRGBA color) {
            r = color.r;
            g = color.g;
            b = color.b;
            a = color.a;
        }

        /**
         * Reads the first four buffer entries in r, g, b, a order. A buffer shorter than four
         * throws ArrayIndexOutOfBoundsException.
         */
        void load(float[] buffer) {
            r = buffer[0];
            g = buffer[1];
            b = buffer[2];
            a = buffer[3];
        }
    }

    /**
     * One static buffer is shared by every instance. load locks on it so that two threads cannot
     * interleave one native fill with another instance's read.
     */
    private static final float[] colorSyncCache = new float[4];

    /**
     * These are final, so the objects never change. load and copyFrom overwrite their fields in
     * place.
     */
    public final ColorRGBA currentValue;
    public final ColorRGBA defaultValue;

    public MTEETableParamColor() {
        super();
        type = 2;
        currentValue = new ColorRGBA();
        defaultValue = new ColorRGBA();
    }

    public MTEETableParamColor(MTEETableParamColor mteetpc) {
        super(mteetpc);
        currentValue = new ColorRGBA(mteetpc.currentValue);
        defaultValue = new ColorRGBA(mteetpc.defaultValue);
    }

    @Override
    void load() {
        super.load();
        synchronized (colorSyncCache) {
            native_getCurrentValue(nativeInstance, colorSyncCache);
            currentValue.load(colorSyncCache);
            native_getDefaultValue(nativeInstance, colorSyncCache);
            defaultValue.load(colorSyncCache);
        }
    }

    @Override
    void sync() {
        super.sync();
        native_setCurrentValue(nativeInstance,
                currentValue.r,
                currentValue.g,
                currentValue.b,
                currentValue.a,
                keep
        );
    }

    private native void native_getCurrentValue(long nativeInstance, float[] buffer);

    private native void native_getDefaultValue(long nativeInstance, float[] buffer);

    private native void native_setCurrentValue(long nativeInstance, float r, float g, float b, float a, boolean keep);

}
