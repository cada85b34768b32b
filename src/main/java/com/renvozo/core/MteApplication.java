/*
 * Keeps one process-wide instance that holds the Android Context, plus a one-time loader for
 * native libraries. getInstance lazily creates the singleton together with its lock. init stores a
 * context explicitly, and getContext falls back to finding the application through reflection when
 * none was set. Whether a missing context is logged depends on whether loadLibrary has already
 * run.
 */
package com.renvozo.core;

import android.app.Application;
import android.content.Context;

import com.renvozo.core.types.NDebug;
import com.renvozo.mtsoloader.MTSoloader;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class MteApplication {
    private static volatile MteApplication application = null;

    private Context context = null;

    private boolean isForTest = false;

    private static boolean mHasLoadedLibrary = false;

    private static Object mSyncLock;

    private static boolean needPrintfError = false;

    /**
     * Synchronized so the lock and the singleton are created together exactly once. Any instance
     * therefore already has the lock that init and getContext use.
     */
    private static synchronized MteApplication newInstance() {
        if (application == null) {
            mSyncLock = new Object();
            application = new MteApplication();
        }
        return application;
    }

    public void setIsForTest(boolean isForTest) {
        this.isForTest = isForTest;
    }

    public boolean getIsForTest() {
        return this.isForTest;
    }

    /**
     * The volatile field is read without locking, and only a null read enters the synchronized
     * newInstance. Any throwable is printed and turns into a null return.
     */
    public static MteApplication getInstance() {
        try {
            if (application == null) {
                newInstance();
            }
            return application;

        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * With no stored context, looks up a static getApplication on a fixed application class by
     * reflection and keeps that application's base context. Each reflection failure is swallowed
     * and leaves context null. A null result is logged only once loadLibrary has set
     * needPrintfError.
     */
    public Context getContext() {
        // Add inject by reflect
        if (context == null) {
            try {
                Class<?> baseClass = Class
                        .forName("com.renvozo.library.application.BaseApplication"); // findClass

                if (baseClass != null) {
                    Method getApplicationMenthod = baseClass
                            .getMethod("getApplication");
                    if (getApplicationMenthod != null) {
                        try {
                            Application application = (Application) getApplicationMenthod
                                    .invoke(null);

                            if (application != null) {
                                synchronized (mSyncLock) {
                                    context = application.getBaseContext();
                                }
                            }
                        } catch (IllegalAccessException e) {
                        } catch (InvocationTargetException e) {
                        }
                    }
                }
            } catch (ClassNotFoundException e) {
            } catch (NoSuchMethodException e) {
            }

            if (context == null) {
                if (!needPrintfError) {
                    return context;
                }
                NDebug.e("ERROR: please setContext for MteApplication.");
            }
        }

        return context;
    }

    /**
     * Stores into the singleton's context under the shared lock, which replaces any context found
     * by reflection.
     */
    public void init(Context context) {
        synchronized (mSyncLock) {
            application.context = context;
        }
    }

    /**
     * Runs once per process. A failure loading c++_shared is printed and ignored. A failure
     * loading mttypes propagates before either flag is set, so a later call tries again.
     */
    public static synchronized void loadLibrary() {
        if (mHasLoadedLibrary) {
            return;
        }

        try{
            MTSoloader.loadLibrary("c++_shared");
        }catch (Throwable e){
            e.printStackTrace();
        }

        MTSoloader.loadLibrary("mttypes");

        needPrintfError = true;
        
        mHasLoadedLibrary = true;
     }

}
