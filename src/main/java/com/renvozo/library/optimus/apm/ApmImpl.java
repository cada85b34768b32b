/*
 * Implements the Apm upload entry points. Each upload method except preUpload wraps its data,
 * files and listener in an ApmRunnable, which runs inline for sync calls or on ThreadUtils for
 * async ones. The runnable passes a fixed series of gates, compresses and uploads any files
 * through FileUploader, then processes the payload with DataSecurity and POSTs it through
 * ApmHttpCall. When caching is enabled, failed or switched-off uploads go into DataCache, and
 * insert() writes straight to it. activeCached() replays cached entries through CacheRunnable,
 * which drops entries by age or by retry count.
 */
package com.renvozo.library.optimus.apm;

import android.app.Application;
import android.content.Context;
import android.util.ArrayMap;

import com.renvozo.library.optimus.apm.File.ApmFile;
import com.renvozo.library.optimus.apm.File.FileUploader;
import com.renvozo.library.optimus.apm.cache.DataCache;
import com.renvozo.library.optimus.apm.dp.DataSecurity;
import com.renvozo.library.optimus.apm.http.DefaultApmHttpClient;
import com.renvozo.library.optimus.apm.http.MPuffHolder;
import com.renvozo.library.optimus.apm.utils.ApmLogger;
import com.renvozo.library.optimus.apm.utils.CompressUtil;
import com.renvozo.library.optimus.apm.utils.NetworkUtils;
import com.renvozo.library.optimus.apm.utils.ThreadUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

class ApmImpl extends Apm {

    /**
     * Built once from the config's app key, RSA key, encrypt version and password. It turns raw
     * data into the bytes that are posted or cached.
     */
    private final DataSecurity mDataSecurity;

    /**
     * Holds the size of the current replay batch and is handed to each CountDownApmStateListener.
     * activeCached refuses to start another batch while it is above zero.
     */
    private AtomicInteger mUploadingCount = new AtomicInteger(0);

    /**
     * Static, so all instances share it. Stamped whenever a runnable reaches handleUploadClose or
     * afterUpload, and read by checkAndActiveCached to space replays.
     */
    private static long sLastUploadTime;

    public ApmImpl(Context context, Builder builder) {
        Application application = (Application) context.getApplicationContext();
        // The default config must be in place before DataSecurity reads its keys a few lines
        // below.
        if (builder.mConfig == null) {
            builder.mConfig = ApmConfig.createDefaultConfig(application);
        }

        if(builder.mApmProxyClient==null){
            mApmProxyClient=new DefaultApmHttpClient();
        }else {
            mApmProxyClient=builder.mApmProxyClient;
        }
        mApmContext = new ApmContext(application, builder);
        mDataSecurity = new DataSecurity(builder.mConfig.getAppKey(), builder.mConfig.getRsaKey(),
                (short) builder.mConfig.getEncryptVersion(), builder.mConfig.getPassword());

        // Reapplies the current values of mOnlyUploadFileInWifi and mUploadWithoutFile through
        // their setters, now that the context exists.
        setOnlyUploadFileInWifi(application,mOnlyUploadFileInWifi);
        setUploadWithoutFile(mUploadWithoutFile);

        if (ApmLogger.isLogOpen()) {
            ApmLogger.d("ApmImpl init() call and akey="+builder.mConfig.getAppKey());
        }
    }

    @Override
    public ApmResponse uploadSync(String logType, byte[] data, List<ApmFile> files, ApmStateListener apmStateListener) {
        // Null data becomes an empty array so later processing never sees null. The runnable runs
        // on the caller's thread, and its mResponse is the result.
        if(data==null){
            data="".getBytes();
        }
        ApmRealCall call=new ApmRealCall();
        ApmRunnable runnable = new ApmRunnable(call, logType, data, files, apmStateListener);
        runnable.run();
        return runnable.mResponse;
    }

    @Override
    public void uploadAsync(String logType, byte[] data, List<ApmFile> files, ApmStateListener apmStateListener) {
        if(data==null){
            data="".getBytes();
        }
        ApmRealCall call=new ApmRealCall();
        ApmRunnable runnable = new ApmRunnable(call, logType, data, files, apmStateListener);
        // Runs on a worker thread, so the caller gets no response, only listener callbacks.
        ThreadUtils.execute(runnable);
    }

    @Override
    public void insert(String logType, byte[] data) {
        if(data==null){
            data="".getBytes();
        }
        // Inputs longer than 2097024 bytes are logged and dropped with no listener call and no
        // cache write. Smaller ones are processed and cached on a worker thread.
        if (data.length > 2097024) {
            ApmLogger.e("input size too long = " + data.length);
            return;
        }
        InsertCacheRunnable insertCacheRunnable = new InsertCacheRunnable(logType, data);
        ThreadUtils.execute(insertCacheRunnable);
    }

    @Override
    public void upload(ApmRequest request, ApmStateListener apmStateListener) {
        // A null request is ignored silently, while uploadSync(ApmRequest) returns an
        // empty-request error instead.
        if (request == null) {
            return;
        }
        byte[] data=request.getData();
        if(data==null){
            data="".getBytes();
        }
        // Uses the request's own call, so cancelling the request cancels this upload. isAsync
        // picks a worker thread or the caller's thread.
        ApmRunnable runnable = new ApmRunnable(request.mCall, request.getLogType(), data, request.getFiles(), apmStateListener);
        if (request.isAsync()) {
            ThreadUtils.execute(runnable);
        } else {
            runnable.run();
        }
    }

    @Override
    public ApmResponse uploadSync(ApmRequest request) {
        return uploadSync(request,null);
    }

    @Override
    public ApmResponse uploadSync(ApmRequest request,ApmStateListener apmStateListener) {
        if (request == null) {
            return ErrorResponseFactory.emptyRequest();
        }
        byte[] data=request.getData();
        if(data==null){
            data="".getBytes();
        }
        ApmRunnable runnable = new ApmRunnable(request.mCall, request.getLogType(), data, request.getFiles(), apmStateListener);
        runnable.run();
        return runnable.mResponse;
    }

    @Override
    public ApmResponse preUpload(ApmRequest request,ApmStateListener apmStateListener) {
        if (request == null) {
            return ErrorResponseFactory.emptyRequest();
        }
        // Runs inline and passes only the request's files and call. The data payload is not used
        // here.
        PreUploadRunnable runnable = new PreUploadRunnable(this,request.mCall,request.getFiles(),apmStateListener);
        runnable.run();
        return runnable.getResponse();
    }

    /**
     * Synchronized so two triggers cannot both pass the zero check and launch the same entries
     * twice. Does nothing while the upload switch is closed or a batch is still counting down.
     * Otherwise every cached entry gets its own CacheRunnable and ApmRealCall, all sharing one
     * timestamp so each age is measured from the same instant.
     */
    @Override
    public synchronized void activeCached() {
        if(!ApmConstants.isUploadOpen()){
            ApmLogger.d("can't re-upload now..");
            return;
        }
        if(mUploadingCount.get()>0){
            ApmLogger.d("activeCached upload retry waiting..");
            return;
        }
        List<DataCache.CacheBean> cacheBeans = DataCache.get().readCaches();
        final long currentTime=System.currentTimeMillis();
        final boolean isTest=getApmContext().isTest();
        if (cacheBeans != null && cacheBeans.size() > 0) {
            ApmLogger.d(String.format("cache upload size = %d", cacheBeans.size()));
            final int needUploadCount=cacheBeans.size();
            // Set before any runnable is queued, so the count is in place before any listener can
            // touch it.
            mUploadingCount.set(needUploadCount);
            for (DataCache.CacheBean cacheBean : cacheBeans) {
                CacheRunnable cacheRunnable = new CacheRunnable(new ApmRealCall(),cacheBean,isTest,currentTime,
                        new CountDownApmStateListener(mUploadingCount,cacheBean.tag));
                ThreadUtils.execute(cacheRunnable);
            }
        }
    }

    /**
     * Returns an empty string when no context exists. FileUploader uses the value as its upload
     * key.
     */
    String getUploadKey(){
        if(mApmContext!=null){
            return mApmContext.getUploadKey();
        }
        return "";
    }

    /**
     * Triggers a replay only when the network is up and either more than 10000 ms have passed
     * since the last upload attempt or at least 10 entries are cached. Example: 3 s after an
     * upload with 12 cached entries, the first test fails but the second calls activeCached.
     */
    private void checkAndActiveCached() {
        if (NetworkUtils.isNetworkEnable(getContext())) {
            if (System.currentTimeMillis() - sLastUploadTime > 10000) {
                activeCached();
            } else if (DataCache.get().getCachesDataCount() >= 10) {
                activeCached();
            }
        }
    }

    /**
     * Carries one upload through the gates, the file upload and the POST, and mResponse holds the
     * outcome for synchronous callers. Subclasses change behaviour through preApmUploadInterrupt,
     * getProcessedData and handleHttpResponse.
     */
    private class ApmRunnable implements Runnable {

        private ApmRealCall call;

        private DataCache dataCache;

        private String logType;

        private byte[] data;

        private List<ApmFile> files;

        private ApmResponse mResponse;

        private ApmStateListener apmStateListener;

        ApmRunnable(ApmRealCall call, String logType, byte[] data, List<ApmFile> files, ApmStateListener apmStateListener) {
            this.call = call;
            this.logType = logType;
            this.data = data;
            this.files = files;
            this.dataCache = DataCache.get();
            this.apmStateListener = apmStateListener;
        }

        @Override
        public void run() {
            String threadName = Thread.currentThread().getName();
            try {
                Thread.currentThread().setName("apm_" + threadName);
                doRun();
            } catch (Throwable e) {
                ApmLogger.e("do run", e);
                if (this instanceof CacheRunnable && apmStateListener != null) {
                    apmStateListener.onComplete(false, mResponse);
                }
                if (mApmContext != null && mApmContext.isTest()) {
                    throw e;
                }
            } finally {
                Thread.currentThread().setName(threadName);
            }
        }

        public void doRun() {

            if (ApmLogger.isLogOpen()) {
                ApmLogger.d("apm start. " + Integer.toHexString(hashCode()));
            }

            // The gates run in this order, and each ends the run with onComplete(false): the
            // interrupt hook (before onStart, with a null response), cancel, the upload switch,
            // GDPR, then the strategy filter.
            boolean isInterrupt = preApmUploadInterrupt();
            if (isInterrupt) {
                if (ApmLogger.isLogOpen()) {
                    ApmLogger.d("apm is interrupted! " + Integer.toHexString(hashCode()));
                }
                if(apmStateListener!=null){
                    apmStateListener.onComplete(false,null);
                }
                return;
            }

            if(apmStateListener!=null){
                apmStateListener.onStart();
            }

            if(call.isCanceled()){
                if(ApmLogger.isLogOpen()){
                    ApmLogger.d("apm canceled. 0");
                }
                mResponse=ErrorResponseFactory.callCanceled();
                if(apmStateListener!=null){
                    apmStateListener.onComplete(false, mResponse);
                }
                return;
            }

            // With the switch closed, handleUploadClose picks the response, may cache the data and
            // fires the listener itself.
            if (!ApmConstants.isUploadOpen()) {
                mResponse = handleUploadClose(call);
                if (ApmLogger.isLogOpen()) {
                    ApmLogger.d("apm close upload run() end. " + Integer.toHexString(hashCode()));
                }
                return;
            }

            if (mApmContext.isGDPR()) {
                if (ApmLogger.isLogOpen()) {
                    ApmLogger.d("apm isGDPR. canceled. 1");
                }
                mResponse = ErrorResponseFactory.callCanceledByGDPR();
                if(apmStateListener!=null){
                    apmStateListener.onComplete(false, mResponse);
                }
                return;
            }

            if (ApmFilterStrategy.checkStrategyFilter(mApmContext, logType)) {
                mResponse = ErrorResponseFactory.callCanceledByStrategy();
                if(apmStateListener!=null){
                    apmStateListener.onComplete(false, mResponse);
                }
                return;
            }

            // A null or empty list skips compression and goes straight to afterUpload(null).
            boolean hasFiles = files != null && files.size() != 0;
            if (hasFiles) {
                if (ApmLogger.isLogOpen()) {
                    ApmLogger.d("apm file compress start... filesize=" + files.size());
                }
                // Compression may create new temporary files. They are deleted here on cancel, and
                // otherwise after the upload whatever its outcome.
                List<File> compressednewFiles = CompressUtil.compressApmFileIfNeeded(files, false,call);

                if (call.isCanceled()) {
                    mResponse = ErrorResponseFactory.callCanceled();
                    if (compressednewFiles != null) {
                        for (File file : compressednewFiles) {
                            file.delete();
                        }
                    }
                    if(apmStateListener!=null){
                        apmStateListener.onComplete(false, mResponse);
                    }
                    return;
                }
                
                if(apmStateListener!=null){
                    apmStateListener.onPreUploadFile(files);
                }
                FileUploader fileUploader = new FileUploader(files, getUploadKey());
                if (ApmLogger.isLogOpen()) {
                    ApmLogger.d("apm file mid 01...");
                }

                // Registers the uploader so cancel() on the call reaches it during startUpload.
                // callFinish clears it once startUpload returns.
                call.callStart(fileUploader);

                if (ApmLogger.isLogOpen()) {
                    ApmLogger.d("apm file mid 02...");
                }

                // If the call is cancelled before this point, neither startUpload nor afterUpload
                // runs. mResponse stays null and this path sends no onComplete.
                if (!call.isCanceled()) {
                    ArrayList<JSONObject> fileResultList = fileUploader.startUpload(MPuffHolder.INSTANCE.getMPuff(getContext(), getApmContext().isTest()), getApmContext(), mUploadResultCache, mOnlyUploadFileInWifi,call.getExceptionsList());

                    call.callFinish();
                    if (ApmLogger.isLogOpen()) {
                        ApmLogger.d("apm file mid 03...");
                    }
                    mResponse = afterUpload(fileResultList,call);

                    if (ApmLogger.isLogOpen()) {
                        ApmLogger.d("apm file mid 04...");
                    }
                }

                if (compressednewFiles != null) {
                    for (int i = 0; i < compressednewFiles.size(); i++) {
                        File file = compressednewFiles.get(i);
                        file.delete();
                        if (ApmLogger.isLogOpen()) {
                            ApmLogger.d("apm file delete " + file.getPath());
                        }

                    }
                }

            } else {
                mResponse = afterUpload(null,call);
            }

            if (ApmLogger.isLogOpen()) {
                ApmLogger.d("apm run() end. " + Integer.toHexString(hashCode()));
            }
        }

        /**
         * Stamps sLastUploadTime first. A cancelled call gets a cancel response. When files are
         * present, zero successes are reported, and if uploading without files is off the run
         * stops with an error response. Otherwise the processed data is cached for a later replay
         * when caching is enabled, and a switch-closed response is returned.
         */
        protected ApmResponse handleUploadClose(ApmRealCall call) {
            sLastUploadTime = System.currentTimeMillis();

            if(call.isCanceled()){
                ApmResponse apmResponse=ErrorResponseFactory.callCanceled();
                if(ApmLogger.isLogOpen()){
                    ApmLogger.d("apm canceled. 2");
                }
                if(apmStateListener!=null){
                    apmStateListener.onComplete(false, apmResponse);
                }
                return apmResponse;
            }

            if(files!=null){
                if(apmStateListener!=null){
                    int fileSize=files.size();
                    if(ApmLogger.isLogOpen()){
                        ApmLogger.d("apm onUploadFileComplete fileSize="+fileSize+" successCount=0");
                    }
                    apmStateListener.onUploadFileComplete(fileSize,0);
                }

                if(!mUploadWithoutFile){
                    ApmResponse apmResponse=new ApmResponse();
                    apmResponse.setExceptionsList(call.getExceptionsList());
                    apmResponse.setErrorInfo("upload close so upload without file : false");
                    if(ApmLogger.isLogOpen()){
                        ApmLogger.d("apm onComplete, "+apmResponse.getErrorInfo());
                    }
                    if(apmStateListener!=null){
                        apmStateListener.onComplete(false, apmResponse);
                    }
                    return apmResponse;
                }

            }

            if (getApmContext().isCacheEnable()) {
                // Processed with no file results, since no files were uploaded.
                byte[] postData = getProcessedData(null);
                ApmLogger.d("upload close! cache for next upload, logType=" + logType);
                dataCache.put(logType, postData);
            } else {
                ApmLogger.d("upload close! and there is not cache, close");
            }
            ApmResponse apmResponse = ErrorResponseFactory.callCanceledBySwitch();
            if(apmStateListener!=null){
                apmStateListener.onComplete(false, apmResponse);
            }
            return apmResponse;
        }

        /**
         * Stamps sLastUploadTime. If the call was cancelled, returns a cancel response that still
         * carries the file results. For file uploads it reports counts and, when uploading without
         * files is off, needs at least one file result. Then it notifies the proxy client, builds
         * the payload from the data plus the file results, POSTs it through a new ApmHttpCall and
         * lets handleHttpResponse deal with a failure.
         */
        protected ApmResponse afterUpload(final ArrayList<JSONObject> fileUploadResult,ApmRealCall call) {
            sLastUploadTime = System.currentTimeMillis();

            if(ApmLogger.isLogOpen()){
                ApmLogger.d("apm afterUpload start...");
            }

            if(call.isCanceled()){
                ApmResponse apmResponse=ErrorResponseFactory.callCanceled();
                apmResponse.setExceptionsList(call.getExceptionsList());
                apmResponse.setFileUploadResult(fileUploadResult);
                if(ApmLogger.isLogOpen()){
                    ApmLogger.d("apm canceled. 2");
                }
                if(apmStateListener!=null){
                    apmStateListener.onComplete(false, apmResponse);
                }
                return apmResponse;
            }

            // 此处处理的是文件上传类型回调，直接进行后续的网络上传
            if(files!=null){
                if(apmStateListener!=null){
                    int fileSize=files.size();
                    // Counts result objects as successes. Example: 3 files with 2 results reports
                    // (3, 2).
                    int successCount=fileUploadResult==null?0:fileUploadResult.size();
                    if(ApmLogger.isLogOpen()){
                        ApmLogger.d("apm onUploadFileComplete fileSize="+fileSize+" successCount="+successCount);
                    }
                    apmStateListener.onUploadFileComplete(fileSize,successCount);
                }

                if(!mUploadWithoutFile){
                    // A non-null but empty file list also arrives here with no results, so it
                    // fails when uploading without files is off.
                    if(fileUploadResult==null||fileUploadResult.isEmpty()){
                        ApmResponse apmResponse=new ApmResponse();
                        apmResponse.setExceptionsList(call.getExceptionsList());
                        apmResponse.setErrorInfo("upload without file : false");
                        if(ApmLogger.isLogOpen()){
                            ApmLogger.d("apm onComplete, "+apmResponse.getErrorInfo());
                        }
                        if(apmStateListener!=null){
                            apmStateListener.onComplete(false, apmResponse);
                        }
                        return apmResponse;
                    }
                }
            }

            mApmProxyClient.afterFileUploadComplete(fileUploadResult);

            /*
             * 数据post阶段开始
             */
            byte[] postData = getProcessedData(fileUploadResult);

            // A new ApmHttpCall per attempt. It registers with call, so a cancel aborts the HTTP
            // request.
            ApmHttpCall apmHttpCall=new ApmHttpCall(mApmProxyClient);
            // Returns null if the call was cancelled just before posting, and handleHttpResponse
            // skips null.
            ApmResponse apmResponse = apmHttpCall.call(mApmContext,call,postData,fileUploadResult,apmStateListener);

            handleHttpResponse(apmResponse,postData);

            if(ApmLogger.isLogOpen()){
                ApmLogger.d("apm afterUpload end...");
            }
            return apmResponse;
        }

        /**
         * Passes the current time, logType, raw data and file results to DataSecurity.
         * CacheRunnable overrides this to resend its stored bytes unchanged.
         */
        protected byte[] getProcessedData(ArrayList<JSONObject> fileResultList) {
            return mDataSecurity.process(mApmContext, System.currentTimeMillis(), logType, data, fileResultList);
        }

        /**
         * Caches the payload only for a non-null, unsuccessful response, and only when caching is
         * enabled.
         */
        protected void handleHttpResponse(ApmResponse apmResponse, byte[] postData) {
            if (getApmContext().isCacheEnable()) {
                if (apmResponse != null && !apmResponse.isSuccess()) {
                    ApmLogger.d("upload failed! cache for next upload, logType=" + logType);
                    dataCache.put(logType, postData);
                }
            }

        }

        /**
         * Hook to skip an upload before onStart. The base class never interrupts.
         */
        protected boolean preApmUploadInterrupt() {
            return false;
        }
    }

    /**
     * Replays one cached entry: data and files are null, logType is the entry's tag, and the
     * payload is the stored bytes. cacheTimeSpan is the entry's age at batch start. Example: a
     * batch at 10,000,000 ms for an entry cached at 9,400,000 ms gives 600,000 ms.
     */
    private class CacheRunnable extends ApmRunnable {
        private DataCache.CacheBean cacheBean;
        private long cacheTimeSpan;
        private boolean isTest;

        CacheRunnable(ApmRealCall call,DataCache.CacheBean cacheBean,boolean isTest,long cacheTimeSpan,ApmStateListener apmStateListener) {
            super(call,cacheBean.tag, null, null,apmStateListener);
            this.cacheBean=cacheBean;
            this.cacheTimeSpan=cacheTimeSpan-cacheBean.cacheTimemillis;
            this.isTest=isTest;
        }

        @Override
        protected boolean preApmUploadInterrupt() {
            // Entries older than 7 days (2 minutes in test mode) are removed without sending, and
            // doRun then reports onComplete(false, null).
            long needRemoveThreshold = isTest ? UPLOAD_REMOVE_THRESHOLD_TEST : UPLOAD_REMOVE_THRESHOLD;
            if (cacheTimeSpan > needRemoveThreshold) {
                if (ApmLogger.isLogOpen()) {
                    ApmLogger.d("out if the cache time, remove at once id=" + cacheBean.id+", "+cacheBean.cacheTimemillis);
                }
                DataCache.get().remove(cacheBean);
                return true;
            }
            return false;
        }

        @Override
        protected byte[] getProcessedData(ArrayList<JSONObject> fileResultList) {
            return cacheBean.data;
        }

        @Override
        protected void handleHttpResponse(ApmResponse apmResponse, byte[] postData) {
            // Success removes the entry. On failure, entries younger than 12 hours (1 minute in
            // test mode) may fail 3 times and older ones 2 times before removal. Example: a
            // 5-hour-old entry failing with a stored count of 2 gives 2+1 >= 3, so it is removed
            // and its count cleared. A first failure always just stores 1.
            if (apmResponse != null && apmResponse.isSuccess()) {
                DataCache.get().remove(cacheBean);
                return;
            }
            final long needOverThreeTimesThreshold=isTest?UPLOAD_THREE_TIMES_THRESHOLD_TEST:UPLOAD_THREE_TIMES_THRESHOLD;
            final long id=cacheBean.id;
            int needUploadTime = needOverThreeTimesThreshold > cacheTimeSpan ? UPLOAD_FIRST_REMOVE_LIMIT : UPLOAD_SECOND_REMOVE_LIMIT;
            // Locked on the class because sCacheUploadCount is a static ArrayMap, which is not
            // thread-safe, and replay runnables may run on several worker threads.
            synchronized (ApmImpl.class){
                Integer count=sCacheUploadCount.get(id);
                if(count!=null&&(count+1)>=needUploadTime){
                    if (ApmLogger.isLogOpen()) {
                        ApmLogger.d("out if the max retry time, remove at once id=" + cacheBean.id+", "+cacheBean.cacheTimemillis+" count="+count);
                    }
                    sCacheUploadCount.remove(id);
                    DataCache.get().remove(cacheBean);
                }else {
                    sCacheUploadCount.put(id,count==null?1:count+1);
                }

            }
        }


    }

    /**
     * Processes data with no file results, stores it in DataCache, then may start a replay through
     * checkAndActiveCached. Errors follow the same log-or-rethrow rule as ApmRunnable.run.
     */
    private class InsertCacheRunnable implements Runnable {

        private DataCache dataCache;

        private String logType;

        private byte[] data;

        InsertCacheRunnable(String logType, byte[] data) {
            this.logType = logType;
            this.data = data;
            this.dataCache = DataCache.get();
        }

        @Override
        public void run() {
            String threadName = Thread.currentThread().getName();
            try {
                Thread.currentThread().setName("apm_" + threadName);
                doRun();
            } catch (Throwable e) {
                ApmLogger.e("do insert", e);
                if (mApmContext != null && mApmContext.isTest()) {
                    throw e;
                }
            } finally {
                Thread.currentThread().setName(threadName);
            }
        }

        public void doRun() {
            byte[] postData = mDataSecurity.process(mApmContext, System.currentTimeMillis(), logType, data, null);
            dataCache.put(logType, postData);
            checkAndActiveCached();
        }

    }

    /**
     * Failure count per cached entry id, shared across instances. An id's count is removed when
     * its entry is dropped for too many failures.
     */
    private static final Map<Long, Integer> sCacheUploadCount = new ArrayMap<>(16);

    /**
     * Age boundary of 12 hours between the 3-attempt and 2-attempt retry limits. The test variant
     * is 1 minute.
     */
    private static final long UPLOAD_THREE_TIMES_THRESHOLD = 12L * 60L * 60L * 1000L;
    private static final long UPLOAD_THREE_TIMES_THRESHOLD_TEST = 60L * 1000L;
    private static final int UPLOAD_FIRST_REMOVE_LIMIT = 3;
    private static final int UPLOAD_SECOND_REMOVE_LIMIT = 2;

    /**
     * Maximum cache age of 7 days before an entry is discarded unsent. The test variant is 2
     * minutes.
     */
    private static final long UPLOAD_REMOVE_THRESHOLD = 7L * 24L * 60L * 60L * 1000L;
    private static final long UPLOAD_REMOVE_THRESHOLD_TEST = 2L * 60L * 1000L;

}
