/*
 * Wraps a native group-data object that collects a group name, a group alpha and a list of
 * name/path plist entries, each pushed through a static native call keyed by the stored handle.
 * The no-argument constructor creates the native object, and the other constructor adopts an
 * existing handle. In both cases the wrapper destroys the handle in clearData, or in finalize if
 * clearData has not run, and the nativeReleased flag links the two.
 */
package com.renvozo.mtlab.arkernelinterface.core.ParseData;

import com.renvozo.mtlab.arkernelinterface.ARKernelInterfaceNativeBasicClass;

public class ARKernelGroupDataJNI extends ARKernelInterfaceNativeBasicClass {

    /**
     * Set by clearData so that finalize does not destroy the native object a second time.
     */
    private boolean nativeReleased = false;

    public ARKernelGroupDataJNI() {
        super();
        nativeInstance = nativeCreateInstance();
    }

    /**
     * The adopted handle is treated as owned by this wrapper: finalize destroys it unless
     * clearData has already done so.
     */
    public ARKernelGroupDataJNI(long nativeInstance) {
        super();
        this.nativeInstance = nativeInstance;
    }

    public void clearData() {
        nativeDestroyInstance(nativeInstance);
        nativeReleased = true;
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            if (!nativeReleased) {
                clearData();
            }
        } finally {
            super.finalize();
        }
    }

    public long getNativeInstance() {
        return nativeInstance;
    }

    public void setGroupName(String groupName) {
        nativeSetGroupName(nativeInstance, groupName);
    }

    public void setGroupAlpha(float groupAlpha) {
        nativeSetGroupAlpha(nativeInstance, groupAlpha);
    }

    /**
     * Each call adds one entry, and the Java side neither checks for nor removes duplicates.
     */
    public void pushOnePlistUnit(String itemName, String itemPath) {
        nativePushOnePlistUnit(nativeInstance, itemName, itemPath);
    }

    private final long nativeInstance;

    private static native long nativeCreateInstance();

    private static native void nativeDestroyInstance(long nativeInstance);

    private static native void nativeSetGroupName(long nativeInstance, String groupName);

    private static native void nativeSetGroupAlpha(long nativeInstance, float groupAlpha);

    private static native void nativePushOnePlistUnit(long nativeInstance, String itemName, String itemPath);
}
