/*
 * Splits an upload of known size into chunks. The constructor fixes a block size on 256 KiB
 * boundaries, and nextBlockSize trims the final chunk to the bytes left. Subclasses read chunk
 * data by offset and release their handles.
 */
package com.renvozo.puff.uploader.wrapper.gcp;

import com.renvozo.puff.log.PLog;

import java.io.RandomAccessFile;

/**
 *
 * 文件分块读取动态大小
 *
 */
public abstract class GoogleDynamicSize {

    // 分块大小单位 256K
    protected final long BLOCK_SIZE_UNIT = 256*1024;
    //  默认分片大小 1M
    protected final long DEFAULT_BLOCK_SIZE = (1024*1024);
    //  单独分块大小
    protected final long blockSize;
    //  文件大小
    protected long mFileSize;

    private RandomAccessFile accessFile;

    public GoogleDynamicSize(long blockSize, long fileSize) {
        this.mFileSize = fileSize;
        if(blockSize <= 0L) {
            blockSize = this.DEFAULT_BLOCK_SIZE;
        } else {
            // Sizes round down to a 256 KiB multiple, with a 256 KiB floor: 600 KiB gives 512 KiB
            // and 100 KiB gives 256 KiB. Zero or negative gives 1 MiB.
            long remainder = blockSize%this.BLOCK_SIZE_UNIT;
            if(remainder != 0L) {
                if(blockSize/this.BLOCK_SIZE_UNIT > 0L) {
                    blockSize -= remainder;
                } else {
                    blockSize = 256L*1024L;
                }
            }
        }

        this.blockSize = blockSize;
        PLog.debug("GCS=> blockSize = %d", new Object[]{Long.valueOf(blockSize)});
    }

    /**
     * 是否是分片传输
     ***/
    public boolean isMultiPartUpload() {
        // A file exactly one block long is not multipart; it goes up in a single request.
        return this.blockSize < this.mFileSize;
    }

    /**
     * 另一片大小
     */
    public long nextBlockSize(long offset) {
        long size = this.blockSize;
        // With a 1 MiB block and a 1.5 MiB file, offset 1 MiB gives 0.5 MiB.
        return size + offset > this.mFileSize?this.mFileSize - offset:size;
    }


    public abstract byte[] readNextBufferData(long offset) throws Exception;

    public void reportChunkSpeed(long bytes, long duration, boolean success) {
    }

    public abstract void release();

    public long getFileSize() {
        return this.mFileSize;
    }
}
