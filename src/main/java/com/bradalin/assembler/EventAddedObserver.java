/*
 * Links the event store to uploading. Event notices only set flags, and the idle handler
 * registered with the job engine decides on each idle pass whether to start a background upload
 * thread. At most one thread is started while another's slot is set. When it ends it stamps the
 * upload time and frees the slot, and its last server answer picks the wait for the next
 * time-based upload. The thread posts batch after batch until the store is empty, encryption
 * yields nothing or a post is not accepted.
 */
package com.bradalin.assembler;

import android.os.MessageQueue;

import com.renvozo.library.analytics.base.crypto.DataSecurity;
import com.renvozo.library.analytics.base.network.HttpAnalytics;
import com.renvozo.library.analytics.base.network.NetworkClient;
import com.renvozo.library.analytics.base.network.NetworkFactory;
import com.renvozo.library.analytics.base.permission.AndPermissionClient;
import com.renvozo.library.analytics.sdk.content.TeemoContext;
import com.renvozo.library.analytics.sdk.db.EventStoreManager;
import com.renvozo.library.analytics.sdk.job.JobEngine;
import com.renvozo.library.analytics.sdk.utils.TeemoLog;

/**
 * Teemo's uploader: told of each stored event, it uploads on the job thread's next idle time when
 * an event asks for it (type 103), when 10 or more events wait, or when the last upload is more
 * than 53 s old (67 s after a server error). Each batch is assembled, encrypted and posted to
 * the upload address; the server answers "T" when it kept the batch, which is then deleted.
 */
public final class EventAddedObserver implements com.renvozo.library.analytics.base.observer.EventAddedObserver,
        MessageQueue.IdleHandler {
    private static final String TAG = "EventUploader";
    private static final String RESPONSE_TRUE = "T";
    private static final String RESPONSE_FAILED = "FAILED";
    private static final int PENDING_SIZE = 10;

    private final HttpAnalytics httpAnalytics;
    private volatile Thread uploadThread;
    /**
     * Starts at 0, so the first idle pass after any event is due on time alone.
     */
    private volatile long lastUploadTime;
    /**
     * The last server answer, or FAILED; anything other than "T" lengthens the timed wait.
     */
    private volatile String uploadStatus = RESPONSE_TRUE;
    /**
     * -1 means no event since the last pass; only the latest type is kept, while the force flag
     * sticks until a pass reads it.
     */
    private int pendingEventType = -1;
    private boolean forceUpload;

    public EventAddedObserver(HttpAnalytics httpAnalytics) {
        this.httpAnalytics = httpAnalytics;
        // Registered at construction, so queueIdle runs on the engine's idle time from then on.
        JobEngine.scheduler().addOnEngineIdleListener(this);
    }

    @Override
    public void onEventAdded(int type) {
        forceUpload |= type == 103;
        pendingEventType = type;
    }

    @Override
    public boolean queueIdle() {
        final TeemoContext context = TeemoContext.instance();
        final int type = pendingEventType;
        final boolean force = forceUpload;
        // Both flags are reset before the checks. An event whose pass is turned away, for example
        // because an upload is running or consent blocks it, is not looked at again until another
        // event arrives.
        pendingEventType = -1;
        forceUpload = false;
        if (type == -1 || context == null || !context.isInitialized() || context.isInGDPR()
                || !AndPermissionClient.allowRequestWithMainNetwork(context, TAG)) {
            // Returning true keeps this idle handler registered with the message queue.
            return true;
        }
        synchronized (this) {
            if (uploadThread != null) {
                return true;
            }
        }
        // For example, if the last answer was "T" and the last upload ended at 0 ms, a pass at
        // 60000 ms is due, while a pass at 50000 ms is not due unless forced or 10 events wait.
        final int pendingTime = RESPONSE_TRUE.equals(uploadStatus) ? 53000 : 67000;
        final boolean due = force
                || System.currentTimeMillis() - lastUploadTime > pendingTime
                || EventStoreManager.getEventsCount(context.getContext()) >= PENDING_SIZE;
        if (due) {
            startUploadThread(context);
        }
        return true;
    }

    private void startUploadThread(final TeemoContext context) {
        final Thread thread = new Thread("Teemo-EventUploader") {
            @Override
            public void run() {
                try {
                    uploadAll(context);
                } catch (Throwable t) {
                    TeemoLog.e(TAG, "upload", t);
                } finally {
                    // Stamped even after a failure, so a failed run also waits the full interval.
                    lastUploadTime = System.currentTimeMillis();
                    synchronized (EventAddedObserver.this) {
                        uploadThread = null;
                    }
                }
            }
        };
        synchronized (this) {
            // The slot is set before start, so the thread's clearing in finally always comes after
            // it.
            uploadThread = thread;
        }
        thread.start();
    }

    private void uploadAll(TeemoContext context) {
        final EventDataAssembler assembler = new EventDataAssembler(System.currentTimeMillis(), context);
        final DataSecurity security = new DataSecurity(context);
        while (true) {
            // Building the next batch deletes the batch the server kept.
            final byte[] data = assembler.buildOnceData();
            if (data == null || data.length == 0) {
                return;
            }
            final byte[] encrypted = security.process(data);
            if (encrypted == null || encrypted.length == 0) {
                return;
            }
            // Kept so the next idle pass picks its wait from this answer.
            uploadStatus = post(context, encrypted);
            if (!RESPONSE_TRUE.equals(uploadStatus)) {
                TeemoLog.w(TAG, "upload stopped: %s", uploadStatus);
                return;
            }
        }
    }

    private String post(TeemoContext context, byte[] data) {
        final long start = System.currentTimeMillis();
        // A client is made for each post, chosen by the test-environment flag.
        final NetworkClient.HttpResponse response = NetworkFactory.createClient(context.isTestEnvironment())
                .post(context.getUploadDataUrl(), data);
        if (httpAnalytics != null) {
            // Timing is reported for failed posts too.
            httpAnalytics.analyticsHttp(System.currentTimeMillis() - start, response);
        }
        final byte[] body = response.getBody();
        // No connection, a non-2xx code or an empty body gives FAILED; for example, a 204 with no
        // body fails.
        if (!response.isConnected() || response.getHttpCode() / 100 != 2 || body == null || body.length == 0) {
            return RESPONSE_FAILED;
        }
        // Decoded with the default charset and trimmed before it is compared with "T".
        return new String(body).trim();
    }
}
