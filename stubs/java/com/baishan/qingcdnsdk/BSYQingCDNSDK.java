// Stand-in for the QingCDN P2P SDK (com.baishan.qingcdnsdk), which no served registry has: the members the player
// calls. There is no P2P network here, so transform hands the urls back unchanged and callers keep their CDN url.
package com.baishan.qingcdnsdk;

import android.content.Context;

public final class BSYQingCDNSDK {

    public enum Mode {
        REAL,
        TEST
    }

    private static final BSYQingCDNSDK INSTANCE = new BSYQingCDNSDK();
    private static volatile boolean sEnabled;

    private volatile BSYQingCDNConfig config;
    private volatile int sdkState;

    private BSYQingCDNSDK() {
    }

    public static BSYQingCDNSDK getInstance() {
        return INSTANCE;
    }

    public static boolean isQingCdnEnable(Context context) {
        return sEnabled;
    }

    public static void enableQingCdn(Context context, boolean enable) {
        sEnabled = enable;
    }

    public void init(BSYQingCDNConfig config) {
        this.config = config;
    }

    /** 0 until prepare() ran after init, 1 then. */
    public int getSdkState() {
        return sdkState;
    }

    public void prepare() {
        if (config != null) sdkState = 1;
    }

    public void stop() {
        sdkState = 0;
    }

    public void clearCdnCaches() {
    }

    public Mode getMode() {
        BSYQingCDNConfig c = config;
        return c == null ? null : c.getMode();
    }

    public String[] transform(String[] urls, int timeoutMs) {
        return urls.clone();
    }
}
