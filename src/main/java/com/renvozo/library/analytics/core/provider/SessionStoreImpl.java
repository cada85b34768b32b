/*
 * Writes session rows through EventStoreManager with the context of the TeemoContext instance, and
 * does nothing when that instance is absent.
 */
package com.renvozo.library.analytics.core.provider;

import android.content.Context;

import com.renvozo.library.analytics.sdk.content.TeemoContext;
import com.renvozo.library.analytics.sdk.db.EventStoreManager;

/**
 * Session rows in the Teemo event database.
 */
class SessionStoreImpl implements SessionStore {

    private static Context context() {
        final TeemoContext tc = TeemoContext.instance();
        return tc == null ? null : tc.getContext();
    }

    @Override
    public long saveSession(String sessionId) {
        final Context context = context();
        // -1 means no row was written because Teemo is not set up.
        return context == null ? -1 : EventStoreManager.insert(context, sessionId);
    }

    @Override
    public void refreshSession(long rowId, String sessionId) {
        final Context context = context();
        // Row ids of 0 or less, such as the -1 of a failed save, are never updated.
        if (context != null && rowId > 0) {
            EventStoreManager.update(context, rowId, sessionId);
        }
    }
}
