/*
 * Reads upload chunks from a content Uri through the app's content resolver. The file descriptor,
 * input stream and channel are opened on the first read and kept until release. With a null Uri,
 * or a read position at or past the end of the file, the chunk is returned as a zero-filled buffer
 * of the requested length.
 */
package com.renvozo.puff.uploader.library.dynamic;

import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.Pair;

import com.renvozo.puff.Puff;
import com.renvozo.puff.PuffBean;
import com.renvozo.puff.PuffConfig;
import com.renvozo.puff.PuffContext;
import com.renvozo.puff.error.PuffError;
import com.renvozo.puff.uploader.library.PuffUploader;
import com.renvozo.puff.uploader.library.net.PuffClient;
import com.renvozo.puff.utils.PuffStatics;
import com.renvozo.puff.utils.QiniuUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

public class DynamicContextUri extends DynamicContext {

    private FileChannel fileChannel;
    private ParcelFileDescriptor parcelFileDescriptor;
    private FileInputStream fileInputStream;
    /**
     * Stat size of the descriptor, captured once together with the stream and used to skip reads
     * past the end.
     */
    private long fileSize;

    public DynamicContextUri(PuffBean bean, PuffStatics statistics, Puff.Token token, PuffUploader uploader, PuffClient.CancelSignal cancelSignal, PuffClient.BytesWrittenCallback writtenCallback, PuffConfig config) {
        super(bean, statistics, token, uploader, cancelSignal, writtenCallback, config);
    }

    @Override
    public synchronized Pair<byte[], Integer> readOneBuffer(int blockIndex, long blockSize) throws Exception {
        long filePosition = getBlockOffset(blockIndex);
        long hadWrittenBytes = getBlockHadWrittenBytes(blockIndex);
        Pair<Integer, Integer> sizes = getDynamicSize().chunkSize(hadWrittenBytes, (int) (blockSize - hadWrittenBytes));
        int length = sizes.first;
        byte[] bytes = new byte[length];
        Uri uri = puffBean.getUri();
        // When the Uri is null no read happens and bytes stays the zero-filled array of the chunk
        // length.
        if (uri != null) {
            if (parcelFileDescriptor == null) {
                parcelFileDescriptor = PuffContext.getContext().getContentResolver().openFileDescriptor(uri, "r");
            }

            // openFileDescriptor can return null; that case becomes an UploadException carrying a
            // file error.
            if (parcelFileDescriptor == null) {
                Puff.Response error = PuffError.fileError("read file from uri , bytes is null");
                throw new UploadException(new Throwable("read uri file failed"), error);
            } else {
                // Stream, size and channel are created together once and reused on every later
                // read.
                if (fileInputStream == null) {
                    fileInputStream = new FileInputStream(parcelFileDescriptor.getFileDescriptor());
                    fileSize = parcelFileDescriptor.getStatSize();
                    fileChannel = fileInputStream.getChannel();
                }

                ByteBuffer buffer = ByteBuffer.allocate(length);

                long readStart = filePosition + hadWrittenBytes;
                // Example: with fileSize 1000, a readStart of 1000 or more skips the read and
                // leaves bytes all zeros.
                if (readStart < fileSize) {
                    fileChannel.position(readStart);
                    // A single channel read can fill less than length; the whole backing array is
                    // still returned, and any unread tail is zero.
                    fileChannel.read(buffer);
                    bytes = buffer.array();
                }
            }
        }
        // The checksum always spans the full chunk length, whatever number of bytes was actually
        // read.
        crc32.put(blockIndex, QiniuUtils.bytes(bytes, 0, length));
        return new Pair<>(bytes, sizes.second);
    }

    @Override
    public void release() {
        // The descriptor is closed before the stream, and each field is nulled in finally so that
        // the next read reopens it.
        if (parcelFileDescriptor != null) {
            try {
                parcelFileDescriptor.close();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                parcelFileDescriptor = null;
            }
        }

        if (fileInputStream != null) {
            try {
                fileInputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                fileInputStream = null;
            }
        }

        // Only nulled here; closing the FileInputStream already closes the channel it created.
        if (fileChannel != null) {
            fileChannel = null;
        }
    }
}
