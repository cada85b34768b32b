package com.renvozo.mtlab.arkernelinterface.core.ParamControl;

import com.renvozo.mtlab.arkernelinterface.ARKernelInterfaceNativeBasicClass;

/**
 * One parameter control of a part; the subclass follows the type that getParamType reads.
 */
public class ARKernelParamControlJNI extends ARKernelInterfaceNativeBasicClass {

    protected long nativeInstance = 0;

    public ARKernelParamControlJNI() {
    }

    public void setNativeInstance(long nativeInstance) {
        this.nativeInstance = nativeInstance;
    }

    public int getParamType() {
        return nativeGetParamType(nativeInstance);
    }

    private native int nativeGetParamType(long nativeInstance);
}
