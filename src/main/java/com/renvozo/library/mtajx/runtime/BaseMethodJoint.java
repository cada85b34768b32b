package com.renvozo.library.mtajx.runtime;

public abstract class BaseMethodJoint extends AbsMethodJoint
{
    /**
     * Read only when a thread first creates its pool; changing it later leaves existing pools at
     * their old size.
     */
    public static int POOL_SIZE = 200;

    /**
     * 上下文同步池
     */
    private static final ThreadLocal<Pool.SynchronizedPool<MethodInfo>> sThreadLocalPool = new ThreadLocal<>();

    public BaseMethodJoint(MethodInfo methodInfo)
    {
        super(methodInfo);
    }

    protected Object invoke()throws Throwable
    {
        try
        {
            return redirect();
        }
        finally
        {
            // Release runs in finally so the MethodInfo goes back to the pool even when redirect
            // throws. After invoke returns, the MethodInfo must not be used, since a later obtain
            // may hand it out again.
            release(getMethodInfo());
        }
    }

    protected abstract Object redirect()throws Throwable;

    /**
     * 返回非空的 SynchronizedPool
     * @return SynchronizedPool
     */
    protected static Pool.SynchronizedPool<MethodInfo> getPool()
    {
        // 同步池
        ThreadLocal<Pool.SynchronizedPool<MethodInfo>> synchronizedPool = sThreadLocalPool;
        // 获取当前线程保存的值
        Pool.SynchronizedPool<MethodInfo> pool = synchronizedPool.get();
        // Each thread builds its own pool on first use. This class never removes it from the
        // ThreadLocal.
        if(pool == null)
        {
            // 创建一个线程同步上下文
            pool = new Pool.SynchronizedPool<>(POOL_SIZE);
            // 保存值
            synchronizedPool.set(pool);
        }
        return pool;
    }

    /**
     * 从上下文池中获取 MethodInfo
     * @return MethodInfo 实例
     */
    private static MethodInfo obtainFromPool()
    {
        MethodInfo result = (MethodInfo) getPool().acquire();
        // An empty pool gives null, so a fresh MethodInfo is built instead.
        if(result == null)
        {
            result = new MethodInfo();
        }

        return result;
    }

    /**
     * 提供数据，并获取一个 MethodInfo 对象。
     * @param args 方法参数
     * @param methodName 方法名
     * @param paramTypes 参数声明类型
     * @param returnType 返回类型
     * @param isStatic 是否是静态方法
     * @param isNative 方法是否是native方法
     * @param isFinal  方法是否是final方法
     * @return MethodInfo 对象。
     */
    protected static MethodInfo obtain(Object[] args, String methodName,  Class[] paramTypes, Class returnType, boolean isStatic, boolean isNative, boolean isFinal)
    {
        MethodInfo result = obtainFromPool();
        result.init(args, methodName, paramTypes, returnType, isStatic, isNative, isFinal);
        return result;
    }

    /**
     * 释放 MethodInfo
     * @param methodInfo 对象池中取出来的数据
     */
    protected static void release(MethodInfo methodInfo)
    {
        // This goes to the calling thread's pool, so an object obtained on one thread and released
        // on another ends up in the second thread's pool.
        getPool().release(methodInfo);
    }
}
