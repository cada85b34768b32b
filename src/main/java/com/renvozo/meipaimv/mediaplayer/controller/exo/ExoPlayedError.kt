/*
 * Wraps playback failures in an exception tagged with one of five categories. Instances are built
 * only through the companion factories, one per category. Factories that take a Throwable use the
 * first constructor, which passes the cause to super and fills in renderer details where relevant.
 * createForRemote uses the message constructor, which leaves cause null. Every instance records
 * SystemClock.elapsedRealtime at the moment it is constructed.
 */
package com.renvozo.meipaimv.mediaplayer.controller.exo

import android.os.SystemClock

import androidx.annotation.IntDef

import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.Format

import java.io.IOException

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.MustBeDocumented
import kotlin.annotation.Retention

class ExoPlayedError : Exception {

    companion object{

        const val TYPE_SOURCE = 0

        const val TYPE_RENDERER = 1

        const val TYPE_UNEXPECTED = 2

        const val TYPE_REMOTE = 3

        const val TYPE_OUT_OF_MEMORY = 4

        @JvmStatic
        fun createForSource(cause: IOException): ExoPlayedError {
            // Source errors carry no renderer data, so the defaults apply: C.INDEX_UNSET for the
            // index and C.FORMAT_HANDLED for format support.
            return ExoPlayedError(TYPE_SOURCE, cause)
        }

        @JvmStatic
        fun createForRenderer(
            cause: Exception,
            rendererIndex: Int,
            rendererFormat: Format?,
            rendererFormatSupport: Int
        ): ExoPlayedError {
            return ExoPlayedError(
                TYPE_RENDERER,
                cause,
                rendererIndex,
                rendererFormat,
                // If no format is being played, the format support will be ignored, and it's correct to
                // report that it is FORMAT_HANDLED.
                if (rendererFormat == null) C.FORMAT_HANDLED else rendererFormatSupport
            )
        }

        @JvmStatic
        fun createForUnexpected(cause: RuntimeException): ExoPlayedError {
            return ExoPlayedError(TYPE_UNEXPECTED, cause)
        }

        @JvmStatic
        fun createForOutOfMemoryError(cause: OutOfMemoryError): ExoPlayedError {
            return ExoPlayedError(TYPE_OUT_OF_MEMORY, cause)
        }

        @JvmStatic
        fun createForRemote(message: String): ExoPlayedError {
            // Remote errors have only a text message; cause and rendererFormat are null.
            return ExoPlayedError(TYPE_REMOTE, message)
        }
    }

    @JvmField
    @Type
    val type: Int

    /**
     * This is C.INDEX_UNSET unless the error was built by createForRenderer.
     */
    val rendererIndex: Int

    val rendererFormat: Format?

    val rendererFormatSupport: Int

    /**
     * Overridden so the constructors can assign it directly; it is null only for errors built from
     * a message.
     */
    override val cause: Throwable?

    /**
     * The value of [android.os.SystemClock.elapsedRealtime] when this error occurred.
     */
    val timestampMs: Long

    private constructor(
        type: Int,
        cause: Throwable,
        rendererIndex: Int = C.INDEX_UNSET,
        rendererFormat: Format? = null,
        rendererFormatSupport: Int = C.FORMAT_HANDLED
    ) : super(cause) {
        this.type = type
        this.cause = cause
        this.rendererIndex = rendererIndex
        this.rendererFormat = rendererFormat
        this.rendererFormatSupport = rendererFormatSupport
        // The time is taken when this wrapper is constructed, which can be later than when the
        // cause itself was thrown.
        timestampMs = SystemClock.elapsedRealtime()
    }

    private constructor(type: Int,message: String) : super(message) {
        this.type = type
        rendererIndex = C.INDEX_UNSET
        rendererFormat = null
        rendererFormatSupport = 0
        cause = null
        timestampMs = SystemClock.elapsedRealtime()
    }

    /**
     * SOURCE retention keeps this annotation out of class files; it only lets tooling check that
     * type holds one of the five TYPE_ constants.
     */
    @MustBeDocumented
    @Retention(AnnotationRetention.SOURCE)
    @IntDef(TYPE_SOURCE, TYPE_RENDERER, TYPE_UNEXPECTED, TYPE_REMOTE,TYPE_OUT_OF_MEMORY)
    annotation class Type
}
