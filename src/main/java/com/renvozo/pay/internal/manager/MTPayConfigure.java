/*
 * Holds process-wide payment settings in one lazily created instance: a theme style resource, a
 * channel string, a tag string and a custom loading callback. Callers fill them through the
 * setters and readers fetch them later through getInstance; RequestSubscriber, for one, reads the
 * loading callback when it is built.
 */
package com.renvozo.pay.internal.manager;

import com.renvozo.pay.MTPayCustomLoadingCallback;
import com.renvozo.pay.R;

/**
 * 支付的统一配置
 */

public class MTPayConfigure {

    /**
     * Starts as the library's default theme style until setTHEME replaces it.
     */
    private int THEME = R.style.mtpay_default_theme;

    private String CHANNEL;

    private String TAG;

    private MTPayCustomLoadingCallback mCustomLoadingCallback;

    private MTPayConfigure() {
    }

    /**
     * Volatile, so an instance published inside the synchronized block is seen fully built by
     * threads that skip the lock.
     */
    private volatile static MTPayConfigure instance;

    public static MTPayConfigure getInstance() {
        if (instance == null) {
            synchronized (MTPayConfigure.class) {
                if (instance == null) {
                    instance = new MTPayConfigure();
                }
            }
        }
        return instance;
    }

    public int getTHEME() {
        return THEME;
    }

    public void setTHEME(int THEME) {
        this.THEME = THEME;
    }

    public String getCHANNEL() {
        return CHANNEL;
    }

    public void setCHANNEL(String CHANNEL) {
        this.CHANNEL = CHANNEL;
    }

    public String getTAG() {
        return TAG;
    }

    public void setTAG(String TAG) {
        this.TAG = TAG;
    }

    public MTPayCustomLoadingCallback getCustomLoadingCallback() {
        return mCustomLoadingCallback;
    }

    public void setCustomLoadingCallback(MTPayCustomLoadingCallback mCustomLoadingCallback) {
        this.mCustomLoadingCallback = mCustomLoadingCallback;
    }
}
