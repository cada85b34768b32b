/*
 * Keeps per-frame settings in a native object: size, resolution code, frame type and a
 * continuous-input flag. Each public getter and setter passes the inherited nativeInstance handle
 * to a private native method, so values live only on the native side and Java does not check them.
 */
package com.renvozo.mtee.data;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class MTEEFrameData extends MTEEBaseData {

    /**
     * Codes 1 to 7 each pair a ratio with its inverse. For example, 4_3 is 2 and 3_4 is 3. Code 0
     * means no resolution is set.
     */
    public static class FrameResolution {

        public static final int kFrameResolutionNone = 0;
        public static final int kFrameResolution1_1 = 1;
        public static final int kFrameResolution4_3 = 2;
        public static final int kFrameResolution3_4 = 3;
        public static final int kFrameResolution16_9 = 4;
        public static final int kFrameResolution9_16 = 5;

        public static final int kFrameResolution18_9 = 6;
        public static final int kFrameResolution9_18 = 7;

        @Retention(RetentionPolicy.SOURCE)
        public @interface ConstantEnum {

        }
    }

    /**
     * Frame type codes 0 to 3; 0 is the normal frame.
     */
    public static class FrameType {

        public static final int kFrameNormal = 0;
        public static final int kFrameSnapshoot = 1;
        public static final int kFrameCapture = 2;
        public static final int kFrameRecord = 3;

        @Retention(RetentionPolicy.SOURCE)
        public @interface ConstantEnum {

        }
    }

    @Override
    protected long createInstance() {
        return native_createInstance();
    }

    /**
     * Returns the native int array as is, with no Java check of its length.
     */
    public int[] getFrameSize() {
        return native_getFrameSize(nativeInstance);
    }

    /**
     * Width and height go through as given, with no range check in Java.
     */
    public void setFrameSize(int width, int height) {
        native_setFrameSize(nativeInstance, width, height);
    }

    public @FrameResolution.ConstantEnum int getFrameResolution() {
        return native_getFrameResolution(nativeInstance);
    }

    public void setFrameResolution(@FrameResolution.ConstantEnum int resolution) {
        native_setFrameResolution(nativeInstance, resolution);
    }

    public @FrameType.ConstantEnum int getFrameType() {
        return native_getFrameType(nativeInstance);
    }

    public void setFrameType(@FrameType.ConstantEnum int type) {
        native_setFrameType(nativeInstance, type);
    }

    /**
     * Boolean flag stored natively and read back unchanged by this getter.
     */
    public boolean getIsContinuousInputStream() {
        return native_getIsContinuousInputStream(nativeInstance);
    }

    public void setIsContinuousInputStream(boolean type) {
        native_setIsContinuousInputStream(nativeInstance, type);
    }

    /**
     * These native methods use a native_ prefix, and each one takes the instance handle first.
     */
    private native long native_createInstance();

    private native void native_setFrameSize(long instance, int width, int height);

    private native int[] native_getFrameSize(long instance);

    private native void native_setFrameResolution(long instance, @FrameResolution.ConstantEnum int resolution);

    private native int native_getFrameResolution(long instance);

    private native void native_setFrameType(long instance, @FrameType.ConstantEnum int type);

    private native int native_getFrameType(long instance);

    private native void native_setIsContinuousInputStream(long instance, boolean type);

    private native boolean native_getIsContinuousInputStream(long instance);
}
