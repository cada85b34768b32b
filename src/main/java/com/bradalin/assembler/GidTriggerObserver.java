/*
 * On process start, once the tracking check passes and only in the main process, asks GidServer to
 * check for a refresh, hands it the cloud control center's debug events when one exists, then
 * requests a GID token with the app context.
 */
package com.bradalin.assembler;

import com.renvozo.library.analytics.base.observer.ObserverAtom;
import com.renvozo.library.analytics.base.observer.ProcessObserver;
import com.renvozo.library.analytics.gid.GidServer;
import com.renvozo.library.analytics.sdk.content.TeemoContext;
import com.renvozo.library.analytics.sdk.contract.CloudControlCenter;
import com.renvozo.library.analytics.sdk.utils.TeemoInternalTrackUtils;

/**
 *  GID 触发
 *
 */
public class GidTriggerObserver implements ProcessObserver {
    @Override
    public void onProcessStart(ObserverAtom<String> observerAtom) {
        if (!TeemoInternalTrackUtils.checkNotNullAndStatics("GidTrigger", "onProcessStart")) {
            return;
        }
        TeemoContext teemoContext = TeemoContext.instance();
        // A null context or a non-main process returns here without any GidServer call.
        if (teemoContext != null && teemoContext.isInMainProcess()) {
            GidServer.INSTANCE.checkRefresh(false);
            CloudControlCenter cloudControlCenter = teemoContext.getCloudControlCenter();
            if (cloudControlCenter != null) {
                // Skipped when no cloud control center is set, leaving GidServer's debug events as
                // they were.
                GidServer.INSTANCE.setDebugEvent(cloudControlCenter.getAllDebugEvent());
            }
            GidServer.INSTANCE.getGidToken(teemoContext.getContext(), false, false, 0L, true);
        }
    }
}
