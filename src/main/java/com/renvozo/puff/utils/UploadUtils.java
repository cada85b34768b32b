/*
 * Turns one PuffStatics upload record into a JSONObject of reporting fields: file and chunk data,
 * timing, result, hosts, token timing, client error codes, QUIC flags and step lists, plus the SDK
 * version and the current average speed from NetSpeedStat. Besides reading the record, it writes
 * the computed upload time back into it. Fields are added in a fixed order inside one try block,
 * so a failure keeps only the fields put so far and records the exception text as error_msg.
 */
package com.renvozo.puff.utils;

import android.text.TextUtils;

import com.renvozo.puff.PuffVersion;
import com.renvozo.puff.log.PLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadUtils {

    /**
     * Character cap for error_msg: 5 * 1024 = 5120.
     */
    private static final int MAX_MESSAGE_LENGTH = 5 * 1024;

    public static JSONObject getApmStatics(PuffStatics puffStatics) {
        JSONObject jsonObject = new JSONObject();
        try {

            // The path is written even when null or empty, as "" + value, so the key is always
            // present and a null path becomes the string "null".
            if (!TextUtils.isEmpty(puffStatics.uploadFilePath)) {
                jsonObject.put("local_file_path", puffStatics.uploadFilePath);
            } else {
                jsonObject.put("local_file_path", "" + puffStatics.uploadFilePath);
            }

            long uploadEnd = puffStatics.getUploadEndTime();

            jsonObject.put("file_size", puffStatics.fileSize);
            jsonObject.put("chunk_size", puffStatics.chunkSize);
            jsonObject.put("mode", puffStatics.mode);
            jsonObject.put("start_time", puffStatics.uploadStartTimeMillis);
            jsonObject.put("end_time", uploadEnd);

            // Clamped at zero, so an end time earlier than the start, such as start 5000 and end
            // 0, reports 0. The value is also stored back into puffStatics.
            puffStatics.uploadTimeMillis = Math.max(0, uploadEnd - puffStatics.uploadStartTimeMillis);
            jsonObject.put("upload_time", puffStatics.uploadTimeMillis);
            jsonObject.put("result", puffStatics.result);
            jsonObject.put("thread_number", puffStatics.threads);
            jsonObject.put("md5", puffStatics.md5);
            jsonObject.put("strategy", puffStatics.strategy);

            // These three keys are added only when their values are set, so they may be absent
            // from the result.
            if (puffStatics.ext != null) jsonObject.put("ext_info", puffStatics.ext.toString());
            if (puffStatics.chunkInfo != null) jsonObject.put("chunk_info", puffStatics.chunkInfo);
            if (puffStatics.ctx_extra != null) jsonObject.put("ctx_extra", puffStatics.ctx_extra);

            JSONArray jsonArray = new JSONArray();
            // domainList and clientErrorCodeList are iterated directly; if either is null, the
            // loop throws and the outer catch ends the record at that point.
            for (String host : puffStatics.domainList) {
                jsonArray.put(host);
            }
            jsonObject.put("domain", jsonArray);

            jsonObject.put("token_app", puffStatics.module);
            jsonObject.put("token_start_time", puffStatics.tokenStartTimeMillis);
            jsonObject.put("token_end_time", puffStatics.tokenEndTimeMillis);
            jsonObject.put("progress", puffStatics.uploadedSize);

            JSONArray clientErrorCodeList = new JSONArray();
            for (String errorCode : puffStatics.clientErrorCodeList) {
                clientErrorCodeList.put(errorCode);
            }
            jsonObject.put("client_error_code", clientErrorCodeList);
            jsonObject.put("fileType", puffStatics.fileType);
            jsonObject.put("file_key", puffStatics.fileKey);
            jsonObject.put("error_msg", limitErrorMessageLength(puffStatics.errorMessage));
            jsonObject.put("sdk_version", PuffVersion.version());
            // http code
            jsonObject.put("http_code", puffStatics.httpCode);

            // Has its own try block, so a bad CDN address list loses only cdn_ip and the fields
            // after it are still written.
            try {
                //记录cdn节点ip
                jsonObject.put("cdn_ip", new JSONArray(puffStatics.cdnAddressList));
            } catch (Throwable e) {
                e.printStackTrace();
            }

            //QUIC 协议
            jsonObject.put("is_quic", puffStatics.isQuic ? 1 : 0);
            // Booleans are reported as 1 or 0, like is_quic above; failOverCount is read through
            // get().
            jsonObject.put("quic_failover", puffStatics.quicFailOver ? 1 : 0);
            jsonObject.put("failover_count", puffStatics.failOverCount.get());

            //新计算MD5
            jsonObject.put("is_new_md5", puffStatics.isNewMd5 ? 1 : 0);

            // These PuffStatics methods add their step lists into the same object.
            puffStatics.printfStepArray(jsonObject);
            puffStatics.printfStepTimeArray(jsonObject);

            //quic日志
            if (puffStatics.quic_log != null && puffStatics.quic_log.length > 0) {
                JSONArray array = new JSONArray();
                for (String log : puffStatics.quic_log) {
                    array.put(log);
                }
                jsonObject.put("quic_log", array);
            }

            if (!TextUtils.isEmpty(puffStatics.upBlockIndexSeq)) {
                //记录上传分块的顺序
                jsonObject.put("up_block_seq", puffStatics.upBlockIndexSeq);
            }

            //计算并写入当前平均速度
            jsonObject.put("avg_speed", NetSpeedStat.getAvgSpeed());

        } catch (Throwable e) {
            // A failure above keeps the fields already put and overwrites error_msg with the
            // truncated exception text; if that put also fails, the failure is only logged.
            PLog.error(e);
            try {
                jsonObject.put("error_msg", limitErrorMessageLength(e.toString()));
            } catch (JSONException ex) {
                PLog.warn(ex);
            }
        }

        return jsonObject;
    }

    /**
     * Keeps the first 5120 characters; null passes through unchanged.
     */
    private static String limitErrorMessageLength(String errorMessage) {
        if (errorMessage != null && (errorMessage.length() > MAX_MESSAGE_LENGTH)) {
            errorMessage = errorMessage.substring(0, MAX_MESSAGE_LENGTH);
        }
        return errorMessage;
    }

}
