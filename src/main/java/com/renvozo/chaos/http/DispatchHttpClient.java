/*
 * Fetches a URL and packs the outcome into a ResponseBean without throwing. request() calls
 * open(), which applies timeouts and headers from a Request and records the response code. It then
 * reads the whole body as UTF-8 text and stores the elapsed time.
 */
package com.renvozo.chaos.http;

import com.renvozo.chaos.dispatcher.bean.ResponseBean;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Set;

public class DispatchHttpClient {

    /**
     * Returns null on any exception, disconnecting first, so request() only has to clean up a
     * non-null connection.
     */
    private static HttpConnection open(Request request, ResponseBean responseBean) {
        HttpConnection httpConnection = null;
        try {
            httpConnection = new AndroidHttpConnection();
            httpConnection.openConnection(request.url, false);
            httpConnection.setConnectTimeout((int) request.connectTimeOut);
            httpConnection.setReadTimeout((int) request.readTimeOut);
            if (request.headers != null && !request.headers.isEmpty()) {
                Set<Map.Entry<String, String>> entries = request.headers.entrySet();
                for (Map.Entry<String, String> entry : entries) {
                    httpConnection.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }
            // Stored before the body is read, so a later read failure still leaves the code in the
            // bean while the response stays null.
            responseBean.setResponseCode(httpConnection.getResponseCode());
        } catch (Exception e) {
            if (httpConnection != null) {
                httpConnection.disconnect();
            }
            return null;
        }

        return httpConnection;
    }


    public static ResponseBean request(Request request) {
        ResponseBean bean = new ResponseBean();
        HttpConnection connection;
        // An open or read failure leaves this null, while an empty body yields an empty string.
        bean.setResponse(null);
        // Timed from before open, so responseTime covers connecting as well as reading.
        long start = System.currentTimeMillis();
        connection = open(request, bean);
        if (connection != null) {
            InputStream inputStream = null;
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            try {
                inputStream = connection.getInputStream();
                int len;
                byte[] buf = new byte[1024];
                // Copies in chunks of up to 1024 bytes until read returns -1; a 2500-byte body
                // takes reads of 1024, 1024 and 452.
                while (-1 != (len = inputStream.read(buf))) {
                    baos.write(buf, 0, len);
                    baos.flush();
                }


                String response = baos.toString("utf-8");
                bean.setResponse(response);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // Nested finally, so disconnect runs even if closing a stream throws.
                    connection.disconnect();
                }
            }
        }

        bean.setResponseTime((int) (System.currentTimeMillis() - start));


        return bean;
    }


    public static class Request {
        private String url;
        private Map<String, String> headers;
        /**
         * Defaults are the dispatch timeouts from HttpConfig and are truncated to int when
         * applied; null headers mean none are sent.
         */
        private long readTimeOut = HttpConfig.DISPATCH_READ_TIMEOUT;
        private long connectTimeOut = HttpConfig.DISPATCH_CONNECTION_TIMEOUT;


        public Request(String url) {
            this.url = url;
        }

        public Request(String url, Map<String, String> headers) {
            this.url = url;
            this.headers = headers;
        }


        public void setUrl(String url) {
            this.url = url;
        }

        public void setHeaders(Map<String, String> headers) {
            this.headers = headers;
        }

        public void setReadTimeOut(long readTimeOut) {
            this.readTimeOut = readTimeOut;
        }

        public void setConnectTimeOut(long connectTimeOut) {
            this.connectTimeOut = connectTimeOut;
        }

        public long getReadTimeOut() {
            return readTimeOut;
        }

        public long getConnectTimeOut() {
            return connectTimeOut;
        }

    }
}
