/*
 * Implements IPuffUploader for a resumable GCS-style upload. init must run first, since it builds
 * the GoogleHttpClient that startUpload uses to request an upload session. The session URL comes
 * from the location header. A file larger than one block then goes through GoogleParallelUploader
 * chunk by chunk; a smaller one goes up in a single request. On 200 or 201 the body is replaced
 * with the upload address, access URL and key, and failures are tagged with the step that failed.
 */
package com.renvozo.puff.uploader.wrapper.gcp;

import android.net.Uri;

import com.renvozo.puff.Puff;
import com.renvozo.puff.PuffBean;
import com.renvozo.puff.PuffCall;
import com.renvozo.puff.PuffConfig;
import com.renvozo.puff.PuffStepInfo;
import com.renvozo.puff.log.PLog;
import com.renvozo.puff.uploader.library.net.GoogleHttpClient;
import com.renvozo.puff.uploader.library.net.PuffClient;
import com.renvozo.puff.uploader.wrapper.IPuffUploader;
import com.renvozo.puff.utils.PuffStatics;
import com.renvozo.puff.utils.PuffUtils;

import java.io.File;
import java.util.Objects;

import org.json.JSONObject;

public class GoogleUploader implements IPuffUploader {
    private static final String TAG = "GoogleUploader";
    public static final String NAME = "gcs";
    private Puff.Server mServer;
    private static final int STATUS_CODE_200 = 200;
    private static final int STATUS_CODE_201 = 201;
    /**
     * Created in init; null until then.
     */
    private GoogleHttpClient mPuffClient;
    /**
     * Sub-step markers set on error responses: t for a failed session request, u for a failed
     * upload.
     */
    private static final String SUB_STEP_FETCH_URL = "t";
    private static final String SUB_STEP_UPLOAD_URL = "u";

    public GoogleUploader() {
    }

    @Override
    public void init(PuffCall call, Puff.Server server, PuffConfig config, IPuffUploader.IOnInitOkHttpClientListener listener) throws Exception {
        this.mServer = server;
        this.mPuffClient = new GoogleHttpClient(server, config);
    }

    @Override
    public Puff.Server getServer() {
        return this.mServer;
    }

    @Override
    public Puff.Response startUpload(PuffCall call) throws Exception {
        // Each step log reports time since this point, so the figures are cumulative.
        long startTime = System.currentTimeMillis();
        PuffStatics statics = call.getStatics();
        if(statics != null) {
            statics.addStepInfo(new PuffStepInfo("GoogleUploader.startUpload()"));
        }

        PuffBean puffBean = call.getPuffBean();
        Puff.Token currentToken = call.getCurrentToken();
        // The session is requested from the token's server, not the one passed to init.
        Puff.Server server = currentToken.server;
        if(statics != null) {
            statics.tokenExpireTimemillis = currentToken.expireTimeMillis;
        }

        Puff.Response locationResponse = this.mPuffClient.fetchUploadLocation(server, call.getStatics());
        if(statics != null) {
            statics.addStepTimeInfo(new PuffStepInfo("GoogleUploader.fetchUploadUrlResult() :【 " + (System.currentTimeMillis() - startTime) + " ,statusCode:" + locationResponse.statusCode  + " 】"));
        }

        // Any status other than 200 or 201 ends here, and the session response itself is returned.
        if(!this.sessionCreatedSuccess(locationResponse.statusCode)) {
            if(locationResponse.error != null) {
                locationResponse.error.sub_step = "t";
            }

            return locationResponse;
        } else {
            // A missing location header makes requireNonNull throw a NullPointerException out of
            // startUpload.
            String uploadUrl = Objects.requireNonNull(locationResponse.headers.get("location")).get(0);
            // Keeps scheme, host and path only; port and query string are dropped.
            String remoteAddress = this.obtainRemoteAddress(uploadUrl);
            call.getStatics().domainList.add(remoteAddress);

            GoogleDynamicSize dynamicSize;
            // A Uri takes precedence over a file path.
            if(puffBean.getUri() != null) {
                dynamicSize = new GoogleDynamicSizeUri(puffBean.getUri(), server.getChunkSize(), puffBean.getFileSize());
            } else {
                dynamicSize = new GoogleDynamicSizeFile(puffBean.getFilePath(), server.getChunkSize(), puffBean.getFileSize());
            }

            Puff.Response uploadResponse;
            // Multipart means the file is strictly larger than one block. release runs in finally,
            // so the reader's handle is closed even when upload throws.
            if(dynamicSize.isMultiPartUpload()) {
                try {
                    uploadResponse = parallelUpload(uploadUrl, server, call, dynamicSize);
                    if(statics != null) {
                        call.getStatics().addStepTimeInfo(new PuffStepInfo("GoogleUploader.parallelUpload() :【 " + (System.currentTimeMillis() - startTime) + " ,statusCode:" + (uploadResponse != null ? uploadResponse.statusCode : null) + " 】"));
                    }
                } finally {
                    dynamicSize.release();
                }
            } else {
                // No chunk is read on this path, so the reader never opened a handle and needs no
                // release.
                uploadResponse = serialUpload(uploadUrl, puffBean, call);
                if(statics != null) {
                    call.getStatics().addStepTimeInfo(new PuffStepInfo("GoogleUploader.serialUpload() :【 " + (System.currentTimeMillis() - startTime) + " ,statusCode:" + (uploadResponse != null ? uploadResponse.statusCode : null) + " 】"));
                }
            }

            // A null result is passed through without the final step log.
            if(uploadResponse == null) {
                return null;
            }

            if(this.sessionCreatedSuccess(uploadResponse.statusCode)) {
                JSONObject result = new JSONObject();
                // data holds the address without query; accessUrl and key come from the token.
                result.put("data", remoteAddress);
                result.put("accessUrl", currentToken.accessUrl);
                result.put("key", currentToken.key);
                uploadResponse.response = result;
                if(call.getCallback() != null) {
                    PLog.warn("%s", new Object[]{"progress === > 100"});
                    // Progress reaches 100 only here, after the server confirmed the upload;
                    // onWrite stops at 99.
                    call.getCallback().onProgress(currentToken.key, puffBean.getFileSize(), 100.0D);
                }
            } else if (null != uploadResponse.error) {
                uploadResponse.error.sub_step = SUB_STEP_UPLOAD_URL;
            }

            if (null != statics) {
                call.getStatics().addStepTimeInfo(
                        new PuffStepInfo("GoogleUploader.upload() :【 " + (System.currentTimeMillis() - startTime) + " ,isSuccess:" + uploadResponse.isSuccess() + " 】"));
            }

            return uploadResponse;
        }
    }

    /**
     * Each call gets a new uploader, signal and progress callback, so calls share no progress
     * state.
     */
    private Puff.Response parallelUpload(String uploadUrl, Puff.Server server, PuffCall call, GoogleDynamicSize dynamicSize) throws Exception {
        Puff.Response response;
        GoogleParallelUploader uploader = new GoogleParallelUploader(this.mPuffClient, dynamicSize);
        response = uploader.upload(uploadUrl, call.getStatics(), new GoogleUploader.CancelSignal(call), new GoogleUploader.GoogleProgressCallback(call));
        return response;
    }


    /**
     * A Uri's contents are loaded into memory as one array; for a path, a File is passed and data
     * stays null.
     */
    private Puff.Response serialUpload(String uploadUrl, PuffBean bean, PuffCall call) {
        Uri uri = bean.getUri();
        Object data = null;
        File file = null;
        if(uri != null) {
            data = PuffUtils.uriToByteArray(bean);
        } else {
            file = new File(bean.getFilePath());
        }

        long fileSize = bean.getFileSize();
        PuffClient.PostParams params = new PuffClient.PostParams(file, (byte[])data, fileSize);
        params.mimeType = "application/octet-stream";
        params.statics = call.getStatics();
        return this.mPuffClient.uploadFile(uploadUrl, params, new GoogleUploader.CancelSignal(call), new GoogleUploader.GoogleProgressCallback(call));
    }

    private String obtainRemoteAddress(String sessionUrl) {
        Uri uri = Uri.parse(sessionUrl);
        String builder = uri.getScheme() +
                "://" +
                uri.getHost() +
                uri.getPath();
        return builder;
    }

    /**
     * Used for both the session request and the final upload result.
     */
    private boolean sessionCreatedSuccess(int statusCode) {
        return statusCode == STATUS_CODE_200 || statusCode == STATUS_CODE_201;
    }

    /**
     * Asks the call on every check, so a cancel during the upload is seen at the next check.
     */
    private static class CancelSignal implements PuffClient.CancelSignal {
        private PuffCall puffCall;

        public CancelSignal(PuffCall puffCall) {
            this.puffCall = puffCall;
        }

        @Override
        public boolean isCancelled() {
            return this.puffCall.isCancelled();
        }
    }

    /**
     * Turns per-request byte counts into overall progress. uploadedBytes holds bytes the server
     * already accepted in earlier chunks; it stays 0 for a single-request upload.
     */
    protected static class GoogleProgressCallback implements PuffClient.BytesWrittenCallback {
        private long uploadedBytes = 0L;
        private double curProgress = 0.0D;
        private PuffCall puffCall;

        public GoogleProgressCallback(PuffCall puffCall) {
            this.puffCall = puffCall;
        }

        public void setUploadedBytes(long uploadedBytes) {
            this.uploadedBytes = uploadedBytes;
        }

        @Override
        public void onWrite(long bytesWritten) {
            long fileSize = this.puffCall.getPuffBean().getFileSize();
            // With a 1000-byte file, 400 bytes confirmed and 300 written, progress is 0.7; a zero
            // size gives 0.
            double progress = fileSize == 0L?0.0D:Math.min((double)(this.uploadedBytes+bytesWritten)/(double)fileSize, 1.0D);
            // Until the total is reached, or when the size is unknown, the reported size is the
            // bytes sent so far: 700 in the example above.
            if(fileSize <= 0L || this.uploadedBytes + bytesWritten < fileSize) {
                fileSize = this.uploadedBytes + bytesWritten;
            }

            // Capped so the callback never shows completion before the server answers.
            if(progress >= 0.99f) {
                progress = 0.99f;
            }

            // Progress never moves backward, for example while a retried chunk is sent again from
            // its start.
            this.curProgress = Math.max(progress, this.curProgress);
            PuffStatics statics = this.puffCall.getStatics();
            statics.bytesWritten = this.uploadedBytes+bytesWritten;
            Puff.Token currentToken = this.puffCall.getCurrentToken();
            if(this.puffCall.getCallback() != null && currentToken != null) {
                // Reported as a percentage, and only when a callback and a current token exist.
                this.puffCall.getCallback().onProgress(currentToken.key, fileSize, 100.0D*this.curProgress);
                if(statics != null) {
                    PLog.debug("GoogleProgressCallback.onWrite() call --> bytesWritten = " + bytesWritten + ", uploadedSize = " + fileSize + ", statics.uploadedSize = " + statics.uploadedSize + ", fileSize = " + statics.fileSize + ", progress = " + progress);
                }

            }
        }
    }
}
