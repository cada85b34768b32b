/*
 * Validates an upload request and routes it to a form or a chunked uploader. The token string is
 * parsed only for validation; the original Puff.Token is what gets passed on. Before handing off,
 * the token server's url stack is set up for one url or for the server's upload thread count, and
 * statics records whether the current url is QUIC. The form uploader is shared across calls, a
 * chunked uploader is new for each call, and both use the one PuffHttpClient built in the
 * constructor.
 */
package com.renvozo.puff.uploader.library;

import android.text.TextUtils;

import com.renvozo.puff.Puff;
import com.renvozo.puff.PuffBean;
import com.renvozo.puff.PuffConfig;
import com.renvozo.puff.error.PuffError;
import com.renvozo.puff.log.PLog;
import com.renvozo.puff.uploader.library.dynamic.ParallelUploader;
import com.renvozo.puff.uploader.library.net.PuffClient;
import com.renvozo.puff.uploader.library.net.PuffHttpClient;
import com.renvozo.puff.utils.PuffStatics;

import java.io.File;

/**
 * Puff uploader
 */
public class PuffUploaderImpl extends PuffUploader {
    private final PuffClient mPuffClient;
    /**
     * Volatile so that the double-checked locking in getFormUploader hands other threads a fully
     * built instance.
     */
    private volatile PuffFormUploader mFormUploader;
    private final Puff.Server mServer;

    public PuffUploaderImpl(Puff.Server server, PuffConfig puffConfig) {
        this.mServer = server;
        // One client per uploader, built with the config's QUIC flag and read timeout.
        mPuffClient = new PuffHttpClient(server, puffConfig.enableQuic, puffConfig.uploadReadTimeoutMillis);
        PLog.debug("init Puff uploader with : %s, enableQuic = %b", server, puffConfig.enableQuic);
    }

    @Override
    public PuffClient getPuffClient() {
        return mPuffClient;
    }

    @Override
    public Puff.Response upload(Puff.Server server, PuffConfig config,
                                PuffBean puffBean, PuffStatics statics,
                                Puff.Token token, PuffClient.CancelSignal cancelSignal,
                                PuffClient.BytesWrittenCallback bytesWrittenCallback,
                                Puff.Callback puffCallback)
            throws Exception {
        PuffToken puffToken = PuffToken.parse(token.token);
        long fileSize = puffBean.getFileSize();
        Puff.Response invalidArgumentRes = checkArgument(puffBean, puffToken);
        if (invalidArgumentRes != null) {
            PLog.debug("we find invalid argument when submit upload task!");
            return invalidArgumentRes;
        }
        /**
         * 根据配置参数来选择form or partUpload
         */
        PuffUploader uploader;
        // Form upload is used when config forces it or when the size is at most the server
        // threshold. For example, with a 4 MB threshold a file of exactly 4 MB goes by form and
        // one byte more goes chunked. A null config never forces form and turns QUIC off.
        if ((config != null && config.isForceFormUpload()) || fileSize <= mServer.getThresholdSize()) {
            //form
            token.server.checkServerUrlStackInit((config ==null ? false : config.enableQuic), 1);
            uploader = getFormUploader();
        } else {
            //part
            token.server.checkServerUrlStackInit(config == null ? false : config.enableQuic, server.getUploadThreads());
            uploader = getChunkUploader(config);
        }
        // Read after checkServerUrlStackInit, so the flag matches the url the chosen uploader will
        // try first.
        statics.isQuic = token.server.isQuicUrl(token.server.serverUrlStack.peekServerUrl());
        statics.isNewMd5 = PuffConfig.ENABLE_NEW_MD5;
        return uploader.upload(mServer, config, puffBean, statics, token, cancelSignal, bytesWrittenCallback, puffCallback);
    }

    private PuffUploader getFormUploader() {
        if (mFormUploader == null) {
            synchronized (this) {
                if (mFormUploader == null) {
                    mFormUploader = new PuffFormUploader(mServer, mPuffClient);
                }
            }
        }
        return mFormUploader;
    }

    private PuffUploader getChunkUploader(PuffConfig config) {
        return new ParallelUploader(mServer, mPuffClient, config);
    }


    /**
     * Checks resource validity, then the token, then zero length, and reports only the first
     * failure. The length check runs only when there is a file path, so a uri-only bean skips it.
     * File.length() also returns 0 for a missing file.
     */
    private static Puff.Response checkArgument(PuffBean puffBean,
                                               PuffToken puffToken) {
        String errorMsg = null;
        if (!puffBean.getPuffResource().isResourceValid()) {
            errorMsg = "file dose not exist or uri is not valid!";
        }

        File file = null;
        String filePath = puffBean.getFilePath();
        if (!TextUtils.isEmpty(filePath)) {
            file = new File(filePath);
        }
        if (errorMsg != null) {
            return PuffError.invalidArgument(errorMsg);
        }
        if (puffToken == null || puffToken == PuffToken.NULL) {
            return PuffError.invalidToken("invalid token");
        }
        if (file != null && file.length() == 0) {
            return PuffError.zeroData(String.format("file or data size is zero; path:%s canread: %s", file.getAbsolutePath(), String.valueOf(file.canRead())));
        }

        return null;
    }
}
