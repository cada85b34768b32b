/*
 * Bridges a network call to an HttpResultCallback and shows or hides the loading UI registered in
 * MTPayConfigure around it. ApiHost.toEnqueue calls onStart, then either onNext followed by
 * onCompleted, or onError. Each step is forwarded to the callback when one was given. The loading
 * callback is captured once at construction and cleared by the first hide, so later hides, and any
 * later show, do nothing.
 */
package com.renvozo.pay.internal.network;

import android.content.Context;

import com.renvozo.pay.MTPayCustomLoadingCallback;
import com.renvozo.pay.internal.manager.MTPayConfigure;
import com.renvozo.pay.internal.util.UIThreadUtil;

import java.util.HashMap;

/**
 * 网络请求的转换类
 */

public class RequestSubscriber<V> {
    private Context mContext;
    private HttpResultCallback<V> mCallback;
    private String mTipMsg;
    /**
     * Request parameters carried with the subscriber; this class only stores them.
     */
    public HashMap<String, String> mReq;

    private MTPayCustomLoadingCallback mCustomLoadingCallback;

    public RequestSubscriber(HttpResultCallback<V> callback, HashMap<String, String> req) {
        this(null, callback, req, null);
    }

    public RequestSubscriber(Context context, HttpResultCallback<V> callback, HashMap<String, String> req,
            String tipMsg) {
        mContext = context;
        mCallback = callback;
        mTipMsg = tipMsg;
        mReq = req;
        // Read now, so a loading callback set in MTPayConfigure after this subscriber is built is
        // never used by it.
        mCustomLoadingCallback = MTPayConfigure.getInstance().getCustomLoadingCallback();
    }

    public void onStart() {
        showCustomLoading();

        if (mCallback != null) {
            mCallback.onStart();
        }
    }

    public void onCompleted() {
        hideCustomLoading();

        if (mCallback != null) {
            mCallback.onCompleted();
        }
    }

    public void onError(Throwable e) {
        hideCustomLoading();

        if (mCallback != null) {
            // ApiException, which ApiHost builds for HTTP error statuses and failing business
            // codes, goes to onApiError; anything else, such as a network failure, goes to
            // onError.
            if (e instanceof ApiException) {
                mCallback.onApiError((ApiException) e);
            } else {
                mCallback.onError(e);
            }
        }
    }

    public void onNext(V t) {
        // Hiding before forwarding means the loading is gone when the callback gets the data; the
        // hide in the following onCompleted then finds the field null.
        hideCustomLoading();
        if (mCallback != null) {
            mCallback.onNext(t);
        }
    }

    /**
     * 显示自定义的loading
     */
    private void showCustomLoading() {
        // Posted to the main thread because it touches UI; does nothing when no loading callback
        // was configured or it was already cleared.
        UIThreadUtil.runOnMainUI(new Runnable() {
            @Override
            public void run() {
                if (mCustomLoadingCallback != null) {
                    mCustomLoadingCallback.showLoading(mTipMsg);
                }
            }
        });
    }

    /**
     * 关闭自定义的loading
     */
    private void hideCustomLoading() {
        if (mCustomLoadingCallback != null) {
            UIThreadUtil.runOnMainUI(new Runnable() {
                @Override
                public void run() {
                    // Checked again on the main thread because two hides can both pass the outer
                    // check before either task runs; only the first task hides and clears the
                    // field.
                    if (mCustomLoadingCallback != null) {
                        mCustomLoadingCallback.hideLoading();
                        mCustomLoadingCallback = null;
                    }
                }
            });
        }
    }
}
