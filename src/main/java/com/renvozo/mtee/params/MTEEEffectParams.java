package com.renvozo.mtee.params;

/**
 * Java side of the engine's native effect parameter block, bound by MTEEInterface to the handle it reads from the
 * engine. No field of the block is read on the Java side.
 */
public class MTEEEffectParams {

    protected long nativeInstance;

    public void load(long instance) {
        this.nativeInstance = instance;
    }

    /**
     * Binds this object to the native effect parameter block at instance, which the engine then reads.
     */
    public void sync(long instance) {
        this.nativeInstance = instance;
    }
}
