package com.renvozo.puff.error;

/**
 * The file to upload does not exist (or cannot be read).
 */
public class FileExistsException extends Exception {

    public FileExistsException() {
        super("The upload file does not exist");
    }
}
