/*
 * Provides the uploader-preparation step with one static listener. Each time an uploader sets up
 * its OkHttp client, the listener calls MPuffUtils.setIgnoreHubbleTimeout on that client with
 * true.
 */
package com.renvozo.puff.meitu;

import com.renvozo.puff.interceptor.PrepareUploader;
import com.renvozo.puff.uploader.wrapper.IPuffUploader;

import okhttp3.OkHttpClient;

public class MTPrepareUploader extends PrepareUploader {

    /**
     * Static, so every instance of this interceptor hands out the same listener.
     */
    private static final IPuffUploader.IOnInitOkHttpClientListener gOnInitOkHttpClientInIPuffUploader = new IPuffUploader.IOnInitOkHttpClientListener(){
        @Override
        public void onInitOkHttpClient(IPuffUploader uploader, OkHttpClient okHttpClient) {
            MPuffUtils.setIgnoreHubbleTimeout(okHttpClient, true);
        }
    };

    @Override
    protected IPuffUploader.IOnInitOkHttpClientListener getOnInitOkHttpClientListener(){
        return gOnInitOkHttpClientInIPuffUploader;
    }

    @Override
    public String getInterceptorName() {
        return "MTPrepareUploader";
    }
}
