/*
 * Keeps flags and objects in static fields shared by all instances.
 */
package com.renvozo.library.state;

public final class GlobalState {
    public static boolean enabled = true;
    public static boolean initialized = false;
    public static Object task;
    public static Object buffer;

    public GlobalState() {
        initialized = false;
        enabled = true;
    }

    public static final void noop() {
    }

    /**
     * Installs a no-op task and a fresh buffer and flips both flags; constructing a new
     * GlobalState flips them back.
     */
    public final void reset() {
        task = (Runnable) GlobalState::noop;
        buffer = new StringBuilder();
        initialized = true;
        enabled = false;
    }
}
