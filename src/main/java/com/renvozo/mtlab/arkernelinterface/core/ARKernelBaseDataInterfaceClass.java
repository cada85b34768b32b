package com.renvozo.mtlab.arkernelinterface.core;

import com.renvozo.mtlab.arkernelinterface.ARKernelInterfaceNativeBasicClass;

/**
 * Base of the data wrappers handed to the AR kernel: each holds the handle of its native object
 * and can clear it.
 */
public abstract class ARKernelBaseDataInterfaceClass extends ARKernelInterfaceNativeBasicClass {

    protected long nativeInstance = 0;

    public long getNativeInstance() {
        return nativeInstance;
    }

    public abstract void reset();
}
