/*
 * Strategy checks are plain substring tests on Strategies: "localdns,dnspod" makes both methods
 * true, while a null value makes both false.
 */
package com.renvozo.library.dns.bean;

/**
 * <p>  私有数据, 注意 keyword 不能修改
 */
public class MTDnsStrategyData {

    public String Strategies;

    public static final String VALUE_DNSPOD = "dnspod";
    public static final String VALUE_LOCAL_DNS = "localdns";

    public boolean containLocalDns() {
        return Strategies != null && Strategies.contains(VALUE_LOCAL_DNS);
    }

    public boolean containDnspod() {
        return Strategies != null && Strategies.contains(VALUE_DNSPOD);
    }
}
