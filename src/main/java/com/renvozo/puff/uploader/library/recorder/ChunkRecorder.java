package com.renvozo.puff.uploader.library.recorder;

/**
 * Keeps the progress record of a chunked upload, by key, so an upload can resume.
 */
public interface ChunkRecorder {

    void set(String key, byte[] data);

    byte[] get(String key);

    void delete(String key);
}
