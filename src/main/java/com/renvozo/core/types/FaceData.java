package com.renvozo.core.types;

import com.renvozo.core.TypesBaseClass;

/**
 * Holds a native face-data record of libmttypes; callers hand its handle to native code through
 * nativeInstance.
 */
public class FaceData extends TypesBaseClass {

    protected final long nativeInstance = nativeCreate();

    public long nativeInstance() {
        return nativeInstance;
    }

    private static native long nativeCreate();
}
