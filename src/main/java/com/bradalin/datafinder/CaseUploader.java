/*
 * Uploads stored analytics events in batches on a background thread. As an engine idle listener,
 * it decides in queueIdle whether to start an upload, based on the event trigger recorded by
 * onEventAdded, the last server status, elapsed time and the stored event count. The upload thread
 * repeatedly builds a batch, encrypts it and posts it through postData, which maps the HTTP
 * outcome to a short status string. The loop retries or stops according to that status and stores
 * it in uploadStatus, which shapes the next scheduling decision. Only one upload thread runs at a
 * time, tracked in uploadThread.
 */
package com.bradalin.datafinder;

import android.app.Application;
import android.os.MessageQueue;

import com.renvozo.library.analytics.base.crypto.DataSecurity;
import com.renvozo.library.analytics.base.crypto.VFDataSecurity;
import com.renvozo.library.analytics.base.network.HttpAnalytics;
import com.renvozo.library.analytics.base.network.NetworkClient;
import com.renvozo.library.analytics.base.network.NetworkFactory;
import com.renvozo.library.analytics.base.observer.EventAddedObserver;
import com.renvozo.library.analytics.base.permission.AndPermissionClient;
import com.renvozo.library.datafinder.log.DataFinderLog;

public final class CaseUploader implements EventAddedObserver, MessageQueue.IdleHandler {
    public final HttpAnalytics httpAnalytics;

    public CaseUploader(HttpAnalytics httpAnalytics) {
        this.httpAnalytics = httpAnalytics;
        // Registers itself with the shared engine so queueIdle runs whenever that engine goes
        // idle.
        DataFinderJobEngine.engine.addOnEngineIdleListener(this);
    }

    public final class UploadThread extends Thread {

        public final long startTime;

        public UploadThread(long startTime) {
            this.startTime = startTime;
            setName("MTDT-CU");
        }

        @Override
        public final void run() {
            try {
                drainAndUpload(CaseUploader.this, this.startTime);
                // Updated only when drainAndUpload returns normally, including its early returns;
                // a thrown exception leaves the previous time.
                lastUploadTime = System.currentTimeMillis();
            } catch (Exception e) {
                DataFinderLog.INSTANCE.e(TAG, "" + e);
            } finally {
                // Clears the slot only if it still names this thread, so a newer upload thread is
                // never forgotten by mistake.
                synchronized (CaseUploader.class) {
                    if (uploadThread == this) {
                        uploadThread = null;
                    } else {
                        DataFinderLog.INSTANCE.e(TAG, "thread is not current one on=" + uploadThread + " vs " + this);
                    }
                }
            }
        }
    }

    private static final String TAG = "CaseUploader";
    private static final String RESPONSE_CONNECTION_TIMEOUT = "CONNECTION_TIMEOUT";
    private static final String RESPONSE_5XX_OR_RW_TIMEOUT = "5XX_OR_RW_TIMEOUT";
    private static final String RESPONSE_TRUE = "T";
    private static final String RESPONSE_FALSE = "F";
    private static final String RESPONSE_HARMLESS = "H";
    private static final String RESPONSE_PRIVACY = "P";

    /**
     * Last status recorded by drainAndUpload. When it is the 5xx/read-timeout value, queueIdle
     * waits longer and starts size-based uploads less often.
     */
    public String uploadStatus = RESPONSE_TRUE;

    /**
     * Non-null while an upload thread owns the slot; startUploadThread refuses to start a second
     * one.
     */
    public volatile Thread uploadThread;

    /**
     * -1 means no pending trigger; set by onEventAdded and reset at the end of every queueIdle.
     */
    public int pendingEventType = -1;

    /**
     * Set by event type 103 and cleared with pendingEventType in queueIdle.
     */
    public boolean forceUpload = false;

    public static void drainAndUpload(CaseUploader caseUploader, long startTime) {
        DataFinderContext context = DataFinderContext.instance;
        // Returns before any network work, leaving uploadStatus unchanged.
        if (!context.isInitialized()) {
            DataFinderLog.INSTANCE.w(TAG, "current ctx is not ready!");
            return;
        }

        DataSecurity dataSecurity = new VFDataSecurity(context);
        CaseDataAssembler caseDataAssembler = new CaseDataAssembler(context);

        // One iteration per batch; it ends when the assembler yields nothing, encryption fails, or
        // a status forces a return.
        while (true) {
            byte[] onceData = caseDataAssembler.buildOnceData();
            if (onceData == null || onceData.length <= 0) {
                break;
            }
            DataFinderLog.INSTANCE.i(TAG, "DF want upload data len:" + onceData.length);
            byte[] encrypted = null;
            try {
                encrypted = dataSecurity.process(onceData);
            } catch (Throwable e) {
                DataFinderLog.INSTANCE.e(TAG, "" + e);
            }
            // A failed or empty encryption ends the loop without changing uploadStatus.
            if (encrypted == null || encrypted.length == 0) {
                break;
            }

            context = DataFinderContext.instance;
            String ret = caseUploader.postData(encrypted);
            switch (ret) {
                case RESPONSE_TRUE: {
                    // Upload successfully, keep going up the queue
                    caseUploader.uploadStatus = ret;
                    break;
                }
                case RESPONSE_PRIVACY: {
                    // Retry the same data once
                    ret = caseUploader.postData(encrypted);
                    switch (ret) {
                        case RESPONSE_TRUE:
                            // Accepted on retry, continue with the next part
                            caseUploader.uploadStatus = ret;
                            break;
                        case RESPONSE_PRIVACY:
                            // Continue with the next part
                            caseUploader.uploadStatus = ret;
                            // After a second privacy reply, the events of this batch are deleted
                            // before the loop builds the next batch.
                            caseDataAssembler.deleteEvents();
                            break;
                        default:
                            // Jump out of the upload process
                            caseUploader.uploadStatus = ret;
                            return;
                    }
                    break;

                }
                // retryable errors
                case RESPONSE_FALSE:
                // Server replies F and H get one retry with the same handling as the privacy case.
                case RESPONSE_HARMLESS: {
                    ret = caseUploader.postData(encrypted);
                    switch (ret) {
                        case RESPONSE_TRUE:
                            // Accepted on retry, continue with the next part
                            caseUploader.uploadStatus = ret;
                            break;
                        case RESPONSE_PRIVACY:
                            // Continue with the next part
                            caseUploader.uploadStatus = ret;
                            caseDataAssembler.deleteEvents();
                            break;
                        default:
                            // Jump out of the upload process
                            caseUploader.uploadStatus = ret;
                            return;
                    }
                    break;
                }
                // Unrecoverable errors
                default: {
                    // Covers connection timeout, 5xx/read timeout and any unrecognized body text;
                    // the status is kept and the thread stops.
                    caseUploader.uploadStatus = ret;
                    return;
                }
            }
        }
    }

    /**
     * Posts one encrypted batch and converts the result to a status. An unconnected request or
     * error code 3 gives connection timeout. Otherwise a 5xx code or error code 4 gives the
     * 5xx/read-timeout status. Otherwise a non-empty body is returned as text.
     */
    public final String postData(byte[] bData) {
        DataFinderContext context = DataFinderContext.instance;
        final long time = System.currentTimeMillis();
        DataFinderLog.INSTANCE.d(TAG, "Post: request data len:" + bData.length);
        final String URL = context.getUploadDataUrl();
        // DataFinderContext.inTest selects which network client is created.
        NetworkClient.HttpResponse postResult = NetworkFactory.createClient(DataFinderContext.inTest).post(URL, bData);

        // 上报网络分析
        if (null != httpAnalytics) {
            // Elapsed time covers only the post call, measured from just before it.
            httpAnalytics.analyticsHttp(System.currentTimeMillis() - time, postResult);
        }

        if (!postResult.isConnected() || postResult.getErrorCode() == 3) {
            DataFinderLog.INSTANCE.e(TAG, "Post: connect timeout");
            return RESPONSE_CONNECTION_TIMEOUT;
        }

        // Integer division groups codes by hundreds: 503 / 100 == 5 matches, while 404 / 100 == 4
        // falls through to the body check.
        if ((postResult.getHttpCode() / 100 == 5) || postResult.getErrorCode() == 4) {
            DataFinderLog.INSTANCE.e(TAG, "Post: 5xx or read timeout");
            return RESPONSE_5XX_OR_RW_TIMEOUT;
        }
        byte[] result = postResult.getBody();
        if (result != null && result.length != 0) {
            // Decodes with the platform default charset; the resulting text is compared to the
            // single-letter statuses in drainAndUpload.
            String ret = new String(result);
            DataFinderLog.INSTANCE.i(TAG, "Post: http response code:%s result:%s", postResult.getHttpCode(), ret);
            return ret;
        }
        DataFinderLog.INSTANCE.e(TAG, "Post: http response data is null or empty. http-code:" + postResult.getHttpCode());
        // An empty body is reported as the 5xx/read-timeout status, so the next scheduling uses
        // the longer delay.
        return RESPONSE_5XX_OR_RW_TIMEOUT;
    }

    /**
     * Starts at 0, so on the first idle check the elapsed time exceeds either delay and an upload
     * starts.
     */
    public long lastUploadTime;


    @Override
    public final boolean queueIdle() {
        DataFinderContext context = DataFinderContext.instance;
        // While not initialized or under GDPR, triggers are discarded instead of being kept for
        // later.
        if (!context.isInitialized() || context.isInGDPR()) {
            pendingEventType = -1;
            forceUpload = false;
            if (DataFinderLog.INSTANCE.getLevel() < 4) {
                DataFinderLog.INSTANCE.d(TAG, "clear trigger now!");
            }
            return true;
        }
        int type = pendingEventType;
        // Proceeds only with a pending trigger and when AndPermissionClient allows a request on
        // the main network.
        if (type != -1 && AndPermissionClient.allowRequestWithMainNetwork(context, TAG)) {
            Application app = DataFinderContext.application;
            if (app != null) {
                boolean uploading;
                synchronized (this) {
                    uploading = uploadThread != null;
                }
                if (!uploading) {
                    // event types 101 and 102 start an upload at once
                    if (type == 101 || type == 102) {
                        DataFinderLog.INSTANCE.d(TAG, "Start upload with type:%s, force:%s", type, forceUpload);
                        startUploadThread();
                    } else if (!forceUpload || RESPONSE_5XX_OR_RW_TIMEOUT.equals(uploadStatus)) {
                        // Example: after a 5xx status, with lastUploadTime 60000 ms ago, 60000 >
                        // 67000 is false; after any other status, 60000 > 53000 starts an upload.
                        final int pendingTime = RESPONSE_5XX_OR_RW_TIMEOUT.equals(uploadStatus) ? 67000 : 53000;
                        final long diff = System.currentTimeMillis() - lastUploadTime;
                        final int SIZE = 10;
                        if (diff > pendingTime) {
                            DataFinderLog.INSTANCE.d(TAG, "Start upload with time:[%s, %s]", diff, pendingTime);
                            startUploadThread();
                        } else {
                            // Within the delay, the stored event count decides. At least 10 events
                            // starts an upload, but after a 5xx status only at exact multiples: 20
                            // starts one, 23 does not.
                            long pedndingSize = DataFinderStoreManager.countPersistentEvents(app);
                            if (pedndingSize >= SIZE) {
                                if (!RESPONSE_5XX_OR_RW_TIMEOUT.equals(uploadStatus)) {
                                    DataFinderLog.INSTANCE.d(TAG, "Start upload with size:[%s, %s]", pedndingSize, SIZE);
                                    startUploadThread();
                                } else if ((pedndingSize % SIZE) == 0L) {
                                    DataFinderLog.INSTANCE.d(TAG, "Start upload for 5xx strategy with size:[%s, %s]", pedndingSize, SIZE);
                                    startUploadThread();
                                }
                            }
                        }
                    } else {
                        // Reached when forceUpload is set and the last status was not 5xx, so type
                        // 103 skips the time and size checks.
                        DataFinderLog.INSTANCE.d(TAG, "Start upload with type:%s, force:%s", type, forceUpload);
                        startUploadThread();
                    }
                }
            }
        }
        // Triggers are cleared even when no thread started, for example when an upload was already
        // running, so that trigger is not carried over.
        pendingEventType = -1;
        forceUpload = false;
        return true;
    }

    public final void startUploadThread() {
        final long startTime = System.currentTimeMillis();
        // The thread is created outside the lock; it is started only if the slot is free, under
        // the same monitor queueIdle reads.
        final Thread thread = new UploadThread(startTime);
        try {
            synchronized (this) {
                if (uploadThread == null) {
                    uploadThread = thread;
                    thread.start();
                } else {
                    DataFinderLog.INSTANCE.e(TAG, "already has an thread on=" + uploadThread);
                }
            }
        } catch (Exception e) {
            // If start() throws, the slot is released only if it still holds this thread, so a
            // later upload can start.
            synchronized (this) {
                if (uploadThread == thread) {
                    uploadThread = null;
                } else {
                    DataFinderLog.INSTANCE.e(TAG, "thread start failure clean error at " + uploadThread + " vs " + thread);
                }
            }
        }
    }

    @Override
    public final void onEventAdded(int type) {
        int was = pendingEventType;
        // a pending 101/102 trigger is not overwritten
        if (was == 101 || was == 102) {
            return;
        }
        // The OR keeps forceUpload set once a 103 arrives, even if later events of other types
        // overwrite pendingEventType.
        forceUpload |= type == 103;
        pendingEventType = type;
    }
}
