/*
 * Holds three nested classes that only declare fields, named and typed like the instance fields of
 * the runtime's Executable, MethodHandle and Class. Nothing here creates, reads or writes them,
 * which is why unused warnings are suppressed. The private constructor keeps the outer holder from
 * being instantiated.
 */
package com.renvozo.library.appcia.base.freeReflection;

/**
 * Stand-in classes with the field layout of the runtime's Executable, MethodHandle and Class, which
 * {@link CoreOjClassLoader} hands out when core-oj does not give the real ones.
 */
@SuppressWarnings("unused")
final class JvmFieldOffsetHelper {

    private JvmFieldOffsetHelper() {
    }

    /**
     * Declares declaringClass, the overridden-method class, parameters, artMethod and accessFlags
     * in that order, with the reference fields before the long and the int.
     */
    static class Executable {
        private java.lang.Class<?> declaringClass;
        private java.lang.Class<?> declaringClassOfOverriddenMethod;
        private Object[] parameters;
        private long artMethod;
        private int accessFlags;
    }

    static class MethodHandle {
        /**
         * The final fields get constant initializers only because Java requires every final field
         * to be assigned.
         */
        private final java.lang.invoke.MethodType type = null;
        private java.lang.invoke.MethodType nominalType;
        private MethodHandle cachedSpreadInvoker;
        protected final int handleKind = 0;
        protected final long artFieldOrMethod = 0;
    }

    /**
     * Fields are grouped as references, then longs, ints and shorts; dexTypeIndex is the only
     * volatile one.
     */
    static final class Class {
        private transient ClassLoader classLoader;
        private transient java.lang.Class<?> componentType;
        private transient Object dexCache;
        private transient Object extData;
        private transient Object[] ifTable;
        private transient String name;
        private transient java.lang.Class<?> superClass;
        private transient Object vtable;
        private transient long iFields;
        private transient long methods;
        private transient long sFields;
        private transient int accessFlags;
        private transient int classFlags;
        private transient int classSize;
        private transient int clinitThreadId;
        private transient int dexClassDefIndex;
        private transient volatile int dexTypeIndex;
        private transient int numReferenceInstanceFields;
        private transient int numReferenceStaticFields;
        private transient int objectSize;
        private transient int objectSizeAllocFastPath;
        private transient int primitiveType;
        private transient int referenceInstanceOffsets;
        private transient int status;
        private transient short copiedMethodsOffset;
        private transient short virtualMethodsOffset;
    }
}
