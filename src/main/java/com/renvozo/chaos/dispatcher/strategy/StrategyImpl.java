/*
 * Keeps the current playback strategy, which is a parsed server configuration of codec support,
 * hard-decoder names, download, timeout and preload settings, and uses it to pick which video file
 * variant to play. init first applies the last response cached in SharedPreferences, then fetches
 * a fresh one on a background AsyncTask. Each successful parse replaces the volatile
 * mCurrentStrategy as a whole, so a getter reads either the old snapshot or the new one. Network
 * getters choose one of four NetworkStrategyBean sets, by a main-thread flag and by whether the
 * current hour falls in the peak range. bestFileBean filters candidates by codec error counts,
 * runs a fixed-order processor chain, reorders the result by resolution priority and returns its
 * first entry.
 */
package com.renvozo.chaos.dispatcher.strategy;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.danikula.videocache.PreDownLoadManager;
import com.danikula.videocache.lib3.Lib3HttpClient;
import com.renvozo.chaos.ChaosCoreService;
import com.renvozo.chaos.Constant;
import com.renvozo.chaos.dispatcher.CodecCaps;
import com.renvozo.chaos.dispatcher.bean.FileBean;
import com.renvozo.chaos.dispatcher.bean.ResponseBean;
import com.renvozo.chaos.dispatcher.strategy.IStrategy.Strategy.NetworkStrategyBean;
import com.renvozo.chaos.http.AndroidHttpProvider;
import com.renvozo.chaos.http.DispatchHttpClient;
import com.renvozo.chaos.http.IHttpProvider;
import com.renvozo.chaos.utils.DeviceUtil;
import com.renvozo.chaos.utils.Logg;
import com.renvozo.chaos.utils.MediaCodecUtils;

import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The getters and bestFileBean read mCurrentStrategy without locking; getStrategyProcessors is the
 * only synchronized method.
 */
public class StrategyImpl implements IStrategy {

    /**
     * Last AB codes accepted by settingUserABCode. It starts empty, becomes null if null is passed
     * in, and is sent as the ab_codes query value, where String.valueOf turns null into the text
     * null.
     */
    private String mUserABCodes = "";

    private static final String SP_NAME = "__sp_name_chaos_strategy__";

    private static final String SP_KEY_STRATEGY_RESPONSE = "SP_KEY_STRATEGY_RESPONSE";

    private static final int STRATEGY_CONNECT_TIMEOUT = 3000;

    private static final int STRATEGY_READ_TIMEOUT = 5000;

    /**
     * 单个视频地址的H.265允许请求的最大错误数。大于改值将放弃H.265，使用H.264
     */
    private static final int SINGLE_VIDEO_MAX_H265_ERROR = 1;

    /**
     * Same limit as the H.265 one, but for H.264: with a value of 1, a single recorded H.264 error
     * for the current video makes H.264 unavailable in bestFileBean.
     */
    private static final int SINGLE_VIDEO_MAX_H264_ERROR = 1;

    /**
     * Assigned a whole new Strategy by init or by the request task's worker thread, and not
     * changed field by field here; volatile makes the new reference visible to threads that call
     * the getters.
     */
    private volatile Strategy mCurrentStrategy = new Strategy();

    /**
     * Application context set in init; it stays null until then, and setUserAbCodes checks it to
     * know whether init has run.
     */
    private Context mContext;

    /**
     * 屏幕实际像素
     */
    private int[] mScreenPixels = null;

    /**
     * Built lazily by getStrategyProcessors; the list order is the order in which the processors
     * run.
     */
    private LinkedList<StrategyProcessor> mStrategyProcessors;

    /**
     * A value of 0 leaves the order from sortBitrateBean unchanged and 1 moves a 1080 entry to the
     * front of its codec's slots; any other value makes sortResolutionBean look for resolution 0.
     */
    private int resolutionPriority;

    @Override
    public void init(Context context, IHttpProvider provider, boolean preEnv, String abCodes) {
        mContext = context.getApplicationContext();
        mScreenPixels = DeviceUtil.getScreenPixels(context);

        // 先把缓存中的load应用上，防止某些情况下网络请求不成功。
        Strategy strategy = loadFromCache(mContext);
        // Null means nothing was cached or the cached text failed to parse, so the default
        // Strategy stays in place.
        if (strategy != null) {
            mCurrentStrategy = strategy;
        }
        settingUserABCode(abCodes);
        requestStrategy(provider, preEnv);
    }

    private boolean settingUserABCode(String abCodes) {
        // The literal text null is rejected: it is not stored and is reported as no change.
        if ("null".equals(abCodes)) {
            return false;
        }
        boolean result = false;
        // If both the old and the new codes are empty or null, nothing changed; otherwise the test
        // ignores case. For example, stored a1 and new A1 gives false, while stored a1 and new b2
        // gives true. The new value is stored in both cases.
        if (!TextUtils.isEmpty(mUserABCodes) || !TextUtils.isEmpty(abCodes)) {
            result = mUserABCodes == null || !mUserABCodes.equalsIgnoreCase(abCodes);
        }
        mUserABCodes = abCodes;
        return result;
    }

    /**
     * Runs the fetch on the shared thread-pool executor; if the task cannot be queued, the error
     * is only logged and the current strategy stays.
     */
    private void requestStrategy(IHttpProvider provider, boolean preEnv) {
        RequestAsyncTask asyncTask = new RequestAsyncTask(provider);
        String url = Constant.getStrategyUrl(preEnv);
        try {
            asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
        } catch (Throwable e) {
            if (Logg.enable()) {
                Logg.e("Put request task into task fail.", e);
            }
        }
    }

    @Override
    public String getVideoCodec() {
        return mCurrentStrategy.videoCodec;
    }

    @Override
    public int getBufferFrames(boolean isMainThread) {
        NetworkStrategyBean bean = findCurrentNetworkStrategyBean(isMainThread);
        return bean.bufferFrames;
    }

    @Override
    public int getBufferFrames() {
        return getBufferFrames(true);
    }

    @Override
    public long getSingleDownloadByteLength() {
        return getSingleDownloadByteLength(true);
    }

    @Override
    public long getSingleDownloadByteLength(boolean isMainThread) {
        NetworkStrategyBean bean = findCurrentNetworkStrategyBean(isMainThread);
        return bean.bytesDownloadOnce;
    }

    @Override
    public int getDownloadRetryCount() {
        NetworkStrategyBean bean = findCurrentNetworkStrategyBean(true);
        return bean.errorRetry;
    }

    @Override
    public long getSocketReadTimeout(boolean isMainThread, int currentRetryCount) {
        NetworkStrategyBean bean = findCurrentNetworkStrategyBean(isMainThread);
        return calculateTimeout(bean, bean.socketTimeout, currentRetryCount);
    }

    @Override
    public boolean isSupportH264HardDecode() {
        return mCurrentStrategy.isSupportH264HardDecode;
    }

    @Override
    public boolean isSupportH265HardDecode() {
        return mCurrentStrategy.isSupportH265HardDecode;
    }

    @Override
    public String getH264HardCodec() {
        return mCurrentStrategy.H264HardCodec;
    }

    @Override
    public String getH265HardCodec() {
        return mCurrentStrategy.H265HardCodec;
    }

    @Override
    public long getConnectTimeout(boolean isMainThread, int currentRetryCount) {
        NetworkStrategyBean strategyBean = findCurrentNetworkStrategyBean(isMainThread);
        return calculateTimeout(strategyBean, strategyBean.connectTimeout, currentRetryCount);
    }

    @Override
    public long getChaosConnectTimeout(){
        return mCurrentStrategy.chaosConnectTimeout;
    }

    @Override
    public long getChaosReadTimeout(){
        return mCurrentStrategy.chaosReadTimeout;
    }

    @Override
    public void setResolutionPriority(int priority) {
        resolutionPriority = priority;
    }

    @Override
    public int getResolutionPriority() {
        return resolutionPriority;
    }

    /**
     * Retry 0 returns the configured value as it is, without clamping. On later retries the value
     * is scaled by 0.5 per retry in decrease mode or 1.5 per retry otherwise, unless the bean is
     * in fixed mode; the compound assignment truncates back to long, and the result is clamped to
     * 3000..20000. Example: 8000 at retry 2 gives 18000 when increasing, and 2000 raised to 3000
     * when decreasing.
     */
    protected long calculateTimeout(NetworkStrategyBean strategyBean, long timeout, int currentRetryCount) {
        if (currentRetryCount == 0) {
            return timeout;
        }
        if (!strategyBean.isFixedMode()) {
            if (strategyBean.isDecreaseMode()) {
                timeout *= Math.pow(0.5, currentRetryCount);
            } else {
                timeout *= Math.pow(1.5, currentRetryCount);
            }
        }

        if (timeout < 3 * 1000) {
            return 3 * 1000;
        } else if (timeout > 20 * 1000) {
            return 20 * 1000;
        } else {
            return timeout;
        }
    }

    private NetworkStrategyBean findCurrentNetworkStrategyBean(boolean isMainThread) {
        boolean isPeakTime = isCurrentInPeakTime(isMainThread);
        return findNetworkStrategy(isMainThread, isPeakTime);
    }

    /**
     * The peak hours are always read from the peak bean of the same thread type, even when the
     * answer leads to the default bean; the hour comes from a default-locale calendar.
     */
    private boolean isCurrentInPeakTime(boolean isMainThread) {
        int currentHour = Calendar.getInstance(Locale.getDefault()).get(Calendar.HOUR_OF_DAY);
        NetworkStrategyBean bean = findNetworkStrategy(isMainThread, true);
        return bean.isInTimeRange(currentHour);
    }

    /**
     * Main-thread callers get peakTime or defaultTime; other callers get normalPeakTime or
     * normalDefaultTime.
     */
    private NetworkStrategyBean findNetworkStrategy(boolean isMainThread, boolean isPeakTime) {
        if (isPeakTime) {
            return isMainThread ? mCurrentStrategy.peakTime : mCurrentStrategy.normalPeakTime;
        } else {
            return isMainThread ? mCurrentStrategy.defaultTime : mCurrentStrategy.normalDefaultTime;
        }
    }

    @Override
    public long getPreloadDownloadSize() {
        NetworkStrategyBean bean = findCurrentNetworkStrategyBean(true);
        return bean.preloadDownloadSize;
    }

    @Override
    public long getPreloadTimeoutMillis() {
        NetworkStrategyBean bean = findCurrentNetworkStrategyBean(true);
        return bean.preloadTimeoutMillis;
    }

    @Override
    public int getPreloadMaxQueueSize() {
        NetworkStrategyBean bean = findCurrentNetworkStrategyBean(true);
        return bean.preloadMaxDownloadQueueSize;
    }

    @Override
    public int getPreloadSeconds() {
        return PreDownLoadManager.getInstance().getPreDownloadSeconds();
    }

    /**
     * Performs one strategy fetch, then parses and applies the result on the worker thread inside
     * doInBackground.
     */
    private class RequestAsyncTask extends AsyncTask<String, Integer, String> {

        private IHttpProvider mProvider;

        public RequestAsyncTask(IHttpProvider provider) {
            mProvider = provider;
            // A null provider falls back to AndroidHttpProvider.
            if (provider == null) {
                mProvider = new AndroidHttpProvider();
            }
        }

        @Override
        protected String doInBackground(String... voids) {
            String response = "";

            try {
                // A missing URL is handled like a failed request: the exception is logged and the
                // response stays empty.
                if (voids == null || voids.length == 0) {
                    throw new Exception("Couldn't find strategy url!");
                }

                response = requestStrategy(mProvider, voids[0]);
            } catch (Throwable e) {
                if (Logg.enable()) {
                    Logg.e("Request strategy fail.", e);
                }
            }

            // An empty or unparseable response gives null, which keeps the previous strategy; a
            // parsed one is also written to the cache because isSave is true.
            Strategy strategy = handleStrategyResponse(mContext, response != null ? response : "", true);
            if (strategy != null) {
                mCurrentStrategy = strategy;
            }

            return response;
        }
    }

    /**
     * Sends a GET request with the device properties as query parameters, using Lib3HttpClient's
     * dispatch timeout for both connect and read. Any status other than 200 yields an empty
     * string, which the caller treats as no update.
     */
    protected String requestStrategy(IHttpProvider provider, String url) throws Throwable {
        Map<String, String> map = getProperties();

        String fullUrl = buildGetUrl(url, map);

        DispatchHttpClient.Request request = new DispatchHttpClient.Request(fullUrl);
        request.setConnectTimeOut(Lib3HttpClient.getDispatchTimeout());
        request.setReadTimeOut(Lib3HttpClient.getDispatchTimeout());
        ResponseBean res = DispatchHttpClient.request(request);
        if (res.getResponseCode() == 200) {
            return res.getResponse();
        }
        return "";
    }

    private String buildGetUrl(String domain, Map<String, String> requestMap) {
        // The parameter order follows the HashMap's iteration order, so it is not fixed. Values
        // are form-encoded and keys are appended as they are; for example, domain u with {a: x y}
        // becomes u?a=x+y. A null or empty map returns the domain unchanged.
        StringBuilder sb = new StringBuilder(domain);
        if (requestMap != null && requestMap.size() > 0) {
            sb.append("?");
            boolean isFirst = true;
            Iterator<Map.Entry<String, String>> iterator = requestMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                if (isFirst) {
                    isFirst = false;
                } else {
                    sb.append("&");
                }

                try {
                    sb.append(entry.getKey()).append("=").append(URLEncoder.encode(entry.getValue()));
                } catch (Throwable e) {
                }
            }
        }
        String url = sb.toString();
        if (Logg.enable()) {
            Logg.d("Strategy full url: " + url);
        }
        return url;
    }

    /**
     * An exception stops the filling, but the partly filled map is still reported and returned, so
     * later keys such as the codec lists can be missing.
     */
    protected Map<String, String> getProperties() {
        Map<String, String> map = new HashMap<>();
        try {
            map.put("app", mContext.getPackageName());
            map.put("os_version", DeviceUtil.getAndroidVersion() + "-" + DeviceUtil.getOsVersion());
            map.put("model", DeviceUtil.getDeviceModel());
            map.put("product", DeviceUtil.getDeviceProduct());
            map.put("sdk_version", "2.0.0");
            map.put("app_version", DeviceUtil.getAppVersion(mContext));
            map.put("ab_codes", String.valueOf(mUserABCodes));
            map.put("api_level", DeviceUtil.getAndroidVersion());

            // 硬解码器信息公报
            map.put("codec_h264", new JSONArray(CodecCaps.getCacheH264().codecNames).toString());
            map.put("codec_h265", new JSONArray(CodecCaps.getCacheH265().codecNames).toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        Logg.testReport("strategy_properties", map);
        return map;
    }

    @Override
    public void setUserAbCodes(String abCodes, boolean updateNowIfChanged, IHttpProvider httpProvider, boolean isTestEnv) {
        boolean changed = settingUserABCode(abCodes);
        if (changed && updateNowIfChanged && mContext != null) {
            requestStrategy(httpProvider, isTestEnv);
        }
    }

    @Override
    public FileBean bestFileBean(int speedKbs, int videoDecodeError, int[] videoCodeErrorTimes, FileBean[] fileBeans) {
        return bestFileBean(speedKbs, videoDecodeError, mCurrentStrategy, videoCodeErrorTimes, fileBeans);
    }

    /**
     * Synchronized so that concurrent first callers build a single list. Judge1080P never stops
     * the chain and SortBitrateBeenBySpeedRate always does, so the chain ends at the sort step at
     * the latest; the two judges in between can end it earlier with a cleared or sorted list.
     */
    private synchronized List<StrategyProcessor> getStrategyProcessors() {
        if (mStrategyProcessors == null) {
            mStrategyProcessors = new LinkedList<>();
            mStrategyProcessors.add(new Judge1080P());
            mStrategyProcessors.add(new JudgeNoneSpeed());
            mStrategyProcessors.add(new JudgeSpeedHighest());
            mStrategyProcessors.add(new SortBitrateBeenBySpeedRate());
        }
        return mStrategyProcessors;
    }

    private interface StrategyProcessor {
        /**
         * @param sort           需要筛选或者排序的列表
         * @param speedReallyBps 实测网速，单位：bps
         * @param strategy       当前策略
         * @param isSupport265   是否支持265解码
         * @return true：拦截后续处理。
         */
        boolean process(LinkedList<FileBean> sort, long speedReallyBps, Strategy strategy, boolean isSupport265);
    }

    /**
     * Removes every 1080 entry when the global 1080P switch is off, and always lets the next
     * processor run.
     */
    private class Judge1080P implements StrategyProcessor {
        @Override
        public boolean process(LinkedList<FileBean> sort, long speedReallyBps, Strategy strategy, boolean isSupport265) {
            if (!ChaosCoreService.is1080PEnable) {
                Iterator<FileBean> iterator = sort.iterator();
                while (iterator.hasNext()) {
                    FileBean n = iterator.next();
                    if (n.getResolution() == 1080) {
                        iterator.remove();
                    }
                }
            }
            return false;
        }
    }

    /**
     * Handles a zero or negative speed in quality-first mode. Without H.265 support the list is
     * cleared, which makes bestFileBean return null. With support, H265 entries come first, and
     * within a codec higher bitrates come first. In both cases the chain stops.
     */
    private class JudgeNoneSpeed implements StrategyProcessor {
        @Override
        public boolean process(LinkedList<FileBean> sort, long speedReallyBps, Strategy strategy, boolean isSupport265) {
            //没网速
            if (speedReallyBps <= 0 && strategy.isQualityFirst()) {
                if (!isSupport265) {
                    sort.clear();
                } else {
                    Collections.sort(sort, new Comparator<FileBean>() {
                        @Override
                        public int compare(FileBean o1, FileBean o2) {
                            if (!o1.getCodec().equals(o2.getCodec())) {
                                if ("H265".equals(o1.getCodec())) {
                                    return -1;
                                }
                                return 1;
                            }
                            if (o1.getBitrate() > o2.getBitrate()) {
                                return -1;
                            }
                            return 1;
                        }
                    });
                }
                return true;
            }
            return false;
        }
    }

    /**
     * In quality-first mode without H.265 support, if even the highest-bitrate H264 entry is at or
     * below the measured speed, the list is cleared and the chain stops, so bestFileBean returns
     * null. Example: a top H264 bitrate of 1,500,000 against a speed of 2,048,000 gives an empty
     * list.
     */
    private class JudgeSpeedHighest implements StrategyProcessor {

        @Override
        public boolean process(LinkedList<FileBean> sort, long speedReallyBps, Strategy strategy, boolean isSupport265) {
            //网速满足大于最高码率要求，并且是质量优先，设备不支持265
            if (strategy.isQualityFirst() && !isSupport265) {
                FileBean max = findMaxBitrate(sort, "H264");
                if (max != null && max.getBitrate() <= speedReallyBps) {
                    sort.clear();
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * The target bitrate is the speed divided by speedRate. H265 entries (case ignored) sort
     * before other codecs. Within a codec, cost-first mode puts entries below the target before
     * entries above it, and after that the entry closer to the target comes first. Example: speed
     * 2,048,000 and speedRate 2 give a target of 1,024,000. Bitrates 900,000 and 1,100,000 put
     * 900,000 first in cost-first mode, but otherwise 1,100,000 comes first, being 76,000 away
     * against 124,000. This processor always stops the chain.
     */
    private class SortBitrateBeenBySpeedRate implements StrategyProcessor {

        @Override
        public boolean process(LinkedList<FileBean> sort, long speedReallyBps, final Strategy strategy, boolean isSupport265) {
            if (sort.size() > 1) {
                final long bestVideoBitrate = speedReallyBps / strategy.speedRate;
                Collections.sort(sort, new Comparator<FileBean>() {
                    @Override
                    public int compare(FileBean o1, FileBean o2) {
                        if (!o1.getCodec().equals(o2.getCodec())) {
                            //H265排在前面
                            if ("H265".equalsIgnoreCase(o1.getCodec())) {
                                return -1;
                            } else {
                                return 1;
                            }
                        }

                        long f1 = bestVideoBitrate - o1.getBitrate();
                        long f2 = bestVideoBitrate - o2.getBitrate();
                        if (strategy.isCostFirst()) {
                            //一个正，一个负的话，则谁正数谁在前
                            if (f1 > 0 && f2 < 0 || f1 < 0 && f2 > 0) {
                                if (f1 > 0) {
                                    return -1;
                                }
                                return 1;
                            }
                        }

                        //两个一正一负，或者两个都为正，则哪个大哪个在后面
                        long diff = (Math.abs(f1) - Math.abs(f2));
                        if (diff > 0) {
                            return 1;
                        }

                        return -1;
                    }
                });
            }
            return true; // 拦截
        }
    }

    /**
     * Applies the resolution preference to H264 and H265 entries separately, in place, and returns
     * the same array; a null array passes through unchanged.
     */
    protected FileBean[] sortResolutionBean(FileBean[] fileBeans, int resolution){
        sortResolutionBean(fileBeans, resolution, "H264");
        sortResolutionBean(fileBeans, resolution, "H265");
        return fileBeans;
    }

    /**
     * Collects, in order, the positions of this codec's entries up to the first one at the target
     * resolution, puts that entry first and writes the collected entries back into those
     * positions. The match thus takes the codec's first slot, the entries before it each move down
     * one slot, and later entries are untouched. Example: H264 at positions 0, 2, 3 with 720,
     * 1080, 480 becomes 1080, 720, 480. With no match the order stays the same.
     */
    private FileBean[] sortResolutionBean(FileBean[] fileBeans, int resolution, String codec){
        if(resolution == 0){
            return fileBeans;
        }
        int targetResolution = 0;
        if(resolution == 1) {
            targetResolution = 1080;
        }

        List<Integer> targetBeanIndex = new LinkedList<>();
        LinkedList<FileBean> targetBean = new LinkedList<>();
        if(fileBeans != null && fileBeans.length > 0) {
            for(int i = 0; i < fileBeans.length; i++) {
                if(codec.equalsIgnoreCase(fileBeans[i].getCodec())){
                    targetBeanIndex.add(i);
                    if(fileBeans[i].getResolution() == targetResolution){
                        targetBean.addFirst(fileBeans[i]);
                        break;
                    }
                    targetBean.add(fileBeans[i]);
                }
            }
            for(int i = 0; i < targetBeanIndex.size(); i++){
                fileBeans[targetBeanIndex.get(i).intValue()] = targetBean.get(i);
            }
        }

        return fileBeans;
    }

    /**
     * Returns null when nothing passes the codec filter; otherwise it returns the processor
     * chain's result, which is an empty array if a processor cleared the list.
     */
    protected FileBean[] sortBitrateBean(boolean isSupport265, boolean is264OK, Strategy strategy, long speedReallyBps, FileBean[] fileBeans) {
        AtomicInteger undecodableH265Count = new AtomicInteger(0);
        LinkedList<FileBean> sort = parseUrlBeanVideoBitrate(fileBeans, isSupport265, is264OK, undecodableH265Count);
        if (fileBeans == null || fileBeans.length == 0 || sort == null || sort.isEmpty()) {
            return null;
        }

        for (StrategyProcessor processor : getStrategyProcessors()) {
            if (processor.process(sort, speedReallyBps, strategy, isSupport265)) {
                break;
            }
        }

        FileBean[] result = new FileBean[sort.size()];
        sort.toArray(result);

        return result;
    }

    /**
     * The codec match ignores case. Returns null when no entry has that codec; among equal maxima,
     * the first one wins.
     */
    private FileBean findMaxBitrate(List<FileBean> fileBeans, String codec) {
        FileBean max = null;
        for (FileBean mom : fileBeans) {
            if (codec.equalsIgnoreCase(mom.getCodec())) {
                if (max == null || mom.getBitrate() > max.getBitrate()) {
                    max = mom;
                }
            }
        }
        return max;
    }

    /**
     * Uses an exact, case-sensitive match; a null target, a null array or an empty array gives
     * false.
     */
    private boolean isArrayContains(String[] array, String target){
        if(target == null || array == null || array.length <= 0){
            return false;
        }

        for(String a : array){
            if(target.equals(a)){
                return true;
            }
        }
        return false;
    }


    /**
     * Index 1 holds the H264 error count and index 0 is used for any other codec; a null array or
     * one shorter than two counts as no errors.
     */
    private int findVideoCodeErrorCount(int[] videoCodeErrorTimes, String codec){
        if(videoCodeErrorTimes == null || videoCodeErrorTimes.length < 2){
            return 0;
        }

        if("H264".equals(codec)){
            return videoCodeErrorTimes[1];
        }
        return videoCodeErrorTimes[0];
    }

    /**
     * Chooses the variant to play for one video. H.265 is allowed only when the strategy supports
     * it, the overall decode-error count is at most maxH265RetryCount and this video has no H.265
     * errors. H.264 is allowed only when this video has no H.264 errors. A null result means
     * either that no entry was usable or that a processor emptied the list.
     */
    public FileBean bestFileBean(int speedKbs, int videoDecodeError, Strategy strategy, int[] videoCodeErrorTimes, FileBean[] fileBeans) {
        if (Logg.enable()) {
            Logg.d("speedKbs:" + speedKbs + " H265Error:" + videoDecodeError + " strategy:" + strategy);
        }

        if (fileBeans == null || fileBeans.length == 0) {
            Logg.w("bestFileBean => urls is null or empty!");
            return null;
        }

        boolean is265Available = strategy.isSupportH265() && videoDecodeError <= strategy.maxH265RetryCount
                && findVideoCodeErrorCount(videoCodeErrorTimes, "H265") < SINGLE_VIDEO_MAX_H265_ERROR;
        boolean is264Available = findVideoCodeErrorCount(videoCodeErrorTimes, "H264") < SINGLE_VIDEO_MAX_H264_ERROR;
        // speedKbs is multiplied by 1024 to give the speed the processors compare against; for
        // example, 500 becomes 512,000.
        FileBean[] sortedArray = sortBitrateBean(is265Available, is264Available, strategy, speedKbs * 1024, fileBeans);
        sortedArray = sortResolutionBean(sortedArray, resolutionPriority);
        if (Logg.enable()) {
            Logg.d("bestFileBean isSupport265:" + is265Available + ",isSupportH264:"+is264Available);
            Logg.d("fileBeans=" + Arrays.toString(sortedArray));
        }

        if (sortedArray == null){
            if (Logg.enable()) {
                Logg.d("Parse bitrate fail!");
            }
            return null;
        }
        if (sortedArray.length == 0){
            if (Logg.enable()) {
                Logg.w("Network speed higher than max bitrate and we not support H265!");
            }
            return null;
        }
        // The first entry after both sorts is the chosen file.
        return sortedArray[0];
    }

    /**
     * Parses the JSON into a new Strategy, using defaults for missing keys. Null or empty input,
     * or any parse error, gives null, so callers keep the strategy they already have.
     */
    private static Strategy handleStrategyResponse(Context context, String response, boolean isSave) {
        if (response == null || response.isEmpty()) {
            return null;
        }

        try {
            Strategy strategy = new Strategy();
            JSONObject jsonObject = new JSONObject(response);

            strategy.speedRate = jsonObject.optInt("SpeedRate");
            // SpeedRate is raised to at least 1, which keeps the divisor in
            // SortBitrateBeenBySpeedRate nonzero for parsed strategies.
            if (strategy.speedRate < 1) {
                strategy.speedRate = 1;
            }

            strategy.strategyMode = jsonObject.optInt("Strategy");
            // Only modes 0 and 1 are accepted; any other value falls back to 0.
            if ((strategy.strategyMode != 1) && (strategy.strategyMode != 0)) {
                strategy.strategyMode = 0;
            }

            strategy.videoCodec = jsonObject.optString("VideoCoding");
            if (TextUtils.isEmpty(strategy.videoCodec)) {
                strategy.videoCodec = "H264";
            }

            strategy.maxH265RetryCount = jsonObject.optInt("H265Retry");
            strategy.isSupportH264HardDecode = jsonObject.optBoolean("H264HardDecoding", false);
            strategy.isSupportH265HardDecode = jsonObject.optBoolean("H265HardDecoding", false);

            //硬解码器信息公报
            JSONArray jsonAryH264Codec = jsonObject.optJSONArray("AvailableH264Codec");
            JSONArray jsonAryH265Codec = jsonObject.optJSONArray("AvailableH265Codec");
            // A hard-decoding flag is forced off when the server lists no decoder for that codec;
            // otherwise the first listed decoder name is kept.
            if (jsonAryH264Codec != null && jsonAryH264Codec.length() > 0) {
                strategy.H264HardCodec = jsonAryH264Codec.optString(0);
            } else {
                strategy.isSupportH264HardDecode = false;
            }
            if (jsonAryH265Codec != null && jsonAryH265Codec.length() > 0) {
                strategy.H265HardCodec = jsonAryH265Codec.optString(0);
            } else {
                strategy.isSupportH265HardDecode = false;
            }

            // The decode support is pushed to MediaCodecUtils as a side effect of parsing,
            // including when init loads the cached response.
            if (context != null) {
                MediaCodecUtils.updateSupportStatus(context, strategy.isSupportH264HardDecode, strategy.isSupportH265HardDecode);
            }else{
                Logg.w("handleStrategyResponse fail. context is null.");
            }

            //ChaosNetwork策略
            JSONObject chaosObj = jsonObject.optJSONObject("ChaosNetwork");
            // The ChaosNetwork timeouts fall back to the Strategy's own values and are also set as
            // Lib3HttpClient's dispatch timeout, which requestStrategy uses for the next fetch.
            if(chaosObj != null){
                strategy.chaosConnectTimeout = chaosObj.optLong("ConnectTimeout", strategy.chaosConnectTimeout);
                strategy.chaosReadTimeout = chaosObj.optLong("SocketTimeout", strategy.chaosReadTimeout);
                Lib3HttpClient.setDispatchTimeOut(strategy.chaosConnectTimeout, strategy.chaosReadTimeout);
            }

            //Network策略
            JSONObject jsonObj = jsonObject.optJSONObject("Network");
            // Each of the four network sets is replaced only when its object is present; default
            // and high feed the main-thread beans, and the -normal keys feed the others. Missing
            // sets keep the Strategy defaults.
            if (jsonObj != null) {
                JSONObject defaultObj = jsonObj.optJSONObject("default");
                if (defaultObj != null) {
                    strategy.defaultTime = createNetworkStrategyBean(defaultObj);
                }

                JSONObject peakObj = jsonObj.optJSONObject("high");
                if (peakObj != null) {
                    strategy.peakTime = createNetworkStrategyBean(peakObj);
                }

                JSONObject normalDefaultObj = jsonObj.optJSONObject("default-normal");
                if(normalDefaultObj != null){
                    strategy.normalDefaultTime = createNetworkStrategyBean(normalDefaultObj);
                }

                JSONObject normalPeakObj = jsonObj.optJSONObject("high-normal");
                if (normalPeakObj != null) {
                    strategy.normalPeakTime = createNetworkStrategyBean(normalPeakObj);
                }
            }

            // The text is saved only after a full parse, so the cache holds the raw text of the
            // last response that parsed; the cache-load path passes false so it does not rewrite
            // the same text.
            if (isSave) {
                saveToCache(context, response);
            }

            return strategy;
        } catch (Throwable e) {
            if(Logg.enable()){
                Logg.e("Parse strategy error!", e);
            }
        }
        return null;
    }

    private static void saveToCache(Context context, String response) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        // apply writes to disk asynchronously.
        sp.edit().putString(SP_KEY_STRATEGY_RESPONSE, response).apply();
    }

    private static Strategy loadFromCache(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        // The empty default makes handleStrategyResponse return null when nothing is cached.
        String response = sp.getString(SP_KEY_STRATEGY_RESPONSE, "");
        return handleStrategyResponse(context, response, false);
    }

    /**
     * Each key falls back to the value the new bean already holds. RetryStrategy is limited to 0,
     * 1 or 2, and any other value becomes 0.
     */
    private static NetworkStrategyBean createNetworkStrategyBean(JSONObject jsonObject) {
        NetworkStrategyBean bean = new NetworkStrategyBean();
        bean.bufferFrames = jsonObject.optInt("BufferFrames", bean.bufferFrames);
        bean.bytesDownloadOnce = jsonObject.optLong("BytesDownloadOnce", bean.bytesDownloadOnce);
        bean.connectTimeout = jsonObject.optLong("ConnectTimeout", bean.connectTimeout);
        bean.socketTimeout = jsonObject.optLong("SocketTimeout", bean.socketTimeout);
        bean.errorRetry = jsonObject.optInt("Retry", bean.errorRetry);
        bean.retryMode = jsonObject.optInt("RetryStrategy", bean.retryMode);
        bean.timeRange = jsonObject.optString("TimeRange", bean.timeRange);
        if (bean.retryMode != 2 && bean.retryMode != 1 && bean.retryMode != 0) {
            bean.retryMode = 0;
        }

        bean.preloadDownloadSize = jsonObject.optLong("PreDownloadBytes", bean.preloadDownloadSize);
        bean.preloadMaxDownloadQueueSize = jsonObject.optInt("PreDownloadQueue", bean.preloadMaxDownloadQueueSize);
        bean.preloadTimeoutMillis = jsonObject.optLong("PreDownloadTimeout", bean.preloadTimeoutMillis);

        return bean;
    }

    /**
     * Keeps the input order. H.265 entries, as judged by Constant.isH265, are dropped when H.265
     * is unavailable, and all other entries are dropped when H.264 is unavailable. The counter
     * goes up once for each H.265 entry kept.
     */
    private LinkedList<FileBean> parseUrlBeanVideoBitrate(FileBean[] fileBeans, boolean isSupport265, boolean isSupport264,  AtomicInteger undecodableH265Count) {
        if (fileBeans == null || fileBeans.length == 0) {
            return null;
        }

        LinkedList<FileBean> sort = new LinkedList<>();
        for (FileBean one : fileBeans) {
            if (Constant.isH265(one.getCodec())) {
                if (!isSupport265) {
                    continue;
                }
                undecodableH265Count.getAndIncrement();
            } else {
                if (!isSupport264) {
                    continue;
                }
            }
            sort.add(one);
        }

        return sort;
    }
}
