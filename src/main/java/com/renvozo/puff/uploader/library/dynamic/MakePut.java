/*
 * Uploads one chunk of a block per run as a bput request, then picks the stage that runs next.
 * execute reads the next buffer, posts it with the block's stored ctx and offset, and passes the
 * result to checkResponse. checkResponse checks the returned ctx and crc32, stores the ctx, and
 * moves the written counters in the shared DynamicContext forward. In multi-upload mode a chain
 * ends once its own block is full; otherwise it moves on to the next block or to MakeFile.
 */
package com.renvozo.puff.uploader.library.dynamic;

import android.text.TextUtils;
import android.util.Pair;

import com.renvozo.puff.Puff;
import com.renvozo.puff.PuffBean;
import com.renvozo.puff.PuffContext;
import com.renvozo.puff.db.PuffDBHelper;
import com.renvozo.puff.log.PLog;
import com.renvozo.puff.uploader.library.net.PuffClient;

import java.util.Locale;

public class MakePut extends Stage {

    protected final PuffClient puffClient;
    protected long blockSize;
    protected int blockIndex;
    /**
     * Offset inside the block, used in the request path; a follow-up MakePut gets the block's
     * written byte count here.
     */
    protected long blockOffset;

    public MakePut(PuffClient puffClient, long blockSize, int blockIndex, long blockOffset) {
        this.puffClient = puffClient;
        this.blockSize = blockSize;
        this.blockIndex = blockIndex;
        this.blockOffset = blockOffset;
    }


    public int getBlockIndex() {
        return blockIndex;
    }

    @Override
    public Pair<Puff.Response, Stage> execute(DynamicContext dynamicContext) throws Exception {
        Pair<Puff.Response, Long> pair = request(dynamicContext);
        return checkResponse(dynamicContext, pair);
    }

    /**
     * Reads the written count that checkResponse has just appended, so it must be called after
     * appendBlockHadWrittenLength.
     */
    protected Stage newNextStage(DynamicContext dynamicContext, Pair<Puff.Response, Long> pair) {
        // 并行模式下，当前块写完即结束，不进入下一个块
        if (dynamicContext.isMultiUploadMode()) {
            long hadWrittenBytes = dynamicContext.getBlockHadWrittenBytes(this.blockIndex);
            // The block counts as done when its written bytes reach blockSize (e.g. 4194304 of
            // 4194304), or when its stored offset plus the written bytes equals blockSize; null
            // ends this block's task.
            if (this.blockSize <= hadWrittenBytes || dynamicContext.getBlockOffset(this.blockIndex) + hadWrittenBytes == this.blockSize) {
                return null;
            }else{
                return new MakePut(puffClient, this.blockSize, this.blockIndex, hadWrittenBytes);
            }

        } else {
            if (dynamicContext.getPuffBean().isUploadComplete()) {
                return new MakeFile(puffClient);
            } else {
                long hadWrittenBytes = dynamicContext.getBlockHadWrittenBytes(this.blockIndex);
                if (hadWrittenBytes >= this.blockSize) {
                    // A full block hands over to a MakeBlock for the next index, using the size
                    // the context holds for that index.
                    int blockIndex = this.blockIndex + 1;
                    long blockSize = dynamicContext.getBlockSize(blockIndex);
                    return new MakeBlock(puffClient, blockSize, blockIndex, 0);
                } else {
                    return new MakePut(puffClient, this.blockSize, this.blockIndex, hadWrittenBytes);
                }
            }

        }
    }

    protected long getBlockSize() {
        return this.blockSize;
    }


    protected Pair<Puff.Response, Stage> checkResponse(DynamicContext dynamicContext, Pair<Puff.Response, Long> pair) throws Exception {
        Puff.Response response = pair.first;
        if (!response.isSuccess()) {
            Stage nextStage = super.checkResponseRetry(dynamicContext, response);
            return new Pair<>(response, nextStage);
        }

        final String ctx = response.response.getString("ctx");
        final long crc32 = response.response.getLong("crc32");

        // Because && binds tighter than ||, the chunk is accepted when ctx is non-empty and the
        // CRC matches, or whenever no backup URL is left.
        if (!TextUtils.isEmpty(ctx) && crc32 == dynamicContext.getCrc32(getBlockIndex()) || !isBackupValid(dynamicContext)) {
            // The stored ctx is read back by request() to build the path of this block's next
            // chunk.
            String realRecordKey = dynamicContext.getRecordKey();
            // 缓存 context
            PuffDBHelper.updateContexts(PuffContext.getContext(), blockIndex, realRecordKey, ctx);

            PuffBean puffBean = dynamicContext.getPuffBean();
            // 记录已经写了多少字节，用于计算上传进度
            long writtenBytes = pair.second;
            // pair.second is the buffer length from request(), so progress grows by exactly the
            // bytes sent.
            puffBean.addWriteBytes(writtenBytes);
            // 记录当前 block 写到哪里了
            dynamicContext.appendBlockHadWrittenLength(this.blockIndex, pair.second);
            Stage nextStage = newNextStage(dynamicContext, pair);
            return new Pair<>(response, nextStage);
        } else {
            PLog.error(blockIndex + " response => " + response.response);
            PLog.error(blockIndex + " 重新上传");
            // Returning this stage makes the caller send it again with the same blockOffset.
            return new Pair<>(response, this);
        }
    }

    private Pair<Puff.Response, Long> request(DynamicContext dynamicContext) throws Exception {
        String realRecordKey = dynamicContext.getRecordKey();
        String context = PuffDBHelper.getContexts(PuffContext.getContext(), blockIndex, realRecordKey);
        // With blockOffset 262144, for example, the path ends in /bput/<ctx>/262144.
        String path = String.format(Locale.ENGLISH, "/bput/%s/%d", context, blockOffset);
        Pair<byte[], Integer> readResult = dynamicContext.readOneBuffer(this.getBlockIndex(), this.blockSize);

        byte[] buffer = readResult.first;

        // Kept in requestingUrl so that checkResponseRetry knows which URL failed.
        requestingUrl = dynamicContext.getRequestUrl();
        PLog.debug("MakePut.request =====>  requestingUrl= %s", requestingUrl);
        String url = String.format("%s%s", requestingUrl, path);
        long start = System.currentTimeMillis();
        Puff.Server server = dynamicContext.getToken().server;
        final boolean isQuic = server != null && server.isQuicUrl(requestingUrl);
        Puff.Response response = puffClient.post(url, dynamicContext.getPostParams(buffer), isQuic, dynamicContext.getCancelSignal(), dynamicContext.getCallback());
        long end = System.currentTimeMillis();
        // Speed is reported only for successful posts, with the elapsed milliseconds and the read
        // result's second value.
        if (response != null && response.isSuccess()) {
            dynamicContext.getDynamicSize().reportChunkSpeed(buffer.length, end - start, response.isSuccess(), readResult.second); // 上报块速度
        }

        return new Pair<>(response, (long) buffer.length);
    }
}
