package com.renvozo.library.analytics;

/**
 * Told when the GID or its status changes.
 */
public interface GidChangedListener {

    void onGidChanged(String gid, int status);
}
