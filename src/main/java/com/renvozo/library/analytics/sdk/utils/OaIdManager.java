/*
 * Singleton process observer that refreshes the OAID and advertising id through OaIdManagerUtils,
 * passing the current Teemo context to each call. The refresh runs on process start, and its
 * callback only logs. The two public methods let callers refresh the advertising id or get the
 * OAID synchronously.
 */
package com.renvozo.library.analytics.sdk.utils;

import com.renvozo.library.analytics.base.observer.ObserverAtom;
import com.renvozo.library.analytics.base.observer.ProcessObserver;
import com.renvozo.library.analytics.base.utils.OaIdManagerUtils;
import com.renvozo.library.analytics.sdk.content.TeemoContext;

/**
 * Teemo's advertising ids: read once the process starts, and again when an upload lacks them.
 */
public final class OaIdManager implements ProcessObserver {
    private static final OaIdManager INSTANCE = new OaIdManager();

    public static OaIdManager getInstance() {
        return INSTANCE;
    }

    @Override
    public void onProcessStart(ObserverAtom<String> atom) {
        OaIdManagerUtils.updateOaIDAndAdID(new OaIdManagerUtils.IOaIdUpdateCallback() {
            @Override
            public void onResult(boolean state, boolean success, String oaid, String adid) {
                // Only the two flags are logged, at debug level; the ids themselves are never
                // printed.
                TeemoLog.d("OaIdManager", "s=%s su=%s", state, success);
            }
        }, TeemoContext.instance());
    }

    public String updateADID() {
        return OaIdManagerUtils.updateADID(TeemoContext.instance());
    }

    public String initAndGetOaidSync() {
        return OaIdManagerUtils.initAndGetOaidSync(TeemoContext.instance());
    }
}
