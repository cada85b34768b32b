/*
 * Upload backend that hands the transfer to a PuffUploader built in init, so init must run before
 * startUpload. startUpload records the token expiry in statics and makes sure a User-Agent header
 * is set. It then runs the upload with a cancel signal and a progress callback that both read the
 * same PuffCall. On success it reports 100%, and it always logs elapsed time and status as a step.
 * During the transfer, progress is capped at 95%, so only a successful response shows completion.
 */
package com.renvozo.puff.uploader.wrapper;

import com.renvozo.puff.Puff;
import com.renvozo.puff.PuffBean;
import com.renvozo.puff.PuffCall;
import com.renvozo.puff.PuffConfig;
import com.renvozo.puff.PuffOption;
import com.renvozo.puff.PuffStepInfo;
import com.renvozo.puff.log.PLog;
import com.renvozo.puff.uploader.library.PuffUploader;
import com.renvozo.puff.uploader.library.net.PuffClient;
import com.renvozo.puff.uploader.library.net.PuffHttpClient;
import com.renvozo.puff.utils.PuffStatics;

import java.util.Map;

import okhttp3.OkHttpClient;

public class MeituUploader2 implements IPuffUploader {

    public final static String NAME = "mtyun";
    public final static String QINIU_NAME = "qiniu";
    /**
     * Null until init runs.
     */
    private PuffUploader mPuffUploader;
    private Puff.Server mServer;

    @Override
    public Puff.Response startUpload(PuffCall puffCall) throws Exception {
        long timeStart = System.currentTimeMillis();
        PuffStatics statics = puffCall.getStatics();
        Puff.Token token = puffCall.getCurrentToken();
        if (statics != null) {
            statics.tokenExpireTimemillis = token.expireTimeMillis;
        }

        // 填充common的参数
        fillCommonParams(puffCall);


        // CancelSignal and ProgressCallback hold the PuffCall itself, so cancellation and progress
        // follow its live state during the upload.
        Puff.Response response = mPuffUploader.upload(mServer,
                puffCall.getGlobalConfig(),
                puffCall.getPuffBean(),
                puffCall.getStatics(),
                token,
                new CancelSignal(puffCall),
                new ProgressCallback(puffCall),
                puffCall.getCallback());

        // Progress reaches 100 only here, because ProgressCallback never reports more than 95.
        if (response != null && response.isSuccess()) {
            if (puffCall.getCallback() != null) {
                PuffBean puffBean = puffCall.getPuffBean();
                puffCall.getCallback().onProgress(token.key, puffBean.getFileSize(), 100.0);
            }
        }


        if (statics != null) {
            // Produces a step entry such as "MeituUploader2.startUpload() :【 1200 ,statusCode:200
            // 】".
            statics.addStepTimeInfo(new PuffStepInfo("MeituUploader2.startUpload() :【 " + (System.currentTimeMillis() - timeStart) + " ,statusCode:" + (response != null ? response.statusCode : "null") + " 】"));
        }

        return response;
    }

    @Override
    public void init(PuffCall puffCall, Puff.Server server, PuffConfig puffConfig, IOnInitOkHttpClientListener onInitOkHttpClientListener) throws Exception {
        // A new PuffUploader is built on every init, and its client comes from the server and
        // config.
        mPuffUploader = PuffUploader.newPuffUploader(server, puffConfig);
        mServer = server;

        if (onInitOkHttpClientListener != null) {
            PuffClient puffClient = mPuffUploader.getPuffClient();
            // The listener is told only when the client is a PuffHttpClient; other client types
            // skip the notification without any signal.
            if (puffClient instanceof PuffHttpClient) {
                OkHttpClient client = ((PuffHttpClient) puffClient).getOkHttpClient();
                onInitOkHttpClientListener.onInitOkHttpClient(this, client);
            }
        }

    }

    @Override
    public Puff.Server getServer() {
        return mServer;
    }

    private void fillCommonParams(PuffCall puffCall) {
        // 填充common的参数
        PuffOption puffOption = puffCall.getPuffBean().getPuffOption();
        Map<String, String> headers = puffOption.getExtraHeaders();
        // Changes the option's header map in place; a User-Agent the caller already set is kept.
        if (!headers.containsKey("User-Agent")) {
            headers.put("User-Agent", puffOption.getUserAgent());
        }
    }

    /**
     * ProgressCallback
     */
    private static class ProgressCallback implements PuffClient.BytesWrittenCallback {
        private PuffCall puffCall;

        public ProgressCallback(PuffCall puffCall) {
            this.puffCall = puffCall;
        }

        @Override
        public void onWrite(long bytesWritten) {
            long fileSize = puffCall.getPuffBean().getFileSize();

            // 进度计算
            double progress = puffCall.getPuffBean().getProgress();
            if (fileSize > 0 && progress == 0 && bytesWritten > 0) {
                // Uses the bean's stored progress when it is nonzero; otherwise computes the
                // ratio. For example, 400 of 1000 bytes gives 0.4, reported as 40.0.
                progress = (double) bytesWritten / fileSize;
            }
            // 990 of 1000 gives 0.99, which is capped to 0.95 and reported as 95.0.
            if (progress >= 0.95) {
                progress = 0.95;
            }

            // 文件大小修正，防止文件大小大于本地大小
            long uploadedSize = bytesWritten;
            // Clamps the reported size, so 1200 written of 1000 reports 1000; statics still keeps
            // the raw 1200.
            if (fileSize > 0 && bytesWritten >= fileSize) {
                uploadedSize = fileSize;
            }
            PuffStatics statics = puffCall.getStatics();
            if (statics != null) {
                statics.bytesWritten = bytesWritten;
            }

            Puff.Token token = puffCall.getCurrentToken();
            // Nothing is reported before a token exists, because its key names the upload.
            if (puffCall.getCallback() != null && token != null) {
                puffCall.getCallback().onProgress(token.key, uploadedSize, progress * 100);

                if (statics != null) {
                    PLog.debug("ProgressCallback.onWrite() call --> bytesWritten = " + bytesWritten
                            + ", uploadedSize = " + uploadedSize + ", statics.uploadedSize = " + statics.uploadedSize
                            + ", fileSize = " + statics.fileSize + ", progress = " + progress);
                }
            }
        }

    }

    private static class CancelSignal implements PuffClient.CancelSignal {
        private PuffCall puffCall;

        public CancelSignal(PuffCall puffCall) {
            this.puffCall = puffCall;
        }

        @Override
        public boolean isCancelled() {
            // Reads the call's cancel state on every poll, so a cancel made during the upload is
            // seen.
            return puffCall.isCancelled();
        }
    }
}
