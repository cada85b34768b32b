package com.renvozo.meipaimv.mediaplayer.controller.exo;

import com.google.android.exoplayer2.ExoPlaybackException;

import java.io.IOException;

public class ExoEventUtils {

    @SuppressWarnings("UnnecessaryLocalVariable")
    public static ExoPlayedError changeExoExceptionToLocalException(ExoPlaybackException exoPlaybackException) {
        ExoPlayedError exoPlayedError = null;
        switch (exoPlaybackException.type) {
            case ExoPlaybackException.TYPE_SOURCE:
                // The source, renderer and unexpected branches wrap a new empty exception. Only
                // the remote branch keeps the original message.
                IOException iOException = new IOException();
                exoPlayedError = ExoPlayedError.createForSource(iOException);
                break;
            case ExoPlaybackException.TYPE_RENDERER:
                Exception exception = new Exception();
                exoPlayedError = ExoPlayedError.createForRenderer(exception,
                        exoPlaybackException.rendererIndex, exoPlaybackException.rendererFormat,
                        exoPlaybackException.rendererFormatSupport);
                // Renderer errors also print the original exception's stack trace.
                exoPlaybackException.printStackTrace();
                break;
            case ExoPlaybackException.TYPE_UNEXPECTED:
                RuntimeException runtimeException = new RuntimeException();
                exoPlayedError = ExoPlayedError.createForUnexpected(runtimeException);
                break;
            case ExoPlaybackException.TYPE_REMOTE:
                String msg = exoPlaybackException.getMessage();
                exoPlayedError = ExoPlayedError.createForRemote(msg);
                break;
            default:
        }
        return exoPlayedError;
    }

}
