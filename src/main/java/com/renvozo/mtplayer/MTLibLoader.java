/*
 * Declares a hook for loading a named native library using a context.
 */
package com.renvozo.mtplayer;

import android.content.Context;

public interface MTLibLoader {
    void loadLibrary(Context context, String libName) throws UnsatisfiedLinkError, SecurityException;
}
