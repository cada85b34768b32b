package com.renvozo.meipaimv.mediaplayer.controller;

/** Thrown by prepareAsync when the controller has nothing it can play. */
public class PrepareException extends Exception {
    public PrepareException(String message) {
        super(message);
    }
}
