/*
 * Helpers for GLES 2.0 setup. They create textures with edge clamping and linear filtering,
 * allocate RGBA storage, build framebuffers that draw into those textures, compile and link shader
 * programs, and wrap vertex data in direct buffers. Every call goes to the GL context current on
 * the calling thread, so each helper must run where a context is current. Shader and program
 * failures are logged and returned as 0 rather than thrown.
 */
package com.renvozo.meipaimv.mediaplayer.gl;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import com.renvozo.meipaimv.mediaplayer.util.VideoPlayerLog;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class GLUtils {

    private static final String TAG = "MTGLUtils";

    /**
     * Only wrap and filter parameters are set; no storage is allocated for these textures.
     */
    public static void createExternalOESTex(int[] textures) {
        createTex(textures, GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_CLAMP_TO_EDGE, GLES20.GL_LINEAR);
    }

    public static void create2DTex(int[] textures) {
        createTex(textures, GLES20.GL_TEXTURE_2D, GLES20.GL_CLAMP_TO_EDGE, GLES20.GL_LINEAR);
    }

    /**
     * Allocates width by height RGBA storage for each texture; passing null pixels leaves the
     * contents undefined. The last texture stays bound afterwards.
     */
    public static void create2DTex(int[] textures, int width, int height) {
        create2DTex(textures);
        for (int i = 0; i < textures.length; i++) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[i]);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        }
    }

    /**
     * The two arrays are paired by index, and frameBufferTextures must be at least as long as
     * frameBuffers. An incomplete framebuffer is only logged, and the last framebuffer stays bound
     * on return.
     */
    public static void createFBO(int[] frameBuffers, int[] frameBufferTextures, int width, int height) {
        create2DTex(frameBufferTextures);
        GLES20.glGenFramebuffers(frameBuffers.length, frameBuffers, 0);

        for (int i = 0; i < frameBuffers.length; i++) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, frameBufferTextures[i]);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);

            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffers[i]);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                    GLES20.GL_TEXTURE_2D, frameBufferTextures[i], 0);
            VideoPlayerLog.d(TAG, "initFBO error status: " + GLES20.glGetError());

            int status = GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER);
            if (status != GLES20.GL_FRAMEBUFFER_COMPLETE) {
                VideoPlayerLog.e(TAG, "initFBO failed, status: " + status);
            }
        }
    }

    /**
     * Generates names into textures, then binds each one to textureTarget and sets wrap on both
     * axes plus min and mag filters. An empty array does nothing.
     */
    public static void createTex(int[] textures, int textureTarget, int wrapMode, int filter) {
        GLES20.glGenTextures(textures.length, textures, 0);

        for (int i = 0; i < textures.length; i++) {
            //绑定相应的纹理名
            GLES20.glBindTexture(textureTarget, textures[i]);

            //设置默认的纹理过滤参数
            GLES20.glTexParameteri(textureTarget, GLES20.GL_TEXTURE_WRAP_S, wrapMode);
            GLES20.glTexParameteri(textureTarget, GLES20.GL_TEXTURE_WRAP_T, wrapMode);
            GLES20.glTexParameteri(textureTarget, GLES20.GL_TEXTURE_MIN_FILTER, filter);
            GLES20.glTexParameteri(textureTarget, GLES20.GL_TEXTURE_MAG_FILTER, filter);
        }
    }

    /**
     * Returns the shader name, or 0 if compilation fails, after logging the info log and deleting
     * the shader.
     */
    public static int loadShader(final int shaderType, final String source) {
        int shader = GLES20.glCreateShader(shaderType);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);

        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        if (compiled[0] == 0) {
            VideoPlayerLog.e(TAG, "Could not compile shader " + shaderType + ":");
            VideoPlayerLog.e(TAG, " " + GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            shader = 0;
        }
        return shader;
    }

    /**
     * Returns 0 if either shader or the link fails; the vertex shader is deleted when only the
     * fragment shader failed. Deleting attached shaders after linking only flags them, so they are
     * freed once the program no longer holds them.
     */
    public static int createProgram(String vertexSource, String fragmentSource) {
        int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        if (vertexShader == 0) {
            return 0;
        }

        int pixelShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        if (pixelShader == 0) {
            GLES20.glDeleteShader(vertexShader);
            return 0;
        }

        int program = GLES20.glCreateProgram();
        if (program == 0) {
            VideoPlayerLog.e(TAG, "Could not create program");
        }
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, pixelShader);
        GLES20.glLinkProgram(program);

        int linkStatus[] = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
        if (linkStatus[0] != GLES20.GL_TRUE) {
            VideoPlayerLog.e(TAG, "Could not link program: ");
            VideoPlayerLog.e(TAG, GLES20.glGetProgramInfoLog(program));
            GLES20.glDeleteProgram(program);
            program = 0;
        }

        //需要清理shader
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteShader(pixelShader);

        return program;
    }

    /**
     * Uses 4 bytes per float in native order, so 3 floats give a 12-byte buffer. It is rewound to
     * position 0 so GL reads from the start.
     */
    public static FloatBuffer createFloatBuffer(float[] coords) {
        ByteBuffer bb = ByteBuffer.allocateDirect(coords.length * 4);
        bb.order(ByteOrder.nativeOrder());
        FloatBuffer fb = bb.asFloatBuffer();
        fb.put(coords);
        fb.position(0);
        return fb;
    }

    /**
     * Clears texId to opaque black through a temporary framebuffer. Deleting that bound
     * framebuffer reverts the binding to the default framebuffer.
     */
    public static void clearTexture(int texId) {
        int[] frameBuffers = new int[1];
        GLES20.glGenFramebuffers(1, frameBuffers, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffers[0]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, texId, 0);
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glDeleteFramebuffers(1, frameBuffers, 0);
    }

}
