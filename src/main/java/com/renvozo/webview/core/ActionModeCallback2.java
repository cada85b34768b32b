/*
 * Does the same forwarding as ActionModeCallback, but for the Callback2 type used by floating text
 * toolbars. Each of the five calls, including the content rect query, goes to the wrapped
 * callback, and its result comes back unchanged.
 */
package com.renvozo.webview.core;

import android.graphics.Rect;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

/**
 * Like {@link ActionModeCallback}, and also hands on where the floating toolbar goes.
 */
public class ActionModeCallback2 extends ActionMode.Callback2 {

    /**
     * Must be non-null, because each method calls it without a check.
     */
    private final ActionMode.Callback2 callback;

    public ActionModeCallback2(ActionMode.Callback2 callback) {
        this.callback = callback;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        return callback.onCreateActionMode(mode, menu);
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return callback.onPrepareActionMode(mode, menu);
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        return callback.onActionItemClicked(mode, item);
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        callback.onDestroyActionMode(mode);
    }

    @Override
    public void onGetContentRect(ActionMode mode, View view, Rect outRect) {
        // Callback2's own default fills outRect with the view's bounds. Forwarding replaces that
        // default, so only the wrapped callback decides the rectangle the floating toolbar is
        // placed around.
        callback.onGetContentRect(mode, view, outRect);
    }
}
