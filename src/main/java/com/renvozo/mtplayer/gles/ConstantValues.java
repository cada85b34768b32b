package com.renvozo.mtplayer.gles;

import java.nio.FloatBuffer;

/** The full-window quad (as a triangle strip), its image texture coordinates and identity matrices. */
public final class ConstantValues {

    private ConstantValues() {
    }

    /** x, y of the quad's corners: bottom left, bottom right, top left, top right. */
    public static final FloatBuffer RECTANGLE_BUF = GLUtils.createFloatBuffer(new float[]{
            -1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f});

    /** Texture coordinates of an image whose first row is its top: the quad shows it upright. */
    public static final FloatBuffer RECTANGLE_2D_TEX_BUF_IMAGE = GLUtils.createFloatBuffer(new float[]{
            0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f});

    public static final float[] IDENTITY_MAT_2x2 = {1f, 0f, 0f, 1f};

    public static final float[] IDENTITY_MAT_4x4 = {1f, 0f, 0f, 0f, 0f, 1f, 0f, 0f, 0f, 0f, 1f, 0f, 0f, 0f, 0f, 1f};
}
