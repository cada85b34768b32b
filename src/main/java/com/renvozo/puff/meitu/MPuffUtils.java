/*
 * Static helpers for the upload client. They build the user agent string attached to each upload
 * option, turn a PuffStatics record into a flat JSON object for performance reporting, set a
 * non-public flag on an OkHttpClient through reflection, and clip long error text. getApmStatics
 * also writes the computed upload duration back into the statics object it reads, so it changes
 * its input as well as reporting it.
 */
package com.renvozo.puff.meitu;

import android.text.TextUtils;

import com.renvozo.puff.PuffContext;
import com.renvozo.puff.PuffVersion;
import com.renvozo.puff.log.PLog;
import com.renvozo.puff.utils.DeviceUtil;
import com.renvozo.puff.utils.NetSpeedStat;
import com.renvozo.puff.utils.PuffStatics;

import java.lang.reflect.Field;
import java.util.Locale;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MPuffUtils {

    /**
     * A cap of 5120 characters on error text placed in reports.
     */
    private static final int MAX_MESSAGE_LENGTH = 5 * 1024;

    public static String getUserAgent(String fileKey, String userTag) {
        StringBuilder userAgent = new StringBuilder();
        // Joins five fields with '/': the upper-cased fileKey, app version name, device, OS
        // version and userTag. For example, key "avatar" and tag "t1" give a string that starts
        // "AVATAR/" and ends "/t1". A null fileKey throws, and a null userTag appends the text
        // "null".
        userAgent.append(fileKey.toUpperCase(Locale.ENGLISH))
                .append('/')
                .append(DeviceUtil.getAppVersionName(PuffContext.getContext()))
                .append('/')
                .append(DeviceUtil.device())
                .append('/')
                .append(DeviceUtil.osVersion())
                .append('/')
                .append(userTag);

        return userAgent.toString();
    }

    public static JSONObject getApmStatics(PuffStatics statics) {
        JSONObject statics_info = new JSONObject();
        // Any Throwable in the steps below stops filling at that point. Keys already put stay in
        // place, and error_msg is then set to the exception text.
        try {
            if (!TextUtils.isEmpty(statics.uploadFilePath)) {
                statics_info.put("local_file_path", statics.uploadFilePath);
            } else {
                // For a null or empty path, concatenating "" turns null into the string "null", so
                // the key is still stored. JSONObject.put would remove the key for a null value.
                statics_info.put("local_file_path", statics.uploadFilePath + "");
            }
            long uploadEndTimeMillis = statics.getUploadEndTime();
            statics_info.put("file_size", statics.fileSize);
            statics_info.put("chunk_size", statics.chunkSize);
            statics_info.put("mode", statics.mode);
            statics_info.put("start_time", statics.uploadStartTimeMillis);
            statics_info.put("end_time", uploadEndTimeMillis);
            // The duration is clamped at zero, so start 1000 and end 900 give 0. It is also stored
            // back into statics.uploadTimeMillis.
            statics.uploadTimeMillis = Math.max(0, uploadEndTimeMillis - statics.uploadStartTimeMillis);
            statics_info.put("upload_time", statics.uploadTimeMillis);
            statics_info.put("result", statics.result);
            statics_info.put("thread_number", statics.threads);
            statics_info.put("md5", statics.md5);
            statics_info.put("strategy", statics.strategy);
            if (statics.ext != null) {
                statics_info.put("ext_info", statics.ext.toString());
            }
            if (statics.chunkInfo != null) {
                statics_info.put("chunk_info", statics.chunkInfo);
            }
            if (statics.ctx_extra != null) {
                statics_info.put("ctx_extra", statics.ctx_extra);
            }
            JSONArray domain_array = new JSONArray();
            // domainList and clientErrorCodeList are iterated with no null check, so a null list
            // throws and sends control to the outer catch.
            for (String domain : statics.domainList) {
                domain_array.put(domain);
            }
            statics_info.put("domain", domain_array);
            statics_info.put("token_app", statics.module);
            statics_info.put("token_start_time", statics.tokenStartTimeMillis);
            statics_info.put("token_end_time", statics.tokenEndTimeMillis);
            statics_info.put("progress", statics.uploadedSize);
            JSONArray client_error_code_array = new JSONArray();
            for (String code : statics.clientErrorCodeList) {
                client_error_code_array.put(code);
            }
            statics_info.put("client_error_code", client_error_code_array);
            statics_info.put("fileType", statics.fileType);
            statics_info.put("file_key", statics.fileKey);
            statics_info.put("error_msg", limitErrorMessageLength(statics.errorMessage));
            statics_info.put("sdk_version", PuffVersion.version());
            statics_info.put("http_code", statics.httpCode);
            // A failure while building the cdn_ip array is caught here, so the remaining fields
            // are still written.
            try {
                JSONArray cdnIps = new JSONArray(statics.cdnAddressList);
                statics_info.put("cdn_ip", cdnIps);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
            // Booleans are reported as 1 or 0 rather than true or false.
            statics_info.put("is_quic", statics.isQuic ? 1 : 0);
            statics_info.put("quic_failover", statics.quicFailOver ? 1 : 0);
            statics_info.put("failover_count", statics.failOverCount.get());
            statics_info.put("is_new_md5", statics.isNewMd5 ? 1 : 0);

            statics.printfStepArray(statics_info);
            statics.printfStepTimeArray(statics_info);
            // quic_log is added only when it holds at least one entry.
            if (statics.quic_log != null && statics.quic_log.length > 0) {
                JSONArray quic_log_array = new JSONArray();
                for (String quic_log : statics.quic_log) {
                    quic_log_array.put(quic_log);
                }
                statics_info.put("quic_log", quic_log_array);
            }
            if (!TextUtils.isEmpty(statics.upBlockIndexSeq)) {
                statics_info.put("up_block_seq", statics.upBlockIndexSeq);
            }
            statics_info.put("avg_speed", NetSpeedStat.getAvgSpeed());

        } catch (Throwable throwable) {
            PLog.error(throwable);
            try {
                // Replaces any error_msg already written with the clipped exception text.
                statics_info.put("error_msg", limitErrorMessageLength(throwable.toString()));
            } catch (JSONException e) {
                PLog.warn(e);
            }
        }
        return statics_info;
    }


    /**
     * Sets OkHttpClient's non-public ignoreHubbleTimeout field through reflection.
     *
     * @return true if the field was set
     */
    public static boolean setIgnoreHubbleTimeout(OkHttpClient client, boolean ignore) {
        if (client == null) {
            return false;
        }

        // Looks the field up on OkHttpClient itself. Any failure, such as the field not existing
        // in the OkHttp build in use, is caught and gives false.
        try {
            Class<?> clientCls = OkHttpClient.class;
            Field fid = clientCls.getDeclaredField("ignoreHubbleTimeout");
            fid.setAccessible(true);
            fid.setBoolean(client, ignore);
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    private static String limitErrorMessageLength(String message) {
        // Keeps the first 5120 characters, so a 6000-character message loses its last 880. Null
        // and shorter messages are returned unchanged.
        if (message != null && message.length() > MAX_MESSAGE_LENGTH) {
            return message.substring(0, MAX_MESSAGE_LENGTH);
        } else {
            return message;
        }
    }

}
