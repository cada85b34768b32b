/*
 * Holds the outcome of one APM request. decode fills code, extCode and traceId from a JSON reply
 * body, while the error factory and the upload runnable set fields directly. A request counts as
 * successful only when both codes are zero, and getErrorInfo turns the codes into a readable
 * message unless an explicit one was set. File upload paths also attach the exceptions and
 * per-file results gathered during the upload.
 */
package com.renvozo.library.optimus.apm;

import android.text.TextUtils;

import com.renvozo.library.optimus.apm.utils.ApmLogger;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Title: ApmResponse
 */
public class ApmResponse {

    private static final String KEY_CODE = "code";
    private static final String KEY_EXTCODE = "extCode";
    private static final String KEY_TRACE_ID = "traceId";

    /**
     * Code that the file-only upload path sets instead of a server code; isSuccess is false for it
     * because it is not zero.
     */
    public static final int ONLY_UPLOAD_FILE_SUCCESS = 1000;

    private static final String EXT_CODE_1 = "获取requestbody发生不可预知的异常";
    private static final String EXT_CODE_2 = "协议解析失败 ";
    private static final String EXT_CODE_3 = "协议可能被篡改 ";
    private static final String EXT_CODE_4 = "协议后续处理失败 ";
    private static final String EXT_CODE_5 = "其它原因";
    private static final String REQUEST_FAILED = "请求失败";

    /**
     * -1 marks that there is no usable reply, and it stays so when decode gets empty or
     * unparseable content or when the key is absent.
     */
    private int code = -1;
    private int extCode = -1;
    private String traceId = null;
    private String response = null;
    private String errorInfo;

    private List<UploadException> exceptionsList;

    private List<JSONObject> fileUploadResult;//配合file upload 使用，记录 puff 的返回

    /**
     * Both codes must be zero, so code 0 with extCode still -1 (key missing) counts as a failure.
     */
    public boolean isSuccess() {
        return this.code == 0 && this.extCode == 0;
    }

    /**
     * An explicit message wins. After that, code 0 gives null even when isSuccess is false, and
     * code -1 gives the generic failure text. Otherwise extCode 1 to 5 picks a fixed message, so
     * code 2 with extCode 3 yields the third one, and any other extCode falls back to the generic
     * text.
     */
    public String getErrorInfo() {
        if (!TextUtils.isEmpty(errorInfo)) {
            return errorInfo;
        }
        if (code == 0) {
            return null;
        }
        if (code == -1) {
            return REQUEST_FAILED;
        }

        switch (extCode) {
            case 1:
                return EXT_CODE_1;
            case 2:
                return EXT_CODE_2;
            case 3:
                return EXT_CODE_3;
            case 4:
                return EXT_CODE_4;
            case 5:
                return EXT_CODE_5;
        }
        return REQUEST_FAILED;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getExtCode() {
        return extCode;
    }

    public void setExtCode(int extCode) {
        this.extCode = extCode;
    }

    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    /**
     * @return 上传过程中记录的异常列表
     */
    public List<UploadException> getExceptionsList() {
        return exceptionsList;
    }

    public void setExceptionsList(List<UploadException> exceptionsList) {
        this.exceptionsList = exceptionsList;
    }

    /**
     * 配合 file upload 使用，记录 puff 返回的结果。
     */
    public List<JSONObject> getFileUploadResult() {
        return fileUploadResult;
    }

    public void setFileUploadResult(List<JSONObject> fileUploadResult) {
        this.fileUploadResult = fileUploadResult;
    }

    /**
     * Never returns null: empty input or a JSONException yields a response with both codes -1 and
     * no raw body, because setResponse runs only after the JSON has parsed.
     */
    public static ApmResponse decode(String content) {
        ApmResponse res = new ApmResponse();

        if (TextUtils.isEmpty(content)) {
            return res;
        }
        try {
            JSONObject json = new JSONObject(content);
            res.setResponse(content);
            res.setCode(json.optInt(KEY_CODE, -1));
            res.setExtCode(json.optInt(KEY_EXTCODE, -1));
            res.setTraceId(json.optString(KEY_TRACE_ID));

        } catch (JSONException e) {
            ApmLogger.e("decode errors.", e);
        }

        return res;
    }

    @Override
    public String toString() {
        return "ApmResponse{" +
                "code=" + code +
                ", extCode=" + extCode +
                ", traceid='" + traceId + '\'' +
                ", response='" + response + '\'' +
                ", errorInfo='" + errorInfo + '\'' +
                ", exceptionsList=" + exceptionsList +
                ", fileUploadResult=" + fileUploadResult +
                '}';
    }
}
