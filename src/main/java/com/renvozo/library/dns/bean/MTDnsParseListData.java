package com.renvozo.library.dns.bean;

import java.util.List;

/**
 * <p> 请求 DNS 解析的 黑名单 白名单
 */
public class MTDnsParseListData {

    /**
     * Each list stays null until assigned.
     */
    public List<String> Blacklist;
    public List<String> Whitelist;
    public List<String> Preloadlist;

}
