/*
 * Sizes the blocks of an Azure block upload. It rounds the requested chunk size down to a multiple
 * of 256 KB (at least one unit, and 1 MB when none is given) and trims the last block to the end
 * of the file. Subclasses supply the reading of each block and the release of whatever they
 * opened.
 */
package com.renvozo.puff.uploader.wrapper.azure;

import com.renvozo.puff.log.PLog;

public abstract class AzureDynamicSize {

    protected final long BLOCK_SIZE_UNIT = 256 * 1024; //AZure块单位为 256KB
    protected final long DEFAULT_BLOCK_SIZE = 1 * 1024 * 1024; //默认为 1MB
    protected final long blockSize;
    protected long mFileSize;

    /**
     * Worked sizes: 614400 is not a multiple of 262144 and n=2, so blockSize becomes 524288.
     * 102400 gives n=0, so 262144. 0 or below uses 1048576.
     */
    protected AzureDynamicSize(long chunkSize, long fileSize) {
        this.mFileSize = fileSize;
        if (chunkSize <= 0) {
            chunkSize = DEFAULT_BLOCK_SIZE;
        }

        //根据 chunk_size 初始化 blockSize
        int mod = (int) (chunkSize % BLOCK_SIZE_UNIT);
        if (mod == 0) {
            blockSize = chunkSize;
        } else {
            long n = chunkSize / BLOCK_SIZE_UNIT;
            if (n > 0) {
                blockSize = (n * BLOCK_SIZE_UNIT);
            } else {
                blockSize = BLOCK_SIZE_UNIT;
            }
        }
        PLog.debug("Azure=> blockSize = %d", blockSize);
    }

    //判断是否多快上传
    public boolean isMultiPartUpload() {
        // A file exactly one block long is still sent as a single upload.
        return blockSize < mFileSize;
    }

    /**
     * Example: file 1258291 bytes, blockSize 1048576, uploadedSize 1048576 gives 209715. Once
     * uploadedSize equals the file size this returns 0.
     */
    public long nextBlockSize(long uploadedSize) {
        long curBlockSize = blockSize;
        if ((curBlockSize + uploadedSize) > mFileSize) {
            curBlockSize = mFileSize - uploadedSize;
        }
        return curBlockSize;
    }

    public abstract byte[] readNextBufferData(long uploadedSize) throws Exception;

    public void reportChunkSpeed(long dataLength, long usedTimeMillis, boolean isSuc) {

    }

    public long getFileSize() {
        return mFileSize;
    }

    public abstract void release();
}
