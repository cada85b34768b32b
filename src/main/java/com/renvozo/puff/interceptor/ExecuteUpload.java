/*
 * Interceptor that performs the upload itself. It records a step in the call's statistics and
 * rejects the file locally when the current token's server sets a size limit the file exceeds.
 * Otherwise it hands the call to the call's uploader and records the elapsed time. It never calls
 * chain.proceed, so the uploader's response is returned directly, and thrown errors are turned
 * into UPLOAD_UNKNOWN_ERROR responses by onInterceptorError.
 */
package com.renvozo.puff.interceptor;

import android.text.TextUtils;
import android.text.format.Formatter;

import com.renvozo.puff.Puff;
import com.renvozo.puff.PuffBean;
import com.renvozo.puff.PuffCall;
import com.renvozo.puff.PuffContext;
import com.renvozo.puff.PuffStepInfo;
import com.renvozo.puff.error.PuffError;
import com.renvozo.puff.error.UploadException;
import com.renvozo.puff.log.PLog;
import com.renvozo.puff.uploader.wrapper.IPuffUploader;
import com.renvozo.puff.utils.PuffStatics;
import com.renvozo.puff.utils.PuffUtils;

/**
 * 开始上传
 */
public class ExecuteUpload implements Interceptor {

    @Override
    public Puff.Response onIntercept(Chain chain) throws Exception {

        PLog.debug("ExecuteUpload start");
        long startTimeMillis = System.currentTimeMillis();
        PuffCall puffCall = chain.getPuffCall();
        IPuffUploader uploader = puffCall.getPuffUploader();
        PuffStatics statics = puffCall.getStatics();
        statics.addStepInfo(new PuffStepInfo(getInterceptorName() + ".onIntercept()"));
        // A missing uploader is thrown rather than returned as a response; the step entry above
        // has already been recorded.
        if (uploader == null) {
            throw new UploadException("uploader is null");
        }
        long fileSize = puffCall.getPuffBean().getFileSize();
        Puff.Token token = puffCall.getCurrentToken();
        // The limit is 0 when there is no token or server, and any limit of 0 or below means no
        // check. With a 10 MB limit, a 12 MB file is rejected before upload starts, while exactly
        // 10 MB passes.
        long serverLimitSize = token != null && token.server != null ? token.server.getFileSizeLimit() : 0;
        if (serverLimitSize > 0 && serverLimitSize < fileSize) {
            // formatFileSize renders the limit as a human-readable size using the app context; the
            // error uses LOCAL_FILE_SIZE_INVALID under the "upload" step.
            Puff.Error error = new Puff.Error("upload", "file size large than limit " + Formatter.formatFileSize(PuffContext.getContext(), serverLimitSize), PuffError.LOCAL_FILE_SIZE_INVALID);
            return new Puff.Response(error);
        }

        Puff.Response response = uploader.startUpload(puffCall);

        // The timing entry is written only when startUpload returns normally; the size-rejection
        // and thrown paths skip it.
        statics.addStepTimeInfo(new PuffStepInfo(getInterceptorName() + ".onIntercept() :【 " + (System.currentTimeMillis() - startTimeMillis) + " 】"));
        return response;
    }

    @Override
    public String getInterceptorName() {
        return "ExecuteUpload";
    }

    @Override
    public Puff.Response onInterceptorError(Throwable e) {
        // The throwable's message is folded into the text, and the code is always
        // UPLOAD_UNKNOWN_ERROR whatever the cause.
        Puff.Error error = new Puff.Error("upload",
                "Some error have occurred when we upload. msg: " + PuffUtils.getThrowableMessage(e),
                PuffError.UPLOAD_UNKNOWN_ERROR);
        return new Puff.Response(error);
    }

    @Override
    public void onHandleCommand(Chain chain, PuffCommand command) {
        // Commands are only logged here; no token or upload work is done.
        PLog.debug("onHandleCommand ExecuteUpload.java");
    }

    /**
     * 检查参数有效性
     */
    private void checkArgument(Chain chain) {
        // Gathers argument problems into one string and appends it to the call's statistics
        // errorMessage instead of throwing.
        PuffBean dataModel = chain.getPuffCall().getPuffBean();
        String filePath = dataModel.getPuffResource().getResourcePath();

        StringBuilder sb = new StringBuilder();

        if (TextUtils.isEmpty(filePath)) {
            sb.append("file path is empty!;");
        } else if (dataModel.getPuffResource().isResourceValid()) {
            sb.append(String.format("file or uri is valid! path: %s;", filePath));
        }

        if (sb.length() > 0) {
            PuffStatics statics = chain.getPuffCall().getStatics();
            statics.errorMessage = statics.errorMessage + sb.toString();
        }
    }
}
