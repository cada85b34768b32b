/*
 * Resolves a URL's host to an IP address on a background task and passes it to a callback. Results
 * are cached in a concurrent map keyed by the full URL. getHost extracts the name that is looked
 * up.
 */
package com.renvozo.lib.videocache3.util;

import com.renvozo.lib.videocache3.main.VideoCacheLog;

import java.net.InetAddress;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RemoteIpParser {

    private static ConcurrentHashMap<String, String> hostAddressMap = new ConcurrentHashMap<>();

    public interface IParserCallback {

        void onParseSuccess(String hostIp);

    }

    public static void parse(final String url, final IParserCallback callback) {
        // A cache hit calls back at once on the caller's thread; otherwise the callback runs
        // inside the background task.
        if (hostAddressMap.get(url) != null) {
            callback.onParseSuccess(hostAddressMap.get(url));
            return;
        }

        GlobalThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                long startTime = System.currentTimeMillis();

                String hostIp = null;
                try {
                    InetAddress inetAddress = InetAddress.getByName(getHost(url));
                    //MTWearwowInfo方法插入，勿动
                    hostIp = inetAddress.getHostAddress();
                    hostAddressMap.put(url, hostIp);
                    callback.onParseSuccess(hostIp);
                } catch (Exception e) {
                    // A failed lookup only logs a warning, so the callback is not called and
                    // nothing is cached.
                    if (VideoCacheLog.INSTANCE.getLogEnable())
                        VideoCacheLog.w(e.getMessage());
                }

                if (VideoCacheLog.INSTANCE.getLogEnable())
                    VideoCacheLog.d("VideoCache dns parser use time :" + (System.currentTimeMillis() - startTime) + ", hostIp:" + hostIp);
            }
        });

    }

    public static String getHost(String url) {
        String host = "";
        if (null != url && !url.trim().equals("")) {
            Pattern p = Pattern.compile("^(?:[A-Za-z][A-Za-z0-9+.-]*://)?(?:[^/?#@]*@)?([^/?#:]+)");
            Matcher m = p.matcher(url.trim());
            if (m.find()) {
                host = m.group(1);
            }
        }
        return host;
    }

}
