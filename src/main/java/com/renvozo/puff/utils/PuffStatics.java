/*
 * Collects the statistics for one upload: timings, mode and sizes, result code, client error
 * codes, step traces and QUIC fail-over data. onResponse turns a Puff.Response into result and
 * httpCode through readResult, then appends a client error code through readClientCode.
 * quicReportOnFailOver reports the first QUIC fail-over through the callback set by setCallback.
 * newCopy takes a snapshot for reporting, and the printf methods write step traces into a
 * JSONObject. The two step lists are guarded by their own locks, while newCopy and
 * quicReportOnFailOver lock the instance.
 */
package com.renvozo.puff.utils;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.renvozo.puff.Puff;
import com.renvozo.puff.PuffStepInfo;
import com.renvozo.puff.log.PLog;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public class PuffStatics implements Cloneable {
    public static final int MODE_FORM = 0;
    public static final int MODE_CHUNK = 1;
    public static final int MODE_PARALLEL = 2;

    /**
     * Success is 0, unknown is 1, and any terminated upload uses a value of -1 or below.
     */
    public static final int RESULT_OK = 0;

    public static final int RESULT_UNKNOWN = 1;

    // 上传终止，异常的返回码取小于等于 -1 的数
    // 取 -1 时，表示获取 token 过程出错
    public static final int RESULT_TOKEN_FAILED = -1;
    // 取 -2 时，表示上传过程出错
    public static final int RESULT_UPLOAD_FAILED = -2;
    // 取 -3 时，表示上传被取消
    public static final int RESULT_CANCELLED = -3;
    // 取 -5 时，表示获取会话 url 出错
    public static final int RESULT_FETCH_SESSION_URL_FAILED = -5;

    public static final int STRATEGY_NORMAL = 0;
    /**
     * 0x0010 is 16 in decimal.
     */
    public static final int STRATEGY_MULTIPART = 0x0010;// 4 * 4

    public long tokenStartTimeMillis;
    public long tokenEndTimeMillis;
    public long tokenExpireTimemillis;
    public String module;
    public JsonElement chunkInfo;
    /**
     * -1 means no upload time has been recorded.
     */
    public long uploadTimeMillis = -1;
    public long uploadStartTimeMillis = 0;
    public long uploadEndTimeMillis = 0;

    public int mode = -1;//上传方式:0:form, 1:分片, 2:并行
    public long fileSize = -1;//上传文件大小
    public String fileType;
    public String fileKey = "";
    public long bytesWritten = 0;
    public long chunkSize = -1;//如果是分块上传，此次上传块大小，不是整个文件大小
    public ArrayList<String> domainList = new ArrayList<>();//上传域名列表。如果有重试的，当有多个
    public int httpCode;//http回复码
    public ArrayList<String> cdnAddressList = new ArrayList<>();//上传到的cdn地址列表。如果有重试的，当有多个
    /**
     * Starts as RESULT_UNKNOWN until readResult or setUserCancelled changes it.
     */
    public int result = 1;
    public int strategy = STRATEGY_NORMAL;
    public int threads;
    public JSONObject ext;
    public String uploadFilePath;
    public String upBlockIndexSeq;
    public String[] quic_log;
    public JSONObject ctx_extra;
    private Puff.Callback mWrapCallback;
    /**
     * Below zero means no data has been uploaded yet; readResult uses this when it checks for
     * cancellation.
     */
    public volatile long uploadedSize = -1;
    public ArrayList<String> clientErrorCodeList = new ArrayList<>();
    public boolean isQuic = false;
    public String errorMessage;
    public boolean quicFailOver = false;
    /**
     * Set once by quicReportOnFailOver so each instance reports at most one fail-over; newCopy
     * copies it, so a copy made after a report will not report again.
     */
    private volatile boolean hasReportQuicFail = false;//是否已经上报quic fail over
    /**
     * newCopy's manual path assigns this same object, and a clone also keeps the reference, so the
     * copy and the original share one counter.
     */
    public AtomicInteger failOverCount = new AtomicInteger(); // 只要 use_quic＝True时才会计数
    public String presetNetworkType;
    public String md5;
    public boolean isNewMd5 = true;

    private final ArrayList<PuffStepInfo> stepInfoList = new ArrayList<>();
    private final ArrayList<PuffStepInfo> stepTimeInfoList = new ArrayList<>();

    public PuffStatics() {

    }

    /**
     * The first call stamps the current time when no end time is set, and later calls return that
     * same stamp, so a copy and its source agree.
     */
    public long getUploadEndTime() {
        if (uploadEndTimeMillis == 0) {
            uploadEndTimeMillis = System.currentTimeMillis();
        }
        return uploadEndTimeMillis;
    }

    public synchronized PuffStatics newCopy() {
        try {
            //拷贝一份当前数据，克隆失败时手动复制
            PuffStatics obj = (PuffStatics) clone();
            // When this path runs, only some fields are copied and both end times are taken from
            // getUploadEndTime, which may stamp this instance.
            if (obj == null || obj == this) {
                obj = new PuffStatics();
                obj.tokenStartTimeMillis = this.tokenStartTimeMillis;
                obj.tokenEndTimeMillis = this.getUploadEndTime();
                obj.tokenExpireTimemillis = this.tokenExpireTimemillis;
                obj.mode = this.mode;
                obj.fileType = this.fileType;
                obj.fileSize = this.fileSize;
                obj.fileKey = this.fileKey;
                obj.module = this.module;
                obj.uploadFilePath = this.uploadFilePath;
                obj.strategy = this.strategy;
                obj.threads = this.threads;
                obj.ext = this.ext;
                obj.chunkInfo = this.chunkInfo;
                obj.failOverCount = this.failOverCount;
                obj.mWrapCallback = this.mWrapCallback;
                obj.presetNetworkType = this.presetNetworkType;
                obj.md5 = this.md5;
                obj.ctx_extra = this.ctx_extra;
                obj.isQuic = this.isQuic;
                obj.isNewMd5 = this.isNewMd5;
                obj.uploadStartTimeMillis = this.uploadStartTimeMillis;
                obj.hasReportQuicFail = this.hasReportQuicFail;
                obj.uploadEndTimeMillis = this.getUploadEndTime();
            }
            return obj;
        } catch (CloneNotSupportedException e) {
            PuffStatics obj = new PuffStatics();
            obj.tokenStartTimeMillis = this.tokenStartTimeMillis;
            obj.tokenEndTimeMillis = this.getUploadEndTime();
            obj.tokenExpireTimemillis = this.tokenExpireTimemillis;
            obj.mode = this.mode;
            obj.fileType = this.fileType;
            obj.fileSize = this.fileSize;
            obj.fileKey = this.fileKey;
            obj.module = this.module;
            obj.uploadFilePath = this.uploadFilePath;
            obj.strategy = this.strategy;
            obj.threads = this.threads;
            obj.ext = this.ext;
            obj.chunkInfo = this.chunkInfo;
            obj.failOverCount = this.failOverCount;
            obj.mWrapCallback = this.mWrapCallback;
            obj.presetNetworkType = this.presetNetworkType;
            obj.md5 = this.md5;
            obj.ctx_extra = this.ctx_extra;
            obj.isQuic = this.isQuic;
            obj.isNewMd5 = this.isNewMd5;
            obj.uploadStartTimeMillis = this.uploadStartTimeMillis;
            obj.hasReportQuicFail = this.hasReportQuicFail;
            obj.uploadEndTimeMillis = this.getUploadEndTime();
            return obj;
        }
    }

    /**
     * quicFailOver is cleared first so a normal response does not keep a flag set by an earlier
     * fail-over report. Each call with an error appends one more client code, so several responses
     * add up in clientErrorCodeList.
     */
    public void onResponse(Puff.Response response, String cloud) {
        // 解析本次上传结果
        this.quicFailOver = false;
        this.readResult(response);

        // 收集客户端错误码
        this.readClientCode(response, cloud);
    }

    /**
     * Joins step names with "->" into the "steps" key; for steps A, B and C it writes "A->B->C".
     * Holding the list lock keeps addStepInfo from changing the list mid-loop, and any exception
     * is printed and dropped.
     */
    public void printfStepArray(JSONObject jsonObject) {
        synchronized (stepInfoList) {
            try {
                StringBuilder stringBuilder = new StringBuilder();
                for (int i = 0; i < stepInfoList.size(); ++i) {
                    PuffStepInfo stepInfo = stepInfoList.get(i);
                    if (stepInfo != null) {
                        stringBuilder.append(stepInfo.getStep());
                        if (i != stepInfoList.size() - 1) {
                            stringBuilder.append("->");
                        }
                    }
                }

                jsonObject.put("steps", stringBuilder.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Null steps are ignored.
     */
    public void addStepInfo(PuffStepInfo stepInfo) {
        if (stepInfo == null) {
            return;
        }
        synchronized (stepInfoList) {
            stepInfoList.add(stepInfo);
        }
    }

    /**
     * Same join as printfStepArray, but over the timing list and into the "stepTime" key.
     */
    public void printfStepTimeArray(JSONObject jsonObject) {
        synchronized (stepTimeInfoList) {
            try {
                StringBuilder stringBuilder = new StringBuilder();
                for (int i = 0; i < stepTimeInfoList.size(); ++i) {
                    PuffStepInfo stepInfo = stepTimeInfoList.get(i);
                    if (stepInfo != null) {
                        stringBuilder.append(stepInfo.getStep());
                        if (i != stepTimeInfoList.size() - 1) {
                            stringBuilder.append("->");
                        }
                    }
                }

                jsonObject.put("stepTime", stringBuilder.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void addStepTimeInfo(PuffStepInfo stepTimeInfo) {
        if (stepTimeInfo == null) {
            return;
        }
        synchronized (stepTimeInfoList) {
            stepTimeInfoList.add(stepTimeInfo);
        }
    }

    public void setUserCancelled() {
        this.result = RESULT_CANCELLED;
    }

    // 读取并分析 Puff 底层实体返回结果码
    private void readResult(Puff.Response response) {
        // Mapping: no error with a body gives 0, no error and no body gives 1, an error in step
        // "token" gives -1, step "userCancel" gives -3, and "upload", "pullCall" or any other step
        // gives -2. A null response leaves every field unchanged.
        if (response != null) {
            this.httpCode = response.statusCode;

            if (response.error == null && response.response != null) {
                // OK
                this.result = RESULT_OK;
            } else if (response.error == null) {
                // unknown
                this.result = RESULT_UNKNOWN;
            } else {
                if ("token".equals(response.error.step)) {
                    // token 阶段出错
                    this.result = RESULT_TOKEN_FAILED;
                } else if ("upload".equals(response.error.step)) {
                    // 上传文件阶段出错
                    this.result = RESULT_UPLOAD_FAILED;
                } else if ("pullCall".equals(response.error.step)) {
                    this.result = RESULT_UPLOAD_FAILED;
                } else if ("userCancel".equals(response.error.step)) {
                    this.result = RESULT_CANCELLED;
                } else {
                    // 未知异常
                    this.result = RESULT_UPLOAD_FAILED;
                }

                // error message 中带有 cancelled 且尚未上传数据时，视为取消
                String message = response.error.message;
                // Example: step "upload", message "request cancelled" and uploadedSize -1 turn -2
                // into -3; once any data has been uploaded, the same error stays -2.
                if (!TextUtils.isEmpty(message)
                        && this.uploadedSize < 0
                        && message.contains("cancelled")
                        && this.result == RESULT_UPLOAD_FAILED) {
                    this.result = RESULT_CANCELLED;
                }
            }
        }
    }

    // 读取客户端异常码
    public void readClientCode(Puff.Response response, String cloud) {
        // Builds a prefix plus the error code, then appends it. "token" errors give "t:". "upload"
        // errors give "gcs:" for "gcs" (followed by sub_step and ":" when present), "s3:" for
        // "oss" or "hw-s3", and "qn:" otherwise. Other steps get "s3:" or "qn:" the same way.
        // Example: "upload", "gcs", sub_step "init", code 403 gives "gcs:init:403". Responses
        // without an error add nothing.
        if (response != null && response.error != null) {
            StringBuilder sb = new StringBuilder();
            if ("token".equals(response.error.step)) {
                // token 阶段异常
                sb.append("t:");
            } else {
                boolean isS3Cloud = "oss".equals(cloud) || "hw-s3".equals(cloud);
                if ("upload".equals(response.error.step)) {
                    // 上传过程中的异常
                    if ("gcs".equals(cloud)) {
                        sb.append("gcs:");
                        if (!TextUtils.isEmpty(response.error.sub_step)) {
                            sb.append(response.error.sub_step).append(":");
                        }
                    } else if (isS3Cloud) {
                        sb.append("s3:");
                    } else {
                        sb.append("qn:");
                    }
                } else {
                    // 其他阶段的异常
                    if (isS3Cloud) {
                        sb.append("s3:");
                    } else {
                        sb.append("qn:");
                    }
                }
            }
            sb.append(response.error.code);
            this.clientErrorCodeList.add(sb.toString());
        }
    }

    // 上传过程中 QUIC 发生 fail over，上报 QUIC 错误 log
    public synchronized void quicReportOnFailOver(boolean isQuic, Puff.Response response, String cloudProvider) {
        // Only the first call with isQuic true and a callback set does anything; later calls only
        // log. The response must be non-null on that path, since its error field is read directly.
        PLog.debug("statics for quicReportOnFailOver, useQuicUrl = %b  , hasReportQuicFail = %b , " +
                        "mWrapCallback is null? %b ",
                isQuic, hasReportQuicFail, mWrapCallback == null);
        if (!this.hasReportQuicFail && isQuic && mWrapCallback != null) {
            // The guard flag is set before the callback runs, so a report made from inside the
            // callback cannot start a second one.
            this.hasReportQuicFail = true;

            this.quicFailOver = true;
            this.failOverCount.incrementAndGet();
            this.readResult(response);
            this.readClientCode(response, cloudProvider);
            if (response.error != null) {
                this.errorMessage = response.error.message;
            }
            mWrapCallback.quicReportOnFailOver(this);
            // errorMessage is set only for the callback and cleared afterward, so later copies and
            // toString do not carry it.
            this.errorMessage = null;
        }
    }

    /**
     * Without a callback, quicReportOnFailOver never reports and the guard flag stays false.
     */
    public void setCallback(Puff.Callback callback) {
        this.mWrapCallback = callback;
    }

    /**
     * Joins quic_log with commas and returns "" when it is null; for {"a","b"} it returns "a,b".
     */
    private String quicLogString() {
        StringBuilder quic_log_string = new StringBuilder();
        if (quic_log != null) {
            for (int i = 0; i < quic_log.length; i++) {
                quic_log_string.append(quic_log[i]);
                if (i < quic_log.length - 1) {
                    quic_log_string.append(",");
                }
            }
        }
        return quic_log_string.toString();
    }

    @Override
    public String toString() {
        // Also calls quicLogString, so QUIC log entries appear inside brackets.
        return "PuffStatics{" +
                "uploadTimeMillis=" + uploadTimeMillis +
                ", uploadStartTimeMillis=" + uploadStartTimeMillis +
                ", uploadEndTimeMillis=" + uploadEndTimeMillis +
                ", mode=" + mode +
                ", fileType='" + fileType + '\'' +
                ", fileSize=" + fileSize +
                ", fileKey='" + fileKey + '\'' +
                ", bytesWritten=" + bytesWritten +
                ", chunkSize=" + chunkSize +
                ", domainList=" + domainList +
                ", httpCode=" + httpCode +
                ", cdnAddressList=" + cdnAddressList +
                ", tokenStartTimeMillis=" + tokenStartTimeMillis +
                ", tokenEndTimeMillis=" + tokenEndTimeMillis +
                ", tokenExpireTimemillis=" + tokenExpireTimemillis +
                ", module='" + module + '\'' +
                ", uploadedSize=" + uploadedSize +
                ", clientErrorCodeList=" + clientErrorCodeList +
                ", result=" + result +
                ", isQuic=" + isQuic +
                ", strategy=" + strategy +
                ", isNewMd5=" + isNewMd5 +
                ", quicFailOver=" + quicFailOver +
                ", failOverCount=" + failOverCount +
                ", quic_log=" + "[" + quicLogString() + "]" +
                ", errorMessage=" + "'" + errorMessage + "'" +
                '}';
    }
}
