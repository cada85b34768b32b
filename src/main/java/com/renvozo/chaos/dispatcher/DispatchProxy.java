package com.renvozo.chaos.dispatcher;

import android.content.Context;

import com.renvozo.chaos.PreDispatchManager;
import com.renvozo.chaos.utils.Logg;

import java.util.Collections;

/** Where the caching proxy gets the dispatcher of a url, and asks for a url to be dispatched anew. */
public final class DispatchProxy {

    private DispatchProxy() {
    }

    /** The dispatcher that picks the CDN url of the given (dispatch or source) url. */
    public static IDispatcher getDispatcher(Context context, String url) {
        return new ChaosDispatcher(context, url);
    }

    /** Queues the renewed url for dispatch, so that the source's next download finds its result. */
    public static void requestDispatcher(String renewUrl, String sourceUrl) {
        Logg.d("requestDispatcher " + renewUrl + " for " + sourceUrl);
        PreDispatchManager.getInstance().addPreDispatchList(Collections.singletonList(renewUrl));
    }
}
