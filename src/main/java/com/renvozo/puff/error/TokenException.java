package com.renvozo.puff.error;

/**
 * No upload token could be had.
 */
public class TokenException extends Exception {

    public TokenException(String message) {
        super(message);
    }
}
