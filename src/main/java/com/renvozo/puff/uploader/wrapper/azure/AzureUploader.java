/*
 * Uploads a file or content Uri to Azure for a PuffCall. init stores the server and builds an
 * AzureHttpClient that startUpload uses. startUpload takes the URL from the current token's server
 * and builds a path- or Uri-backed block sizer. A file longer than one block goes through
 * AzureParallelUploader; anything else goes in a single uploadFile request. On 200 or 201 the
 * response body is replaced with a JSON of signed URL, chunk data URL, access URL and key, and
 * 100% progress is reported. Other failures get sub_step "u". CancelSignal and
 * AzureProgressCallback pass the call's cancellation state and byte progress to the HTTP layer.
 */
package com.renvozo.puff.uploader.wrapper.azure;

import com.renvozo.puff.Puff;
import com.renvozo.puff.PuffBean;
import com.renvozo.puff.PuffCall;
import com.renvozo.puff.PuffConfig;
import com.renvozo.puff.PuffStepInfo;
import com.renvozo.puff.log.PLog;
import com.renvozo.puff.uploader.library.net.AzureHttpClient;
import com.renvozo.puff.uploader.library.net.PuffClient;
import com.renvozo.puff.uploader.wrapper.IPuffUploader;
import com.renvozo.puff.utils.PuffStatics;
import com.renvozo.puff.utils.PuffUtils;

import java.io.File;

import org.json.JSONObject;

public class AzureUploader implements IPuffUploader {
    public static final String NAME = "azure";
    private static final String TAG = "AzureUploader";

    private static final int STATUS_CODE_200 = 200;
    private static final int STATUS_CODE_201 = 201;
    private AzureHttpClient mPuffClient;
    private Puff.Server mServer;

    private static final String SUB_STEP_FETCH_URL = "t";
    private static final String SUB_STEP_UPLOAD_URL = "u";


    @Override
    public void init(PuffCall call, Puff.Server server, PuffConfig config
            , IPuffUploader.IOnInitOkHttpClientListener listener) throws Exception {
        mServer = server;
        mPuffClient = new AzureHttpClient(server, config);
    }

    @Override
    public Puff.Server getServer() {
        return mServer;
    }

    @Override
    public Puff.Response startUpload(PuffCall puffCall) throws Exception {
        long curTimestamp = System.currentTimeMillis();
        PuffStatics statics = puffCall.getStatics();
        if (statics != null) {
            statics.addStepInfo(new PuffStepInfo("AzureUploader.startUpload()"));
        }
        PuffBean uploadBean = puffCall.getPuffBean();
        Puff.Token token = puffCall.getCurrentToken();
        // The upload target comes from the current token's server, not the server stored in init.
        Puff.Server server = token.server;
        if (statics != null) {
            statics.tokenExpireTimemillis = token.expireTimeMillis;
        }
        String url = server.url;
        puffCall.getStatics().domainList.add(url);

        final AzureDynamicSize dynamicSize;
        if(uploadBean.getUri() != null) {
            // A Uri takes precedence over the file path when the bean carries both.
            dynamicSize = new AzureDynamicSizeUri(uploadBean.getUri(), server.getChunkSize(),uploadBean.getFileSize());
        } else {
            dynamicSize = new AzureDynamicSizeFile(uploadBean.getFilePath(),server.getChunkSize(), uploadBean.getFileSize());
        }

        Puff.Response response = null;
        if(dynamicSize.isMultiPartUpload()) { //多数据块上传
            PLog.debug("%s","AzureUploader startUpload 多数据块上传");
            try {
                response = parallelUpload(url, server, puffCall, dynamicSize);
                if (statics != null) {
                    puffCall.getStatics().addStepTimeInfo(
                            new PuffStepInfo("AzureUploader.parallelUpload() :【 "
                                    + (System.currentTimeMillis() - curTimestamp)
                                    + " ,statusCode:" + (response != null ? response.statusCode : "null") + " 】"));
                }
            } finally {
                // Released only on this branch, since the single-request path never reads through
                // the sizer and so never opens its file or descriptor.
                dynamicSize.release();
            }
        } else { //单数据块上传
            PLog.debug("%s","AzureUploader startUpload 单数据块上传");
            // Sends the whole content in one request.
            response = serialUpload(url, server, uploadBean, puffCall);
            if (statics != null) {
                puffCall.getStatics().addStepTimeInfo(
                        new PuffStepInfo("AzureUploader.serialUpload() :【 "
                                + (System.currentTimeMillis() - curTimestamp)
                                + " ,statusCode:" + (response != null ? response.statusCode : "null") + " 】"));
            }
        }
        if (response == null) {
            return null;
        }

        // Both 200 and 201 count as success. The server's response body is replaced by the JSON
        // the caller receives.
        if (sessionCreatedSuccess(response.statusCode)) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("signedUrl", url);
            jsonObject.put("data", server.chunkDataUrl);
            jsonObject.put("accessUrl", token.accessUrl);
            jsonObject.put("key", token.key);
            response.response = jsonObject;
            if (puffCall.getCallback() != null) {
                PLog.warn("%s", "progress === > 100");
                // The final 100 comes only from here, because onWrite never reports more than 99.
                puffCall.getCallback().onProgress(token.key, uploadBean.getFileSize(), 100);
            }
        } else {
            if (response.error != null) {
                response.error.sub_step = SUB_STEP_UPLOAD_URL;
            }
        }

        if (statics != null) {
            puffCall.getStatics().addStepTimeInfo(
                    new PuffStepInfo("AzureUploader.upload() :【 "
                            + (System.currentTimeMillis() - curTimestamp)
                            + " ,isSuccess:" + response.isSuccess() + " 】"));
        }
        return response;
    }

    private Puff.Response parallelUpload(String url, Puff.Server server, PuffCall puffCall, AzureDynamicSize dynamicSize) throws Exception {
        AzureParallelUploader uploader = new AzureParallelUploader(mPuffClient, dynamicSize);
        return uploader.upload(server, url, puffCall.getStatics(),
                new CancelSignal(puffCall), new AzureProgressCallback(puffCall));
    }

    /**
     * Uri content is read fully into a byte array; a path is passed as a File instead. PostParams
     * receives one of the two, with the other left null.
     */
    private Puff.Response serialUpload(String url,
                                       Puff.Server server,
                                       PuffBean uploadBean,
                                       PuffCall puffCall) {
        byte[] bytes = null;
        File file = null;
        if (uploadBean.getUri() != null) {
            bytes = PuffUtils.uriToByteArray(uploadBean);
        } else {
            file = new File(uploadBean.getFilePath());
        }
        long fileSize = uploadBean.getFileSize();
        final PuffClient.PostParams params = new PuffClient.PostParams(file, bytes, fileSize);
        params.mimeType = "application/octet-stream";
        params.statics = puffCall.getStatics();
        params.headers = server.headerFields;
        return mPuffClient.uploadFile(url, params, new CancelSignal(puffCall),
                new AzureProgressCallback(puffCall));
    }

    private boolean sessionCreatedSuccess(int statusCode) {
        return statusCode == STATUS_CODE_200 || statusCode == STATUS_CODE_201;
    }

    /**
     * Reports the PuffCall's cancelled state through the PuffClient interface.
     */
    private static class CancelSignal implements PuffClient.CancelSignal {
        private PuffCall puffCall;

        public CancelSignal(PuffCall puffCall) {
            this.puffCall = puffCall;
        }

        @Override
        public boolean isCancelled() {
            return puffCall.isCancelled();
        }
    }

    /**
     * uploadedBytes holds the bytes of blocks already finished, set by AzureParallelUploader.
     * onWrite receives the bytes written within the current request, and the two are added
     * together.
     */
    protected static class AzureProgressCallback implements PuffClient.BytesWrittenCallback {
        private PuffCall puffCall;
        private long uploadedBytes = 0;
        private double curProgress = 0;

        public AzureProgressCallback(PuffCall puffCall) {
            this.puffCall = puffCall;
        }

        public void setUploadedBytes(long uploadedBytes) {
            this.uploadedBytes = uploadedBytes;
        }

        @Override
        public void onWrite(long bytesWritten) {
            long fileSize = puffCall.getPuffBean().getFileSize();
            // Example: fileSize 4194304, uploadedBytes 3145728 and bytesWritten 524288 give 0.875,
            // so 87.5 is reported. A zero file size gives 0.
            double progress = fileSize == 0 ? 0 : Math.min(((double) (uploadedBytes + bytesWritten)) / fileSize, 1);
            // The reported size counts completed blocks plus the current request, capped at the
            // file size.
            long uploadedSize = (fileSize > 0 && uploadedBytes + bytesWritten >= fileSize) ? fileSize : uploadedBytes + bytesWritten;
            // Capped so that completion is signalled only by startUpload after the server accepts
            // the upload.
            if (progress >= 0.99f) { progress = 0.99f; }
            // Keeping the maximum stops the reported percentage from ever going backwards between
            // calls.
            curProgress = Math.max(progress, curProgress);
            PuffStatics statics = puffCall.getStatics();
            // The statistic records the uncapped total, which can exceed the size reported to the
            // callback.
            statics.bytesWritten = uploadedBytes + bytesWritten;
            Puff.Token token = puffCall.getCurrentToken();
            if (puffCall.getCallback() != null && token != null) {
                // Progress is reported under the token's key, and only when both a callback and a
                // token exist.
                puffCall.getCallback().onProgress(token.key, uploadedSize, curProgress * 100);
                if (statics != null) {
                    PLog.debug("AzureProgressCallback.onWrite() call --> bytesWritten = " + bytesWritten +
                            ", uploadedSize = " + uploadedSize + ", statics.uploadedSize = " + statics.uploadedSize + ", fileSize = " + statics.fileSize
                            + ", progress = " + progress);
                }
            }
        }
    }
}
