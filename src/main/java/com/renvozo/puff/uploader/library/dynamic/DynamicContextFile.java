/*
 * Reads upload chunks from a local file path through a RandomAccessFile that is opened on the
 * first read and kept open until release.
 */
package com.renvozo.puff.uploader.library.dynamic;

import android.util.Pair;

import com.renvozo.puff.Puff;
import com.renvozo.puff.PuffBean;
import com.renvozo.puff.PuffConfig;
import com.renvozo.puff.error.PuffError;
import com.renvozo.puff.uploader.library.PuffUploader;
import com.renvozo.puff.uploader.library.net.PuffClient;
import com.renvozo.puff.utils.PuffStatics;
import com.renvozo.puff.utils.QiniuUtils;

import java.io.IOException;
import java.io.RandomAccessFile;

public class DynamicContextFile extends DynamicContext {

    private RandomAccessFile accessFile;

    public DynamicContextFile(PuffBean bean, PuffStatics statics, Puff.Token token, PuffUploader uploader, PuffClient.CancelSignal swipe, PuffClient.BytesWrittenCallback callback, PuffConfig config) {
        super(bean, statics, token, uploader, swipe, callback, config);
    }

    @Override
    public synchronized Pair<byte[], Integer> readOneBuffer(int blockIndex, long blockSize) throws Exception {
        long blockOffset = getBlockOffset(blockIndex);
        long hadWrittenBytes = getBlockHadWrittenBytes(blockIndex);
        // The remaining bytes of the block (blockSize minus bytes written, cast to int) and the
        // bytes written so far decide the chunk length.
        Pair<Integer, Integer> sizes = getDynamicSize().chunkSize(hadWrittenBytes, (int) (blockSize - hadWrittenBytes));
        int length = sizes.first;
        byte[] bytes = new byte[length];
        int n = length;
        // Opened lazily on the first read and reused for later reads until release clears it.
        if (accessFile == null) {
            accessFile = new RandomAccessFile(puffBean.getFilePath(), "r");
        }
        try {
            // Example: block offset 4194304 with 1048576 bytes already written seeks to 5242880.
            accessFile.seek(blockOffset + hadWrittenBytes);
            n = accessFile.read(bytes, 0, n);
            // read returns -1 at end of file; n is then reset to the full length, so the checksum
            // covers the whole zero-filled buffer.
            if (n <= 0) {
                n = length;
            }
        } catch (IOException e) {
            Puff.Response error = PuffError.fileError(e.getMessage());
            throw new UploadException(e, error);
        }
        // The checksum covers the n bytes read, while the whole buffer is returned.
        crc32.put(blockIndex, QiniuUtils.bytes(bytes, 0, n));
        return new Pair<>(bytes, sizes.second);
    }

    @Override
    public void release() {
        if (accessFile != null) {
            try {
                accessFile.close();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Nulled in finally so that the next readOneBuffer reopens the file even if close
                // threw.
                accessFile = null;
            }
        }
    }
}
