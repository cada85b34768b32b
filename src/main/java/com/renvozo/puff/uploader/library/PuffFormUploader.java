/*
 * Uploads one file or uri as a single multipart form POST and retries on backup server urls when
 * it fails. The request is built from the bean, the token and the bean's options, then posted to
 * the url at the head of the token server's url stack. A failed response with a backup left goes
 * to checkFailedAndTryBackup, which may wait for the network, advance the stack and call the
 * private upload again. The url stack in puffToken.server is changed in place, and statics
 * collects each tried domain and the step timings.
 */
package com.renvozo.puff.uploader.library;

import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.puff.Puff;
import com.renvozo.puff.PuffBean;
import com.renvozo.puff.PuffConfig;
import com.renvozo.puff.PuffOption;
import com.renvozo.puff.PuffStepInfo;
import com.renvozo.puff.error.FileExistsException;
import com.renvozo.puff.error.PuffError;
import com.renvozo.puff.log.PLog;
import com.renvozo.puff.uploader.library.net.PuffClient;
import com.renvozo.puff.uploader.library.utils.NetworkUtils;
import com.renvozo.puff.utils.PuffStatics;
import com.renvozo.puff.utils.PuffUtils;
import com.renvozo.puff.utils.QiniuUtils;

import java.io.File;
import java.io.IOException;

/**
 * puff usual upload
 */
public class PuffFormUploader extends PuffUploader {
    /**
     * Client that sends the multipart POST; PuffUploaderImpl passes in its own shared client here.
     */
    private final PuffClient mPuffClient;
    private final Puff.Server mServer;

    public PuffFormUploader(Puff.Server server, PuffClient puffClient) {
        this.mPuffClient = puffClient;
        this.mServer = server;
    }

    @Override
    public PuffClient getPuffClient() {
        return mPuffClient;
    }

    @Override
    public Puff.Response upload(Puff.Server server, PuffConfig config,
                                PuffBean puffBean, PuffStatics statics,
                                Puff.Token puffToken, PuffClient.CancelSignal cancelSignal,
                                PuffClient.BytesWrittenCallback bytesWrittenCallback, Puff.Callback puffCallback)
            throws Exception {
        // The timing covers the whole form upload, including any backup retries made inside the
        // private overload, and is logged as one step.
        long startTime = System.currentTimeMillis();
        Puff.Response response = upload(puffBean, statics, puffToken, cancelSignal, bytesWrittenCallback, null);
        //stat log
        statics.addStepTimeInfo(new PuffStepInfo("PuffFormUploader.upload()" + " :【 " + (System.currentTimeMillis() - startTime)
                + " ,isSuccess:" + (response != null ? response.isSuccess() : "null")
                + " 】"));
        return response;
    }

    private Puff.Response upload(PuffBean puffBean,
                                 PuffStatics statics, Puff.Token puffToken,
                                 PuffClient.CancelSignal cancelSignal, PuffClient.BytesWrittenCallback bytesWrittenCallback, String lastUrl)
            throws Exception {
        // Params are rebuilt on every attempt, so each retry reads the uri bytes or the file again
        // and recomputes the crc32.
        final PuffClient.PostParams postParams = createPostParams(puffBean, puffToken, statics);
        final Puff.Server server = puffToken.server;
        // Reads the current url without advancing; only checkFailedAndTryBackup moves the stack
        // forward through nextServerUrl.
        String engineUrl = server.serverUrlStack.peekServerUrl();
        // Each attempt adds its url, so after one failover domainList holds two entries.
        statics.domainList.add(engineUrl);
        boolean isQuic = (server != null) && server.isQuicUrl(engineUrl);
        Puff.Response response = mPuffClient.multipartPost(engineUrl, postParams, isQuic, cancelSignal, bytesWrittenCallback);
        // Backup handling runs only while a backup url remains; otherwise the failed response is
        // returned unchanged.
        if (!response.isSuccess() && server.serverUrlStack.hasAvailableBackupUrl()) {
            response = checkFailedAndTryBackup(response, puffBean, statics, puffToken, cancelSignal, bytesWrittenCallback, engineUrl);
        }

        // The token's accessUrl and key are added to the success payload, so callers get them next
        // to the server's own fields.
        if (response.isSuccess() && response.response != null) {
            response.response.put("accessUrl", puffToken.accessUrl);
            response.response.put("key", puffToken.key);
        }
        // 614: file already exists on the server
        if (response != null && response.statusCode == 614) {
            throw new FileExistsException();
        }
        return response;
    }

    private Puff.Response checkFailedAndTryBackup(Puff.Response currentResponse, PuffBean puffBean,
                                                  PuffStatics statics, Puff.Token puffToken,
                                                  PuffClient.CancelSignal cancelSignal, PuffClient.BytesWrittenCallback bytesWrittenCallback,
                                                  String lastUrl) throws Exception {
        Puff.Response response = currentResponse;
        PuffOption puffOption = puffBean.getPuffOption();
        // For network-broken codes it first waits for connectivity with the option's handler, or
        // the default polling one. If the network is still down after that, it returns the failed
        // response and leaves the url stack alone.
        if (response != null && PuffError.isNetworkBroken(response.statusCode)) {
            if (!NetworkUtils.isNetWorkReady()) {
                PuffOption.NetworkReadyHandler handler = puffOption.readyHandler != null ? puffOption.readyHandler : new NetworkReadyHandelr();
                handler.waitUntilNetworkReady();
                if (!NetworkUtils.isNetWorkReady()) {
                    return response;
                }
            }
        }

        // A retry moves to the next url and runs the whole private upload again, which can lead
        // back here. Each level uses up one url, so the recursion stops when no backup is left,
        // the upload is cancelled or the status is not retryable.
        if (isShouldUploadRetry(response, cancelSignal, lastUrl, puffToken.server.serverUrlStack)) {
            long startTime = System.currentTimeMillis();
            boolean isLastQuic = puffToken.server.isQuicUrl(lastUrl);
            // The failover is reported on a copy of statics, with whether the failed url was QUIC.
            // quicFailOver on the live statics is then cleared before the next attempt.
            statics.newCopy().quicReportOnFailOver(isLastQuic, response, puffToken.server.name);
            statics.addStepTimeInfo(new PuffStepInfo("PuffFormUploader.reportQuicFail()" + " :【 " + (System.currentTimeMillis() - startTime) + " 】"));
            statics.quicFailOver = false;

            puffToken.server.serverUrlStack.nextServerUrl();
            PLog.debug("execute stage puffFormUploader retry, backupCount= " + puffToken.server.serverUrlStack.size());
            response = upload(puffBean, statics, puffToken, cancelSignal, bytesWrittenCallback, lastUrl);
            // stat log
            statics.addStepTimeInfo(new PuffStepInfo("PuffFormUploader.retryUpload() :【 "
                    + (System.currentTimeMillis() - startTime) + " ,isSuccess:"
                    + (response != null ? response.isSuccess() : "null")
                    + " 】"));
        }
        return response;
    }

    private PuffClient.PostParams createPostParams(PuffBean puffBean, Puff.Token puffToken, PuffStatics statics) {
        // Only one source is set: bytes from the uri when there is one, otherwise a File from the
        // path. PostParams gets null for the other.
        byte[] data = null;
        File file = null;
        PuffOption puffOption = puffBean.getPuffOption();
        Uri uri = puffBean.getUri();
        if (uri != null) {
            data = PuffUtils.uriToByteArray(puffBean);
        } else {
            file = new File(puffBean.getFilePath());
        }
        long fileSize = puffBean.getFileSize();
        String resourceName = puffBean.getPuffResource().getResourceName();
        PuffClient.PostParams params = new PuffClient.PostParams(file, data, fileSize);
        params.statics = statics;
        params.headers.putAll(puffOption.getExtraHeaders());

        if (!TextUtils.isEmpty(puffToken.key)) {
            params.fields.put("key", puffToken.key);
            params.filename = puffToken.key;
        }
        // The form filename sent is the resource name; the key still travels as its own field.
        params.filename = resourceName;

        params.fields.put("token", puffToken.token);
        // Extra fields go in after key and token, so an extra field with the same name replaces
        // them.
        params.fields.putAll(puffOption.getExtraFields());

        // The checksum is sent as a decimal string; if reading fails the value is "0".
        params.fields.put("crc32", calCrc32(file, puffBean.getUri()));

        params.mimeType = puffOption.mimeType;
        if (TextUtils.isEmpty(params.mimeType)) {
            params.mimeType = "application/octet-stream";
        }
        return params;
    }

    /**
     * The uri takes precedence over the file. With neither, or on an IOException, which is only
     * logged, the result is "0".
     */
    private String calCrc32(File file, Uri uri) {
        long crc = 0L;
        try {
            if (uri != null) {
                crc = QiniuUtils.crc32UriFile(uri);
            } else if (file != null) {
                crc = QiniuUtils.crc32File(file);
            }
        } catch (IOException e) {
            PLog.warn(e);
        }
        return String.valueOf(crc);
    }
}
