/*
 * Plain record for one chunk of a file in a block upload: its index, offset, size, upload state
 * and context string, tied to a file path and a record key.
 */
package com.renvozo.puff.entity;

/**
 * 分块实体
 */
public class Block {
    public static final int UPLOAD_IDLE = 0; // 未上传
    public static final int UPLOAD_DONE = 1; // 已上传
    public static final String TABLE_MULTI_BLOCK = "Block";

    public String filePath;
    /**分块的索引值，从0开始*/
    public int blockIndex;
    /**分块从整个文件中的偏移位置*/
    public long offset;
    /**当前分块的大小*/
    public long blockSize;
    /**分块上传状态码*/
    public int uploadState = UPLOAD_IDLE;
    /**分块的ctx*/
    public String contexts;

    public String recordKey;

    public int created_time;

    public static int generateCreatedTime() {
        // Whole seconds since the epoch, truncated to int; 1700000000123 ms gives 1700000000.
        return (int) (System.currentTimeMillis() / 1000L);
    }

    @Override
    public String toString() {
        return "{blockIndex:" + blockIndex + ",blockSize:" + blockSize
                + ",offset:" + offset + "}";
    }
}
