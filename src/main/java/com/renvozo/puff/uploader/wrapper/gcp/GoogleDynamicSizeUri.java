/*
 * Reads chunks from a content Uri. The first read opens a read-only descriptor through the app's
 * ContentResolver and wraps it in a FileInputStream and that stream's FileChannel. Each read then
 * positions the channel at the offset and reads into a buffer sized by nextBlockSize. The handles
 * stay open across reads until release.
 */
package com.renvozo.puff.uploader.wrapper.gcp;

import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.renvozo.puff.Puff;
import com.renvozo.puff.PuffContext;
import com.renvozo.puff.error.PuffError;
import com.renvozo.puff.uploader.library.dynamic.UploadException;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

/**
 *
 * 通过URI 读取文件
 */
public class GoogleDynamicSizeUri extends GoogleDynamicSize {

    private ParcelFileDescriptor parcelFileDescriptor;
    private FileInputStream fileInputStream;
    private FileChannel fileChannel;
    private Uri mUri;
    /**
     * Size reported by the descriptor, kept apart from the base class's mFileSize; it only decides
     * whether a read is attempted.
     */
    private long fileSize;

    public GoogleDynamicSizeUri(Uri uri, long blockSize, long fileSize) {
        super(blockSize, fileSize);
        this.mUri = uri;
    }

    @Override
    public byte[] readNextBufferData(long offset) throws Exception {
        int nextSize = (int)this.nextBlockSize(offset);
        byte[] bytes = new byte[nextSize];
        // Without a Uri the chunk is a zero-filled array of the computed size.
        if(this.mUri != null) {
            if(this.parcelFileDescriptor == null) {
                // PuffContext must already hold a Context before the first read.
                this.parcelFileDescriptor = PuffContext.getContext().getContentResolver().openFileDescriptor(this.mUri, "r");
            }

            if(this.parcelFileDescriptor == null) {
                Puff.Response response = PuffError.fileError("read file from uri , bytes is null");
                throw new UploadException(new Throwable("read uri file failed"), response);
            }

            if(this.fileInputStream == null) {
                this.fileInputStream = new FileInputStream(this.parcelFileDescriptor.getFileDescriptor());
                // Captured once, when the stream is first created.
                this.fileSize = this.parcelFileDescriptor.getStatSize();
                this.fileChannel = this.fileInputStream.getChannel();
            }

            ByteBuffer byteBuffer = ByteBuffer.allocate(nextSize);
            // An offset at or past the descriptor's size skips the read, and the buffer comes back
            // zero-filled.
            if(offset < this.fileSize) {
                this.fileChannel.position(offset);
                this.fileChannel.read(byteBuffer);
            }

            return byteBuffer.array();
        } else {
            return bytes;
        }
    }

    @Override
    public void release() {
        // FileInputStream.close also closes its channel, so the channel reference below only needs
        // clearing.
        if(this.parcelFileDescriptor != null) {
            try {
                this.parcelFileDescriptor.close();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                this.parcelFileDescriptor = null;
            }
        }

        if(this.fileInputStream != null) {
            try {
                this.fileInputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                this.fileInputStream = null;
            }
        }

        if(this.fileChannel != null) {
            // With every handle cleared, the next read reopens the descriptor and the stream.
            this.fileChannel = null;
        }

    }
}
