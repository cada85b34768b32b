/*
 * Builds a typed wrapper for each parameter in one native table at bind time. setNativeInstance
 * stores the handle, then reads the count and each parameter handle. getParam serves only what was
 * built then, and later native changes are not seen until a handle is set again.
 */
package com.renvozo.mtlab.arkernelinterface.core.Param;

import com.renvozo.mtlab.arkernelinterface.ARKernelInterfaceNativeBasicClass;

public class ARKernelParamTableJNI extends ARKernelInterfaceNativeBasicClass {
    protected long nativeInstance = 0;

    private ARKernelParamBaseJNI[] mParamTableArray;

    public void setNativeInstance (long nativeDetectPlugin) {
        this.nativeInstance = nativeDetectPlugin;

        updateData();
    }

    /**
     * One base wrapper serves as a probe that reads each parameter's type before the typed
     * subclass is created; the probe is rebound on each pass and never stored. With no handle the
     * count is 0, so the array is empty.
     */
    protected void updateData () {
        int count = getParamCount();

        mParamTableArray = new ARKernelParamBaseJNI[count];

        ARKernelParamBaseJNI nativeParam;

        ARKernelParamBaseJNI tempParamBase = new ARKernelParamBaseJNI();

        long tempInstance;

        for (int i = 0; i < count; i ++) {
            tempInstance = nativeGetParam(nativeInstance, i);

            tempParamBase.setNativeInstance(tempInstance);

            nativeParam = null;

            // param type codes reported by the native side
            switch (tempParamBase.getParamType()) {
                case 0 :
                    nativeParam = new ARKernelParamSliderJNI();
                    nativeParam.setNativeInstance(tempInstance);
                    break;
                case 1 :
                    nativeParam = new ARKernelParamColorJNI();
                    nativeParam.setNativeInstance(tempInstance);
                    break;
                case 2 :
                    nativeParam = new ARKernelParamSwitchJNI();
                    nativeParam.setNativeInstance(tempInstance);
                    break;
                case 3 :
                    nativeParam = new ARKernelParamStringJNI();
                    nativeParam.setNativeInstance(tempInstance);
                    break;
                case 4 :
                    nativeParam = new ARKernelParamPositionJNI();
                    nativeParam.setNativeInstance(tempInstance);
                    break;
                // An unknown type code leaves a null entry, so getParam can return null even for
                // an index below the count.
                default:
                    break;
            }

            mParamTableArray[i] = nativeParam;
        }
    }

    /**
     * setNativeInstance must have run first, since the array is built there. A negative index
     * throws ArrayIndexOutOfBoundsException, and an index at or past the count returns null; with
     * three parameters, for example, index 3 gives null.
     */
    public ARKernelParamBaseJNI getParam (int nativeParamIndex) {
        return nativeParamIndex < mParamTableArray.length ? mParamTableArray[nativeParamIndex] : null;
    }
    
    public int getParamCount () {
        if (nativeInstance != 0) {
            return nativeGetParamCount(nativeInstance);
        }
        return 0;
    }

    private native long nativeGetParam (long nativeTriggerEvent, int index);

    private native int nativeGetParamCount (long nativeTriggerEvent);

}
