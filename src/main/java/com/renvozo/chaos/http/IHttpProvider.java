package com.renvozo.chaos.http;

/** Makes the http connections of the dispatch and download code, and tells whether the network is up. */
public interface IHttpProvider {

    HttpConnection newConnection();

    boolean canNetWorking();
}
