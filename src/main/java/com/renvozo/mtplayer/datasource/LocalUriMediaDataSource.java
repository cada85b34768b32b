/*
 * Reads a local app raw resource, asset or content URI for the player as a byte range that starts
 * at the descriptor's offset, using positional reads on a file channel. The constructor opens the
 * descriptor and records its offset and length. setInputBuffer must supply a ByteBuffer before
 * readPacket can return data. seek moves the read position or reports the length, and close drops
 * the stream and channel. readPacket, seek, close and setInputBuffer lock the instance while they
 * use the shared position, stream and buffer.
 */
package com.renvozo.mtplayer.datasource;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.renvozo.mtplayer.IMediaDataSource;
import com.renvozo.mtplayer.utils.DebugLog;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

/**
 * 将本地资源（raw资源、assets、content uri）作为播放器的数据源
 */
public class LocalUriMediaDataSource implements IMediaDataSource {
    /**
     * Packs the four characters into one int and negates it, so it is negative and can never be
     * mistaken for a byte count returned by readPacket.
     */
    private static final int AVERROR_EOF = -('E' | ('O' << 8) | ('F' << 16) | (' ' << 24));
    private static final int AVSEEK_SIZE = 0x10000;
    private static final int AVSEEK_FORCE = 0x20000;

    private final static String TAG = "MTPlayer";
    private long mStartOffset = 0;
    private long mResourceLength = 0;
    private long mSeekPosition = 0;
    private FileInputStream mFileInputStream;
    private FileChannel mFileChannel;
    private ByteBuffer mNativeByteBuffer = null;

    @SuppressLint("Recycle")
    public LocalUriMediaDataSource(Context context, Uri uri) {
        if (null != context) {
            String uriPath = uri.getPath();
            // The leading slash is dropped so that a raw resource path holds only the resource id
            // and an asset path is relative. For example, a path of "/123" becomes "123".
            if (uriPath.startsWith("/")) {
                uriPath = uriPath.substring(1);
            }

            AssetFileDescriptor afd = null;
            String scheme = uri.getScheme();
            switch (scheme) {
                case "rawresource":
                    try {
                        afd = context.getResources().openRawResourceFd(Integer.parseInt(uriPath));
                    } catch (Exception e) {
                        DebugLog.w(TAG, "LocalUriMediaDataSource rawResource open error ", e);
                    }
                    break;
                case "asset":
                    try {
                        afd = context.getAssets().openFd(uriPath);
                    } catch (Exception e) {
                        DebugLog.w(TAG, "LocalUriMediaDataSource assets open error ", e);
                    }
                    break;
                case "content":
                    try {
                        ParcelFileDescriptor pfd = context.getContentResolver().openFileDescriptor(uri, "r");
                        // A length of -1 marks the length as unknown, so the length falls back to
                        // the channel size further down.
                        afd = new AssetFileDescriptor(pfd, 0, -1);
                    } catch (Exception e) {
                        DebugLog.w(TAG, "LocalUriMediaDataSource content uri open error ", e);
                    }
                    break;
                default:
                    break;
            }

            if (null != afd) {
                try {
                    mStartOffset = afd.getStartOffset();
                    mFileInputStream = afd.createInputStream();
                    mFileChannel = mFileInputStream.getChannel();
                    // Uses the descriptor's declared length; when unknown, counts only bytes after
                    // the start offset. Example: channel size 5000 and offset 1000 give 4000.
                    mResourceLength = afd.getLength() >= 0 ? afd.getLength() : mFileChannel.size() - mStartOffset;
                } catch (IOException e) {
                    DebugLog.w(TAG, "LocalUriMediaDataSource InputStream open error ", e);
                }
            }
        } else {
            DebugLog.d(TAG, "LocalUriMediaDataSource context is null");
        }
    }

    /**
     * 从文件输入流读取数据
     */
    @Override
    public int readPacket() {
        synchronized (this) {
            if (mFileInputStream != null && mNativeByteBuffer != null) {
                int readBytes;
                ((Buffer) mNativeByteBuffer).rewind();
                try {
                    // The read is positional, so it reads the resource at the absolute file offset
                    // and does not move the channel's own position.
                    readBytes = mFileChannel.read(mNativeByteBuffer, mStartOffset + mSeekPosition);//读数据
                    if (readBytes > 0) {
                        long remaining = mResourceLength - mSeekPosition;
                        // Clamps the count to the declared length so bytes past the resource are
                        // not returned. For example, with a length of 4000 and a position of 3900,
                        // a 1000-byte read returns 100. The next call has 0 bytes remaining, gets
                        // -1 and returns AVERROR_EOF.
                        readBytes = remaining > 0 ? (int) Math.min(readBytes, remaining) : -1;
                        if (readBytes > 0) {
                            mSeekPosition += readBytes;
                        }
                    }
                } catch (IOException exception) {
                    return AVERROR_EOF;
                }
                if (readBytes == -1) {
                    return AVERROR_EOF;
                } else {
                    return readBytes;
                }
            }
            return AVERROR_EOF;
        }
    }

    /**
     * 设置读取的文件位置
     *
     * @param position 新位置
     * @param whence   seek模式，为AVSEEK_SIZE时返回资源长度
     * @return the resource length for AVSEEK_SIZE, otherwise the new position
     */
    @Override
    public long seek(long position, int whence) {
        synchronized (this) {
            if (whence == AVSEEK_SIZE) {
                return mResourceLength;
            } else {
                //seek到新位置
                mSeekPosition = position;
                return position;
            }
        }
    }

    @Override
    public void close() {
        // Clearing the fields makes later readPacket calls return AVERROR_EOF. The input buffer is
        // kept.
        synchronized (this) {
            try {
                if (mFileInputStream != null) {
                    mFileInputStream.close();
                }
            } catch (IOException e) {
                //ignore
            }
            mFileInputStream = null;
            mFileChannel = null;
        }
    }

    @Override
    public Object getInputBuffer() {
        return mNativeByteBuffer;
    }

    @Override
    public void setInputBuffer(Object buffer) {
        synchronized (this) {
            mNativeByteBuffer = (ByteBuffer) buffer;
        }
    }
}
