/*
 * Holds the process-wide Context and loads libc++_shared and vllog once. setContext and the
 * protected constructor both lead into loadVLLogLibrary, which checks a flag outside and inside a
 * lock so that concurrent callers load only once.
 */
package com.renvozo.vl.vllog;

import android.content.Context;

/*
 * VLLOG Java 基础类
 * 调用VLLogInterface获取JAVA VLLog实例前，必须先调用setContext
 */
public class VLLogBasic {
    private static final Object sSyncLock = new Object();
    private static boolean sIsLoadedLibrary = false;
    /*
     * 保存JAVA层传递下来的Context，用于加载so.
     */
    protected static Context sContext = null;

    public static void setContext(Context context) {
        sContext = context;
        tryLoadLibrary();
    }

    private static Context getContext() {
        return sContext;
    }

    private static void loadLibrary(Context context, String library) {
        System.loadLibrary(library);
    }

    private static void loadVLLogLibrary(Context context) {
        if (sIsLoadedLibrary) {
            return;
        }
        synchronized (sSyncLock) {
            if (sIsLoadedLibrary) {
                return;
            }
            try {
                // A failure here is only printed. A failure loading vllog propagates and leaves
                // the flag false, so the next call tries again.
                loadLibrary(context, "c++_shared"); // 先加载libc++_shared.so
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
            loadLibrary(context, "vllog");
            sIsLoadedLibrary = true;
        }
    }

    /*
     * 公开尝试加载so的共享方法
     */
    public static void tryLoadLibrary() {
        loadVLLogLibrary(sContext);
    }

    protected VLLogBasic() {
        tryLoadLibrary();
    }
}
