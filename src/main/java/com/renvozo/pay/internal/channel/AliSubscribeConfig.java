/*
 * Immutable holder of an order id, a trace id and a Huabei flag for the Alipay helpers, built
 * through its nested Builder. build copies the builder's current values, so a builder can be
 * changed or reused without affecting configs already built. Ids that are never set stay null, and
 * the flag defaults to false.
 */
package com.renvozo.pay.internal.channel;

/**
 * 支付宝支付的配置类，采用Builder模式来构建
 */
public final class AliSubscribeConfig {
    private final String orderId;
    private final String traceId;
    private final boolean isHuabei;

    private AliSubscribeConfig(Builder builder) {
        this.orderId = builder.orderId;
        this.traceId = builder.traceId;
        this.isHuabei = builder.isHuabei;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getTraceId() {
        return traceId;
    }

    public boolean isHuabei() {
        return isHuabei;
    }

    public static class Builder {
        private String orderId;
        private String traceId;
        private boolean isHuabei;

        public Builder orderId(String _orderId) {
            this.orderId = _orderId;
            return this;
        }

        public Builder traceId(String _traceId) {
            this.traceId = _traceId;
            return this;
        }

        public Builder isHuabei(boolean _isHuabei) {
            this.isHuabei = _isHuabei;
            return this;
        }

        public AliSubscribeConfig build() {
            return new AliSubscribeConfig(this);
        }
    }
}
