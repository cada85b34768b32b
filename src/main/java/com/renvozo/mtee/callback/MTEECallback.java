package com.renvozo.mtee.callback;

/**
 * Events of an effect interface, added through MTEEInterface.addCallback.
 */
public interface MTEECallback {

    void messageCallback(String key, String data);

    void keysUpdateCallback(String[] keys);

    void arIsCanUndoCallback(boolean canUndo);

    void arIsInPaintingCallback(boolean isInPainting);

    void arIsInFreezeCallback(boolean isInFreeze);
}
