/*
 * Reads upload blocks from a content Uri through the application's ContentResolver. The first read
 * opens a ParcelFileDescriptor, then a FileInputStream and its FileChannel, and later reads reuse
 * all three. When the descriptor reports a size, each read positions the channel at the requested
 * offset; otherwise reads continue from where the channel stands. release closes the descriptor
 * and the stream and drops every reference.
 */
package com.renvozo.puff.uploader.wrapper.azure;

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

public class AzureDynamicSizeUri extends AzureDynamicSize {
    private Uri mUri;
    private ParcelFileDescriptor parcelFileDescriptor;
    private FileChannel fileChannel;
    private FileInputStream fileInputStream;
    /**
     * Size from the descriptor's stat. It only decides whether to read and seek; block sizes come
     * from the inherited mFileSize.
     */
    private long fileSize;


    public AzureDynamicSizeUri(Uri uri, long chunkSize, long fileSize) {
        super(chunkSize, fileSize);
        mUri = uri;
    }

    @Override
    public byte[] readNextBufferData(long uploadedSize) throws Exception {
        byte[] curBufferData;
        int curBlockSize = (int) nextBlockSize(uploadedSize);
        // This block-sized, zero-filled array is what gets returned when mUri is null or no read
        // takes place.
        curBufferData = new byte[curBlockSize];
        if (mUri != null) {
            if(parcelFileDescriptor == null) {
                // Opened once, on the first read; reads after release reopen it.
                parcelFileDescriptor = PuffContext.getContext().getContentResolver()
                        .openFileDescriptor(mUri,"r");
            }
            if (parcelFileDescriptor != null){
                if(fileInputStream == null) {
                    fileInputStream =  new FileInputStream(parcelFileDescriptor.getFileDescriptor());
                    // The descriptor's stat size and the channel are captured only together with
                    // the stream, on its creation.
                    fileSize = parcelFileDescriptor.getStatSize();
                    fileChannel = fileInputStream.getChannel();
                }
                ByteBuffer byteBuffer = ByteBuffer.allocate(curBlockSize);
                // With a known descriptor size, at or beyond it no read happens and the zero-filled
                // block-sized array is returned. An unknown (negative) size is read sequentially.
                if (fileSize < 0 || uploadedSize < fileSize) {
                    if (fileSize >= 0) {
                        // Only positioned when the size is known. With an unknown size, callers
                        // must ask for consecutive offsets in order, because the channel just
                        // keeps advancing.
                        fileChannel.position(uploadedSize);
                    }
                    // Loops because one channel read may fill only part of the buffer. It stops
                    // when the block is full or a read returns 0 or -1.
                    while (byteBuffer.hasRemaining() && fileChannel.read(byteBuffer) > 0) {
                    }
                    // The backing array always has the full block length, so any part left unread
                    // stays zero.
                    curBufferData = byteBuffer.array();
                }
            } else {
                // A null descriptor from the resolver is reported as an UploadException with a
                // file-error response.
                Puff.Response response = PuffError.fileError("read file from uri , bytes is null");
                throw new UploadException(new Throwable( "read uri file failed"), response);
            }

        }

        return curBufferData;
    }

    @Override
    public void release() {
        if(parcelFileDescriptor != null) {
            try {
                parcelFileDescriptor.close();
            } catch (IOException e) {
                e.printStackTrace();
            }finally {
                parcelFileDescriptor = null;
            }
        }
        if(fileInputStream != null) {
            try {
                fileInputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }finally {
                fileInputStream = null;
            }
        }
        if(fileChannel != null) {
            fileChannel = null;
        }
    }
}
