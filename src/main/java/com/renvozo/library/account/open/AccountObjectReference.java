/*
 * Holds one object either strongly or through a WeakReference, depending on which factory is used.
 * get() reads it the same way in both cases.
 */
package com.renvozo.library.account.open;

import java.lang.ref.WeakReference;

public class AccountObjectReference<T> {
    private WeakReference<T> mWeakReference;
    private T strongRef;

    public static <T> AccountObjectReference<T> makeStrongRef(T object) {
        return new AccountObjectReference<>(object, false);
    }

    public static <T> AccountObjectReference<T> makeWeakRef(T object) {
        return new AccountObjectReference<>(object, true);
    }

    private AccountObjectReference(T object, boolean weak) {
        if (weak) {
            mWeakReference = new WeakReference<>(object);
        } else {
            strongRef = object;
        }
    }

    /**
     * True only for a non-null strong referent, so makeStrongRef(null) and every weak holder
     * report false.
     */
    public boolean isRefStrong() {
        return strongRef != null;
    }

    /**
     * A weak holder returns null once its referent has been collected.
     */
    public T get() {
        if (strongRef != null) {
            return strongRef;
        }
        if (mWeakReference != null) {
            return mWeakReference.get();
        } else {
            return null;
        }
    }
}
