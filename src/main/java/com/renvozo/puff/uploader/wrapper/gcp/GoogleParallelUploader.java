/*
 * Sends a file to a resumable upload URL one chunk at a time, each as a PUT with a Content-Range
 * header. upload reads the chunk at the confirmed byte offset through GoogleDynamicSize and sends
 * it, then acts on the status. 308 advances the offset, 200 or 201 finishes, and 500 or 503 waits
 * with backoff and resends the same chunk. Any other status stops. The progress callback is told
 * the confirmed byte count, so per-request byte reports can be added on top of it.
 */
package com.renvozo.puff.uploader.wrapper.gcp;

import com.renvozo.puff.Puff;
import com.renvozo.puff.log.PLog;
import com.renvozo.puff.uploader.library.net.PuffClient;
import com.renvozo.puff.utils.PuffStatics;

import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class GoogleParallelUploader extends AbstractGoogleRequest {
    private final int MAX_RETRY_COUNT = 3;
    private final int STATUS_CODE_COMPLETE = 200;
    private final int STATUS_CODE_CREATED = 201;
    private final int STATUS_CODE_INCOMPLETE = 308;
    private final int STATUS_SERVER_ERROR = 500;
    private final int CODE_SERVER_UNAVAILABLE = 503;
    private GoogleDynamicSize mDynamicSize;

    GoogleParallelUploader(PuffClient client, GoogleDynamicSize dynamicSize) {
        super(client.getOkHttpClient());
        this.mDynamicSize = dynamicSize;
    }

    public Puff.Response upload(String uploadUrl, PuffStatics statics, PuffClient.CancelSignal signal, GoogleUploader.GoogleProgressCallback callback)
        throws Exception {
        // Grows only after the server accepts a chunk, so a retried chunk is read again from the
        // same offset.
        long uploadedBytes = 0L;    // 已上传字节总数
        int retryCount = 0; //  重试次数
        int blockIndex = 0; //  分片索引
        int finished = 0;
        Puff.Response response = null;
        while(finished == 0) {
            // 计算已经上传的字节位置
            byte[] bytes = this.mDynamicSize.readNextBufferData(uploadedBytes);
            // For a 2621440-byte file and 1 MiB blocks the ranges are 0-1048575, 1048576-2097151
            // and 2097152-2621439, each out of 2621440.
            response = this.sendSingleUpload(uploadUrl, bytes, uploadedBytes, uploadedBytes + (long)bytes.length - 1L,
                this.mDynamicSize.getFileSize(), statics, signal, callback);
            PLog.debug("UploadBlock[" + blockIndex + " ], size = " + bytes.length +", result = [" + response.statusCode + "]");
            int status = response.statusCode;
            if(status != 200 && status != 201) {
                // 308 is the resumable-upload reply for a stored chunk when more data is expected.
                if(status == 308) {
                    uploadedBytes += (long)bytes.length;
                    callback.setUploadedBytes(uploadedBytes);
                    ++blockIndex;
                } else if(status != 500 && status != 503) {
                    finished = 1;
                } else {
                    // retryCount is never reset, so the three retries are shared across all
                    // chunks. Once they are used up, or the call is cancelled, the loop ends and
                    // returns the last 5xx response.
                    long sleepTime = timeWaitForRetry(retryCount);
                    if(sleepTime > 0L && (signal == null || !signal.isCancelled())) {
                        try {
                            Thread.sleep(sleepTime);
                        } catch (InterruptedException e) {
                            PLog.warn(e);
                            // Restores the interrupt flag so callers can still see it.
                            Thread.currentThread().interrupt();
                            finished = 1;
                        }
                    } else {
                        finished = 1;
                    }

                    ++retryCount;
                }
            } else {
                uploadedBytes += (long)bytes.length;
                callback.setUploadedBytes(uploadedBytes);
                finished = 1;
            }
        }
        // The loop runs at least once, so this is not null; read errors propagate as exceptions
        // instead.
        return response;
    }

    private Puff.Response sendSingleUpload(String uploadUrl, byte[] data, long start, long end,
                                      long total, PuffStatics statics, PuffClient.CancelSignal signal,
                                      PuffClient.BytesWrittenCallback callback) {
        HashMap headers = new HashMap();
        String range = "bytes " + start + "-" + end + "/" + total;
        headers.put("Content-Range", " " + range);
        PuffClient.PostParams postParams = new PuffClient.PostParams(null, data, end - start);
        postParams.mimeType = "application/octet-stream";
        postParams.headers = headers;
        postParams.statics = statics;
        RequestBody body1 = RequestBody.create(MediaType.parse(postParams.mimeType), postParams.data);
        Object requestBody = body1;
        // PuffRequestBody carries byte counts and cancellation into the request; it is only used
        // when a callback or signal is present.
        if(callback != null || signal != null) {
            requestBody = new PuffClient.PuffRequestBody(body1, signal, callback);
        }

        return this.sendRequest((new Request.Builder()).url(uploadUrl).put((RequestBody)requestBody), postParams);
    }

    private void cancelUpload(String uploadUrl) {
        PuffClient.Tag tag = new PuffClient.Tag();
        Request request = (new Request.Builder()).url(uploadUrl).tag(tag).delete().build();
        Puff.Response response;
        try {
            okhttp3.Response okResponse = this.okHttpClient.newCall(request).execute();
            response = this.createResponseByOkResponse(okResponse);
        } catch (Exception e) {
            response = this.createResponseByException(e);
        }
        PLog.debug("cancelUpload status: %d", response.statusCode);
    }

    private long timeWaitForRetry(int retryCount) {
        if(retryCount >= MAX_RETRY_COUNT) {
            return -1;
        } else {
            // Retry 0 waits 1-2 s, retry 1 waits 2-3 s and retry 2 waits 4-5 s, under a 50 s
            // ceiling.
            double sleepTime = 1000.0D*Math.pow(2.0D, (double)retryCount) + Math.random()*1000.0D;
            return (long)Math.min(sleepTime, 50000.0D);
        }
    }
}
