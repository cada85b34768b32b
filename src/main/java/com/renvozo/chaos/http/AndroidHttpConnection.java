/*
 * Adapts java.net.HttpURLConnection to the HttpConnection interface. openConnection must be called
 * first; every other method checks for a missing connection and then returns a neutral value such
 * as null, 0 or an empty string. Several header and address queries return null without consulting
 * the connection at all.
 */
package com.renvozo.chaos.http;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.util.List;

public class AndroidHttpConnection extends HttpConnection {
    private HttpURLConnection httpURLConnection;
    private int responseCode;
    private boolean disConnected;

    @Override
    public void openConnection(String url, boolean isHead) {
        try {
            // Opening a URLConnection does not contact the server yet; an IOException, including a
            // malformed URL, is printed and the field keeps its previous value, null on a first
            // call.
            this.httpURLConnection = (HttpURLConnection) new URL(url).openConnection();
            if (isHead)
                this.httpURLConnection.setRequestMethod("HEAD");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setConnectTimeout(int connectTimeout) {
        if (httpURLConnection != null)
            httpURLConnection.setConnectTimeout(connectTimeout);
    }

    @Override
    public void setReadTimeout(int readTimeout) {
        if (httpURLConnection != null)
            httpURLConnection.setReadTimeout(readTimeout);
    }

    @Override
    public int getResponseCode() throws IOException {
        // Zero means not fetched yet; the first real call makes HttpURLConnection send the
        // request, and later calls reuse the cached code.
        if (responseCode != 0) return responseCode;
        if (httpURLConnection != null)
            responseCode = httpURLConnection.getResponseCode();
        return responseCode;
    }

    @Override
    public String getContentType() {
        if (httpURLConnection != null)
            return httpURLConnection.getContentType();
        else
            return null;
    }

    @Override
    public int getContentLength() {
        // HttpURLConnection gives -1 when the length is unknown, while a missing connection gives
        // 0 here.
        if (httpURLConnection != null)
            return httpURLConnection.getContentLength();
        else return 0;
    }


    @Override
    public String getHttpHeader() {
        return null;
    }

    @Override
    public List<InetAddress> getInetAddressList() {
        return null;
    }

    @Override
    public String getUrl() {
        // Reports the URL held by the connection, or an empty string before openConnection
        // succeeds.
        return httpURLConnection == null ? "" : httpURLConnection.getURL().toString();
    }

    @Override
    public void setRequestProperty(String field,
                                   String newValue) {
        if (httpURLConnection != null)
            httpURLConnection.setRequestProperty(field, newValue);
    }

    @Override
    public Object getResponseHeader() {
        return null;
    }

    @Override
    public String getHeaderField(String name) {
        if (this.httpURLConnection != null)
            return httpURLConnection.getHeaderField(name);
        else
            return null;
    }

    @Override
    public String getRequestHeaderField(String field) {
        return null;
    }

    @Override
    public InputStream getInputStream() throws IOException {
        if (this.httpURLConnection != null)
            return httpURLConnection.getInputStream();
        else return null;
    }

    @Override
    public void disconnect() {
        if (this.httpURLConnection != null) {
            httpURLConnection.disconnect();
            // The flag is set only when a connection existed, so disconnecting before opening
            // leaves isDisconnect false.
            disConnected = true;
        }
    }

    @Override
    public boolean isDisconnect() {
        return disConnected;
    }

}
