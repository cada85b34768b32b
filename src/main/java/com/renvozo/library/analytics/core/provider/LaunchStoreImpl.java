package com.renvozo.library.analytics.core.provider;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.library.analytics.sdk.collection.TEventInfoBuilderWrapper;
import com.renvozo.library.analytics.sdk.content.TeemoContext;
import com.renvozo.library.analytics.sdk.db.EventStoreManager;

/**
 * Stores the app_start and app_end events of each launch, with how the app was started, and
 * keeps the state of the last launch for the next one.
 */
public class LaunchStoreImpl implements LaunchStore {
    private static final String PREFS = "teemo_launch";
    private static volatile String startSource;

    static void setStartSource(String source) {
        startSource = source;
    }

    private static Context context() {
        final TeemoContext tc = TeemoContext.instance();
        return tc == null ? null : tc.getContext();
    }

    @Override
    public long saveLaunchStart(boolean coldStartPost, boolean newSession, long currentToken, String startedPageId,
                                String refPageId, String currentPageId, ContentValues values) {
        final Context context = context();
        if (context == null) {
            return -1;
        }
        final TEventInfoBuilderWrapper b = new TEventInfoBuilderWrapper()
                .setEventId("app_start")
                .setTime(System.currentTimeMillis())
                .setEventType(1)
                .setEventSource(1)
                .addParams("cold_start", coldStartPost ? "1" : "0")
                .addParams("new_session", newSession ? "1" : "0")
                .addParams("page_id", startedPageId)
                .addParams("ref_page_id", refPageId)
                .addParams("current_page_id", currentPageId)
                .addParams(values);
        final String source = startSource;
        if (!TextUtils.isEmpty(source)) {
            b.addParams("start_source", source);
            startSource = null;
        }
        return EventStoreManager.insert(context, b.build());
    }

    @Override
    public long saveLaunchStop(boolean coldStartPost, long currentToken, String stopPageId, ContentValues values) {
        final Context context = context();
        if (context == null) {
            return -1;
        }
        return EventStoreManager.insert(context, new TEventInfoBuilderWrapper()
                .setEventId("app_end")
                .setTime(System.currentTimeMillis())
                .setEventType(1)
                .setEventSource(1)
                .addParams("page_id", stopPageId)
                .addParams(values)
                .build());
    }

    private static SharedPreferences prefs(Context context, boolean isTest) {
        return context.getSharedPreferences(isTest ? PREFS + "_t" : PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Notes whether the app had no GID before the one it got now.
     */
    public static void updateLaunchState(Context context, boolean isTest, boolean gidWasEmpty) {
        if (context != null) {
            prefs(context, isTest).edit().putBoolean("gid_was_empty", gidWasEmpty).apply();
        }
    }

    /**
     * Notes the time of this launch, read by the exit report of the next one.
     */
    public static void recordLaunch(Context context, boolean isTest) {
        if (context != null) {
            prefs(context, isTest).edit().putLong("last_launch_time", System.currentTimeMillis()).apply();
        }
    }

    /**
     * How the app was started: a deep link or a trace handed to the SDK.
     */
    public static final class StartSource {

        private StartSource() {
        }

        /**
         * @return "uri:" and the link, or null for none
         */
        public static String fromUri(Uri uri) {
            return uri == null ? null : "uri:" + uri;
        }

        /**
         * @return the non-empty parts joined by '|', or null when all are empty
         */
        public static String fromTrace(String type, String flag, String info, String times) {
            final StringBuilder sb = new StringBuilder();
            for (String part : new String[]{type, flag, info, times}) {
                if (!TextUtils.isEmpty(part)) {
                    if (sb.length() > 0) {
                        sb.append('|');
                    }
                    sb.append(part);
                }
            }
            return sb.length() == 0 ? null : sb.toString();
        }
    }
}
