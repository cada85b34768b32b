/*
 * Holds a process-wide singleton that keeps per-video state in three concurrent maps:
 * traffic-statistics processors, dispatch callbacks and proxy error callbacks. Each map is keyed
 * by the file name UrlUtils derives from a URL. Static entry points forward strategy work
 * (resolution priority, A/B codes, buffer frames, hard-decode support, error reports) to the
 * object StrategyFactory returns. initOnlineStrategy runs that strategy's init once per process,
 * and only once a non-null context arrives. The instance also keeps the application context and
 * the IHttpProvider. The playback and preload methods prefix URLs with the MTDT scheme before
 * handing them to HttpProxyCacheServer, and preDispatch creates a default OkHttp provider if none
 * is set before queuing URLs in PreDispatchManager.
 */
package com.renvozo.chaos;

import android.content.Context;
import android.text.TextUtils;

import com.danikula.videocache.GlobalContext;
import com.danikula.videocache.HttpProxyCacheServer;
import com.danikula.videocache.OnProxyErrorCallback;
import com.danikula.videocache.PreLoadRequest;
import com.danikula.videocache.lib3.FastDnsABTest;
import com.danikula.videocache.lib3.UrlUtils;
import com.renvozo.chaos.dispatcher.DispatchCallBack;
import com.renvozo.chaos.dispatcher.strategy.StrategyFactory;
import com.renvozo.chaos.http.IHttpProvider;
import com.renvozo.chaos.http.OKHttpProvider;
import com.renvozo.chaos.reporter.params.IProxyProcessor;
import com.renvozo.chaos.reporter.params.ProxyDownloadParams;
import com.renvozo.chaos.utils.Logg;
import com.renvozo.library.dns.FastDns;
import com.renvozo.library.optimus.log.Dog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Dns;

/**
 *     核心服务类。
 */
public class ChaosCoreService {

    /**
     * Passed as testAB by the two-argument initOnlineStrategy; the three-argument form also passes
     * this value to strategy init whatever testAB it receives.
     */
    public static final String IGNORE_AB = "null";

    /**
     * Set only after strategy init has run with a non-null context; onUserABCodeChanged reads it
     * to decide whether an A/B change may trigger a request.
     */
    private static volatile boolean hasInitStrategy;//标识是否初始化完成
    /**
     * Keyed by getFileName(optSourceUrl(url)), so different URL forms that reduce to the same file
     * name share one processor.
     */
    private final Map<String, IProxyProcessor> proxyProcessorsMap = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String, DispatchCallBack> dispatchCallBackMap = new ConcurrentHashMap<>();
    /**
     * Keyed by getFileName(url) without optSourceUrl, unlike the other two maps, so register,
     * unregister and get must receive the URL in the same form to hit the same entry.
     */
    private final ConcurrentHashMap<String, OnProxyErrorCallback> errorCallbacks = new ConcurrentHashMap<>();
    private static volatile ChaosCoreService instance;
    private static boolean isForTest;//记录是否是测试环境
    public static boolean is1080PEnable = false;
    /**
     * Double-checked locking; the volatile field makes a fully constructed instance visible to
     * threads that skip the lock.
     */
    public static ChaosCoreService getInstance() {
        if (instance == null) {
            synchronized (ChaosCoreService.class) {
                if (instance == null) {
                    instance = new ChaosCoreService();
                }
            }
        }
        return instance;
    }

    private Context mAppContext;
    private IHttpProvider mHttpProvider;

    private ChaosCoreService() {
    }

    /**
     * 注册视频流量统计的Processor
     */
    public synchronized void registerStatistics(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        // The first registration for a key wins: later calls return here without replacing the
        // processor or touching the context, and the context is dereferenced only when the key is
        // new.
        String key = UrlUtils.getFileName(UrlUtils.optSourceUrl(url));
        IProxyProcessor params = proxyProcessorsMap.get(key);
        if (params != null) {
            return;
        }
        // 保存application level的context
        setAppContext(context.getApplicationContext());
        params = new ProxyDownloadParams();
        proxyProcessorsMap.put(key, params);
    }

    /**
     * 注册单个下载URL的错误回调方法
     */
    public synchronized void registerErrorCallback(String url, OnProxyErrorCallback callback) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        // No optSourceUrl step here, so the key can differ from the statistics and dispatch keys
        // for the same video.
        String key = UrlUtils.getFileName(url);
        errorCallbacks.put(key, callback);
    }

    /**
     * 取消注册单个下载URL的错误回调方法
     */
    public synchronized void unRegisterErrorCallback(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        String key = UrlUtils.getFileName(url);
        errorCallbacks.remove(key);
    }

    public synchronized OnProxyErrorCallback getErrorCallback(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        String key = UrlUtils.getFileName(url);
        return errorCallbacks.get(key);
    }

    /**
     * 取消注册视频流量统计Processor
     */
    public boolean unRegisterStatistics(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        String key = UrlUtils.getFileName(UrlUtils.optSourceUrl(url));
        // Returns true only when an entry was present and this call removed it.
        return getProxyProcessor(key) != null && proxyProcessorsMap.remove(key) != null;
    }

    /**
     * 注册调度回调方法
     */
    public synchronized void registerDispatchCallBack(String url, DispatchCallBack callBack) {
        // A null callback is dropped here because ConcurrentHashMap rejects null values.
        if (TextUtils.isEmpty(url) || callBack == null) {
            return;
        }

        String key = UrlUtils.getFileName(UrlUtils.optSourceUrl(url));
        dispatchCallBackMap.put(key, callBack);
    }

    /**
     * 取消注册调度回调方法
     */
    public synchronized void unRegisterDispatchCallBack(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        String key = UrlUtils.getFileName(UrlUtils.optSourceUrl(url));
        dispatchCallBackMap.remove(key);
    }

    /**
     * 获取调度回调方法
     */
    public synchronized DispatchCallBack getDispatchCallBack(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        String key = UrlUtils.getFileName(UrlUtils.optSourceUrl(url));
        return dispatchCallBackMap.get(key);
    }

    /**
     * 以某一个视频URL为Key,获取其流量统计的Processor
     *
     * @return IProxyProcessor
     */
    public IProxyProcessor getProxyProcessor(String url) {
        // Not synchronized; the lookup relies on ConcurrentHashMap for concurrent reads.
        if (!TextUtils.isEmpty(url)) {
            String key = UrlUtils.getFileName(UrlUtils.optSourceUrl(url));
            return proxyProcessorsMap.get(key);
        }
        return null;
    }

    //打开或关闭当前视频缓存和调度的Log。
    public static void setEnableLog(boolean enable) {
        // Logging is switched by adding or removing the shared Logg doggy from Dog, so repeated
        // calls with the same flag reuse the same object.
        if (enable) {
            Dog.addDoggy(Logg.getDoggy());
        } else {
            Dog.removeDoggy(Logg.getDoggy());
        }
    }

    /**
     * 初始化Strategy的时候强制传入HttpProvider
     * 建议直接使用OKHttpProvider。
     * 如果您本身也需要使用OKHttp,则可以通过接口IHttpProvider返回回来。但是这种情况，要注意OKHttp实例的时候配置Dns
     *
     * @param iHttpProvider http provider
     */
    // 视频打开播放前需要调用strategy
    public static void initOnlineStrategy(Context context, IHttpProvider iHttpProvider) {
        initOnlineStrategy(context, iHttpProvider, IGNORE_AB);
    }

    /**
     * @param context 上下文
     * @param iHttpProvider 静态服务数据网络提供者
     * @param testAB 测试AB，当前未使用
     */
    public static void initOnlineStrategy(Context context, IHttpProvider iHttpProvider, String testAB) {
        // If context is null nothing is marked done, so a later call can still run init, although
        // the provider may already have been stored.
        if (!hasInitStrategy) { // 防重复初始化
            // 优先判断服务中是否存在IHttpProvider
            if (ChaosCoreService.getInstance().getHttpProvider() == null) {
                ChaosCoreService.getInstance().setHttpProvider(iHttpProvider);
            }
            //使用application的context
            if (context != null) {
                GlobalContext.setContext(context.getApplicationContext());
                ChaosCoreService.getInstance().setAppContext(context);
                StrategyFactory.getStrategy().init(context, iHttpProvider, isForTest, IGNORE_AB);
                hasInitStrategy = true;
            }
        }
    }

    /**
     * 设置分辨率优先级
     *
     * @param priority 资源分辨率优先级
     */
    public void setResolutionPriority(int priority) {
        StrategyFactory.getStrategy().setResolutionPriority(priority);
    }

    /**
     * 获取分辨率优先级
     *
     * @return 分辨率优先级
     */
    public int getResolutionPriority() {
        return StrategyFactory.getStrategy().getResolutionPriority();
    }
    /**
     * 当用户AB变化时实时更新用户的ab,AB发送变化时都需要调用
     *
     * @param abCodes 用户的ABCode
     */

    //在没有调用initOnlineStrategy之前，只更新ab而不发起请求。
    public static void onUserABCodeChanged(String abCodes) {
        // Before init, only the codes are stored and no provider is passed; after init, the stored
        // provider is passed with the request flag set.
        if (!hasInitStrategy) {
            StrategyFactory.getStrategy().setUserAbCodes(abCodes, false, null, isForTest);
        } else {
            ChaosCoreService chaos = ChaosCoreService.getInstance();
            StrategyFactory.getStrategy().setUserAbCodes(abCodes, true, chaos.getHttpProvider(), isForTest);
        }
    }

    /**
     * 若用户播放器解码出错，调用此方法上报错误
     *
     * @param videoUrl came with dispatched
     */
    public static void reportVideoError(String videoUrl, String errorMessage) {
        StrategyFactory.getStrategySupport().reportVideoError(videoUrl, errorMessage);
    }

    /**
     * 返回策略需要的buffer帧数
     */
    public static int getPlayerBufferFrames() {
        return StrategyFactory.getStrategy().getBufferFrames();
    }

    /**
     * 是否支持硬解
     *
     * @param isH264 如果是 true 返回是否支持H264硬解，为false 返回是否支持H265硬解
     * @return boolean
     */
    public static boolean isSupprotMediaCodec(boolean isH264) {
        if (isH264) {
            return StrategyFactory.getStrategy().isSupportH264HardDecode();
        } else {
            return StrategyFactory.getStrategy().isSupportH265HardDecode();
        }
    }

    /**
     * 设置app的context
     */
    public void setAppContext(Context appContext) {
        // Always stores the application context derived from the argument; null clears the field.
        if (appContext != null) {
            mAppContext = appContext.getApplicationContext();
        } else {
            mAppContext = null;
        }
    }

    public Context getAppContext() {
        return mAppContext;
    }

    /**
     * Shares the instance monitor with the double-checked creation in preDispatch, so a provider
     * set here and a default created there cannot both be written at once.
     */
    public synchronized void setHttpProvider(IHttpProvider httpProvider) {
        mHttpProvider = httpProvider;
    }

    public synchronized IHttpProvider getHttpProvider() {
        return mHttpProvider;
    }

    /**
     * 获取代理URL。本地缓存命中时直接返回本地代理URL，否则返回带MTDT://前缀的待调度代理URL。
     *
     * @param url WebM/Mp4待调度、下载的不带有token的调度URL。如果调度过则带有token
     */
    public String getDispatchProxyUrl(Context context, HttpProxyCacheServer server, String url) {
        //如果没有app context, 则重新set一下
        ChaosCoreService.getInstance().setAppContext(context);
        // 如果本地缓存命中的话，则返回本地代理URL。
        if (server.isCached(url)) {
            // On a cache hit the plain URL is proxied, skipping the dispatch prefix.
            return server.getProxyUrl(url);
        }
        // 在此处强制添加 MTDT:// 前缀
        final String preDispatchProxyUrl = Constant.DTSCHEME + "://" + url;
        return server.getProxyUrl(preDispatchProxyUrl);
    }

    /**
     * 预下载视频。
     * 注意: 请确保本地视频代理开启的情况下才去调用次预下载函数，否则不会有额外的网络下载流量。
     *
     * @param dispatchUrl 指定预下载是否可交给Server调度，还是原始合法指定URL。
     * @param preDownloadUrl 预下载的链接。
     * @param headers HTTP链接的头部信息。
     */

    public void preDownload(Context context, HttpProxyCacheServer server, boolean dispatchUrl, String preDownloadUrl, HashMap<String, String> headers) {
        if (context == null) {
            return;
        }

        //如果没有app context, 则重新set一下
        ChaosCoreService.getInstance().setAppContext(context);

        // Only dispatchable URLs get the MTDT prefix; other URLs are preloaded as given.
        if (dispatchUrl){
            preDownloadUrl = Constant.DTSCHEME + "://" + preDownloadUrl;
        }
        server.preDownload(preDownloadUrl, headers);
    }

    public void preDownload(Context context, HttpProxyCacheServer server, boolean dispatchUrl, PreLoadRequest request) {
        if (request == null || context == null) {
            return;
        }

        //如果没有app context, 则重新set一下
        ChaosCoreService.getInstance().setAppContext(context);

        // Rewrites the caller's request object in place, so the same request passed twice with
        // dispatchUrl true gets the prefix twice.
        if (dispatchUrl) {
            String preDownloadUrl = request.getUrl();
            request.setUrl(Constant.DTSCHEME + "://" + preDownloadUrl);
        }
        server.preDownload(request);
    }

    /**
     * 不做任何操作。
     *
     * @deprecated 移除掉这方法, 不推荐使用, 根据文件来走.
     */
    @Deprecated
    public void clearDatabase(Context context, HttpProxyCacheServer server) {
    }

    /**
     * 预调度接口。调用时机在获取客户端推荐列表可调用本接口。
     *
     * @param urls 调用{@link #getDispatchProxyUrl(Context, HttpProxyCacheServer, String)}的URLs列表。
     */
    public void preDispatch(Context context, List<String> urls) {
        // A null context aborts before any provider is created or URLs are queued.
        if (context == null) {
            if (Logg.enable()) {
                Logg.w("preDispatch failed, context is null");
            }
            return;
        }

        // 没有httpProvider时创建一个默认的。
        if (mHttpProvider == null) {
            // Second null check under the instance monitor, so concurrent first calls create only
            // one default provider.
            synchronized (this) {
                if (mHttpProvider == null) {
                    //fast 策略
                    Dns dns = null;
                    // With the FastDns test enabled, host names resolve through FastDns; otherwise
                    // a null Dns is passed to OKHttpProvider.
                    if (FastDnsABTest.enable) {
                        dns = (hostname) -> FastDns.getInstance().getIPByDomain(hostname);
                    }
                    mHttpProvider = new OKHttpProvider(context, dns);
                }
            }
        }

        // 新的context进行赋值
        ChaosCoreService.getInstance().setAppContext(context);

        //预调度
        PreDispatchManager.getInstance().addPreDispatchList(urls);
    }

    /**
     * 设置是否为测试环境
     *
     * @param isTest 是否为测试
     */
    public static void setIsForTest(boolean isTest) {
        isForTest = isTest;
    }

    /**
     * 当前是否为测试环境。
     */
    public static boolean isForTest() {
        return isForTest;
    }
}
