package com.renvozo.library.analytics.sdk.db;

import android.database.MatrixCursor;

/**
 * A one-row, one-column cursor holding the global params as JSON text.
 */
class ParamsCursor extends MatrixCursor {

    ParamsCursor(String params) {
        super(new String[]{"params"}, 1);
        addRow(new Object[]{params});
    }
}
