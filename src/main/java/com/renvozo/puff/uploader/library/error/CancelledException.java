package com.renvozo.puff.uploader.library.error;

import java.io.IOException;

/**
 * An upload request stopped because its call was cancelled.
 */
public class CancelledException extends IOException {

    public CancelledException() {
        super("Canceled");
    }
}
