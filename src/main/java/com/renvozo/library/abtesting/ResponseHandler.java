/*
 * Runs on the job scheduler after a 200 reply: a non-empty decrypted body replaces the codes
 * through setAbCodes, with hasGid as its cacheOk flag.
 */
package com.renvozo.library.abtesting;

import android.text.TextUtils;

import com.renvozo.library.analytics.base.logging.BaseLog;
import com.bradalin.abtesting.ResponseCallback;

class ResponseHandler implements Runnable {
    final CodeRequestCallback codeRequestCallback;
    final String response;
    final ResponseCallback.HttpResult httpResult;

    ResponseHandler(CodeRequestCallback callback, String response, ResponseCallback.HttpResult httpResult) {
        this.codeRequestCallback = callback;
        this.response = response;
        this.httpResult = httpResult;
    }

    @Override
    public void run() {
        if (!TextUtils.isEmpty(response)) {
            BaseLog.d(ABTestingImpl.TAG, "server response ab_codes: " + response);
            codeRequestCallback.abTestingImpl.setAbCodes(codeRequestCallback.context, response, httpResult.hasGid());
        }

        // Reached for an empty body too, so an empty reply still counts as success.
        codeRequestCallback.notifyResponse(true);
    }
}
