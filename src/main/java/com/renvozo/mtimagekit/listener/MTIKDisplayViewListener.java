/*
 * Callbacks for a display view's surface lifecycle. Only onDisplaySurfaceViewReady must be
 * implemented, and the other three do nothing by default.
 */
package com.renvozo.mtimagekit.listener;

import com.renvozo.mtimagekit.inOut.MTIKDisplayView;

public interface MTIKDisplayViewListener {
    void onDisplaySurfaceViewReady(MTIKDisplayView MTIKDisplayView);

    default void onDisplayViewSurfaceChanged(MTIKDisplayView MTIKDisplayView) {

    }

    default void onDisplayViewSurfaceDestroyed(MTIKDisplayView MTIKDisplayView) {
    }

    default void onDisplayViewSwapToScreenDone(MTIKDisplayView MTIKDisplayView) {

    }
}
