package com.renvozo.puff.error;

/**
 * The file to upload is larger than allowed.
 */
public class FileSizeException extends Exception {

    public FileSizeException(String message) {
        super(message);
    }
}
