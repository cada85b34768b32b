/*
 * Uploads audio and video segments as separate concurrent Puff calls and stores each returned URL
 * by index. Once every segment has finished and the caller has signalled the end, one compose call
 * merges them. Call uploadChunkPart for each segment and then chunkPartComplete; whichever of
 * chunkPartComplete and the last successful segment callback happens second starts
 * doPartComposition, arbitrated by countDownLatch and markComplete. A failed segment cancels the
 * pending calls and reports failure. The client's onComplete fires at most once per reset, from a
 * failure or from the compose result, with chunk statistics attached; resetParams prepares the
 * instance for reuse.
 */
package com.renvozo.puff.meitu.chunkcompse;

import android.util.SparseArray;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.renvozo.puff.Puff;
import com.renvozo.puff.PuffBean;
import com.renvozo.puff.PuffFileType;
import com.renvozo.puff.PuffOption;
import com.renvozo.puff.log.PLog;
import com.renvozo.puff.meitu.MPuff;
import com.renvozo.puff.meitu.MPuffUtils;
import com.renvozo.puff.utils.PuffApmStatistics;
import com.renvozo.puff.utils.PuffStatics;
import com.renvozo.puff.utils.PuffUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 采取分段上传后合成的方式上传音视频
 *
 */
public class MPuffChunkAssembler {
    private static final String STEP_PART = "part";
    private static final String STEP_COMPOSE = "compose";
    /**
     * Added to video indices when keying unCompleteTask, so video and audio segments with the same
     * index get distinct keys: video 3 is key 10003, audio 3 is key 3.
     */
    private static final int VIDEO_OFFSET = 10000;
    /**
     * Starting length of both URL arrays, which double whenever an index does not fit.
     */
    private static final int ARRAY_INIT = 10;
    /**
     * Upload path given to the compose bean, which skips the upload-file check, so no file at this
     * path is read.
     */
    private static final String CHUNK_FILE_PATH = "ChunkFilePath...";
    private String module;
    private String uid;
    private String accessToken;
    private MPuff puffImpl;
    private String[] videoUrls;
    private String[] audioUrls;
    /**
     * Guards dispatchCallback, the URL arrays and the statistics list; stackLock separately guards
     * unCompleteTask.
     */
    private final Object lock = new Object();
    private final Object stackLock = new Object();
    private volatile boolean dispatchCallback = false;
    /**
     * Highest index seen so far, with -1 meaning none; the compose lists and chunk counts use this
     * value plus one.
     */
    private int maxVideoIndex = -1;
    private int maxAudioIndex = -1;
    private ChunkPuffCallback chunkPuffCallback;
    private ChunkUploadStatics uploadStatics = new ChunkUploadStatics();
    private SparseArray<Puff.Call> unCompleteTask = new SparseArray();
    /**
     * Segments started but not yet finished successfully; failed segments never decrement it.
     */
    private AtomicInteger countDownLatch = new AtomicInteger();
    /**
     * Set by chunkPartComplete and cleared by whichever compareAndSet wins, so composition starts
     * only once.
     */
    private AtomicBoolean markComplete = new AtomicBoolean(false);

    /**
     * Per-segment record that ends up serialized into the final chunkInfo.
     */
    private static class PartChunkStatics {
        int index;
        long fileSize;
        long uploadTime;
        String fileType;
        ArrayList<String> clientErrorCodeList = new ArrayList<>();
        ArrayList<String> cdnAddressList = new ArrayList<>();
    }

    private static class ChunkUploadStatics {
        List<PartChunkStatics> chunkStaticsList = new LinkedList<>();
        /**
         * Stays -1 until the first segment reports that it has started.
         */
        long uploadStartTime = -1;
        long videoChunkCount;
        long audioChunkCount;
        String chunkStep;

        void addChunkStatics(PartChunkStatics partChunkStatics) {
            chunkStaticsList.add(partChunkStatics);
        }
    }

    public MPuffChunkAssembler(MPuff puffImpl, String module, String uid, String accessToken) {
        this.module = module;
        this.puffImpl = puffImpl;
        this.uid = uid;
        this.accessToken = accessToken;
        videoUrls = new String[ARRAY_INIT];
        audioUrls = new String[ARRAY_INIT];
    }

    /**
     * 上传一个音视频分段文件
     */
    public void uploadChunkPart(String currentPath, boolean isVideo, int indexCount) {
        PuffBean puffBean;
        if (isVideo) {
            puffBean = newChunkPartVideoPuffBean(currentPath, indexCount);
            // This tracks the highest index rather than a count, so a skipped index leaves a null
            // entry in the compose list.
            if (indexCount > maxVideoIndex) {
                maxVideoIndex = indexCount;
            }
        } else {
            puffBean = newChunkPartAudioPuffBean(currentPath, indexCount);
            if (indexCount > maxAudioIndex) {
                maxAudioIndex = indexCount;
            }
        }
        // Incremented before the call is enqueued, so a segment that finishes quickly cannot bring
        // the count to zero while others are still being added.
        countDownLatch.incrementAndGet();
        Puff.Call call = puffImpl.newCall(puffBean);
        synchronized (stackLock) {
            // Registered before enqueue, so the callback's remove always runs after this put.
            unCompleteTask.put(isVideo ? (indexCount + VIDEO_OFFSET) : indexCount, call);
        }
        call.enqueue(new ChunkPartCallback(indexCount, isVideo));
    }

    public void setPuffChunkCallback(ChunkPuffCallback chunkPuffCallback) {
        this.chunkPuffCallback = chunkPuffCallback;
    }

    /**
     * 全部音视频分段都完成了
     */
    public void chunkPartComplete() {
        PLog.debug("multiPartComplete() called count = %d", countDownLatch.get());
        // The flag is set before the count is checked. If the last segment has already finished,
        // composition starts here; otherwise that segment's callback sees the flag. With no
        // segments at all, composition starts at once with empty lists.
        markComplete.set(true);
        if (countDownLatch.get() <= 0 && markComplete.compareAndSet(true, false)) {
            doPartComposition();
        }
    }

    /**
     * 取消全部分段任务
     */
    public void cancel() {
        synchronized (stackLock) {
            int size = unCompleteTask.size();
            for (int i = 0; i < size; i++) {
                // Only calls still registered are cancelled; finished segments were already
                // removed by their callbacks.
                unCompleteTask.valueAt(i).cancel();
            }
            unCompleteTask.clear();
        }
    }

    /**
     * 实例重用的时候，重置一下参数
     */
    public void resetParams() {
        // The callback and the unCompleteTask map are left as they are; cancel clears the map.
        videoUrls = new String[ARRAY_INIT];
        audioUrls = new String[ARRAY_INIT];
        maxVideoIndex = -1;
        maxAudioIndex = -1;
        uploadStatics = new ChunkUploadStatics();
        countDownLatch.set(0);
        dispatchCallback = false;
        markComplete.set(false);
    }

    private void innerCompleteCallback(Puff.Response response, PuffStatics puffStatics, String chunkStep) {
        // APM statistics are uploaded for every completion routed here, even one that no longer
        // reaches the client callback.
        if (puffImpl.getPuffConfig() != null && puffImpl.getPuffConfig().enableAutoUploadAmp) {
            try {
                PLog.debug("PuffApmStatistics auto upload");
                PuffApmStatistics.getInstance().upload(MPuffUtils.getApmStatics(puffStatics), puffImpl.getPuffConfig().isTestServer);
            } catch (Throwable e) {
                PLog.error("PuffApmStatistics upload error, igonre");
            }
        }
        boolean firstDispatch;
        synchronized (lock) {
            // Checking and setting under the lock lets only one of several concurrent failures, or
            // a failure racing the compose result, reach the client.
            firstDispatch = chunkPuffCallback != null && !dispatchCallback;
            if (firstDispatch) {
                dispatchCallback = true;
            }
        }
        if (firstDispatch) {//避免回调多次
            puffStatics.strategy = 16;
            // The per-call timing is replaced by the whole job's window, starting when the first
            // segment started.
            puffStatics.uploadStartTimeMillis = uploadStatics.uploadStartTime;
            puffStatics.uploadEndTimeMillis = System.currentTimeMillis();
            // Counts come from the highest index, so a maxVideoIndex of 4 reports 5 video chunks.
            uploadStatics.videoChunkCount = maxVideoIndex + 1;
            uploadStatics.audioChunkCount = maxAudioIndex + 1;
            uploadStatics.chunkStep = chunkStep;
            Gson gson = PuffUtils.obtainGson();
            JsonElement jsonElement = gson.toJsonTree(uploadStatics);
            puffStatics.chunkInfo = jsonElement;
            chunkPuffCallback.onComplete(response, puffStatics);//调用分段完成
        }
    }

    /**
     * 合成
     */
    private void doPartComposition() {
        if (chunkPuffCallback != null) {
            chunkPuffCallback.onChunkCompositionStart();
        }
        ChunkComposeEntry chunkComposeEntry = new ChunkComposeEntry();
        // Copies indices 0 through max; for example, a max of 2 gives three entries, and a max of
        // -1 gives an empty array.
        chunkComposeEntry.videos = Arrays.copyOfRange(videoUrls, 0, maxVideoIndex + 1);
        chunkComposeEntry.audios = Arrays.copyOfRange(audioUrls, 0, maxAudioIndex + 1);
        PuffOption puffOption = new PuffOption();
        // The compose bean gets its credentials and user agent through the option, not through
        // newPuffBean.
        puffOption.putExtra("accessToken", accessToken);
        puffOption.setUserAgent(MPuffUtils.getUserAgent(getModule(), uid));
        ChunkComposePuffBean chunkComposePuffBean = new ChunkComposePuffBean(getModule(), CHUNK_FILE_PATH, chunkComposeEntry, puffOption);
        Puff.Call call = puffImpl.newCall(chunkComposePuffBean);
        call.enqueue(new Puff.Callback() {
            @Override
            public void onStarted(PuffBean puffBean) {

            }

            @Override
            public void onProgress(String uploadFilePath, long currentSize, double percent) {

            }

            @Override
            public void onComplete(Puff.Response response, PuffStatics puffStatics) {
                // The compose result is reported with the step "compose" and goes through the same
                // single-dispatch guard as failures.
                innerCompleteCallback(response, puffStatics, STEP_COMPOSE);
            }

            @Override
            public void onUploadRetryWhenFailed(int currentRetryCount) {

            }

            @Override
            public void quicReportOnFailOver(PuffStatics puffStatics) {
                if (puffImpl.getPuffConfig() != null && puffImpl.getPuffConfig().enableAutoUploadAmp) {
                    try {
                        PuffApmStatistics.getInstance().upload(MPuffUtils.getApmStatics(puffStatics), puffImpl.getPuffConfig().isTestServer);
                    } catch (Throwable e) {
                        PLog.error("PuffApmStatistics quicUpload error, igonre");
                    }
                }
            }
        });


    }

    /**
     * 创建视频分段实例
     */
    private PuffBean newChunkPartVideoPuffBean(String currentPath, int indexCount) {
        PuffBean puffBean = puffImpl.newPuffBean(getModule(), currentPath, PuffFileType.VIDEO_CHUNK, uid, accessToken);
        return puffBean;
    }

    private PuffBean newChunkPartAudioPuffBean(String currentPath, int indexCount) {
        PuffBean puffBean = puffImpl.newPuffBean(getModule(), currentPath, PuffFileType.VIDEO_CHUNK, uid, accessToken);
        return puffBean;
    }


    /**
     * 分段上传结束一个
     * 此方法在异步回调里面执行，可能存在并发
     */
    private void multipartUploadComplete(int currentIndex, String doneUrl, boolean isVideo, PuffStatics puffStatics) {
        PLog.debug("multipartUploadComplete index = %d, %s", currentIndex, isVideo ? "video" : "audio");
        synchronized (lock) {
            String[] urls = isVideo ? videoUrls : audioUrls;
            // Doubles until the index fits, so index 10 on a length-10 array gives length 20. The
            // new array replaces the field so later chunks see it.
            while (currentIndex >= urls.length) {
                urls = expandArrayBy2Double(urls);
                if (isVideo) {
                    videoUrls = urls;
                } else {
                    audioUrls = urls;
                }
            }
            urls[currentIndex] = doneUrl;
        }
        // Statistics are gathered outside the URL lock and added under it, because segment
        // callbacks can run at the same time.
        PartChunkStatics partChunkStatics = new PartChunkStatics();
        partChunkStatics.index = currentIndex;
        partChunkStatics.fileSize = puffStatics.fileSize;
        partChunkStatics.clientErrorCodeList = puffStatics.clientErrorCodeList;
        partChunkStatics.cdnAddressList = puffStatics.cdnAddressList;
        partChunkStatics.fileType = isVideo ? "video" : "audio";
        // Clamped to 0 so a missing or reversed timestamp pair never produces a negative duration.
        partChunkStatics.uploadTime = Math.max(0, puffStatics.uploadEndTimeMillis - puffStatics.uploadStartTimeMillis);
        synchronized (lock) {
            uploadStatics.addChunkStatics(partChunkStatics);
        }

        if (chunkPuffCallback != null) {
            chunkPuffCallback.onProgress(currentIndex, puffStatics.uploadFilePath, isVideo);
        }
        if (countDownLatch.decrementAndGet() <= 0 && markComplete.compareAndSet(true, false)) {//两个条件必须都成立：1. 剩余任务标志为0； 2. 已经通知结束
            doPartComposition();
        }
    }

    /**
     * 分段上传失败：取消全部分段任务并回调结果
     */
    private void multipartUploadFailed(int currentIndex, boolean isVideo, Puff.Response response, PuffStatics puffStatics) {
        // Cancelling first stops the remaining segments; if they report failure later,
        // dispatchCallback blocks a second client callback. The step reads, for example,
        // "video-part-3".
        cancel();
        innerCompleteCallback(response, puffStatics, (isVideo ? "video" : "audio") + "-" + STEP_PART + "-" + currentIndex);
    }

    /**
     * 内部扩容
     */
    private String[] expandArrayBy2Double(String[] urls) {
        // Length 10 becomes 20, with existing entries kept at the same indices.
        String[] newArray = new String[urls.length * 2];
        System.arraycopy(urls, 0, newArray, 0, urls.length);
        return newArray;
    }

    private String getModule() {
        return module;
    }

    private class ChunkPartCallback implements Puff.Callback {
        private int indexCount;
        private boolean isVideo;

        protected ChunkPartCallback(int indexCount, boolean isVideo) {
            this.indexCount = indexCount;
            this.isVideo = isVideo;
        }

        @Override
        public void onStarted(PuffBean puffBean) {
            // Only the first segment to start sets the job start time; later starts leave it as it
            // is.
            if (uploadStatics.uploadStartTime <= 0) {
                uploadStatics.uploadStartTime = System.currentTimeMillis();
            }
        }

        @Override
        public void onProgress(String uploadFilePath, long currentSize, double percent) {

        }

        @Override
        public void onComplete(Puff.Response response, PuffStatics puffStatics) {
            synchronized (stackLock) {
                // Removed on both success and failure, so a later cancel() skips calls that have
                // already finished.
                unCompleteTask.remove(isVideo ? (indexCount + VIDEO_OFFSET) : indexCount);//移除任务栈
            }
            if (response.isSuccess()) {
                // The segment URL is the response's "data" field; optString returns an empty
                // string when the field is absent.
                String doneUrl = response.response.optString("data");
                multipartUploadComplete(indexCount, doneUrl, isVideo, puffStatics);
            } else {
                multipartUploadFailed(indexCount, isVideo, response, puffStatics);
            }
        }

        @Override
        public void onUploadRetryWhenFailed(int currentRetryCount) {

        }

        @Override
        public void quicReportOnFailOver(PuffStatics puffStatics) {
            if (puffImpl.getPuffConfig() != null && puffImpl.getPuffConfig().enableAutoUploadAmp) {
                try {
                    PuffApmStatistics.getInstance().upload(MPuffUtils.getApmStatics(puffStatics), puffImpl.getPuffConfig().isTestServer);
                } catch (Throwable e) {
                    PLog.error("PuffApmStatistics quicUpload error, igonre");
                }
            }
        }
    }

}
