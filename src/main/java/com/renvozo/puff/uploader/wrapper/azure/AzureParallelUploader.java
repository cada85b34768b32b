/*
 * Uploads a file to an Azure blob URL as a sequence of blocks and then commits them. upload
 * repeatedly reads the next block from the AzureDynamicSize at the current offset and PUTs it with
 * comp=block and an encoded block id. On 200 or 201 it advances the offset and progress base; any
 * other status stops the loop. Only after every byte has been sent does it PUT an XML block list
 * with comp=blocklist. Every request goes through the inherited sendRequest on the shared
 * OkHttpClient.
 */
package com.renvozo.puff.uploader.wrapper.azure;

import com.renvozo.puff.Puff;
import com.renvozo.puff.log.PLog;
import com.renvozo.puff.uploader.library.net.PuffClient;
import com.renvozo.puff.uploader.library.utils.UrlSafeBase64;
import com.renvozo.puff.utils.PuffStatics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class AzureParallelUploader extends AbstractAzureRequest {
    private static final String TAG = "AzureParallelUploader";
    private final int MAX_RETRY_COUNT = 3;
    private final int STATUS_CODE_COMPLETE = 200;
    private final int STATUS_CODE_CREATED = 201;
    private AzureDynamicSize mDynamicSize;

    AzureParallelUploader(PuffClient client, AzureDynamicSize dynamicSize) {
        super(client.getOkHttpClient());
        mDynamicSize = dynamicSize;
    }

    /**
     * Returns the commit response when every block succeeded, or the failing block's response
     * otherwise. It returns null if the first read yields no data.
     */
    public Puff.Response upload(Puff.Server server,
                            String url,
                            PuffStatics statics,
                            PuffClient.CancelSignal cancelSignal,
                            AzureUploader.AzureProgressCallback callback) throws Exception {

        long uploadedSize = 0;
        int blockId = 0;
        List<String> blockIdList = new ArrayList<>();
        byte [] bufferData;
        Puff.Response response = null;

        boolean hasFinished = false;

        while (!hasFinished) {
            bufferData = mDynamicSize.readNextBufferData(uploadedSize);
            // An empty array means nextBlockSize returned 0, that is, the offset already reached
            // the file size.
            if(bufferData.length <= 0) {
                break;
            }
            long curUploadStart = uploadedSize;
            // The end offset is inclusive, for example 0 to 1048575 for a first block of 1048576
            // bytes.
            long curUploadEnd = uploadedSize + bufferData.length - 1;

            // Ids "b:00000", "b:00001" and so on are zero-padded to five digits so every id has
            // the same length. Azure requires equal-length block ids within one blob.
            String strBlockId =
                    UrlSafeBase64.encodeToString(String.format("b:%05d", blockId));
            response = sendSingleUpload(
                    server,
                    url,
                    bufferData,
                    curUploadStart,
                    curUploadEnd,
                    strBlockId,
                    mDynamicSize.getFileSize(),
                    statics,
                    cancelSignal,
                    callback);
            PLog.debug("AzureParallelUploader UploadBlock[ " + blockId + " ], size = "
                    + bufferData.length + ", uploadedDataSize = ["+ uploadedSize + "], result = [" + response.statusCode +"]");
            int statusCode = response.statusCode;
            PLog.debug("AzureParallelUploader statusCode = " + statusCode +  " 当前 uploadedDataSize = " + uploadedSize
                    + " , getFileSize = " + mDynamicSize.getFileSize());

            // The id is recorded before the status check. A failed block ends the loop short of
            // the file size, so its list is never committed.
            blockIdList.add(strBlockId);
            if (statusCode == STATUS_CODE_COMPLETE || statusCode == STATUS_CODE_CREATED) {
                if (uploadedSize < mDynamicSize.getFileSize()) {
                    uploadedSize += bufferData.length;
                    // The callback's base is set to the completed bytes so that onWrite adds the
                    // current request's bytes on top of it.
                    callback.setUploadedBytes(uploadedSize);
                    blockId++;
                    if (uploadedSize >= mDynamicSize.getFileSize()) {
                        callback.setUploadedBytes(uploadedSize);
                        hasFinished = true;
                    } else {
                        PLog.debug("AzureParallelUploader -> 继续上传");
                    }
                } else {
                    callback.setUploadedBytes(uploadedSize);
                    hasFinished = true;
                }
            } else {
                PLog.debug("AzureParallelUploader, 发生错误，上传失败");
                hasFinished = true;
            }
        }

        // Commits only when the offsets cover the whole file; otherwise the failing block's
        // response is returned as it stands.
        if (uploadedSize >= mDynamicSize.getFileSize()) {
             response = putBlockList(url, blockIdList, statics);
             if (!response.isSuccess()) {
                  PLog.debug("AzureParallelUploaderputBlockList failed " + response.error);
             }
        }

        return response;
    }

    /**
     * Builds a PUT for one block against the signed URL. It uses the server's header map when
     * present and the statics for CDN address recording. The body is wrapped for cancellation and
     * progress only when a signal or callback is supplied.
     */
    private Puff.Response sendSingleUpload(
            Puff.Server server,
            String url,
            byte[] bytes,
            long curUploadStart,
            long curUploadEnd,
            String blockId,
            long totalSize,
            PuffStatics statics,
            PuffClient.CancelSignal cancelSignal,
            PuffClient.BytesWrittenCallback callback) {
        HashMap<String, String> headerFields = new HashMap<>();
        if (server.headerFields != null) {
            headerFields = server.headerFields;
        }
        final PuffClient.PostParams params = new PuffClient.PostParams(
                null,
                bytes,
                curUploadEnd - curUploadStart);
        params.mimeType = "application/octet-stream";
        params.headers = headerFields;
        params.statics = statics;

        MediaType mediaType = MediaType.parse(params.mimeType);
        RequestBody requestBody = RequestBody.create(mediaType, params.data);
        if (callback != null || cancelSignal != null) {
            requestBody = new PuffClient.PuffRequestBody(requestBody, cancelSignal, callback);
        }

        // The builder keeps the URL's existing query string and appends comp and blockid after it.
        HttpUrl httpUrl = HttpUrl.parse(url).newBuilder()
                .addQueryParameter("comp", "block")
                .addQueryParameter("blockid", blockId)
                .build();

        Request.Builder builder = new Request.Builder()
                .url(httpUrl)
                .put(requestBody);
        Puff.Response response = sendRequest(builder, params);
        return response;
    }

    /**
     * Example: ids [A, B] give "<BlockList><Latest>A</Latest><Latest>B</Latest></BlockList>". List
     * order becomes the byte order of the committed blob.
     */
    private static String convertToXml(List<String> blockIdList) {
        final StringBuilder builder = new StringBuilder("<BlockList>");
        for (String blockId: blockIdList) {
            builder.append("<Latest>").append(blockId).append("</Latest>");
        }
        builder.append("</BlockList>");
        return builder.toString();
    }

    /**
     * Commits the uploaded blocks in list order. The params carry no data and no server headers,
     * only the mime type and statics used by sendRequest.
     */
    private Puff.Response putBlockList(String url, List<String> blockIdList, PuffStatics statics) {
        HttpUrl httpUrl = HttpUrl.parse(url).newBuilder()
                .addQueryParameter("comp", "blocklist")
                .build();
        RequestBody requestBody = RequestBody.create(
                MediaType.parse("application/xml"), convertToXml(blockIdList));

        final Request.Builder builder = new Request.Builder()
                .url(httpUrl)
                .put(requestBody);
        final PuffClient.PostParams params = new PuffClient.PostParams(null, null,0);
        params.mimeType = "application/xml";
        params.statics = statics;
        return sendRequest(builder, params);
    }

    /**
     * Sends a DELETE to the URL with a fresh tag. The result is only logged, and errors are
     * converted rather than thrown.
     */
    private void cancelUpload(String url) {
        PuffClient.Tag tag = new PuffClient.Tag();
        Request request = new Request.Builder()
                .url(url)
                .tag(tag)
                .delete()
                .build();
        Puff.Response response;
        try {
            Call call = okHttpClient.newCall(request);
            okhttp3.Response httpResp = call.execute();
            response = createResponseByOkResponse(httpResp);
        } catch (Exception e) {
            response = createResponseByException(e);
        }
        PLog.debug("cancelUpload status: %d", response.statusCode);
    }
}
