/*
 * Keeps a process-wide registry that decides whether a URL or host counts as a safe domain, and
 * lets registered callbacks contribute extra request headers. A host is safe when it ends with one
 * of three built-in suffixes, or when it matches a registered WebDomain by equality or by suffix,
 * according to that domain's pattern. isSafeUrl adds a scheme check on top of isSafeDomain.
 * processHeader merges each register's headers into the caller's map.
 */
package com.renvozo.webview.core;

import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.webview.listener.OnWebHeaderRegister;
import com.renvozo.webview.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Common Safe Domain Register
 *
 */
public final class CommonSafeDomainRegister {
    /**
     * Only URLs with exactly this scheme can pass isSafeUrl.
     */
    private static final String SCHEME = "https";
    private static final String COMMON_SAFE_DOMAIN_1 = ".photo-app.example";
    private static final String COMMON_SAFE_DOMAIN_2 = ".video-app.example";
    private static final String COMMON_SAFE_DOMAIN_3 = ".camera-app.example";

    private static volatile CommonSafeDomainRegister instance;
    /**
     * Keyed by the domain string, so adding a domain again replaces its earlier pattern.
     */
    private final ConcurrentHashMap<String, WebDomain> safeDomains = new ConcurrentHashMap<>();
    /**
     * Plain list with no locking; addWebHeaderRegister skips registers already present by equals.
     */
    private final List<OnWebHeaderRegister> webHeaderRegisterList = new ArrayList<>();

    private CommonSafeDomainRegister() {}

    public static CommonSafeDomainRegister getInstance() {
        if (instance == null) {
            synchronized (CommonSafeDomainRegister.class) {
                if (instance == null) {
                    instance = new CommonSafeDomainRegister();
                }
            }
        }
        return instance;
    }

    public void addWebHeaderRegister(OnWebHeaderRegister register){
        if (!webHeaderRegisterList.contains(register)){
            webHeaderRegisterList.add(register);
        }
    }

    public void processHeader(Map<String, String> headers, boolean newNetworkHeaderEditor){
        if (!webHeaderRegisterList.isEmpty()){
            try {
                for (OnWebHeaderRegister onWebHeaderRegister : webHeaderRegisterList) {
                    // Each register fills a fresh map that is then merged into headers, so later
                    // registers overwrite same-named keys from earlier ones. An exception from one
                    // register ends the loop and skips the rest.
                    Map<String, String> registerHeader = new HashMap<>();
                    onWebHeaderRegister.register(registerHeader, newNetworkHeaderEditor);
                    if (!registerHeader.isEmpty())
                        headers.putAll(registerHeader);
                }
            } catch (Throwable e){
                Utils.e("CommonSafeDomainRegister", "processHeader error", e);
            }
        }
    }

    public void addDomain(WebDomain domain) {
        if ((domain == null) || (TextUtils.isEmpty(domain.getDomain()))) {
            return;
        }
        synchronized (safeDomains) {
            safeDomains.put(domain.getDomain(), domain);
        }
    }

    public void addDomain(List<WebDomain> domains) {
        if (domains == null || domains.size() <= 0) {
            return;
        }
        // Null or empty lists are ignored. Null entries and entries with an empty domain are
        // skipped one by one inside addDomain.
        for (int i = 0; i < domains.size(); i++) {
            WebDomain domain = domains.get(i);
            addDomain(domain);
        }
    }

    public static boolean isCommonSafeDomain(String domain) {
        if (TextUtils.isEmpty(domain)) {
            return false;
        }
        return domain.endsWith(COMMON_SAFE_DOMAIN_1)
                || domain.endsWith(COMMON_SAFE_DOMAIN_2)
                || domain.endsWith(COMMON_SAFE_DOMAIN_3);
    }

    public boolean isSafeDomain(String domain) {
        // The built-in suffixes are checked first and need no lock.
        if (isCommonSafeDomain(domain)) {
            return true;
        }
        if (!safeDomains.isEmpty()) {
            synchronized (safeDomains) {
                // Checked again under the lock because the map may change between the unlocked
                // isEmpty check and acquiring the lock.
                if (safeDomains.isEmpty()) {
                    return false;
                }
                for (Map.Entry<String, WebDomain> entry : safeDomains.entrySet()) {
                    WebDomain webDomain = entry.getValue();
                    if (webDomain != null) {
                        switch (webDomain.getPattern()) {
                            case PATTERN_EQUALS:
                                if (domain.equals(webDomain.getDomain())) {
                                    return true;
                                }
                                break;
                            // The suffix match uses the registered string as given, with no dot
                            // added.
                            case PATTERN_END_WITH:
                                if (domain.endsWith(webDomain.getDomain())) {
                                    return true;
                                }
                                break;
                        }
                    }
                }
                return false;
            }
        }
        return false;
    }

    public boolean isSafeUrl(String url) {
        try {
            if (!TextUtils.isEmpty(url)) {
                Uri uri = Uri.parse(url);
                String scheme = uri.getScheme();
                if (SCHEME.equals(scheme)) {
                    String host = uri.getHost();
                    if (host != null && !TextUtils.isEmpty(host)) {
                        return isSafeDomain(host);
                    }
                }
            }
        } catch (Throwable th) {
            // Parse or lookup errors are logged and the URL is treated as unsafe.
            Utils.e("CommonWebView", th.toString(), th);
        }
        return false;
    }
}
