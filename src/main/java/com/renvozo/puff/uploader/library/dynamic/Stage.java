/*
 * Forms the base of a chain of upload steps: execute returns the response together with the next
 * stage, and a null stage ends the chain. executeWithCancel checks the cancel signal before every
 * step. After a failed response, checkResponseRetry decides whether the same stage runs again
 * against the next server URL or whether the whole upload is flagged as failed.
 */
package com.renvozo.puff.uploader.library.dynamic;

import android.util.Pair;

import com.renvozo.puff.Puff;
import com.renvozo.puff.PuffOption;
import com.renvozo.puff.error.PuffError;
import com.renvozo.puff.log.PLog;
import com.renvozo.puff.uploader.library.PuffUploader;
import com.renvozo.puff.uploader.library.net.PuffClient;
import com.renvozo.puff.uploader.library.utils.NetworkUtils;

public abstract class Stage {

    /**
     * Set by subclasses before they send a request, e.g. MakePut.request.
     */
    protected String requestingUrl = null;
    /**
     * Counted per instance; a retry returns this same object, so the count keeps growing across
     * its retries.
     */
    private int retryCount = 0;
    public abstract Pair<Puff.Response, Stage> execute(DynamicContext dynamicContext) throws Exception;

    public Pair<Puff.Response, Stage> executeWithCancel(DynamicContext dynamicContext) throws Exception {
        PuffClient.CancelSignal signal = dynamicContext.getCancelSignal();
        // A cancelled signal throws UploadException carrying the cancel response instead of
        // running the step.
        if (signal != null && signal.isCancelled()) {
            Puff.Response response = PuffError.cancelResponse();
            Exception exception = new Exception("user cancelled");
            throw new UploadException(exception, response);
        } else {
            return execute(dynamicContext);
        }
    }

    /**
     * 判断失败时是否需要重试
     * @return 不重试则返回null
     */
    protected Stage checkResponseRetry(DynamicContext dynamicContext, Puff.Response response) {
        final PuffOption puffOption = dynamicContext.getPuffBean().getPuffOption();

        //不再重试时设置 UploadError，以便告知其它块停止上传
        if (!response.isSuccess()) {

            // With a broken network, the step waits on a lazily created handler; if the network is
            // still not ready, it returns null without setting the upload error.
            if(PuffError.isNetworkBroken(response.statusCode) && !NetworkUtils.isNetWorkReady()){
                if(puffOption.readyHandler == null){
                    puffOption.readyHandler = new PuffUploader.NetworkReadyHandelr();
                }

                puffOption.readyHandler.waitUntilNetworkReady();
                if(!NetworkUtils.isNetWorkReady()){
                    return null;
                }
            }

            Stage nextStage = null;
            PuffUploader uploader = dynamicContext.getUploader();
            Puff.Server server = dynamicContext.getToken().server;
            boolean isBackupValid = isBackupValid(dynamicContext);
            boolean uploadRetry = uploader.isShouldUploadRetry(response, dynamicContext.getCancelSignal(), requestingUrl, server.serverUrlStack);
            retryCount++;
            PLog.debug("execute stage checkResponse---> backupValid = " + isBackupValid + ", shouldUpload = " + uploadRetry + " , backupCount= " + server.serverUrlStack.size() + " , retryCount = " + retryCount);
            // Up to three retries per instance, and only while a backup URL remains and the
            // uploader agrees to retry.
            if (retryCount <= 3 && isBackupValid && uploadRetry) {
                dynamicContext.getStatics().newCopy().quicReportOnFailOver(server.isQuicUrl(requestingUrl), response, server.name);
                dynamicContext.getStatics().quicFailOver = false;
                // 换URL，下次调用 dynamicContext.getRequestUrl() 时用的是新 URL
                dynamicContext.setRequestUrl(server.serverUrlStack.nextServerUrl());
                nextStage = this;
            }else{//不重试了
                // Flags the shared context so the other block tasks in ParallelUploader stop their
                // loops.
                dynamicContext.setUploadError();
            }
            return nextStage;
        } else {
            return null;
        }
    }

    /**
     * 是否还有可用的备份地址
     */
    protected boolean isBackupValid(DynamicContext dynamicContext) {
        final Puff.Server server = dynamicContext.getToken().server;

        PLog.debug("isBackupValid before requestUrl = %s", requestingUrl);

        // MakePut also uses this, accepting a chunk without checks once no backup URL remains.
        return server.serverUrlStack.hasAvailableBackupUrl();
    }

}
