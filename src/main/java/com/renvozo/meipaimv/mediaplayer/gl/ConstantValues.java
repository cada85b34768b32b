package com.renvozo.meipaimv.mediaplayer.gl;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/** Geometry shared by the GL renderers: a full-screen rectangle, its texture coordinates, the identity matrix. */
public final class ConstantValues {

    /** Identity as a 4x4 column-major matrix (a 2D draw needs no transform). */
    public static final float[] IDENTITY_MAT_2x2 = {
            1f, 0f, 0f, 0f,
            0f, 1f, 0f, 0f,
            0f, 0f, 1f, 0f,
            0f, 0f, 0f, 1f
    };

    /** The rectangle over the whole viewport, as a triangle strip of x, y pairs. */
    public static final float[] RECTANGLE = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};

    /** Texture coordinates matching RECTANGLE. */
    public static final float[] RECTANGLE_2D_TEX = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};

    public static final FloatBuffer RECTANGLE_BUF = createFloatBuffer(RECTANGLE);

    public static final FloatBuffer RECTANGLE_2D_TEX_BUF = createFloatBuffer(RECTANGLE_2D_TEX);

    private ConstantValues() {
    }

    static FloatBuffer createFloatBuffer(float[] values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }
}
