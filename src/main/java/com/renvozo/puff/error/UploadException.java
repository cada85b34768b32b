package com.renvozo.puff.error;

/**
 * No upload could be started.
 */
public class UploadException extends Exception {

    public UploadException(String message) {
        super(message);
    }
}
