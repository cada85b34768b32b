package com.renvozo.puff.uploader.library.dynamic;

import com.renvozo.puff.Puff;

/**
 * A stage of a chunked upload failed; the response tells how.
 */
public class UploadException extends Exception {
    public final Puff.Response response;

    public UploadException(Throwable cause, Puff.Response response) {
        super(cause);
        this.response = response;
    }
}
