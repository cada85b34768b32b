/*
 * Supplies OkHttp-backed connections, each built with the one Dns resolver given at construction,
 * and answers network availability by asking NetUtil with the stored Context.
 */
package com.renvozo.chaos.http;

import android.content.Context;

import com.renvozo.chaos.utils.NetUtil;

import okhttp3.Dns;

public class OKHttpProvider implements IHttpProvider {
    private Context context;
    private Dns dns;

    public OKHttpProvider(Context context, Dns dns) {
        this.context = context;
        this.dns = dns;
    }

    @Override
    public HttpConnection newConnection() {
        return new AndroidOKHttpConnection(dns);
    }

    @Override
    public boolean canNetWorking() {
        return NetUtil.canNetworking(context);
    }
}
