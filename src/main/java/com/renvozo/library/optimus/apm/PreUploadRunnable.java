/*
 * Runs one file-upload request. It checks cancellation and GDPR, compresses the files, registers a
 * FileUploader with the call, uploads through the shared Puff instance, and stores the result for
 * getResponse. Once onStart has fired, the listener gets exactly one onComplete on every return
 * path, with onPreUploadFile in between on the upload path. Cancellation is checked again after
 * compression and after callStart, and compressed files are deleted on each exit that follows
 * compression.
 */
package com.renvozo.library.optimus.apm;

import com.renvozo.library.optimus.apm.File.ApmFile;
import com.renvozo.library.optimus.apm.File.FileUploader;
import com.renvozo.library.optimus.apm.http.MPuffHolder;
import com.renvozo.library.optimus.apm.utils.CompressUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * @Title: PreUploadRunnable
 */

class PreUploadRunnable implements Runnable {
    private ApmImpl mApm;
    private ApmRealCall call;
    private List<ApmFile> files;
    private ApmResponse mResponse;
    private Apm.ApmStateListener apmStateListener;

    PreUploadRunnable(ApmImpl mApm, ApmRealCall call, List<ApmFile> files, Apm.ApmStateListener apmStateListener) {
        this.mApm = mApm;
        this.call = call;
        this.files = files;
        this.apmStateListener = apmStateListener;
    }

    @Override
    public void run() {

        // An early cancel returns before onStart, so in this case the listener receives no
        // callbacks at all.
        if (call.isCanceled()) {
            mResponse = ErrorResponseFactory.callCanceled();
            return;
        }

        if (apmStateListener != null) {
            apmStateListener.onStart();
        }

        // The GDPR check comes after onStart, so the listener sees onStart followed by a failed
        // onComplete.
        if (mApm.mApmContext.isGDPR()) {
            mResponse = ErrorResponseFactory.callCanceledByGDPR();
            if (apmStateListener != null) {
                apmStateListener.onComplete(false, mResponse);
            }
            return;
        }

        // This response keeps both codes at -1, so isSuccess is false and getErrorInfo returns the
        // given message.
        if (files == null || files.size() == 0) {
            mResponse = new ApmResponse();
            mResponse.setErrorInfo("pre upload failed: no files");
            if (apmStateListener != null) {
                apmStateListener.onComplete(false, mResponse);
            }
            return;
        }

        List<File> compressFiles = CompressUtil.compressApmFileIfNeeded(files, false, call);

        // Compression may take a while, so cancellation is checked again. Since onStart already
        // fired, this return sends onComplete as well.
        if (call.isCanceled()) {
            mResponse = ErrorResponseFactory.callCanceled();
            if (apmStateListener != null) {
                apmStateListener.onComplete(false, mResponse);
            }
            deleteFiles(compressFiles);
            return;
        }

        if (apmStateListener != null) {
            apmStateListener.onPreUploadFile(files);
        }
        FileUploader uploader = new FileUploader(files,mApm.getUploadKey());
        // 上传之前先记录 Call
        call.callStart(uploader);
        // Checked again after callStart, so a cancel that races with registration still stops the
        // request before the upload begins.
        if (call.isCanceled()) {
            mResponse = ErrorResponseFactory.callCanceled();
            if (apmStateListener != null) {
                apmStateListener.onComplete(false, mResponse);
            }
            deleteFiles(compressFiles);
            return;
        }

        ApmContext mApmContext = mApm.getApmContext();

        // The call's exceptions list is passed in to be filled during the upload, and the same
        // list is then stored in the response.
        ArrayList<JSONObject> uploadResult = uploader.startUpload(MPuffHolder.INSTANCE.getMPuff(Apm.getContext(), mApmContext.isTest()), mApmContext, mApm
                .mUploadResultCache, mApm.mOnlyUploadFileInWifi, call.getExceptionsList());

        call.callFinish();

        mResponse = new ApmResponse();
        // Code 1000 is ONLY_UPLOAD_FILE_SUCCESS. The listener is told success=true, yet isSuccess
        // on this response is false because the codes are not zero.
        mResponse.setCode(1000);
        mResponse.setFileUploadResult(uploadResult);
        mResponse.setExceptionsList(call.getExceptionsList());

        if (apmStateListener != null) {
            apmStateListener.onComplete(true, mResponse);
        }

        // Temporary compressed files are removed only after onComplete has run.
        if (compressFiles != null) {
            for (int i = 0; i < compressFiles.size(); i++) {
                compressFiles.get(i).delete();
            }
        }

    }

    /**
     * Null until run reaches one of its exits, so it should be read after run returns.
     */
    public ApmResponse getResponse(){
        return mResponse;
    }

    /**
     * Tolerates a null list and ignores the result of each delete; used by the cancel exits.
     */
    private static void deleteFiles(List<File> compressFiles) {
        if (compressFiles != null) {
            for (File f : compressFiles) {
                f.delete();
            }
        }
    }

}
