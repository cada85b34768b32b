/*
 * Implements Puff by building upload calls and passing them to the shared PuffService under a tag
 * derived from this instance's hash code; the same tag goes to enqueue, cancelAll and close. The
 * constructor fetches the service and fills an interceptor chain in a fixed order: retry, token
 * preparation, resume, uploader preparation, then the upload itself. Each new bean gets its own
 * copy of the global PuffOption, so per-upload changes don't alter the config.
 */
package com.renvozo.puff;

import com.renvozo.puff.interceptor.ExecuteUpload;
import com.renvozo.puff.interceptor.Interceptor;
import com.renvozo.puff.interceptor.PrepareToken;
import com.renvozo.puff.interceptor.PrepareUploader;
import com.renvozo.puff.interceptor.PuffCommand;
import com.renvozo.puff.interceptor.ResumeUpload;
import com.renvozo.puff.interceptor.RetryUpload;
import com.renvozo.puff.log.PLog;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class PuffImpl extends Puff {

    protected final List<Interceptor> mInterceptors = new LinkedList<>();
    protected final PuffConfig mGlobalPuffConfig;
    protected PuffService mPuffService;

    public PuffImpl(PuffConfig config) {
        mGlobalPuffConfig = config;
        connectService();
        initInterceptors();
    }

    public List<Interceptor> getInterceptors() {
        // The live list is returned, so if a caller empties it, the next call rebuilds the default
        // chain.
        if (mInterceptors.isEmpty()) {
            initInterceptors();
        }
        return mInterceptors;
    }

    /**
     * Appends in chain order; the position of each interceptor decides when it runs.
     */
    protected List<Interceptor> initInterceptors() {
        mInterceptors.add(new RetryUpload());
        mInterceptors.add(new PrepareToken());
        mInterceptors.add(new ResumeUpload());
        mInterceptors.add(new PrepareUploader());
        mInterceptors.add(new ExecuteUpload());
        return mInterceptors;
    }

    synchronized private void connectService() {
        mPuffService = PuffService.getService();
    }

    synchronized public void enqueue(PuffCall puffCall) {
        mPuffService.enqueue(puffCall, getPuffTag());
    }

    public String getPuffTag() {
        // The hash code as a decimal string, the same for every call made by this instance.
        return String.valueOf(hashCode());
    }

    public PuffConfig getPuffConfig() {
        return mGlobalPuffConfig;
    }

    @Override
    public PuffBean newPuffBean(String bucketName, String keyName, PuffFileType fileType) {
        return new PuffBean(bucketName, keyName, fileType, newPuffOption());
    }

    @Override
    public PuffBean newPuffBean(String bucketName, String keyName) {
        return new PuffBean(bucketName, keyName, newPuffOption());
    }

    @Override
    public PuffOption newPuffOption() {
        // A copy, so edits to one bean's option stay local to that bean.
        return mGlobalPuffConfig.puffOption.copy();
    }

    @Override
    public Call newCall(PuffBean puffBean) {
        PLog.debug("提交上传任务: %s", puffBean);
        return new PuffCall(this, puffBean);
    }

    @Override
    public List<Interceptor> copyInterceptors() {
        // A new list, so a caller can reorder or drop entries without changing the shared chain;
        // the interceptor objects themselves are shared.
        return new ArrayList<>(getInterceptors());
    }

    @Override
    public void cancelAll() {
        PLog.debug("业务方触发取消当前 所有的 上传任务！");
        if (mPuffService != null) {
            mPuffService.cancelAll(getPuffTag());
        }
    }

    @Override
    public void close() {
        if (mPuffService != null) {
            mPuffService.close(getPuffTag());
        }
    }

    @Override
    public void preloadTokens(String fileFullPathNoSuffix, PuffFileType fileType, String fileSuffix) {
        // The placeholder name carries only the requested suffix, and keepSuffix makes the option
        // keep it.
        String fileName = String.format("xxxxx.%s", fileSuffix);
        PuffOption keepSuffixOpt = newPuffOption();
        keepSuffixOpt.setKeepSuffix(true);
        Call call = newCall(new PuffCommand(fileFullPathNoSuffix, fileName, fileType, keepSuffixOpt));
        // With a null callback, the dispatcher logs a warning at completion instead of reporting a
        // result.
        call.enqueue(null);
    }
}
