/*
 * A Gson-mapped, Serializable model for the pay-channel query result: marketing tips, subject,
 * amount and price text, the channel lists, a default channel and a forbidden-channel flag. Each
 * field is bound to a snake_case JSON key by @SerializedName, and callers read it through plain
 * getters. The deprecated snake_case getters return the same fields as their camelCase twins, so
 * both spellings always agree. Most fields have setters, but the Huabei tip does not and can only
 * arrive through deserialization.
 */
package com.renvozo.pay.internal.network.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 支付渠道Model <br/>
 */
public class PayChannelInfo implements Serializable {

    @SerializedName("alipay_marketing_tip")
    private String alipayMarketingTip;

    @SerializedName("weixin_marketing_tip")
    private String weixinMarketingTip;

    @SerializedName("huabei_marketing_tip")
    private String huabeiMarketingTip;

    @SerializedName("subject")
    private String subject;

    @SerializedName("amount")
    private String amount;

    /**
     * Starts as an empty string rather than null, so if the response has no "symbol" key, readers
     * get "" as long as Gson builds the object through its no-argument constructor.
     */
    @SerializedName("symbol")
    private String symbol = "";

    /**
     * May be null when the response omits "payment"; no empty-list default is set here.
     */
    @SerializedName("payment")
    private List<String> payment;

    /**
     * Kept apart from payment and mapped to its own key, "payment_show", so the two lists can
     * differ.
     */
    @SerializedName("payment_show")
    private List<String> paymentShow;

    @SerializedName("default_pay_channel")
    private String defaultPayChannel;

    /**
     * A primitive, so a response without this key leaves it false.
     */
    @SerializedName("has_forbid_channel")
    private boolean hasForbidChannel;

    /**
     * Starts empty like symbol, so a missing "price" key reads as "" and not as null.
     */
    @SerializedName("price")
    private String price = "";


    /**
     * Has no matching setter, so the value comes only from the "huabei_marketing_tip" key.
     */
    public String getHuabeiMarketingTip() {
        return huabeiMarketingTip;
    }


    public String getAlipayMarketingTip() {
        return alipayMarketingTip;
    }

    /**
     * Getter with snake_case naming style.
     */
    @Deprecated
    public String getAlipay_marketing_tip() {
        // Returns the same field as getAlipayMarketingTip().
        return alipayMarketingTip;
    }

    public void setAlipayMarketingTip(final String alipayMarketingTip) {
        this.alipayMarketingTip = alipayMarketingTip;
    }


    public String getWeixinMarketingTip() {
        return weixinMarketingTip;
    }

    /**
     * Getter with snake_case naming style.
     */
    @Deprecated
    public String getWeixin_marketing_tip() {
        // Returns the same field as getWeixinMarketingTip().
        return weixinMarketingTip;
    }

    public void setWeixinMarketingTip(final String weixinMarketingTip) {
        this.weixinMarketingTip = weixinMarketingTip;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(final String amount) {
        this.amount = amount;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public List<String> getPayment() {
        return payment;
    }

    public void setPayment(List<String> payment) {
        this.payment = payment;
    }

    @Deprecated
    public String getDefault_pay_channel() {
        // Deprecated twin of getDefaultPayChannel(); both read defaultPayChannel.
        return defaultPayChannel;
    }

    public String getDefaultPayChannel() {
        return defaultPayChannel;
    }

    public void setDefaultPayChannel(final String defaultPayChannel) {
        this.defaultPayChannel = defaultPayChannel;
    }

    public boolean isHasForbidChannel() {
        return hasForbidChannel;
    }

    public void setHasForbidChannel(boolean hasForbidChannel) {
        this.hasForbidChannel = hasForbidChannel;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public List<String> getPaymentShow() {
        return paymentShow;
    }

    public void setPaymentShow(List<String> paymentShow) {
        this.paymentShow = paymentShow;
    }
}
