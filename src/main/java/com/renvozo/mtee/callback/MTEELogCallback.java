package com.renvozo.mtee.callback;

/**
 * The effect engine's log receivers, handed to native code by MTEEGlobalSetting.
 */
public class MTEELogCallback {

    /**
     * Receives the engine's public log.
     */
    public interface PubLogCallback {
    }

    /**
     * Receives the engine's logs meant for upload.
     */
    public interface UploadLogCallback {
    }
}
