/*
 * Holds one named parameter that mirrors a native object reached through a long handle, and
 * subclasses add typed values to it. load pulls the three names from native code, and sync, in the
 * subclasses, pushes values back. Both work through the handle given to setNativeInstance, so that
 * handle must be set before either call. clone goes through the runtime class's copy constructor,
 * so the copy shares the same native handle.
 */
package com.renvozo.mtee.params.table;

import java.lang.reflect.Constructor;

public class MTEETableParamBase implements Cloneable {

    public int type;
    public boolean keep;
    protected long nativeInstance;
    public String m_zhName;
    public String m_enName;
    public String m_twName;

    public MTEETableParamBase() {
        type = 0;
        keep = false;
    }

    public MTEETableParamBase(MTEETableParamBase mteetpb) {
        nativeInstance = mteetpb.nativeInstance;
        type = mteetpb.type;
        keep = mteetpb.keep;
        m_zhName = mteetpb.m_zhName;
        m_enName = mteetpb.m_enName;
        m_twName = mteetpb.m_twName;
    }

    void load() {
        m_zhName = native_getZhName(nativeInstance);
        m_enName = native_getEnName(nativeInstance);
        m_twName = native_getTwName(nativeInstance);
    }

    final void setNativeInstance(long nativeInstance) {
        this.nativeInstance = nativeInstance;
    }

    /**
     * This does nothing here. Each subclass override calls it first and then writes its own
     * current value along with keep.
     */
    void sync() {
    }

    @Override
    public MTEETableParamBase clone() {
        try {
            // 通过子类的拷贝构造函数复制
            Constructor<? extends MTEETableParamBase> constructor =
                    getClass().getConstructor(getClass());
            // getConstructor finds only a public constructor whose single parameter is exactly the
            // runtime class. A subclass without one makes this print the exception and return
            // null.
            MTEETableParamBase clone = constructor.newInstance(this);
            return clone;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    private native String native_getZhName(long nativeInstance);

    private native String native_getEnName(long nativeInstance);

    private native String native_getTwName(long nativeInstance);

    private native int native_getType(long nativeInstance);
}
