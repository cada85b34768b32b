/*
 * Holds one value per node; append walks from the called node to the tail, links a new node there
 * and returns the called node rather than the new one.
 */
package com.renvozo.library.analytics.base.utils;

/**
 * A singly linked chain of nodes that only grows at its end.
 */
public final class SingleChain<T> {
    public final T mNode;
    /**
     * Volatile so next() sees nodes appended on another thread.
     */
    private volatile SingleChain<T> next;

    private SingleChain(T node) {
        mNode = node;
    }

    public static <T> SingleChain<T> with(T node) {
        return new SingleChain<>(node);
    }

    public SingleChain<T> next() {
        return next;
    }

    public synchronized SingleChain<T> append(T node) {
        SingleChain<T> last = this;
        while (last.next != null) {
            last = last.next;
        }
        last.next = new SingleChain<>(node);
        return this;
    }
}
