/*
 * Uploads one block in a single request. It reads the block's bytes through the context, posts
 * them to the mkblk endpoint on the context's request URL, and passes the response to the
 * inherited checkResponse, which picks the next stage.
 */
package com.renvozo.puff.uploader.library.dynamic;

import android.util.Pair;

import com.renvozo.puff.Puff;
import com.renvozo.puff.log.PLog;
import com.renvozo.puff.uploader.library.net.PuffClient;

import java.util.Locale;

public class MakeBlock extends MakePut {
    public MakeBlock(PuffClient puffClient, long offset, int blockIndex, long currentBlockSize) {
        super(puffClient, offset, blockIndex, currentBlockSize);
    }

    @Override
    public Pair<Puff.Response, Stage> execute(DynamicContext context) throws Exception {
        Pair<Puff.Response, Long> pair = request(context);

        return checkResponse(context, pair);
    }

    private Pair<Puff.Response, Long> request(DynamicContext context) throws Exception {
        // The second value of this pair is passed back as the sequence mark in the speed report.
        Pair<byte[], Integer> readOneBuffer = context.readOneBuffer(getBlockIndex(), getBlockSize());
        byte[] content = readOneBuffer.first;
        String path = String.format(Locale.ENGLISH, "/mkblk/%d", blockSize);
        requestingUrl = context.getRequestUrl();
        PLog.debug("MakeBlock.request =====>  requestingUrl= %s", requestingUrl);
        final String url = String.format("%s%s", requestingUrl, path);
        final long startTime = System.currentTimeMillis();
        boolean useQuic = false;
        // QUIC is used only when the token has a server and that server reports this URL as QUIC.
        if (context.getToken().server != null) {
            useQuic = context.getToken().server.isQuicUrl(requestingUrl);
        }
        final Puff.Response response = puffClient.post(url, context.getPostParams(content), useQuic, context.getCancelSignal(), context.getCallback());
        final long endTime = System.currentTimeMillis();

        //只在分片成功后才上报上传速度
        if (response != null && response.isSuccess()) {
            context.getDynamicSize().reportChunkSpeed(content.length, endTime - startTime, response.isSuccess(), readOneBuffer.second);
        }
        return new Pair<>(response, (long) content.length);
    }
}
