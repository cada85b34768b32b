/*
 * Sets the min and mag filters and clamps both wrap directions on whatever texture is bound to the
 * given target. The texture must be bound first. In GLES 2 a texture that is not a power of two
 * needs clamped edges to be sampled.
 */
package com.renvozo.mtplayer.gles;

import android.opengl.GLES20;

/** Sampler setup of the bound texture: the given filters, edges clamped. */
public final class GLES20Utils {

    private GLES20Utils() {
    }

    public static void setupSampler(int target, int minFilter, int magFilter) {
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MIN_FILTER, minFilter);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MAG_FILTER, magFilter);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
    }
}
