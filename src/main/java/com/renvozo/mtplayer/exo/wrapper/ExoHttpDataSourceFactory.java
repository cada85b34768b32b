/*
 * Wraps one DefaultHttpDataSource.Factory so the player's HTTP sources can be configured with
 * chained calls. Each setter passes its value to the delegate and returns this wrapper, so a chain
 * stays on this type. createDataSource and the request-property methods go straight to the
 * delegate. A source is built from whatever settings the delegate holds at the time of the call,
 * so settings belong before the first createDataSource.
 */
package com.renvozo.mtplayer.exo.wrapper;

import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;

import java.util.Map;

/** The http source factory of the player factory: DefaultHttpDataSource with the factory's settings. */
public class ExoHttpDataSourceFactory implements HttpDataSource.Factory {

    /**
     * The only place settings are kept; every setter writes here and every source is built from
     * here.
     */
    private final DefaultHttpDataSource.Factory delegate = new DefaultHttpDataSource.Factory();

    public ExoHttpDataSourceFactory setUserAgent(String userAgent) {
        delegate.setUserAgent(userAgent);
        return this;
    }

    public ExoHttpDataSourceFactory setConnectTimeoutMs(int connectTimeoutMs) {
        delegate.setConnectTimeoutMs(connectTimeoutMs);
        return this;
    }

    public ExoHttpDataSourceFactory setReadTimeoutMs(int readTimeoutMs) {
        delegate.setReadTimeoutMs(readTimeoutMs);
        return this;
    }

    public ExoHttpDataSourceFactory setAllowCrossProtocolRedirects(boolean allow) {
        delegate.setAllowCrossProtocolRedirects(allow);
        return this;
    }

    @Override
    public HttpDataSource createDataSource() {
        return delegate.createDataSource();
    }

    @Override
    @Deprecated
    public HttpDataSource.RequestProperties getDefaultRequestProperties() {
        return delegate.getDefaultRequestProperties();
    }

    @Override
    public HttpDataSource.Factory setDefaultRequestProperties(Map<String, String> properties) {
        delegate.setDefaultRequestProperties(properties);
        // Returns this wrapper rather than the delegate's own result, so a chain that began on
        // this type keeps going on it.
        return this;
    }
}
