/*
 * Callback through which a player factory reports a rollback with an error code and exception.
 */
package com.renvozo.mtplayer.widget;

import com.renvozo.mtplayer.MTPlayerFactory;

public interface OnPlayerRollbackListener {
    boolean onPlayerRollback(MTPlayerFactory who, int errorCode, Exception e);
}
