/*
 * Uploads a batch of ApmFiles under one upload key and blocks the caller until each file has
 * succeeded, failed or been cancelled, then returns the JSON results of the successful files.
 * startUpload sizes a CountDownLatch to the file count, and for each file it either replays a
 * cached result or enqueues an asynchronous upload call; each outcome counts the latch down once.
 * Successes pass through synchronized onFileUploadSuccess into resultList, and failures are
 * appended to the caller's exception list under that list's lock. cancel may run on another
 * thread; it cancels the registered calls and drains the latch so that the blocked caller returns.
 */
package com.renvozo.library.optimus.apm.File;

import android.text.TextUtils;

import com.renvozo.library.optimus.apm.ApmCall;
import com.renvozo.library.optimus.apm.ApmContext;
import com.renvozo.library.optimus.apm.FileUploadHelper;
import com.renvozo.library.optimus.apm.UploadException;
import com.renvozo.library.optimus.apm.utils.ApmLogger;
import com.renvozo.puff.Puff;
import com.renvozo.puff.PuffBean;
import com.renvozo.puff.PuffFileType;
import com.renvozo.puff.meitu.MPuff;
import com.renvozo.puff.utils.PuffStatics;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.json.JSONException;
import org.json.JSONObject;

public class FileUploader implements ApmCall {

    /**
     * Both keys are written into each success JSON: FILE_PATH holds the local absolute path, and
     * ORG_COLLECT is 1 for a fresh upload and 0 for a replayed cached result.
     */
    private static final String FILE_PATH = "fpath";
    private static final String ORG_COLLECT = "org_collect";
    /**
     * Volatile because cancel is expected on a thread other than the one looping in startUpload.
     */
    private volatile boolean isCanceled = false;
    /**
     * Volatile so that cancel sees the latch that startUpload created; it stays null until
     * startUpload passes its early returns.
     */
    private volatile CountDownLatch mCountDownLatch;
    /**
     * Created lazily on the first success, so it stays null when nothing succeeds; it is only
     * written inside synchronized onFileUploadSuccess.
     */
    private ArrayList<JSONObject> resultList;
    private List<ApmFile> apmFiles;
    private final String uploadKey;


    private static final PuffFileType PUFF_FILE_TYPE_LOG = new PuffFileType("logApm", "log");
    private static final PuffFileType PUFF_FILE_TYPE_ZIP = new PuffFileType("logApm", "zip");
    private boolean mOnlyUploadInWifi;

    public FileUploader(List<ApmFile> apmFiles, String uploadKey) {
        this.apmFiles = apmFiles;
        this.uploadKey = uploadKey;
    }

    /**
     * 阻塞发送数据
     */
    public ArrayList<JSONObject> startUpload(MPuff mPuff, ApmContext apmContext, final UploadResultCache uploadResultCache,
                                             final boolean onlyUploadInWifi, final List<UploadException> exceptionList) {
        if (ApmLogger.isLogOpen()) {
            ApmLogger.d("apm startUpload start " + (apmFiles == null ? 0 : apmFiles.size()));
        }
        // These early returns give null rather than an empty list and never create the latch.
        if (TextUtils.isEmpty(uploadKey)) {
            ApmLogger.e("null upload key!");
            return null;
        }
        if (apmFiles == null || apmFiles.size() == 0) {
            return null;
        }
        this.mOnlyUploadInWifi = onlyUploadInWifi;
        // Each file counts down exactly once, whether it is a cached hit, an upload success or an
        // upload failure. For example, three files with one cached hit, one success and one
        // failure give three countdowns, and the await below then returns with two results.
        mCountDownLatch = new CountDownLatch(apmFiles.size());
        for (int index = 0; index < apmFiles.size(); index++) {

            // Once uploading is no longer allowed or the batch is canceled, this returns at once
            // without waiting for calls already enqueued. The result may be null or partial.
            if (isCanceled || !FileUploadHelper.canUploadFile(onlyUploadInWifi)) {
                return resultList;
            }

            final ApmFile apmFile = apmFiles.get(index);
            final String path = apmFile.getFile().getAbsolutePath();
            final String id = apmFile.getUploadId();
            final boolean loadFromCache = apmFile.isAllowLoadFromCache();
            // A non-empty cached string that parses as JSON counts as a success and skips the
            // upload. A string that fails to parse falls through to a normal upload, so the latch
            // is still counted down once for that file.
            if (loadFromCache) {
                String result = uploadResultCache.get(path);
                if (ApmLogger.isLogOpen()) {
                    ApmLogger.d("loadFromCache :" + " path=" + path + ",result=" + result);
                }
                if (!TextUtils.isEmpty(result)) {
                    try {
                        onFileUploadSuccess(path, new JSONObject(result), onlyUploadInWifi, true);
                        continue;
                    } catch (JSONException e) {
                        if (ApmLogger.isLogOpen()) {
                            ApmLogger.e("loadFromCache :" + " path=" + path + ",result=" + result);
                        }
                    }
                }
            }
            final String type = apmFile.getType();
            PuffFileType puffFileType;
            switch (type) {
                case ApmFile.VIDEO:
                    puffFileType = PuffFileType.VIDEO;
                    break;
                case ApmFile.PICTURE:
                    puffFileType = PuffFileType.PHOTO;
                    break;
                case ApmFile.ZIP:
                    puffFileType = PUFF_FILE_TYPE_ZIP;
                    break;
                default:
                    puffFileType = PUFF_FILE_TYPE_LOG;
                    break;
            }
            if (ApmLogger.isLogOpen()) {
                ApmLogger.d("enter puff: puffFileType=" + puffFileType + ",extra token url=" + apmFile.getExtraTokenUrl());
            }
            // The bean combines the upload key, local path, mapped file type, uid and access token
            // from apmContext, and the file's extra token URL.
            Puff.Call call = mPuff.newCall(mPuff.newPuffBean(
                    uploadKey,
                    path,
                    puffFileType,
                    apmContext.getUid(),
                    apmContext.getAccessToken(),
                    apmFile.getExtraTokenUrl()));
            if (ApmLogger.isLogOpen()) {
                ApmLogger.d("onUploadStart ");
            }
            // The call is registered with FileUploadHelper under the path and upload key before it
            // is enqueued, and cancel asks the same helper for the call by the same path and key.
            FileUploadHelper.onUploadStart(onlyUploadInWifi, path, uploadKey, call);
            call.enqueue(new Puff.Callback() {
                @Override
                public void onStarted(PuffBean puffBean) {
                    if (ApmLogger.isLogOpen()) {
                        ApmLogger.d("pull Callback onStart info=" + puffBean.toString());
                    }
                }

                @Override
                public void onProgress(String key, long offset, double speed) {
                    if (ApmLogger.isLogOpen()) {
                        ApmLogger.d("pull Callback onProgress key=" + key + ", uploadedSize=" + offset + " progress=" + speed);
                    }
                }

                @Override
                public void onComplete(Puff.Response response, PuffStatics puffStatics) {
                    // onFileUploadSuccess adds fpath and org_collect to this same JSONObject, so
                    // the string saved to the cache already carries those keys; on a later replay
                    // org_collect is overwritten with 0.
                    if (response != null && response.isSuccess()) {
                        JSONObject jsonObject = response.response;
                        onFileUploadSuccess(path, jsonObject, onlyUploadInWifi, false);
                        if (loadFromCache) {
                            uploadResultCache.save(path, jsonObject.toString());
                        }
                        if (ApmLogger.isLogOpen()) {
                            ApmLogger.d("mtUploadCallback onSuccess response=" + response + " statics=" + puffStatics);
                        }
                    } else {
                        // Callbacks for different files may run at once, and the caller owns this
                        // list, so each add holds the list's own monitor. With no response the
                        // entry gets code 0 and an empty message and request id.
                        synchronized (exceptionList) {
                        if (response != null) {
                            if (response.error != null) {
                                exceptionList.add(new UploadException(id, response.statusCode, response.error.toString(), path, type, response.requestId, puffStatics));
                            } else {
                                exceptionList.add(new UploadException(id, response.statusCode, "", path, type, response.requestId, puffStatics));
                            }
                        } else {
                            exceptionList.add(new UploadException(id, 0, "", path, type, "", puffStatics));
                        }
                        }

                        // The failure path does not go through onFileUploadSuccess, so it has to
                        // complete the helper entry and count the latch down itself.
                        FileUploadHelper.onUploadComplete(onlyUploadInWifi, path, uploadKey);
                        mCountDownLatch.countDown();
                        if (ApmLogger.isLogOpen()) {
                            ApmLogger.d("mtUploadCallback onFail id=" + id + " response=" + response + " statics=" + puffStatics);
                        }

                    }
                }

                @Override
                public void quicReportOnFailOver(PuffStatics quicStatics) {
                }

                @Override
                public void onUploadRetryWhenFailed(int retryTimes) {
                    if (ApmLogger.isLogOpen()) {
                        ApmLogger.d("puff " + "onRetry retryTimes=" + retryTimes);
                    }
                }
            });
            if (ApmLogger.isLogOpen()) {
                ApmLogger.d("onUploadStart end");
            }
        }
        //阻塞
        try {
            if (ApmLogger.isLogOpen()) {
                ApmLogger.d("mCountDownLatch.wait");
            }
            // If the wait is interrupted, the method falls through and returns whatever results
            // have arrived so far.
            mCountDownLatch.await();
        } catch (InterruptedException e) {
            if (ApmLogger.isLogOpen()) {
                ApmLogger.e("mCountDownLatch.wait error.", e);
            }
        }
        // Results appear in completion order, not in apmFiles order, and the list is null if
        // nothing succeeded.
        return resultList;
    }

    /**
     * Synchronized so that concurrent callbacks create and append to resultList one at a time. The
     * JSONObject passed in is modified in place. The countdown runs even when a put fails, so the
     * waiting thread is not left blocked.
     */
    private synchronized void onFileUploadSuccess(String path, JSONObject jsonObject, boolean onlyUploadInWifi, boolean loadFromCache) {
        FileUploadHelper.onUploadComplete(onlyUploadInWifi, path, uploadKey);

        JSONObject successResult;
        if (resultList == null) {
            resultList = new ArrayList<>();
        }
        try {
            successResult = jsonObject;
            successResult.put(FILE_PATH, path);
            successResult.put(ORG_COLLECT, loadFromCache ? 0 : 1);
            resultList.add(successResult);
        } catch (JSONException e) {
            ApmLogger.e("onFileUploadSuccess error.", e);
        }
        mCountDownLatch.countDown();
    }

    @Override
    public boolean isCanceled() {
        return isCanceled;
    }

    @Override
    public void cancel() {
        // Only the first call has an effect; later calls, or a call with a null file list, do
        // nothing.
        if (!isCanceled && apmFiles != null) {
            isCanceled = true;
            for (ApmFile file : apmFiles) {
                if (file != null && file.getFile() != null) {
                    Puff.Call call = FileUploadHelper.onUploadCancel(file.getFile().getAbsolutePath(), uploadKey);
                    if (call != null) {
                        call.cancel();
                    }
                }
            }
            // The latch is drained to zero so that startUpload's await returns. Callbacks that
            // arrive later count down a latch already at zero, which does nothing. If cancel runs
            // before the latch exists, startUpload sees isCanceled at its first loop check and
            // returns.
            CountDownLatch countDownLatch = mCountDownLatch;
            while (countDownLatch != null && countDownLatch.getCount() > 0) {
                countDownLatch.countDown();
            }
            if (ApmLogger.isLogOpen()) {
                ApmLogger.d("fileUploader cancel !");
            }
        }
    }
}
