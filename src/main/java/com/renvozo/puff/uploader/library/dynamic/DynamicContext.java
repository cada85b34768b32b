/*
 * Holds the state of one upload that its chunk readers share: the token, the current request URL,
 * the statistics, the cancel signal, a wrapped progress callback and per-block maps keyed by block
 * index (offset, size, bytes written, checksum). The constructor picks the chunk-size strategy:
 * DynamicSize when config.dynamicChunkSize is set, otherwise FixedChunkSize with the server's
 * chunk size. Subclasses supply readOneBuffer, which reads the next chunk of a block from its
 * offset plus the bytes already written, and release, which frees the source. Synchronized
 * accessors read and update the block maps under this object's lock, and isAllBlockUpload sums
 * written bytes to decide completion.
 */
package com.renvozo.puff.uploader.library.dynamic;

import android.text.TextUtils;
import android.util.Pair;

import androidx.collection.SparseArrayCompat;

import com.renvozo.puff.Puff;
import com.renvozo.puff.PuffBean;
import com.renvozo.puff.PuffConfig;
import com.renvozo.puff.PuffOption;
import com.renvozo.puff.log.PLog;
import com.renvozo.puff.uploader.library.PuffUploader;
import com.renvozo.puff.uploader.library.net.PuffClient;
import com.renvozo.puff.utils.PuffStatics;
import com.renvozo.puff.utils.PuffUtils;

public abstract class DynamicContext {

    protected Puff.Token token;
    protected AbsDynamicSize dynamicSize;
    protected PuffBean puffBean;
    protected String recordKey;
    protected String requestUrl;

    protected PuffStatics statics;
    protected PuffClient.BytesWrittenCallback callback;
    protected PuffClient.CancelSignal cancelSignal;
    protected PuffUploader uploader;

    /**
     * Set once by setUploadError and never cleared here; volatile so a flag set on one thread is
     * seen by isUploadError on another.
     */
    protected volatile boolean uploadError;
    protected volatile boolean uploadServerChanged;

    protected volatile SparseArrayCompat<Long> blockOffsetMap = new SparseArrayCompat<>();//每个分块的偏移

    /**
     * Checksum of the most recent buffer read for each block, written by readOneBuffer; getCrc32
     * returns 0 for a block never read.
     */
    protected volatile SparseArrayCompat<Long> crc32 = new SparseArrayCompat<>();

    protected volatile SparseArrayCompat<Long> blockHadWrittenData = new SparseArrayCompat<>(); //记录当前已写入byte

    /**
     * Unlike the other maps, a missing entry reads as -1 through getBlockSize, so an unset size
     * can be told apart from zero.
     */
    protected volatile SparseArrayCompat<Long> blockSizeMap = new SparseArrayCompat<>(); //记录每个block的大小
    /**
     * Defaults to one block, so isAllBlockUpload checks block 0 even if setTotalBlocks is never
     * called.
     */
    protected int totalBlocks = 1;
    protected boolean multiUploadMode = false;

    protected DynamicContext(PuffBean bean, PuffStatics statics, Puff.Token token, PuffUploader uploader, PuffClient.CancelSignal swipe, PuffClient.BytesWrittenCallback callback, PuffConfig config) {
        this.puffBean = bean;
        this.statics = statics;
        this.token = token;
        // Callers of getCallback receive this wrapper bound to the context, not the callback
        // passed in.
        this.callback = new WrapBytesWrittenCallback(this, callback);
        this.cancelSignal = swipe;
        // Must follow the assignment of puffBean and token: recordKey is still empty here, so
        // getRecordKey computes the key from the bean, the token key and the server's key
        // generator.
        this.recordKey = getRecordKey();
        this.uploader = uploader;
        // setRequestUrl also appends the URL to statics.domainList, so statics must already be
        // assigned; each call adds an entry, so the list keeps every URL set.
        setRequestUrl(token.server.serverUrlStack.peekServerUrl());
        if (config.dynamicChunkSize) {
            PLog.debug("dynamicChunkSize enable = true");
            this.dynamicSize = new DynamicSize(token.server, getFileSize(), statics.presetNetworkType);
        } else {
            PLog.debug("dynamicChunkSize enable = false");
            this.dynamicSize = new FixedChunkSize(getFileSize(), token.server.getChunkSize());
        }
    }

    public void setMultiUploadMode(boolean multiMode) {
        this.multiUploadMode = multiMode;
    }

    public boolean isMultiUploadMode() {
        return this.multiUploadMode;
    }

    public long getCrc32(int blockIndex) {
        return crc32.get(blockIndex, 0l);
    }

    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
        this.statics.domainList.add(requestUrl);
    }

    public PuffUploader getUploader() {
        return uploader;
    }

    public AbsDynamicSize getDynamicSize() {
        return dynamicSize;
    }

    public PuffBean getPuffBean() {
        return puffBean;
    }

    public synchronized PuffStatics getStatics() {
        return statics;
    }

    public synchronized void setStatics(PuffStatics statics) {
        this.statics = statics;
    }

    public Puff.Token getToken() {
        return token;
    }

    public PuffClient.CancelSignal getCancelSignal() {
        return cancelSignal;
    }

    public PuffClient.BytesWrittenCallback getCallback() {
        return callback;
    }

    public long getFileSize() {
        return puffBean.getFileSize();
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    public void setTotalBlocks(int blocks) {
        this.totalBlocks = blocks;
    }

    public int getTotalBlocks() {
        return totalBlocks;
    }

    /**
     * Returns the bytes of the next chunk of the given block, paired with the second value from
     * the chunk-size strategy.
     */
    protected abstract Pair<byte[], Integer> readOneBuffer(int blockIndex, long blockSize) throws Exception;

    public synchronized long getBlockOffset(int blockIndex) {
        return blockOffsetMap.get(blockIndex, 0L);
    }

    public synchronized long getBlockHadWrittenBytes(int blockIndex) {
        return blockHadWrittenData.get(blockIndex, 0L);
    }

    /**
     * Blocks with no entry count as 0. Example: a 10 MB file in two blocks with 6 MB and 4 MB
     * written gives 10 ≥ 10, so it returns true; because the test is ≥, an overcount still counts
     * as complete.
     */
    public synchronized boolean isAllBlockUpload() {
        long total = 0;
        for (int i = 0; i < getTotalBlocks(); i++) {
            total += getBlockHadWrittenBytes(i);
        }
        return total >= puffBean.getFileSize();
    }

    /**
     * The params carry the chunk bytes and the whole file size. The mime type falls back to
     * application/octet-stream when the option is empty, and the caller's extra headers are added
     * after Authorization.
     */
    public PuffClient.PostParams getPostParams(byte[] bytes) {
        PuffOption puffOption = puffBean.getPuffOption();
        PuffClient.PostParams p = new PuffClient.PostParams(null, bytes, puffBean.getFileSize());
        p.statics = statics;
        p.mimeType = puffOption.mimeType;
        if (TextUtils.isEmpty(p.mimeType)) {
            p.mimeType = "application/octet-stream";
        }
        p.headers.put("Authorization", "UpToken " + token.token);
        p.headers.putAll(puffOption.getExtraHeaders());
        return p;
    }

    public abstract void release();

    /**
     * Returns the cached key once the constructor has stored it; before that it computes a fresh
     * key without storing it.
     */
    public String getRecordKey() {
        if (!TextUtils.isEmpty(recordKey)) {
            return recordKey;
        }
        return PuffUtils.getRecordKey(puffBean, token.key, token.server.getKeyGenerator());
    }

    public synchronized long getBlockSize(int index) {
        return blockSizeMap.get(index, -1L);
    }

    public synchronized void setBlockSize(int index, long blkSize) {
        blockSizeMap.put(index, blkSize);
    }

    public synchronized void setOffset(int index, long startPos) {
        blockOffsetMap.put(index, startPos);
    }

    /**
     * Clamped at zero so that a negative length cannot push the count below 0. Example: 100
     * written plus -150 stores 0.
     */
    public synchronized void appendBlockHadWrittenLength(int index, long length) {
        blockHadWrittenData.put(index, Math.max(0L, getBlockHadWrittenBytes(index) + length));
    }

    /**
     * Does nothing when the server has no chunk recorder; otherwise it deletes by the key cached
     * at construction.
     */
    public void deleteRecord() {
        if (token.server.getChunkRecorder() != null) {
            token.server.getChunkRecorder().delete(recordKey);
        }
    }

    public void setUploadError() {
        this.uploadError = true;
    }

    public boolean isUploadError() {
        return this.uploadError;
    }
}
