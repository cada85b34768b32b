/*
 * Turns a media URL into a proxied URL through an IProxyServer. A server set with setProxyServer
 * takes precedence. Otherwise a default VideoSocketServer is created lazily from the MTVideoCache
 * configuration, with local caching turned off. The HTTP proxy flag is only stored and returned
 * here; getProxyUrl does not read it.
 */
package com.renvozo.mtplayer;

import android.content.Context;

import com.renvozo.lib.videocache3.config.ProxyServerBuilder;
import com.renvozo.lib.videocache3.config.VideoCacheConfig;
import com.renvozo.lib.videocache3.main.IProxyServer;
import com.renvozo.lib.videocache3.main.MTVideoCache;
import com.renvozo.lib.videocache3.main.Request;
import com.renvozo.lib.videocache3.main.VideoSocketServer;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class MTPlayerProxy {

    private static IProxyServer proxyServer;
    private static volatile IProxyServer defaultProxyServer;
    private static boolean enableHttpProxy;

    /**
     * 设置代理服务接口
     */
    public static void setProxyServer(IProxyServer proxy) {
        proxyServer = proxy;
    }

    /**
     * 是否启用视频 http 代理，默认关闭。
     *
     * @param enable true 表示开启
     */
    public static void setEnableHttpProxy(boolean enable) {
        enableHttpProxy = enable;
    }

    /**
     * 是否启用视频 http 代理
     */
    public static boolean isEnableHttpProxy() {
        return enableHttpProxy;
    }

    /**
     * 获取自己或者默认的代理服务
     */
    private static IProxyServer getCurrentProxyServer() {
        IProxyServer current = proxyServer;
        if (current != null) {
            return current;
        }
        // Double-checked locking on the volatile field builds the default server once. If no cache
        // config exists yet, null is returned without storing anything, so a later call tries
        // again.
        if (defaultProxyServer == null) {
            synchronized (MTPlayerProxy.class) {
                if (defaultProxyServer == null) {
                    VideoCacheConfig config = MTVideoCache.getConfig();
                    if (config == null) {
                        return null;
                    }
                    Context context = config.getContext();
                    defaultProxyServer = new VideoSocketServer(context,
                            new ProxyServerBuilder.Builder(context)
                                    .allowLocalCache(false)
                                    .build());
                }
            }
        }
        return defaultProxyServer;
    }

    /**
     * 获取连接代理处理链接
     */
    public static String getProxyUrl(String url) {
        IProxyServer proxyServer = MTPlayerProxy.getCurrentProxyServer();
        if (proxyServer == null) {
            return url;
        }
        // A one-element array lets the callback replace the result. If newCall has not invoked the
        // callback before returning, the original url is returned unchanged.
        String[] data = new String[]{url};
        proxyServer.newCall(Request.fromSourceUrl(url).build(), new Function1<String, Unit>() {
            @Override
            public Unit invoke(String s) {
                data[0] = s;
                return null;
            }
        });
        return data[0];
    }
}
