/*
 * Handles the outcome of one encrypted code request. A 200 reply is decrypted with the impl's key
 * and test mode and handed to a ResponseHandler on the job scheduler. Any other status reports
 * failure, and errors retry through requestAbCodes with one fewer retry.
 */
package com.renvozo.library.abtesting;

import android.content.Context;

import com.renvozo.library.analytics.base.logging.BaseLog;
import com.bradalin.abtesting.ResponseCallback;
import com.bradalin.abtesting.ResponseParser;

class CodeRequestCallback implements ResponseCallback {

    final ABTestingImpl abTestingImpl;
    final int retryCount;
    final Context context;
    final boolean notifyChanged;

    CodeRequestCallback(ABTestingImpl abTestingImpl, int retryCount, Context context, boolean notifyChanged) {
        this.abTestingImpl = abTestingImpl;
        this.retryCount = retryCount;
        this.context = context;
        this.notifyChanged = notifyChanged;
    }

    /**
     * Clears the in-progress flag, then passes the unflattened code string (type -1, which is
     * jsonStrings[0]) to the global callback.
     */
    void notifyResponse(boolean success) {
        abTestingImpl.requestInProgress = false;
        String data = abTestingImpl.getAbCodes(context, false, false, -1);
        ABTestingCallback callback = ABTestingManager.callback;
        if (callback != null) {
            callback.onResponse(success, data);
        }
    }

    @Override
    public void onResult(ResponseCallback.HttpResult httpResponse) {
        final int code = httpResponse.getCode();
        if (code == 200) {
            //正常200的逻辑
            ResponseParser parser = new ResponseParser(abTestingImpl.testMode, abTestingImpl.abSdkAesKey
                    , httpResponse.getBody(), httpResponse.getAesIv());
            final String data = parser.getData();
            abTestingImpl.jobScheduler.post(new ResponseHandler(this, data, httpResponse));
            return;
        }

        notifyResponse(false);
        //非200逻辑
        BaseLog.e(ABTestingImpl.TAG, "httpResponse.code()=" + code);
    }

    @Override
    public void onError(Throwable e) {
        BaseLog.e(ABTestingImpl.TAG, e.toString());
        // For example, an error at retryCount 1 issues a request with 0, and an error at 0 reports
        // failure.
        if (retryCount > 0) {
            abTestingImpl.requestAbCodes(context, notifyChanged, retryCount - 1);
            BaseLog.d(ABTestingImpl.TAG, "handleException: retry : " + retryCount);
        } else {
            notifyResponse(false);
            BaseLog.d(ABTestingImpl.TAG, "handleException: retry failed");
        }

    }
}
