/*
 * Resolves a URL's host to an IP string on the shared ThreadUtil pool and reports it through a
 * callback. Results are cached per full URL, so a repeat call for the same URL answers
 * synchronously on the caller's thread. The host is found by a regex search, and the address text
 * comes through a joint that lets the aspect runtime wrap InetAddress.getHostAddress. A failed
 * lookup calls no callback.
 */
package com.renvozo.chaos.utils;

import com.renvozo.library.mtajx.runtime.BaseMethodJoint;
import com.renvozo.library.mtajx.runtime.MethodInfo;
import com.renvozo.wearwow.aspect.WearwowInfoAspect;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RemoteIpParser {
    /**
     * Keyed by full URL, not host, so two URLs on the same host each trigger their own lookup.
     */
    private static ConcurrentHashMap<String, String> hostAddressMap = new ConcurrentHashMap<String, String>();

    public static void parse(final String url, final IParserCallback callback) {
        // A cache hit calls back on the caller's thread; a miss calls back later on a pool thread.
        if (hostAddressMap.get(url) != null) {
            callback.onParseSuccess(hostAddressMap.get(url));
        } else {
            ThreadUtil.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        long start = System.currentTimeMillis();
                        String hostAddress = null;
                        try {
                            // getByName blocks on the DNS lookup, which is why this runs on the
                            // pool thread; the map is filled before the callback runs.
                            hostAddress = HostAddressCallStub.handle(InetAddress.getByName(RemoteIpParser.getHost(url)));
                            hostAddressMap.put(url, hostAddress);
                            callback.onParseSuccess(hostAddress);
                        } catch (UnknownHostException e) {
                            if (Logg.enable()) {
                                Logg.w(e.getMessage());
                            }
                        }
                        if (Logg.enable()) {
                            Logg.d("VideoCache dns parser use time :" + (System.currentTimeMillis() - start) + ", hostIp:" + hostAddress);
                        }
                    } catch (Throwable throwable) {
                        throw sneakyThrow(throwable);
                    }
                }
            });
        }
    }

    public static String getHost(String url) {
        if (url == null || url.trim().equals("")) {
            return "";
        }
        String host = "";
        Pattern p = Pattern.compile("(?<=//|)((\\w)+\\.)+\\w+");
        Matcher matcher = p.matcher(url);
        if (matcher.find()) {
            host = matcher.group();
        }
        return host;
    }

    // Rethrows a checked throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Called only on success, with the textual address.
     */
    public interface IParserCallback {
        void onParseSuccess(String ip);
    }

    // Routes InetAddress.getHostAddress() through the aspect runtime
    public static class HostAddressCallStub extends BaseMethodJoint {
        public HostAddressCallStub(MethodInfo info) {
            super(info);
        }

        /**
         * Same MethodInfo packing as the getExtraInfo joint in NetUtil, here for getHostAddress
         * with the anonymous Runnable as caller class.
         */
        public static String handle(InetAddress address) throws Throwable {
            MethodInfo info = BaseMethodJoint.obtain(new Object[]{address}, "getHostAddress",
                    new Class[]{void.class}, String.class, false, false, false);
            info.setCallerClass("com.renvozo.chaos.utils.RemoteIpParser$1");
            info.setCallerPackage("com.renvozo.chaos.utils");
            info.setCallerMethod("getHostAddress");
            info.setSign("()Ljava/lang/String;");
            info.setMethodDeclaredClass("java.net.InetAddress");
            return (String) new HostAddressCallStub(info).invoke();
        }

        @Override
        public Object proceed() {
            // Performs the real getHostAddress call on the stored InetAddress.
            return ((InetAddress) getThat()).getHostAddress();
        }

        @Override
        public Object redirect() throws Throwable {
            return WearwowInfoAspect.aroundGetHostAddress(this);
        }
    }
}
