package com.renvozo.mtee.params.table;

public class MTEETableParamPosition extends MTEETableParamBase {

    public static class Point3F {
        public float x;
        public float y;
        public float z;

        public Point3F() {
            x = y = z = 0;
        }

        public Point3F(Point3F point3F) {
            copyFrom(point3F);
        }

        public void copyFrom(Point3F point3F) {
            x = point3F.x;
            y = point3F.y;
            z = point3F.z;
        }

        void load(float[] buffer) {
            x = buffer[0];
            y = buffer[1];
            z = buffer[2];
        }
    }

    /**
     * This buffer is shared by all instances and guarded by locking on itself in load, because
     * both native reads reuse it before its contents are copied out.
     */
    private static final float[] pointSyncCache = new float[3];

    /**
     * 3D坐标
     */
    public final Point3F currentValue;
    public final Point3F defaultValue;

    public MTEETableParamPosition() {
        super();
        type = 5;
        currentValue = new Point3F();
        defaultValue = new Point3F();
    }

    public MTEETableParamPosition(MTEETableParamPosition mteetpp) {
        super(mteetpp);
        currentValue = new Point3F(mteetpp.currentValue);
        defaultValue = new Point3F(mteetpp.defaultValue);

    }

    @Override
    void load() {
        super.load();
        synchronized (pointSyncCache) {
            native_getCurrentValue(nativeInstance, pointSyncCache);
            // The point must be copied out before the next native call overwrites the buffer with
            // the default point.
            currentValue.load(pointSyncCache);
            native_getDefaultValue(nativeInstance, pointSyncCache);
            defaultValue.load(pointSyncCache);
        }
    }

    @Override
    void sync() {
        super.sync();
        native_setCurrentValue(nativeInstance,
                currentValue.x,
                currentValue.y,
                currentValue.z,
                keep
        );
    }
    
    private native void native_getCurrentValue(long nativeInstance, float[] buffer);

    private native void native_getDefaultValue(long nativeInstance, float[] buffer);

    private native void native_setCurrentValue(long nativeInstance, float x, float y, float z, boolean keep);

}
