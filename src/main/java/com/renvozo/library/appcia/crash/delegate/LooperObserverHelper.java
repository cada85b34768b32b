/*
 * Forwards the main looper-dispatch callbacks of the hidden Android Looper.Observer hook, which is
 * API 28+, to whichever LooperObserver is currently set. The first successful setupLooperObserver
 * call uses reflection to install a dynamic proxy through the static Looper.setObserver. Later
 * calls only replace the static target. ObserverInvocationHandler reads that target on every
 * dispatch, so stopLooperObserver mutes forwarding but leaves the proxy installed.
 */
package com.renvozo.library.appcia.crash.delegate;

import android.os.Build;
import android.os.Message;

import com.renvozo.library.appcia.base.log.AppCIALog;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Helper for  {@link LooperObserver} registry.
 *
 * <p>On API 28+, a proxy of the hidden Looper.Observer interface is registered to the system via reflection,
 * and its callbacks are forwarded to the current {@link LooperObserver}.
 */
public class LooperObserverHelper {

    private static final String TAG = "LO";

    private static LooperObserver sLObserver;

    private static volatile boolean isRegisterProxy;

    /**
     * Setup observer.
     *
     * @param li Looper observer
     */
    public static void setupLooperObserver(LooperObserver li) {
        // A null observer also lands in the else branch, whatever the API level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && li != null) {
            try {
                // Double-checked locking on the volatile flag, so the reflective registration
                // happens at most once per process.
                if (!isRegisterProxy) {
                    synchronized (LooperObserverHelper.class) {
                        if (!isRegisterProxy) {
                            Class<?> clazzLooper = Class.forName("android.os.Looper");
                            Object[] args = new Object[1];
                            Class<?> clazz = Class.forName("android.os.Looper$Observer");
                            // The proxy implements the hidden Looper$Observer and routes every
                            // call to the handler below.
                            args[0] = Proxy.newProxyInstance(clazz.getClassLoader(), new Class[]{clazz}, new ObserverInvocationHandler());
                            Method setObserver = clazzLooper.getDeclaredMethod("setObserver", clazz);
                            setObserver.setAccessible(true);
                            // setObserver is static, so the receiver is null and the proxy is the
                            // only argument.
                            setObserver.invoke(null, args);
                            // Set only after invoke succeeds; if any reflective step throws, the
                            // flag stays false and a later call retries.
                            isRegisterProxy = true;
                        }
                    }
                }
                // Skipped when registration throws, so a failed setup leaves the previous observer
                // in place.
                LooperObserverHelper.sLObserver = li;
            } catch (Throwable throwable) {
                AppCIALog.e(TAG, throwable, "Err set l");
            }

        } else {
            AppCIALog.d1(TAG, "API < 28, Looper.Observer not available");
        }
    }

    /**
     * Stop looper observer.
     *
     * @see #setupLooperObserver(LooperObserver)
     */
    public static void stopLooperObserver() {
        // Only clears the target; the registered proxy keeps receiving callbacks and returns null.
        if (sLObserver != null) {
            sLObserver = null;
        }
    }

    /**
     * Invoke {@link LooperObserver} dependent on the {@link Method} information.
     */
    private static class ObserverInvocationHandler implements InvocationHandler {

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            try {
                // Local copy, so a concurrent stopLooperObserver cannot null the field between the
                // check and the calls.
                LooperObserver observer = sLObserver;
                if (observer != null) {
                    switch (method.getName()) {
                        case "messageDispatchStarting":
                            // The returned token is what Looper passes back as args[0] to
                            // messageDispatched and dispatchingThrewException for the same
                            // message.
                            return observer.messageDispatchStarting();
                        case "messageDispatched":
                            observer.messageDispatched(args[0], (Message) args[1]);
                            break;
                        case "dispatchingThrewException":
                            observer.dispatchingThrewException(args[0], (Message) args[1], (Exception) args[2]);
                            break;
                    }
                }
            } catch (Throwable ex) {
                // Exceptions are swallowed so observer failures do not propagate out of the
                // proxied Looper.Observer call; any unmatched method name also falls through to
                // null.
                AppCIALog.e(TAG, ex, "lper oih m f");
            }

            return null;
        }
    }

}
