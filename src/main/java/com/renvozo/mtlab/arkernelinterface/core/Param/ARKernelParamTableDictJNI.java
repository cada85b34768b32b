/*
 * Maps integer table indexes to ARKernelParamTableJNI wrappers for one native handle, creating
 * each wrapper on its first request and caching it. Binding a handle replaces the cache, so
 * wrappers built for an earlier handle are dropped.
 */
package com.renvozo.mtlab.arkernelinterface.core.Param;

import com.renvozo.mtlab.arkernelinterface.ARKernelInterfaceNativeBasicClass;

import java.util.HashMap;
import java.util.Map;

public class ARKernelParamTableDictJNI extends ARKernelInterfaceNativeBasicClass {

    protected long nativeInstance = 0;
    private Map<Integer, ARKernelParamTableJNI> mParamTableDict;

    public void setNativeInstance (long nativeDetectPlugin) {
        this.nativeInstance = nativeDetectPlugin;

        updateData();
    }

    protected void updateData() {
        mParamTableDict = new HashMap<>();
    }

    /**
     * A cache hit returns the same wrapper as before. A zero native result is not cached, so the
     * next call for that index asks native again and returns null again.
     */
    public ARKernelParamTableJNI getTable (int tableIndex) {
        if (nativeInstance == 0) {
            return null;
        }
        ARKernelParamTableJNI paramTable = mParamTableDict.get(tableIndex);

        if (paramTable != null) {
            return paramTable;
        }

        long tempInstance = nativeGetTable(nativeInstance, tableIndex);

        if (tempInstance != 0) {
            paramTable = new ARKernelParamTableJNI();
            paramTable.setNativeInstance(tempInstance);
            mParamTableDict.put(tableIndex, paramTable);
            return paramTable;
        }

        return null;
    }

    private native long nativeGetTable (long nativeTable, int index);
}
