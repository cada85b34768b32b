package com.renvozo.library.appcia.crash.delegate;

import android.os.Message;

/**
 * Receives the callbacks of android.os.Looper.Observer through {@link LooperObserverHelper}.
 */
public interface LooperObserver {

    Object messageDispatchStarting();

    void messageDispatched(Object token, Message msg);

    void dispatchingThrewException(Object token, Message msg, Exception exception);
}
