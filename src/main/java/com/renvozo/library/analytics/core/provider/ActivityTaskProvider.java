/*
 * Receives page lifecycle reports through call and turns each into a PageInfo that a JobEngine
 * scheduler job hands to this provider's AppLaunchAnalyzer, so the analyzer work runs in that job
 * rather than in call itself. Inserts pass app_start or app_end params to the same analyzer, or a
 * start source to LaunchStoreImpl, and query answers four numeric bridge codes with a one-row,
 * one-column cursor. onCreate has to register the URI patterns first, since any URI that does not
 * match is answered with null.
 */
package com.renvozo.library.analytics.core.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.renvozo.library.analytics.base.content.Switcher;
import com.renvozo.library.analytics.base.storage.Persistence;
import com.renvozo.library.analytics.gid.GidServer;
import com.renvozo.library.analytics.sdk.content.TeemoContext;
import com.renvozo.library.analytics.sdk.job.JobEngine;
import com.renvozo.library.analytics.sdk.utils.TeemoLog;

/**
 * The Teemo task provider of the main process ("&lt;package&gt;.analytics.zipper"): activity pages
 * reported by {@link #call} drive the sessions and the app_start/app_end events, the inserts set
 * the params of those events and the start source, and the internal bridge answers the GID and
 * switch queries of other processes.
 */
public class ActivityTaskProvider extends ContentProvider {
    private static final String TAG = "ActivityTaskProvider";

    public static final String METHOD_PAGE = "page";
    public static final String EXTRA_STATE = "state";
    public static final String EXTRA_TOKEN = "token";
    public static final String EXTRA_PAGE = "page";
    public static final String EXTRA_REFERRER_TOKEN = "ref_token";
    public static final String EXTRA_REFERRER = "ref_page";
    public static final int STATE_STARTED = 1;
    public static final int STATE_RESUMED = 2;
    public static final int STATE_PAUSED = 3;
    public static final int STATE_STOPPED = 4;

    private static final int CODE_BRIDGE = 1;
    private static final int CODE_AUTO_EVENT_PARAMS = 2;
    private static final int CODE_START_SOURCE = 3;
    private static final int CODE_CRASH = 4;

    private static volatile boolean exitInfoEnabled;
    /**
     * Written in the scheduler job for a resumed page and read by getLastActivity from any thread,
     * hence volatile.
     */
    private static volatile String lastActivity;

    private final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    private final AppLaunchAnalyzer analyzer = new AppLaunchAnalyzer();

    public static void setExitInfoEnabled(boolean enabled) {
        exitInfoEnabled = enabled;
    }

    /**
     * @return the class name of the last activity that was resumed in this process
     */
    public static String getLastActivity(Context context) {
        // The context argument is not used; the value stays null until the first resumed page has
        // been processed.
        return lastActivity;
    }

    @Override
    public boolean onCreate() {
        final String authority = ContentUriUtil.getAuthority(getContext());
        // internal_bridge/# carries the numeric code that query switches on.
        uriMatcher.addURI(authority, "internal_bridge/#", CODE_BRIDGE);
        uriMatcher.addURI(authority, "setAutoEventParams", CODE_AUTO_EVENT_PARAMS);
        uriMatcher.addURI(authority, "setStartSource", CODE_START_SOURCE);
        uriMatcher.addURI(authority, "crash", CODE_CRASH);
        // Events are tagged with the latest session row, so one row must stand before the first
        // event; the job waits until Teemo is set up.
        JobEngine.scheduler().post(new Runnable() {
            @Override
            public void run() {
                analyzer.ensureSessionStart();
            }
        });
        return true;
    }

    @Override
    public Bundle call(String method, final String arg, final Bundle extras) {
        if (!METHOD_PAGE.equals(method) || extras == null) {
            return null;
        }
        // Missing keys read as 0 or null, so a bundle without a state reaches the default branch
        // and is only logged.
        final int state = extras.getInt(EXTRA_STATE);
        // Resume and pause become 1/0 flags: state 2 gives resume 1 and pause 0, state 3 the
        // reverse, and states 1 and 4 give 0 for both.
        final PageInfo page = new PageInfo(extras.getInt(EXTRA_TOKEN), extras.getString(EXTRA_PAGE),
                extras.getLong(EXTRA_REFERRER_TOKEN), extras.getString(EXTRA_REFERRER),
                state == STATE_RESUMED ? 1 : 0, state == STATE_PAUSED ? 1 : 0);
        JobEngine.scheduler().post(new Runnable() {
            @Override
            public void run() {
                switch (state) {
                    case STATE_STARTED:
                        analyzer.onPageStarted(page);
                        break;
                    case STATE_RESUMED:
                        // The page name becomes both the last activity and the analyzer's current
                        // page before the open is handled.
                        lastActivity = page.startedPageInfo;
                        analyzer.setCurrentPage(page.startedPageInfo);
                        analyzer.onPageOpened(page);
                        break;
                    case STATE_PAUSED:
                        analyzer.onPageClosed(page);
                        break;
                    case STATE_STOPPED:
                        analyzer.onPageStopped(page);
                        break;
                    default:
                        TeemoLog.w(TAG, "unknown page state %d", state);
                }
            }
        });
        // Always null: the caller gets no result, and the page work runs later on the scheduler.
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (uriMatcher.match(uri) != CODE_BRIDGE) {
            return null;
        }
        final TeemoContext tc = TeemoContext.instance();
        // The # pattern admits only digit segments, so this reads the numeric bridge code.
        final int code = Integer.parseInt(uri.getLastPathSegment());
        final MatrixCursor cursor = new MatrixCursor(new String[]{"value"}, 1);
        switch (code) {
            case 401:
                // The switch is named by the first projection column; an empty or unknown name, or
                // no TeemoContext, answers 0.
                final Switcher switcher = projection == null || projection.length == 0 ? null : switcherOf(projection[0]);
                cursor.addRow(new Object[]{tc != null && switcher != null && tc.isSwitchOn(switcher) ? 1 : 0});
                break;
            case 403:
                cursor.addRow(new Object[]{GidServer.INSTANCE.getGidStatus()});
                break;
            case 404:
                // Answers an empty string until Teemo exists and its storage is initialized.
                cursor.addRow(new Object[]{tc == null || !tc.getStorageManager().isInitialized() ? ""
                        : tc.getStorageManager().get(Persistence.DEVICE_ID_OAID)});
                break;
            case 408:
                cursor.addRow(new Object[]{GidServer.INSTANCE.getGid(getContext())});
                break;
            // Any other code yields null rather than an empty cursor.
            default:
                return null;
        }
        return cursor;
    }

    /**
     * Linear search over all Switcher values by name; null when none matches.
     */
    private static Switcher switcherOf(String name) {
        for (Switcher s : Switcher.values()) {
            if (s.getName().equals(name)) {
                return s;
            }
        }
        return null;
    }

    @Override
    public Uri insert(Uri uri, final ContentValues values) {
        switch (uriMatcher.match(uri)) {
            case CODE_AUTO_EVENT_PARAMS:
                // Only app_start and app_end are accepted; any other or missing event returns null
                // to show that the insert was refused.
                final String event = uri.getQueryParameter("event");
                if ("app_start".equals(event)) {
                    analyzer.setStartValues(values);
                } else if ("app_end".equals(event)) {
                    analyzer.setStopValues(values);
                } else {
                    return null;
                }
                return uri;
            case CODE_START_SOURCE:
                final String source = values == null ? null : values.getAsString("startSource");
                // A null values object or a null or empty startSource is refused with null.
                if (TextUtils.isEmpty(source)) {
                    return null;
                }
                // Kept in LaunchStoreImpl until the next app_start is saved, which adds it to that
                // event and clears it.
                LaunchStoreImpl.setStartSource(source);
                return uri;
            default:
                return null;
        }
    }

    /**
     * Crash rows are not kept by this provider, so nothing is deleted.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Updates are not supported; 0 rows are reported.
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        // No MIME types are declared for these URIs.
        return null;
    }
}
