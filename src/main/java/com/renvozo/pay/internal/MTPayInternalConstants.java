/*
 * Holds the string keys named BUNDLE_KEY_ for order info, channel info, URI, pay mode and trace
 * id, shared by the payment internals.
 */
package com.renvozo.pay.internal;

public class MTPayInternalConstants {
    /**
     * Throws so that not even reflection can create an instance; the class only carries constants.
     */
    private MTPayInternalConstants() {
        throw new UnsupportedOperationException("Not supported!");
    }

    public static final String BUNDLE_KEY_ORDER_INFO = "order_info";
    public static final String BUNDLE_KEY_CHANNEL_INFO = "channel_info";
    public static final String BUNDLE_KEY_URI = "uri";
    public static final String BUNDLE_KEY_PAY_MODE = "pay_mode";
    public static final String BUNDLE_KEY_TRACE_ID = "trace_id";
}
