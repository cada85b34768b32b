/*
 * Draws video that arrives as RGBX frames. An ImageReader sized to the GL surface hands its
 * Surface to the view. A handler thread copies each frame into a tightly packed direct buffer,
 * lets a listener replace it, and stores it in a one-slot queue. On the GL thread, onDrawFrame
 * takes that frame, uploads it to one 2D texture as RGBA or luminance, draws it full screen and
 * reports the texture. The queue lock is the only thing the two threads share, and a frame that
 * arrives before the previous one is drawn replaces it.
 */
package com.renvozo.mtplayer.gles;

import android.graphics.PixelFormat;
import android.media.Image;
import android.media.ImageReader;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.HandlerThread;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.LinkedList;
import java.util.Queue;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class VideoRgbGLRender extends VideoGLRenderer {
    private int mImageTextureId;
    private HandlerThread mHandlerThread;
    private Handler mHandler;
    private ImageReader mImageReader = null;
    /**
     * Holds at most one frame, because queueImage clears it before adding. Every access locks on
     * the queue itself.
     */
    private final Queue<NativeImage> mImageQueue = new LinkedList<>();
    private OnRgbaFrameListener mOnRgbaFrameListener;

    private TextureProgram mTextureProgram;

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        int[] image_texture = new int[1];
        GLES20.glGenTextures(1, image_texture, 0);
        mImageTextureId = image_texture[0];
        int texTarget = GLES20.GL_TEXTURE_2D;
        GLES20.glBindTexture(texTarget, mImageTextureId);
        GLES20Utils.setupSampler(texTarget, GLES20.GL_LINEAR, GLES20.GL_NEAREST);

        mTextureProgram = new TextureProgram(1);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        mTextureProgram.setSurfaceSize(width, height);
        // The reader and thread are built only once, so later size changes keep the first width
        // and height. With a maximum of one image, each acquired image must be closed before the
        // next one can be acquired.
        if (mImageReader == null) {
            mHandlerThread = new HandlerThread("VideoRgbGLRender");
            mHandlerThread.start();
            mHandler = new Handler(mHandlerThread.getLooper());
            mImageReader = ImageReader.newInstance(width, height, PixelFormat.RGBX_8888, 1);
            mImageReader.setOnImageAvailableListener(new ImageReader.OnImageAvailableListener() {
                @Override
                public void onImageAvailable(ImageReader reader) {
                    // Runs on the handler thread, not the GL thread.
                    Image image = reader.acquireNextImage();
                    Image.Plane plane = image.getPlanes()[0];
                    int rowStride = plane.getRowStride();
                    int w = image.getWidth();
                    int h = image.getHeight();
                    ByteBuffer buffer = plane.getBuffer();
                    NativeImage nativeImage = new NativeImage(w, h, buffer, rowStride, NativeImage.FORMAT_RGBA);
                    // Read into a local so that a concurrent setOnRgbaFrameListener(null) cannot
                    // clear it between the check and the call.
                    OnRgbaFrameListener listener = mOnRgbaFrameListener;
                    if (listener != null) {
                        // The listener may return a different image, such as a luminance one. It
                        // must not return null, because the fields are read right after.
                        nativeImage = listener.onRgbaFrameAvailable(nativeImage);
                    }
                    // The upload expects rows with no padding between them. For example, width
                    // 1080 gives 4320 bytes per row; with a stride of 4352, 32 bytes per row are
                    // dropped.
                    if (nativeImage.format == NativeImage.FORMAT_RGBA && nativeImage.stride != nativeImage.width * 4) {
                        nativeImage.buffer = imageToByteBuffer(nativeImage.width, nativeImage.height, nativeImage.stride, nativeImage.buffer);
                    } else {
                        // copy new buffer
                        ((Buffer) nativeImage.buffer).rewind();
                        // Both branches copy the pixels, because the plane buffer belongs to the
                        // Image and is no longer valid after image.close().
                        ByteBuffer newBuffer = ByteBuffer.allocateDirect(nativeImage.buffer.remaining());
                        newBuffer.put(nativeImage.buffer);
                        nativeImage.buffer = newBuffer;
                        ((Buffer) nativeImage.buffer).rewind();
                    }
                    // Closing only after the copy frees the reader's single slot for the next
                    // frame.
                    image.close();
                    queueImage(nativeImage);
                    mVideoGLView.requestRender();
                }
            }, mHandler);

            mVideoGLView.onSurfaceReady(mImageReader.getSurface());
        }
    }

    /**
     * Reads height rows from the start of in, skipping stride - width*4 bytes after each but the last. The
     * output holds exactly width*height*4 bytes, rewound.
     */
    private ByteBuffer imageToByteBuffer(int width, int height, int stride, ByteBuffer in) {
        ((Buffer) in).rewind();
        // For example, 1080 by 1920 gives 8,294,400 bytes.
        ByteBuffer out = ByteBuffer.allocateDirect(width * height * 4);
        int remove = stride - width * 4;
        byte[] row = new byte[width * 4];
        for (int i = 0; i < height; i++) {
            in.get(row);
            // The final row may end without its padding, so skipping past it could move the
            // position beyond the buffer's limit.
            if (i < height - 1) {
                ((Buffer) in).position(in.position() + remove);
            }
            out.put(row);
        }
        ((Buffer) out).rewind();
        return out;
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        NativeImage nativeImage = pollImage();
        // With nothing queued, nothing is drawn or reported.
        if (nativeImage == null) {
            return;
        }
        int texTarget = GLES20.GL_TEXTURE_2D;
        GLES20.glBindTexture(texTarget, mImageTextureId);

        // Luminance data is one byte per pixel, RGBA is four; the format comes from whatever image
        // the listener returned.
        int pixelsFormat = (nativeImage.format == NativeImage.FORMAT_RGBA) ? GLES20.GL_RGBA : GLES20.GL_LUMINANCE;
        // Texture storage is reallocated on every frame, so the frame size may change from one
        // frame to the next.
        GLES20.glTexImage2D(texTarget, 0, pixelsFormat, nativeImage.width, nativeImage.height, 0,
                pixelsFormat, GLES20.GL_UNSIGNED_BYTE, nativeImage.buffer);

        mTextureProgram.draw(ConstantValues.RECTANGLE_BUF, ConstantValues.RECTANGLE_2D_TEX_BUF_IMAGE,
                new int[]{mImageTextureId}, texTarget, 0,
                ConstantValues.IDENTITY_MAT_2x2, ConstantValues.IDENTITY_MAT_4x4);

        mVideoGLView.onRender(mImageTextureId);
    }

    @Override
    public void close() {
        // Clearing the field lets a later onSurfaceChanged build a new reader. The close is posted
        // before quitSafely, so it still runs on the handler thread before the looper stops.
        final ImageReader imageReader = mImageReader;
        mImageReader = null;
        if (mHandlerThread != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    imageReader.close();
                }
            });
            mHandlerThread.quitSafely();
        }
        mHandlerThread = null;
        mHandler = null;
    }

    private NativeImage pollImage() {
        synchronized (mImageQueue) {
            return mImageQueue.poll();
        }
    }

    private void queueImage(NativeImage image) {
        synchronized (mImageQueue) {
            // Drops any frame that has not been drawn, so only the newest one is shown.
            mImageQueue.clear();
            mImageQueue.add(image);
        }
    }

    public void setOnRgbaFrameListener(OnRgbaFrameListener onRgbaFrameListener) {
        mOnRgbaFrameListener = onRgbaFrameListener;
    }

    public interface OnRgbaFrameListener {
        NativeImage onRgbaFrameAvailable(NativeImage image);
    }

    public static class NativeImage {
        /**
         * The format codes are compared by value against format; an image with any other value is
         * uploaded as luminance.
         */
        public static int FORMAT_RGBA = 0;
        public static int FORMAT_LUMINANCE = 0x1;
        public int width;
        public int height;
        public int stride;
        public ByteBuffer buffer;
        public int format;

        public NativeImage(int width, int height, ByteBuffer buffer, int stride, int format) {
            this.width = width;
            this.height = height;
            this.stride = stride;
            this.buffer = buffer;
            this.format = format;
        }
    }
}
