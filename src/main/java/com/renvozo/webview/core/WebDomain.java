package com.renvozo.webview.core;

/**
 * A domain registered as safe, matched exactly or as a suffix of the host.
 */
public class WebDomain {

    public enum Pattern {
        PATTERN_EQUALS,
        PATTERN_END_WITH
    }

    private final String domain;
    private final Pattern pattern;

    public WebDomain(String domain, Pattern pattern) {
        this.domain = domain;
        this.pattern = pattern;
    }

    public String getDomain() {
        return domain;
    }

    public Pattern getPattern() {
        return pattern;
    }
}
