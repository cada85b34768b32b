/*
 * Relays an enqueued OkHttp call's outcome to its RequestTask's callback. Failures go to onError,
 * and responses are parsed by the task's strategy. Exceptions from parsing or from onResult also
 * go to onError.
 */
package com.bradalin.abtesting;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

class RequestCallback implements Callback {

    final RequestTask outer;

    RequestCallback(RequestTask outer) {
        this.outer = outer;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        outer.callback.onError(e);
    }

    @Override
    public void onResponse(Call call, Response response) {
        try {
            outer.callback.onResult(outer.strategy.parseResponse(response));
        } catch (Throwable e) {
            outer.callback.onError(e);
        }
    }
}
