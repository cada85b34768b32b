/*
 * Defines the abstract HTTP connection API that the http package codes against. DispatchHttpClient
 * uses an AndroidHttpConnection, and OKHttpProvider hands out AndroidOKHttpConnection instances. A
 * caller opens the connection, sets timeouts and headers, reads the response code and stream, then
 * disconnects.
 */
package com.renvozo.chaos.http;

import com.danikula.videocache.ProxyCacheException;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public abstract class HttpConnection {

    public abstract void openConnection(String url, boolean disconnect) throws ProxyCacheException;

    public abstract void setConnectTimeout(int millis);

    public abstract void setReadTimeout(int millis);

    public abstract void setRequestProperty(String field, String newValue);

    public abstract int getResponseCode() throws IOException;

    public abstract String getHttpHeader();

    public abstract String getContentType();

    public abstract int getContentLength();

    public abstract String getHeaderField(String key);

    public abstract InputStream getInputStream() throws IOException;

    public abstract boolean isDisconnect();

    public abstract void disconnect();

    public abstract List<InetAddress> getInetAddressList();


    public abstract Object getResponseHeader();


    public abstract String getRequestHeaderField(String key);

    /**
     * Copies each entry as a request property and skips null keys; null values are passed through,
     * and a null map throws NullPointerException.
     */
    public void setHeaderFileds(Map<String, String> map) {
        Set<Entry<String, String>> entries = map.entrySet();
        for (Entry<String, String> entry : entries) {
            if (entry.getKey() == null) {
                continue;
            }
            setRequestProperty(entry.getKey(), entry.getValue());
        }
    }

    public abstract String getUrl();

    /**
     * The base class returns null whatever close is.
     */
    public HttpConnectDetail getHttpConnectDetail(boolean close) {
        return null;
    }
}
