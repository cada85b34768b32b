/*
 * Wraps one ActionMode.Callback and forwards each of the four action mode calls to it unchanged,
 * returning whatever it returns, so this object can be handed to the framework in place of the
 * wrapped callback. It keeps no state beyond that one callback.
 */
package com.renvozo.webview.core;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

/**
 * Hands each call of the text selection action mode on to the page's own callback.
 */
public class ActionModeCallback implements ActionMode.Callback {

    /**
     * Must be non-null, because each method calls it without a check.
     */
    private final ActionMode.Callback callback;

    public ActionModeCallback(ActionMode.Callback callback) {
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
}
