/*
 * Maps an ExoPlaybackException to the local ExoPlayedError by its type field, choosing the factory
 * for source, renderer, unexpected or remote failures. Any other type falls through to default and
 * returns null, so callers must handle a null result.
 */
package com.renvozo.meipaimv.mediaplayer.controller.exo;

import com.google.android.exoplayer2.ExoPlaybackException;

import java.io.IOException;

public class ExoEventUtils {

    @SuppressWarnings("UnnecessaryLocalVariable")
    public static ExoPlayedError changeExoExceptionToLocalException(ExoPlaybackException exoPlaybackException) {
        ExoPlayedError exoPlayedError = null;
        // Each typed accessor is called only inside the branch for its own type, because those
        // ExoPlayer getters check the exception type.
        switch (exoPlaybackException.type) {
            case ExoPlaybackException.TYPE_SOURCE:
                // The source, renderer and unexpected branches wrap the original cause. The
                // remote branch keeps the original message.
                IOException iOException = exoPlaybackException.getSourceException();
                exoPlayedError = ExoPlayedError.createForSource(iOException);
                break;
            // Passes the renderer index, format and format support along with the cause, and
            // prints the stack trace, which no other branch does.
            case ExoPlaybackException.TYPE_RENDERER:
                Exception exception = exoPlaybackException.getRendererException();
                exoPlayedError = ExoPlayedError.createForRenderer(exception,
                        exoPlaybackException.rendererIndex, exoPlaybackException.rendererFormat,
                        exoPlaybackException.rendererFormatSupport);
                exoPlaybackException.printStackTrace();
                break;
            case ExoPlaybackException.TYPE_UNEXPECTED:
                RuntimeException runtimeException = exoPlaybackException.getUnexpectedException();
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
