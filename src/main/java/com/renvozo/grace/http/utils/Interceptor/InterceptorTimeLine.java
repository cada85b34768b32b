/*
 * Times each call through the rest of the chain with System.nanoTime and reports the duration, in
 * milliseconds as a float, to an optional Watcher. Failures are reported to the watcher with the
 * request URL, then rethrown.
 */
package com.renvozo.grace.http.utils.Interceptor;

import com.renvozo.grace.http.impl.Watcher;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class InterceptorTimeLine implements Interceptor {

    /**
     * Read on every call; null disables both callbacks.
     */
    private Watcher mWatcher;

    public void setWacher(Watcher wacher) {
        mWatcher = wacher;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = null;
        long start = System.nanoTime();
        try {
            request = chain.request();
            Response response = chain.proceed(request);
            return response;
        } catch (Exception e) {
            // This runs before the finally block, so on failure the watcher gets the exception
            // first and then the timing.
            if (mWatcher != null) {
                mWatcher.onRequestExceptionWatcher((request != null) ? ((request.url()) != null ? request.url().toString() : null) : null, e);
            }
            throw e;
        } finally {
            // after all
            long end = System.nanoTime();
            if (mWatcher != null) {
                // Nanoseconds divided by 1,000,000 give milliseconds; for example, 2,500,000 ns
                // becomes 2.5.
                mWatcher.onRequestTimelineWatcher((request != null) ? ((request.url()) != null ? request.url().toString() : null) : null, (float) ((end - start) / 1000000.0));
            }
        }
    }

}
