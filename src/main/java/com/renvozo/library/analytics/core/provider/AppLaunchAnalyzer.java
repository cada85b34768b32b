/*
 * Turns page lifecycle callbacks into app launch records and analytics sessions. Started pages are
 * counted by token. The step from zero to one started page opens or refreshes a session and stores
 * a launch start. The step back to zero stores a launch stop, marks the session stopped and
 * schedules a timeout task that ends it, unless a page starts again first and cancels the task.
 * The session object is guarded by synchronizing on it, and pendingTimeout links stopSession to
 * startSession and the task.
 */
package com.renvozo.library.analytics.core.provider;

import android.content.ContentValues;
import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.renvozo.library.analytics.base.utils.RandomUtil;
import com.renvozo.library.analytics.sdk.content.TeemoContext;
import com.renvozo.library.analytics.sdk.job.JobEngine;
import com.renvozo.library.analytics.sdk.utils.TeemoLog;

import java.lang.ref.SoftReference;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

class AppLaunchAnalyzer {
    private final AtomicBoolean coldStartFlag = new AtomicBoolean(true);
    private final AtomicBoolean resumeFlag = new AtomicBoolean(true);
    private final AtomicBoolean launchFlag = new AtomicBoolean(true);
    private final AtomicBoolean stopFlag = new AtomicBoolean(true);
    private final AtomicBoolean newSessionFlag = new AtomicBoolean(false);
    /**
     * Captured by onPageOpened only while no page is started, and cleared when the count returns
     * to zero; if the garbage collector clears it, the launch start simply uses the starting
     * page's own info.
     */
    private SoftReference<PageInfo> firstPageRef;
    private AtomicInteger pageCount = new AtomicInteger(0);
    /**
     * Tokens of the pages currently started; a token already present does not raise the count
     * again.
     */
    private final Set<Integer> pageIds = new HashSet<Integer>(8);
    private final SessionInfo session = new SessionInfo();
    private final SessionStore sessionStore = new SessionStoreImpl();
    private final LaunchStore launchStore = new LaunchStoreImpl();
    /**
     * Set to 1 after an open with pause 0 and resume 1 or after the last stop, 2 after the first
     * start and 0 after a close; each callback returns it unchanged when its condition does not
     * match.
     */
    private int status = 0;
    private String currentPage = null;
    private ContentValues startValues = null;
    private ContentValues stopValues = null;
    /**
     * Holds the task scheduled by stopSession so that startSession can cancel it before it fires.
     */
    private final AtomicReference<SessionTimeoutTask> pendingTimeout = new AtomicReference<SessionTimeoutTask>();

    public int getPageCount() {
        return pageCount.get();
    }

    public int onPageOpened(PageInfo page) {
        if (page.pause == 0 && page.resume == 1) {
            coldStartFlag.getAndSet(false);
            status = 1;
        }
        // Only the first opened page that has started-page info is kept, so it can fill in a
        // launch start whose page lacks that info.
        if (firstPageRef == null && pageCount.get() == 0 && !TextUtils.isEmpty(page.startedPageInfo)) {
            firstPageRef = new SoftReference<PageInfo>(page);
            TeemoLog.d("AppAnalyzerImpl", "Save first opened PageInfo[%s]", page);
        }
        return status;
    }

    public int onPageStarted(PageInfo page) {
        // The launch start branch below runs whenever the count read or raised here is 1, for
        // example token A started gives 0 to 1 and token B then gives 2, which skips it.
        int count = pageCount.get();
        if (!pageIds.contains(page.token)) {
            pageIds.add(page.token);
            count = pageCount.incrementAndGet();
        }
        if (count == 1) {
            // launchFlag starts true and is cleared on the first call, so coldStartPost is true
            // only for the first launch start of this analyzer.
            boolean launch = launchFlag.getAndSet(false);
            // startSession must run before storeLaunchStart, because it sets newSessionFlag, which
            // storeLaunchStart reads and clears.
            startSession(page);
            storeLaunchStart(launch, page);
            status = 2;
        }
        return status;
    }

    public void setCurrentPage(String pageId) {
        currentPage = pageId;
    }

    public void setStartValues(ContentValues startValues) {
        this.startValues = startValues;
    }

    public int onPageStopped(PageInfo page) {
        int count = pageCount.get();
        if (pageIds.contains(page.token)) {
            pageIds.remove(page.token);
            count = pageCount.decrementAndGet();
        }
        if (count == 0) {
            // Clearing the first page lets the next return to the foreground capture its own first
            // page.
            firstPageRef = null;
            // stopFlag, like launchFlag, is true only for the first launch stop; the stop record
            // is written before the session is marked stopped.
            storeLaunchStop(stopFlag.getAndSet(false), page);
            stopSession(page);
            status = 1;
        }
        return status;
    }

    public int onPageClosed(PageInfo page) {
        if (page.resume == 0 && page.pause == 1) {
            resumeFlag.getAndSet(false);
            status = 0;
        }
        return status;
    }

    public void setStopValues(ContentValues values) {
        stopValues = values;
    }

    private void startSession(PageInfo page) {
        // Taking the task with getAndSet(null) means only one caller removes it, so a page that
        // starts within the timeout keeps the same session.
        SessionTimeoutTask timeout = pendingTimeout.getAndSet(null);
        if (null != timeout) {
            JobEngine.scheduler().remove(timeout);
        }
        synchronized (session) {
            session.stopped = false;
            // stopSession leaves the id set, so a restart before the timeout fires takes the
            // refresh branch; only after the timeout task clears the id is a new 32-character id
            // made.
            if (TextUtils.isEmpty(session.sessionId)) {
                newSessionFlag.set(true);
                session.sessionId = RandomUtil.generateString(32);
                TeemoLog.d("AppAnalyzerImpl", "Start new session:" + session.sessionId);
                session.startRowId = sessionStore.saveSession(session.sessionId);
                // A failed save is only logged, and the start broadcast is still sent with the
                // non-positive row id.
                if (session.startRowId <= 0) {
                    TeemoLog.e("AppAnalyzerImpl", "Failed store session start:"
                            + session.startRowId);
                }
                sendSessionBroadcast(
                        "com.renvozo.library.analytics.ACTION_SESSION_START",
                        session.startRowId,
                        session.sessionId);
            } else {
                sessionStore.refreshSession(session.startRowId, session.sessionId);
            }
        }
    }

    private void storeLaunchStart(boolean coldStartPost, PageInfo page) {
        PageInfo first = (firstPageRef != null ? firstPageRef.get() : null);
        boolean override = first != null && !TextUtils.isEmpty(first.startedPageInfo);
        String activityName = page.startedPageInfo;
        String source = page.referrerPageInfo;
        // The first page's started and referrer info replace the current page's only when the
        // current page has no started info.
        if (override && TextUtils.isEmpty(activityName)) {
            activityName = first.startedPageInfo;
            source = first.referrerPageInfo;
            TeemoLog.d(
                    "AppAnalyzerImpl",
                    "Override page started info[%s], referrer[%s]",
                    activityName,
                    source
            );
        }
        boolean newSession = newSessionFlag.getAndSet(false);
        long result = launchStore.saveLaunchStart(
                coldStartPost,
                newSession,
                page.referrerToken,
                activityName,
                source,
                currentPage,
                startValues
        );
        // Start values are consumed by a single launch start; setStartValues must be called again
        // for the next one.
        startValues = null;
        if (result <= 0) {
            TeemoLog.e("AppAnalyzerImpl", "Failed store launch start:" + result);
        }
    }

    private void sendSessionBroadcast(String action, long rowId, String sessionId) {
        TeemoContext ctx = TeemoContext.instance();
        // Without an analytics context the broadcast is skipped and the caller is not told.
        if (null == ctx) {
            return;
        }
        Intent intent = new Intent(action);
        intent.putExtra(
                "EXTRA_SESSION_ID",
                sessionId
        );
        intent.putExtra(
                "EXTRA_SESSION_ROW_ID",
                rowId
        );
        LocalBroadcastManager.getInstance(ctx.getContext()).sendBroadcast(intent);
    }

    private void stopSession(PageInfo page) {
        synchronized (session) {
            // A session already stopped is not stopped twice, so only one timeout task is
            // scheduled per stop.
            if (session.stopped) {
                return;
            }
            if (TextUtils.isEmpty(session.sessionId)) {
                TeemoLog.w("AppAnalyzerImpl", "current session is already empty!");
                return;
            }
            TeemoContext ctx = TeemoContext.instance();
            if (null == ctx) {
                return;
            }
            // The cloud control timeout is read with 10000 as the fallback argument and is used as
            // the delay for the timeout task.
            int timeout = ctx.getCloudControlCenter().getSessionTimeout(10000);
            session.startRowId = sessionStore.saveSession("");
            session.stopped = true;
            if (session.startRowId > 0) {
                // The task records the row id and session id as they are now, so that when it runs
                // it can detect a restart or a new session.
                SessionTimeoutTask next = new SessionTimeoutTask(session
                        .startRowId, session.sessionId);
                pendingTimeout.set(next);
                JobEngine.scheduler().post(next, timeout);
                TeemoLog.d("AppAnalyzerImpl", "Stop Session delay:" + timeout);
            } else {
                // With no valid row id no timeout is scheduled, so the session stays stopped with
                // its id until the next startSession refreshes it.
                TeemoLog.e("AppAnalyzerImpl", "Stop Session failed:"
                        + session.sessionId);
            }
        }
    }

    /**
     * Writes a session row only when no session id exists; it neither creates an id nor sends a
     * broadcast.
     */
    public void ensureSessionStart() {
        synchronized (session) {
            if (TextUtils.isEmpty(session.sessionId)) {
                session.startRowId = sessionStore.saveSession("");
            }
        }
    }

    private void storeLaunchStop(boolean coldStartPost, PageInfo page) {
        // Clearing currentPage, and the start and stop values below, keeps any of them from
        // carrying over into the next launch.
        currentPage = null;
        long result = launchStore.saveLaunchStop(
                coldStartPost,
                page.referrerToken,
                page.startedPageInfo,
                stopValues
        );
        stopValues = null;
        startValues = null;
        if (result <= 0) {
            TeemoLog.e("AppAnalyzerImpl", "Failed store launch stop:" + result);
        }
    }

    /**
     * Mutable session state, read and written only while holding its own monitor.
     */
    private static class SessionInfo {
        public long startRowId;
        public String sessionId;
        public boolean stopped;
    }

    private class SessionTimeoutTask implements Runnable {
        private long sessionRowId;
        private String sessionIdValue;

        SessionTimeoutTask(long rowId, String sessionId) {
            this.sessionRowId = rowId;
            this.sessionIdValue = sessionId;
        }

        @Override
        public void run() {
            // compareAndSet clears the pending slot only if it still holds this task, so a newer
            // task set by a later stop is kept.
            pendingTimeout.compareAndSet(this, null);
            synchronized (session) {
                String currentId = session.sessionId;
                // A session that was resumed, restarted under a new id, or has already ended, is
                // left alone.
                if (session.stopped && session.startRowId == this.sessionRowId
                        && TextUtils.equals(this.sessionIdValue, currentId)) {
                    session.stopped = false;
                    // A null id makes the next startSession create a new session; the end
                    // broadcast carries the ended id with the row id just saved.
                    session.sessionId = null;
                    session.startRowId = sessionStore.saveSession("");
                    sendSessionBroadcast(
                            "com.renvozo.library.analytics.ACTION_SESSION_END",
                            session.startRowId,
                            currentId
                    );
                }
            }
        }
    }
}
