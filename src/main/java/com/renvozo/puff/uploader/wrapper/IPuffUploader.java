/*
 * Contract for an upload backend. Call init first with the call, server and global config; it
 * stands in for a constructor. startUpload then runs the transfer. The listener receives the
 * OkHttpClient when the backend builds one. canCache is true unless a backend overrides it.
 */
package com.renvozo.puff.uploader.wrapper;

import com.renvozo.puff.Puff;
import com.renvozo.puff.PuffCall;
import com.renvozo.puff.PuffConfig;

import okhttp3.OkHttpClient;

public interface IPuffUploader {

    interface IOnInitOkHttpClientListener {

        void onInitOkHttpClient(IPuffUploader puffUploader, OkHttpClient client);
    }

    /**
     * use init instead of constructor.
     */
    void init(PuffCall puffCall, Puff.Server server, PuffConfig globalConfig, IOnInitOkHttpClientListener onInitOkHttpClientListener) throws Exception;

    Puff.Response startUpload(PuffCall puffCall) throws Exception;

    default boolean canCache() {
        return true;
    }

    Puff.Server getServer();
}
