/*
 * Builds and caches OkHttp clients for the networking layer and wraps them as NetworkClient
 * instances. Two clients are kept, one with the custom TLS setup and one plain, each created on
 * first request under the class lock. Application and network interceptors live in static lists.
 * Every add, remove or clear drops both cached clients, so the next getOkHttpClient call rebuilds
 * them with the current lists. Clients already handed out keep the interceptors they were built
 * with.
 */
package com.renvozo.library.analytics.base.network;

import com.renvozo.library.analytics.base.logging.BaseLog;

import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

public class NetworkFactory {

    private static final List<Interceptor> interceptors = new LinkedList<>();
    private static final List<Interceptor> networkInterceptors = new LinkedList<>();

    private static OkHttpClient trustAllClient;
    private static OkHttpClient plainClient;

    /**
     * On failure the exception is logged and whatever context was obtained is returned, which is
     * null when getInstance itself fails; the null key-manager argument means no client
     * certificate is offered.
     */
    static SSLContext createSslContext(TrustManager trustManager) {
        SSLContext sslSocketFactory = null;
        try {
            sslSocketFactory = SSLContext.getInstance("TLS");
            sslSocketFactory.init(null, new TrustManager[]{trustManager}, new SecureRandom());
            return sslSocketFactory;
        } catch (KeyManagementException | NoSuchAlgorithmException e) {
            BaseLog.e("nf", "" + e);
            return sslSocketFactory;
        }
    }

    private static OkHttpClient createOkHttpClient(final boolean trustAll) {
        // Connect timeout is 30 s and read and write are 15 s each; retryOnConnectionFailure lets
        // OkHttp retry a request after a connection failure.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(30 * 1000, TimeUnit.MILLISECONDS)
                .readTimeout(15 * 1000, TimeUnit.MILLISECONDS)
                .writeTimeout(15 * 1000, TimeUnit.MILLISECONDS)
                .retryOnConnectionFailure(true);

        //收集所有拦截器
        if (interceptors != null && !interceptors.isEmpty()) {
            // Interceptors are added in list order, so the one registered first sees the request
            // first.
            for (int i = 0; i < interceptors.size(); i++) {
                builder.addInterceptor(interceptors.get(i));
            }
        }

        //收集所有网络拦截器
        if (networkInterceptors != null && !networkInterceptors.isEmpty()) {
            for (int i = 0; i < networkInterceptors.size(); i++) {
                builder.addNetworkInterceptor(networkInterceptors.get(i));
            }
        }

        if (trustAll) {
            MyTrustManager myTrustManager = new MyTrustManager();
            SSLContext sslContext = createSslContext(myTrustManager);
            // If no TLS context could be created, the client keeps OkHttp's default TLS settings
            // instead of failing.
            if (sslContext != null) {
                // OkHttp takes the trust manager together with the socket factory, and both come
                // from the same MyTrustManager instance here.
                builder.sslSocketFactory(sslContext.getSocketFactory(), myTrustManager)
                        .hostnameVerifier(new TrustAllHostnameVerifier());
            }
        }
        return builder.build();
    }

    private static void resetClients() {
        trustAllClient = null;
        plainClient = null;
    }

    public static void addInterceptor(Interceptor... interceptor) {
        synchronized (NetworkFactory.class) {
            interceptors.addAll(Arrays.asList(interceptor));
            resetClients();
        }
    }

    public static void addNetworkInterceptor(Interceptor... interceptor) {
        synchronized (NetworkFactory.class) {
            networkInterceptors.addAll(Arrays.asList(interceptor));
            resetClients();
        }
    }

    public static void clearAllInterceptor() {
        synchronized (NetworkFactory.class) {
            interceptors.clear();
            networkInterceptors.clear();
            resetClients();
        }
    }

    /**
     * Each call returns a new wrapper, but wrappers for the same trustAll value share one cached
     * OkHttpClient and its connection pool.
     */
    public static NetworkClient createClient(boolean trustAll) {
        return new OkHttpNetworkClient(getOkHttpClient(trustAll));
    }

    /**
     * Double-checked creation: the fast path reads the cached field without locking, and the
     * locked block checks again so two concurrent first calls build only one client.
     */
    public static OkHttpClient getOkHttpClient(final boolean trustAll) {
        if (trustAll) {
            OkHttpClient client = trustAllClient;
            if (client != null) {
                return client;
            }
            synchronized (NetworkFactory.class) {
                if (trustAllClient == null) {
                    trustAllClient = createOkHttpClient(true);
                }
                client = trustAllClient;
            }
            return client;
        } else {
            OkHttpClient client = plainClient;
            if (client != null) {
                return client;
            }
            synchronized (NetworkFactory.class) {
                if (plainClient == null) {
                    plainClient = createOkHttpClient(false);
                }
                client = plainClient;
            }
            return client;
        }
    }

    public static void removeInterceptor(Interceptor... interceptor) {
        synchronized (NetworkFactory.class) {
            for (int i = 0; i < interceptor.length; i++) {
                // List.remove(Object) removes only the first equal element and ignores
                // interceptors not in the list, so an interceptor added twice needs two removals.
                interceptors.remove(interceptor[i]);
            }
            resetClients();
        }
    }

    public static void removeNetworkInterceptor(Interceptor... interceptor) {
        synchronized (NetworkFactory.class) {
            for (int i = 0; i < interceptor.length; i++) {
                networkInterceptors.remove(interceptor[i]);
            }
            resetClients();
        }
    }

    /**
     * Returns the first X509TrustManager from the platform's default factory, initialised with the
     * system key store, or null if there is none or setup throws.
     */
    private static X509TrustManager platformTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager tm : factory.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    return (X509TrustManager) tm;
                }
            }
        } catch (GeneralSecurityException e) {
            BaseLog.e("nf", "" + e);
        }
        return null;
    }

    private static class MyTrustManager implements X509TrustManager {
        /**
         * Looked up once per instance; when it is null every certificate check throws
         * CertificateException and no accepted issuers are reported.
         */
        private final X509TrustManager delegate = platformTrustManager();

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            if (delegate == null) {
                throw new CertificateException("no trust manager");
            }
            delegate.checkClientTrusted(chain, authType);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            if (delegate == null) {
                throw new CertificateException("no trust manager");
            }
            delegate.checkServerTrusted(chain, authType);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return delegate == null ? new X509Certificate[0] : delegate.getAcceptedIssuers();
        }
    }

    private static class TrustAllHostnameVerifier implements HostnameVerifier {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            // Delegates to the platform's default hostname verifier, so the result is whatever
            // that verifier decides for this host and session.
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    }

}
