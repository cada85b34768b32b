package com.renvozo.library.account.activity.screen.fragment;

import android.view.KeyEvent;

/**
 * A page that handles key presses before its host does; true when it used the key.
 */
public interface OnKeyDownHandler {
    boolean onKeyDown(int keyCode, KeyEvent event);
}
