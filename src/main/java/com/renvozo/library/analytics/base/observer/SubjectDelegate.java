/*
 * Keeps a duplicate-free list of observers and exposes a single dynamic proxy of the observer
 * interface that forwards each call to all of them. Observers are added and removed under the
 * instance lock. The proxy is built lazily once and then reused. For each call it receives, it
 * copies the list under that same lock and then invokes the method on every entry of the copy, so
 * observers may register or unregister while a notification runs.
 */
package com.renvozo.library.analytics.base.observer;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * An ObserverSubject delegate for publish-subscribe(观察者)模式.
 *
 */
public class SubjectDelegate<Observer> implements ObserverSubject<Observer> {
    /**
     * Guarded by the instance lock; the contains() check keeps each observer in the list at most
     * once.
     */
    protected final List<Observer> observers = new ArrayList<Observer>();

    /**
     * volatile so that the double-checked creation in getObserverDelegate publishes a fully built
     * proxy to other threads.
     */
    private volatile Observer observerProxy = null;

    @Override
    public void addObserver(Observer observer) {
        if (observer == null) {
            throw new NullPointerException("observer == null");
        }
        synchronized (this) {
            if (!observers.contains(observer)) {
                observers.add(observer);
            }
        }
    }

    @Override
    public int getObserverCount() {
        synchronized (this) {
            return observers.size();
        }
    }

    @Override
    public Observer getObserverDelegate() {
        if (observerProxy == null) {
            synchronized (this) {
                if (observerProxy == null) {
                    // Invoke each observer on the subject.
                    final ObserverHandler observerHandler = new ObserverHandler();
                    // The proxied interface is read from the generic superclass, so this works
                    // only on a subclass that binds Observer to a concrete interface, e.g. class X
                    // extends SubjectDelegate<Listener>; a plain SubjectDelegate's superclass is
                    // Object, which is not parameterized.
                    final Class<?>[] types = {(Class<?>) ((ParameterizedType) getClass()
                            .getGenericSuperclass()).getActualTypeArguments()[0]};
                    //noinspection unchecked
                    observerProxy = (Observer) Proxy.newProxyInstance(ObserverHandler.class.getClassLoader(),
                            types, observerHandler);
                }
            }
        }
        return observerProxy;
    }

    @Override
    public void removeObserver(Observer observer) {
        synchronized (this) {
            observers.remove(observer);
        }
    }

    private class ObserverHandler implements InvocationHandler {
        @Override
        public Object invoke(Object proxy, Method method, Object[] args)
                throws IllegalAccessException, InvocationTargetException {
            List<Observer> copiedObservers;
            synchronized (SubjectDelegate.this) {
                copiedObservers = new LinkedList<Observer>(observers);
            }
            // Observers run in registration order and their return values are dropped; an
            // exception from one observer ends the loop before the later ones run.
            for (Object observer : copiedObservers) {
                method.invoke(observer, args);
            }
            return null;
        }
    }
}
