/*
 * Per-domain logger front end: getInstance hands out one instance per domain name from a
 * concurrent map, and each instance registers itself with native code through nativeInitialize.
 * Settings and log lines go to native code keyed by the domain string. Native code delivers
 * entries back through logCallback, which passes them to every registered listener under a read
 * lock, and through traceCallback, which feeds a single trace listener. VLLogBasic.setContext must
 * be called first, otherwise getInstance returns null.
 */
package com.renvozo.vl.vllog;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/*
 * VLLOG 核心代码类 JAVA层
 * 提供VLL日志JAVA层输出接口
 * 提供VLL日志相关控制接口
 * 提供VLL日志设置回调接口
 * 一个VLLog实例对应一个Domain，使用前需要进行setOption
 */
public class VLLogInterface extends VLLogBasic {
    /**
     * This default domain is used by getInstance() and by the no-argument constructor.
     */
    private static final String VLLOG_JNI_DEFAULT_DOMAIN = "vllog.java";

    /*
     * 传递域名称给NATIVE层，用于定位实例
     */
    private final String mDomain;

    /*
     * 同域名只能有一个实例
     */
    private static final Map<String, VLLogInterface> sDomainInstances = new ConcurrentHashMap<>();

    /*
     * 保护日志回调列表的读写锁
     */
    private final ReadWriteLock mRWLock = new ReentrantReadWriteLock();

    /*
     * 可以注册多个用于接收日志的回调
     */
    private List<VLLogCallback> mLogCallbackList = null;

    /*
     * 可以注册1个用于接收trace的回调
     */
    private VLTraceCallback mTraceCallback = null;

    public interface VLLogCallback {
        void onLog(VLLogEntry entry);
    }

    /*
     * 获取默认域的VLOG实例，建议在Application#onCreate 上下文已经可用后再调用
     */
    public static VLLogInterface getInstance() {
        return getInstance(VLLOG_JNI_DEFAULT_DOMAIN);
    }

    /*
     * 获取VLOG实例，建议在Application#onCreate 上下文已经可用后再调用
     * 不同的实例，根据传入的domain决定
     */
    public static VLLogInterface getInstance(String domain) {
        // With no context set, no instance is created and callers get null, which they must check
        // for.
        if (sContext == null) {
            Log.e("VLLog", "VLLogInterface#getInstance() Context is null! please call VLLogInterface.setContext");
            return null;
        }
        tryLoadLibrary();
        // computeIfAbsent keeps at most one instance per domain, so two threads asking for the
        // same domain get the same object. The constructor, including its native registration,
        // runs inside the map's compute step.
        return sDomainInstances.computeIfAbsent(domain, key -> new VLLogInterface(key));
    }

    /*
     * VLLOG JNI 参数：
     * mDomain，归类到哪一个VLLog模块，默认为vllog.java
     */
    protected VLLogInterface(String domain) {
        mDomain = domain;
        nativeInit(domain);
    }

    protected VLLogInterface() {
        this(VLLOG_JNI_DEFAULT_DOMAIN);
    }

    protected void nativeInit(String domain) {
        // The listener list is created before this object is handed to native code, so a callback
        // that arrives immediately finds a list to iterate.
        mLogCallbackList = new ArrayList<VLLogCallback>();
        nativeInitialize(domain, this);
    }

    @Override
    protected void finalize() throws Throwable {
        // This hands native code null for this domain in place of the object registered in
        // nativeInit.
        nativeInitialize(mDomain, null);
        mLogCallbackList = null;
        super.finalize();
    }

    public String getDomain() {
        return mDomain;
    }

    public void setOption(int option) {
        nativeSetOption(mDomain, option);
    }

    public int getOption() {
        return nativeGetOption(mDomain);
    }

    public void setLevel(int level) {
        nativeSetLevel(mDomain, level);
    }

    public int getLevel() {
        return nativeGetLevel(mDomain);
    }

    public void setFilePath(String path) {
        nativeSetFilePath(mDomain, path);
    }

    public String getFilePath() {
        return nativeGetFilePath(mDomain);
    }

    /*
     * native 层回调入口
     */
    protected void logCallback(long context) {
        // The entry is copied from native code before the lock is taken. Listeners then run on the
        // calling thread while it holds the read lock, so onLog must not call registerCallback or
        // unregisterCallback: the write lock cannot be taken while this thread holds the read
        // lock.
        VLLogEntry entry = VLLogEntry.syncFromNative(context);
        mRWLock.readLock().lock();
        try {
            for (VLLogCallback cb : mLogCallbackList) {
                // registerCallback accepts null, so null slots can exist in the list and are
                // skipped here.
                if (cb != null) {
                    cb.onLog(entry);
                }
            }
        } finally {
            mRWLock.readLock().unlock();
        }
    }

    protected void traceCallback(long context) {
        VLLogEntry entry = VLLogEntry.syncFromNative(context);
        // The field is read once into a local, so a concurrent setTraceCallback(null) between the
        // check and the call cannot lead to a null call.
        VLTraceCallback callback = mTraceCallback;
        if (callback != null) {
            callback.onTrace(entry);
        }
    }

    public void registerCallback(VLLogCallback callback) {
        mRWLock.writeLock().lock();
        try {
            // Duplicates are allowed: registering the same listener twice delivers each entry
            // twice, and because ArrayList.remove drops one occurrence, it then takes two
            // unregister calls.
            mLogCallbackList.add(callback);
        } finally {
            mRWLock.writeLock().unlock();
        }
    }

    public void unregisterCallback(VLLogCallback callback) {
        mRWLock.writeLock().lock();
        try {
            mLogCallbackList.remove(callback);
        } finally {
            mRWLock.writeLock().unlock();
        }
    }

    public interface VLTraceCallback {
        void onTrace(VLLogEntry entry);
    }

    public void setTraceCallback(VLTraceCallback callback) {
        // This replaces any earlier trace listener; passing null stops trace delivery.
        mTraceCallback = callback;
    }

    /*
     * kVLLogLevel：
     * 1 = verbose
     * 2 = debug
     * 3 = info
     * 4 = warning
     * 5 = error
     * 6 = fatal
     */
    public void tagVerbose(String tag, String format, Object... args) {
        // The message is built with String.format before the native call. For example,
        // tagInfo("net", "%d ms", 42) sends "42 ms" at level 3.
        final String message = String.format(format, args);
        nativeTagPrint(1, mDomain, tag, message);
    }

    public void tagDebug(String tag, String format, Object... args) {
        final String message = String.format(format, args);
        nativeTagPrint(2, mDomain, tag, message);
    }

    public void tagInfo(String tag, String format, Object... args) {
        final String message = String.format(format, args);
        nativeTagPrint(3, mDomain, tag, message);
    }

    public void tagWarn(String tag, String format, Object... args) {
        final String message = String.format(format, args);
        nativeTagPrint(4, mDomain, tag, message);
    }

    public void tagError(String tag, String format, Object... args) {
        final String message = String.format(format, args);
        nativeTagPrint(5, mDomain, tag, message);
    }

    public void tagFatal(String tag, String format, Object... args) {
        final String message = String.format(format, args);
        nativeTagPrint(6, mDomain, tag, message);
    }

    /**
     * The message is sent as is, so a percent sign is not treated as a format specifier, unlike in
     * the varargs overloads.
     */
    public void tagVerbose(String tag, String message) {
        nativeTagPrint(1, mDomain, tag, message);
    }

    public void tagDebug(String tag, String message) {
        nativeTagPrint(2, mDomain, tag, message);
    }

    public void tagInfo(String tag, String message) {
        nativeTagPrint(3, mDomain, tag, message);
    }

    public void tagWarn(String tag, String message) {
        nativeTagPrint(4, mDomain, tag, message);
    }

    public void tagError(String tag, String message) {
        nativeTagPrint(5, mDomain, tag, message);
    }

    public void tagFatal(String tag, String message) {
        nativeTagPrint(6, mDomain, tag, message);
    }

    /*********************************************************
     * native methods declare
     ********************************************************/
    private native void nativeInitialize(String domain, VLLogInterface callback);

    private native void nativeSetOption(String domain, int option);

    private native int nativeGetOption(String domain);

    private native void nativeSetLevel(String domain, int level);

    private native int nativeGetLevel(String domain);

    private native void nativeSetFilePath(String domain, String filePath);

    private native String nativeGetFilePath(String domain);

    private native void nativeTagPrint(int level, String domain, String tag, String message);

}
