/*
 * Batches token-bearing dispatch URLs and asks a dispatch server, ahead of playback, for results
 * that are missing or about to expire, storing what comes back in the video cache database.
 * Callers' lists are parsed on a ThreadUtil worker into a bounded, insertion-ordered url-to-token
 * queue, and the first item added sets the dispatch host for the life of the singleton. At most
 * one DispatchRunnable runs at a time. startPreDispatch moves up to 20 entries off the queue under
 * preDispatchLock, and each run's finally block clears the running flag and starts the next batch,
 * so the queue drains batch by batch. A failed HTTP request empties the whole queue.
 */
package com.renvozo.chaos;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.baishan.qingcdnsdk.BSYQingCDNSDK;
import com.danikula.videocache.lib3.UrlUtils;
import com.danikula.videocache.lib3.db.DispatchResultEntity;
import com.danikula.videocache.lib3.db.DispatchResultRawEntity;
import com.danikula.videocache.lib3.db.VideoCacheDBHelper;
import com.google.gson.Gson;
import com.renvozo.chaos.dispatcher.bean.DispatchBean;
import com.renvozo.chaos.dispatcher.bean.FileBean;
import com.renvozo.chaos.dispatcher.bean.ResponseBean;
import com.renvozo.chaos.dispatcher.bean.UrlBean;
import com.renvozo.chaos.dispatcher.qingcdn.QingCDNProxy;
import com.renvozo.chaos.dispatcher.strategy.StrategyFactory;
import com.renvozo.chaos.http.DispatchHttpClient;
import com.renvozo.chaos.http.IHttpProvider;
import com.renvozo.chaos.utils.CommonUtil;
import com.renvozo.chaos.utils.Logg;
import com.renvozo.chaos.utils.ThreadUtil;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频预调度管理器
 */
public class PreDispatchManager {
    /**
     * Caps the tokens joined into one request, e.g. 40 queued entries go out as two requests of
     * 20.
     */
    private static final int MAX_DISPATCH_COUNT = 20;  // 每次最多传递的调度个数
    /**
     * 5 * 60 * 1000 = 300000 ms; a cached result with less than this left before expiry is
     * dispatched again.
     */
    private static final int EXPIRING_TIME = 5 * 60 * 1000;  //过期剩余时间，小于过期时间则需要重新调度。
    private static final String URL = "url";
    private static final String TOKEN = "token";
    private static volatile PreDispatchManager sInstance;
    private static final Gson gson = new Gson();
    private static final int MAX_QUEUE_SIZE = 40; //最大缓冲队列长度，超过会移除最早的元素
    /**
     * After each put, removeEldestEntry drops the oldest inserted url once size exceeds 40;
     * re-putting an existing url replaces its token but keeps its position.
     */
    private final LinkedHashMap<String, String> preDispatchQueue = new LinkedHashMap<String, String>() {
        @Override
        protected boolean removeEldestEntry(Map.Entry eldest) {
            return size() > MAX_QUEUE_SIZE;
        }
    };  //待预调度的pair(url,token)
    /**
     * Guards the queue, isPreDispatchRunning and the write in buildDispatchHost, which runs inside
     * doAddDispatchList's synchronized block.
     */
    private final Object preDispatchLock = new Object();
    private boolean isPreDispatchRunning = false;
    /**
     * Written once by the first item that passes buildDispatchHost's checks, then reused as the
     * base of every request.
     */
    private String dispatchHost = null;

    /**
     * PreDispatchManager是一个单例类
     *
     * @return PreDispatchManager
     */
    public static PreDispatchManager getInstance() {
        if (sInstance == null) {
            synchronized (PreDispatchManager.class) {
                if (sInstance == null) {
                    sInstance = new PreDispatchManager();
                }
            }
        }

        return sInstance;
    }

    //对外唯一接口,将一批预调度的信息丢进队列中
    public void addPreDispatchList(final List<String> dispatchUrls) {
        if (dispatchUrls == null || dispatchUrls.isEmpty()) {
            return;
        }
        // Parsing and queuing run on a ThreadUtil worker, so the caller's list must not be changed
        // after this call.
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                doAddDispatchList(dispatchUrls);
            }
        });
    }

    //从链接中提取token和url,加入预调度队列,
    //去重是为了防止使用者把重复的video放进列表
    private void doAddDispatchList(List<String> list) {
        synchronized (preDispatchLock) {
            int addCount = 0;
            for (String item : list) {
                try {
                    Uri uri = Uri.parse(item);
                    String token = uri.getQueryParameter(TOKEN);
                    String url = uri.getQueryParameter(URL);
                    if (TextUtils.isEmpty(token) || TextUtils.isEmpty(url)) {
                        continue;
                    }
                    //提前裁切好host
                    buildDispatchHost(item);
                    // put returns null only for a new url, so duplicates update the token without
                    // counting; 40 new entries fill the queue, so the loop stops there.
                    if (preDispatchQueue.put(url, token) == null) {
                        ++addCount;
                        //如果新入队列的元素数量达到队列最大长度,那就直接break掉
                        if (addCount >= MAX_QUEUE_SIZE)
                            break;
                    }
                } catch (Throwable e) {
                    //do nothing
                }

            }
        }
        // Called after the lock is released; startPreDispatch takes it again itself.
        startPreDispatch();
    }

    //提炼本批预调度的调度主机裸地址
    private void buildDispatchHost(String item) {
        // Only the first item sets the host; later items, even with a different host, are sent to
        // it.
        if (dispatchHost != null || TextUtils.isEmpty(item)) {
            return;
        }
        String host = CommonUtil.getUrlWithoutParams(item);
        dispatchHost = host;
        if (Logg.enable()) {
            Logg.d("build dispatch host " + dispatchHost + " , url=" + item);
        }

    }

    //如果当前没有正在执行的调度线程,则启动一个调度线程
    private void startPreDispatch() {
        synchronized (preDispatchLock) {
            // Only one dispatch worker may be active; the worker restarts this method when it
            // ends.
            if (isPreDispatchRunning) {
                return;
            }
            if (preDispatchQueue.size() == 0) {
                return;
            }
            //如果还没有获取到调度的域名,那么直接return掉
            if (TextUtils.isEmpty(dispatchHost)) {
                // Without a host, entries stay queued until a later call runs startPreDispatch
                // again.
                return;
            }
            List<Map.Entry<String, String>> dispatchList = new LinkedList<>();
            Iterator<Map.Entry<String, String>> iterator = preDispatchQueue.entrySet().iterator();
            //将队列中最多20个元素取出来,放进dispatchList中
            while (dispatchList.size() < MAX_DISPATCH_COUNT && iterator.hasNext()) {
                dispatchList.add(iterator.next());
                iterator.remove();
            }
            isPreDispatchRunning = true;
            ThreadUtil.execute(new DispatchRunnable(dispatchList));
        }
    }

    //如果预调度线程执行完任务,则会调用这个函数做善后
    private void stopPreDispatch() {
        // The flag is cleared before startPreDispatch re-checks it under the same lock.
        synchronized (preDispatchLock) {
            isPreDispatchRunning = false;
        }
        startPreDispatch();
    }

    private class DispatchRunnable implements Runnable {
        private List<Map.Entry<String, String>> dispatchList;

        DispatchRunnable(List<Map.Entry<String, String>> list) {
            dispatchList = list;
        }

        @Override
        public void run() {
            try {
            // The context is whatever ChaosCoreService last stored; it is passed to the database
            // helpers as is.
            Context context = ChaosCoreService.getInstance().getAppContext();
            StringBuilder builder = new StringBuilder();
            // The request takes the form "<host>?token=t1,t2&video_coding=<codec>", with only the
            // tokens that need dispatching appended.
            builder.append(dispatchHost).append("?token=");
            boolean isNeedPreDispatch = false;
            boolean isNeedPreComa = false;
            //遍历dispatchList中所有的token和url
            for (Map.Entry<String, String> entry : dispatchList) {
                String url = entry.getKey();
                String token = entry.getValue();
                DispatchBean dispatchBean = null;
                //从数据库中取到调度结果
                DispatchResultEntity dispatchResult = VideoCacheDBHelper.getDispatchResult(context, UrlUtils.getFileName(url));
                if (dispatchResult != null && !TextUtils.isEmpty(dispatchResult.getJson())) {
                    //如果能够在数据库中查到调度信息
                    try {
                        dispatchBean = gson.fromJson(dispatchResult.getJson(), DispatchBean.class);
                    } catch (Throwable e) {
                        Logg.w("pre dispatch gson fail.", e);
                    }
                }
                if (dispatchBean != null) {
                    Logg.d("PreDispatch::dispatchBean:" + dispatchBean + " , source:" + url);
                }
                // isNeedPreComa stays false until the first token is written, so commas go only
                // between tokens.
                if (isNeedDispatch(dispatchBean)) {
                    if (isNeedPreComa) {
                        builder.append(",");
                    }
                    isNeedPreDispatch = true;
                    isNeedPreComa = true;
                    builder.append(token);
                }
            }
            // When every entry in the batch has a fresh stored result, no request is made.
            if (isNeedPreDispatch) {
                // 预调度需要最原始的URL进行拼接，不需要服务端调度。
                String requestUrl = builder.append("&video_coding=")
                        .append(StrategyFactory.getStrategy().getVideoCodec())
                        .toString();
                try {
                    requestDispatch(context, requestUrl);
                } catch (PreDispatchHttpException e) {
                    e.printStackTrace();
                    // After a failed request, all still-queued urls are dropped, not just this
                    // batch.
                    synchronized (preDispatchLock) {
                        // 请求失败则清空队列，不再预调度。
                        preDispatchQueue.clear();
                    }
                }
            }
            } finally {
                // Always reached, even when the run throws, so the running flag is released and
                // the next batch starts.
                stopPreDispatch();
            }
        }
    }

    private boolean isNeedDispatch(DispatchBean dispatchBean) {
        //如果之前从来没有调度记录,则直接return true
        if (dispatchBean == null) {
            // A url with no stored result, or one whose JSON failed to parse, is always
            // dispatched.
            return true;
        }
        UrlBean[] urlBeans = dispatchBean.getUrls();
        if (urlBeans != null && urlBeans.length > 0 && urlBeans[0] != null) {
            String time = urlBeans[0].getUpdateTime();
            int ttl = urlBeans[0].getTtl();

            // With updateTime 1000000, ttl 600 and now 1400000: 1000000 + 600000 = 1600000 <
            // 1400000 + 300000 = 1700000, so it is dispatched again.
            return (Long.parseLong(time) + ttl * 1000) < (System.currentTimeMillis() + EXPIRING_TIME);
        }
        // A result without a usable first UrlBean is treated as needing dispatch.
        return true;
    }

    private int requestDispatch(final Context context, final String url) throws PreDispatchHttpException {
        IHttpProvider httpProvider = ChaosCoreService.getInstance().getHttpProvider();
        // The provider is only checked for presence; the request itself goes through
        // DispatchHttpClient, and 0 is returned here without any request.
        if (httpProvider == null) {
            return 0;
        }
        DispatchHttpClient.Request request = new DispatchHttpClient.Request(url);

        ResponseBean responseBean = DispatchHttpClient.request(request);

        // 状态码不是200/206或者没有返回内容，则表示调度数据获取失败。
        if ((responseBean.getResponseCode() != 200 && responseBean.getResponseCode() != 206)
                || TextUtils.isEmpty(responseBean.getResponse())) {
            // The exception reaches DispatchRunnable, which clears the queue.
            throw new PreDispatchHttpException("requestDispatch failed! response message is " + responseBean.getResponse(),
                    responseBean.getResponseCode());
        }
        int dispatchCount = 0;
        try {
            // The body is a JSON object whose keys identify videos; each value is parsed into a
            // DispatchBean, and entries that parse to null are skipped.
            JSONObject json = new JSONObject(responseBean.getResponse());
            Iterator<String> iterator = json.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                JSONObject data = json.optJSONObject(key);
                DispatchBean dispatchBean = DispatchBean.Companion.parse(data, key);
                if (dispatchBean == null) {
                    continue;
                }

                // Each entry has its own catch, so one failing entry does not stop the rest.
                try {
                    String originUrl = dispatchBean.getSourceUrl();
                    // If the bean has no source URL, the one derived from the response key is used.
                    if (TextUtils.isEmpty(originUrl)) {
                        // When the bean has no source URL, the one derived from the key is always
                        // used, since originUrl is empty at this point.
                        String originUrlFromKey = UrlUtils.getSourceUrl(key);
                        if (!originUrlFromKey.equals(originUrl)) {
                            originUrl = originUrlFromKey;
                        }
                    }
                    // 存储调度bean原始字符串数据，方便定位问题。
                    String dispatchBeanJson = gson.toJson(dispatchBean);

                    String itemFullKey = UrlUtils.getFileName(key);
                    VideoCacheDBHelper.insertDispatchRawData(context,
                            new DispatchResultRawEntity(itemFullKey, dispatchBeanJson));

                    if (!TextUtils.isEmpty(originUrl)) {
                        QingCDNProxy.dealDispatchResult(originUrl, dispatchBean);
                    }

                    // Any old result for the key is deleted before the new one is inserted.
                    VideoCacheDBHelper.deleteDispatchResult(context, itemFullKey);
                    // 调度回来的数据，总是要去更新调度的状态
                    VideoCacheDBHelper.setDispatchState(context, itemFullKey, 2, "");

                    dispatchBeanJson = gson.toJson(dispatchBean);
                    // 存储调度bean对象
                    DispatchResultEntity newDispatchResult = new DispatchResultEntity(
                            itemFullKey, dispatchBeanJson, -1);
                    newDispatchResult.setDispatchFrom(1);
                    VideoCacheDBHelper.insertDispatchResult(context, newDispatchResult); //插入调度结果
                    // Counts only entries that reached the insert.
                    dispatchCount++;

                    //只有在支持QingCDN的情况下去取第一个匹配的地址进行预取，减少开销。
                    if (QingCDNProxy.isSupport() && BSYQingCDNSDK.getInstance().getMode() == BSYQingCDNSDK.Mode.REAL) {
                        UrlBean[] urlBeans = dispatchBean.getUrls();
                        if (urlBeans != null && urlBeans.length > 0) {
                            for (UrlBean urlBean : urlBeans) {
                                if (urlBean != null && urlBean.getUrl_prefix() != null &&
                                        urlBean.getUrl_prefix().contains("bsmvmt.video.example")) {
                                    //支持QingCDN,就对第一个进行QingCDN预取
                                    FileBean[] files = dispatchBean.getFiles();
                                    final String transformUrl;
                                    if (files == null || files.length == 0) {
                                        transformUrl = urlBean.getUrl();
                                    } else {
                                        transformUrl = urlBean.getUrl_prefix() + files[0].getFilename();
                                    }
                                    // Runs on the default pool, using the dispatch request's
                                    // connect timeout cast to int.
                                    ThreadUtil.getDefaultThreadPool().execute(() -> {
                                        Logg.d("BSYQingCDNSDK pre transform :" + transformUrl);
                                        BSYQingCDNSDK.getInstance().transform(new String[]{transformUrl}, (int)request.getConnectTimeOut());
                                    });

                                    // Only the first matching UrlBean is prefetched.
                                    break;
                                }
                            }
                        }
                    }
                } catch (Throwable ignore) {
                    ignore.printStackTrace();
                    Logg.e("PreDispatch Exception::" + ignore.getMessage());
                }
            }
        } catch (JSONException e) {
            // A body that is not a JSON object is only logged, and the count reached so far is
            // returned.
            e.printStackTrace();
        }
        return dispatchCount;
    }
}
