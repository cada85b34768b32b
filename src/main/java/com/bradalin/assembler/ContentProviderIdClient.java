/*
 * Reads identifier strings, a status number and per-switch flags from a content provider reached
 * through BridgeUris, one query per call. Each method queries the bridge Uri for its own fixed
 * code, reads column 0 of the first row, and closes the cursor in finally. A null or empty cursor,
 * or any exception (which is logged), yields a fallback instead: an empty string, 0 or false.
 */
package com.bradalin.assembler;

import android.content.Context;
import android.database.Cursor;

import com.renvozo.library.analytics.base.content.Switcher;
import com.renvozo.library.analytics.base.utils.IoUtil;
import com.renvozo.library.analytics.sdk.utils.TeemoLog;

/**
 *  通过 ContentProvider 桥接 Uri 查询 GID 相关信息与开关状态
 *
 */
public final class ContentProviderIdClient implements IdProvider {
    private static final String TAG = "SubFClient";

    private final Context context;

    public ContentProviderIdClient(Context context) {
        this.context = context;
    }

    /**
     * Shared by getGidString and getSubGidString, which differ only in the code that selects the
     * bridge path.
     */
    private String queryString(int code) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver()
                    .query(BridgeUris.buildBridgeUri(context, code), null, null, null, null);
            if (cursor == null || cursor.getCount() <= 0) {
                return "";
            }
            // A new cursor sits before the first row, so this move is needed before reading; the
            // getCount check above means a row exists.
            cursor.moveToFirst();
            return cursor.getString(0);
        } catch (Exception e) {
            TeemoLog.e(TAG, e.toString());
        } finally {
            IoUtil.close(cursor);
        }
        return "";
    }

    @Override
    public String getGidString() {
        return queryString(408);
    }

    @Override
    public String getSubGidString() {
        return queryString(404);
    }

    @Override
    public int getGidStatus() {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver()
                    .query(BridgeUris.buildBridgeUri(context, 403), null, null, null, null);
            if (cursor == null || cursor.getCount() <= 0) {
                return 0;
            }
            cursor.moveToFirst();
            return cursor.getInt(0);
        } catch (Exception e) {
            TeemoLog.e(TAG, e.toString());
        } finally {
            IoUtil.close(cursor);
        }
        return 0;
    }

    @Override
    public boolean isSwitchOn(Switcher switcher) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver()
                    .query(BridgeUris.buildBridgeUri(context, 401),
                            new String[]{switcher.getName()}, null, null, null);
            if (cursor == null || cursor.getCount() <= 0) {
                return false;
            }
            cursor.moveToFirst();
            // Any non-zero integer counts as on; 0, an empty cursor or a failure all read as off.
            return cursor.getInt(0) != 0;
        } catch (Exception e) {
            TeemoLog.e(TAG, e.toString());
        } finally {
            IoUtil.close(cursor);
        }
        return false;
    }
}
