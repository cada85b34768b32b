/*
 * Hands out AndroidHttpConnection instances and reports whether networking is possible through
 * NetUtil, treating a provider built without a Context as always able to connect.
 */
package com.renvozo.chaos.http;

import android.content.Context;

import com.renvozo.chaos.utils.NetUtil;

public class AndroidHttpProvider implements IHttpProvider {

    private Context context;

    public AndroidHttpProvider() {
    }

    public AndroidHttpProvider(Context context) {
        this.context = context;
    }

    @Override
    public AndroidHttpConnection newConnection() {
        return new AndroidHttpConnection();
    }

    @Override
    public boolean canNetWorking() {
        return context == null ?
                true : NetUtil.canNetworking(context);
    }
}
