package com.renvozo.mtee.query;

/**
 * Java side of the engine's native data requirement block, bound by MTEEInterface to the handle it reads from the
 * engine. No field of the block is read on the Java side.
 */
public class MTEEDataRequire {

    protected long nativeInstance;

    public void load(long instance) {
        this.nativeInstance = instance;
    }
}
