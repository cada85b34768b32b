package com.renvozo.mtee.option;

/**
 * Java side of the engine's native option block, bound by MTEEInterface to the handle it reads from the
 * engine. No field of the block is read on the Java side.
 */
public class MTEEOptionParams {

    protected long nativeInstance;

    public void load(long instance) {
        this.nativeInstance = instance;
    }

    /**
     * Binds this object to the native option block at instance, which the engine then reads.
     */
    public void sync(long instance) {
        this.nativeInstance = instance;
    }
}
