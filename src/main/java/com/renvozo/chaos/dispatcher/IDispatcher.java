/*
 * Resolves a file to a download URL using an HTTP provider, a proxy processor, and a file cache,
 * then reacts to read progress and failures on that result.
 */
package com.renvozo.chaos.dispatcher;

import com.danikula.videocache.DispatchFailedException;
import com.danikula.videocache.file.FileCache;
import com.renvozo.chaos.dispatcher.bean.FileBean;
import com.renvozo.chaos.http.IHttpProvider;
import com.renvozo.chaos.reporter.params.IProxyProcessor;

public interface IDispatcher {

    /**
     * Declares DispatchFailedException for when no dispatch result can be produced.
     */
    DispatchResult dispatch(IHttpProvider httpProvider, IProxyProcessor proxyProcessor, FileBean accurate, FileCache fileCache) throws DispatchFailedException;

    String getDispatchUrl();

    String getSourceUrl();

    int onFailure(DispatchResult result, int error);

    boolean onRead(DispatchResult result, int readBytes, long readAt);

    /**
     * Clears whatever dispatch state the implementation has cached.
     */
    void invalidDispatchCache();

}
