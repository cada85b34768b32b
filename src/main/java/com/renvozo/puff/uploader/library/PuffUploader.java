/*
 * Defines the uploader contract that the form and chunked uploaders implement, a factory that
 * returns PuffUploaderImpl, a default network wait, and the shared retry decision that subclasses
 * check before moving to a backup server url.
 */
package com.renvozo.puff.uploader.library;

import com.renvozo.puff.Puff;
import com.renvozo.puff.PuffBean;
import com.renvozo.puff.PuffConfig;
import com.renvozo.puff.PuffOption;
import com.renvozo.puff.PuffUrlDeque;
import com.renvozo.puff.error.PuffError;
import com.renvozo.puff.log.PLog;
import com.renvozo.puff.quic.CronetNetworkManager;
import com.renvozo.puff.uploader.library.net.PuffClient;
import com.renvozo.puff.uploader.library.utils.NetworkUtils;
import com.renvozo.puff.utils.PuffStatics;

/**
 * PuffUploader base class
 */
public abstract class PuffUploader {
    public abstract PuffClient getPuffClient();

    public abstract Puff.Response upload(Puff.Server server, PuffConfig puffConfig,
                                         PuffBean puffBean, PuffStatics puffStatics,
                                         Puff.Token puffToken, PuffClient.CancelSignal cancelSignal,
                                         PuffClient.BytesWrittenCallback bytesWrittenCallback, Puff.Callback puffCallback)
            throws Exception;

    /**
     * Polls connectivity every 500 ms up to 6 times, so it blocks for about 3 seconds at most and
     * returns as soon as the network is ready. An interrupted sleep is logged and polling goes on.
     */
    public static class NetworkReadyHandelr implements PuffOption.NetworkReadyHandler {
        @Override
        public void waitUntilNetworkReady() {
            if (!NetworkUtils.isNetWorkReady()) {
                int sleepMills = 500;
                int retryCount = 6;
                for (int i = 0; i < retryCount; i++) {
                    try {
                        Thread.sleep(sleepMills);
                    } catch (Throwable e) {
                        PLog.warn(e);
                    }
                    if (NetworkUtils.isNetWorkReady()) {
                        return;
                    }
                }
            }
        }
    }

    public static PuffUploader newPuffUploader(Puff.Server server, PuffConfig puffConfig) {
        return new PuffUploaderImpl(server, puffConfig);
    }

    /**
     * A missing or cancelled signal never retries, and a null response always retries. Otherwise a
     * retry needs a retryable status (network broken, server error, or 200, 403, 404 or 406) or a
     * QUIC Cronet error, and in both cases an available backup url.
     */
    public boolean isShouldUploadRetry(Puff.Response response, PuffClient.CancelSignal cancelSignal, String lastUrl, PuffUrlDeque<String> backupUrls) {
        if (cancelSignal == null || cancelSignal.isCancelled()) {
            return false;
        }
        if (response != null) {
            boolean shouldRetry = false;
            int statusCode = response.statusCode;
            if (PuffError.isNetworkBroken(statusCode) || PuffError.isServerError(statusCode)
                    || statusCode == 200 || statusCode == 403 || statusCode == 404 || statusCode == 406) {
                shouldRetry = backupUrls.hasAvailableBackupUrl();
            }
            try {
                // Checks whether Cronet is on the classpath; if it is absent, the lookup exception
                // is caught and the status-based decision stands.
                Class.forName("org.chromium.net.CronetEngine");
                if (CronetNetworkManager.isQuicCronetError(response)) {
                    shouldRetry = backupUrls.hasAvailableBackupUrl();
                }
            } catch (Exception e) {
                PLog.debug("isShouldUploadRetry() find cronet class fail.");
            }
            return shouldRetry;
        }
        return true;
    }
}
