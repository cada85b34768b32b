package com.renvozo.mtlab.MTAiInterface.common;

/**
 * Base of the per-module detection options. option holds the module's enable flags, OR-ed
 * together; syncOption sends them to the module's native object, clearOption clears both.
 */
public abstract class MTAiEngineOption {

    public long option = 0;

    /**
     * The module the option belongs to, as registerModule takes it.
     */
    public abstract int detectorType();

    public abstract long getNativeInstance();

    public abstract void clearOption();

    public abstract void syncOption();
}
