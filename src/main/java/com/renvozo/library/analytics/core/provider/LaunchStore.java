/*
 * Declares the storage for launch start and stop records; callers treat a returned value of zero
 * or below as a failed write.
 */
package com.renvozo.library.analytics.core.provider;

import android.content.ContentValues;

interface LaunchStore {

    long saveLaunchStart(boolean coldStartPost, boolean newSession, long currentToken,
                         String startedPageId, String refPageId, String currentPageId,
                         ContentValues values);

    long saveLaunchStop(boolean coldStartPost, long currentToken, String stopPageId,
                        ContentValues values);

}
