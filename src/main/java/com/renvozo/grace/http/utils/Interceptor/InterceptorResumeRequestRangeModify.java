/*
 * Rewrites registered resume-download requests so they continue from the bytes already on disk.
 * Callers register an HttpRequest and its save path with put, and intercept matches the outgoing
 * request to an entry by full URL string. Only a matched request that carries the RFBP header and
 * no Range header is checked against the stored download record. If the record's file size exceeds
 * the written count and the local file length equals that count, the RFBP header is swapped for a
 * Range header. Otherwise the partial file is deleted, and the record too when one exists. Every
 * return path after a match removes the entry, so a registration serves one pass through the
 * chain.
 */
package com.renvozo.grace.http.utils.Interceptor;

import android.text.TextUtils;

import com.renvozo.grace.http.HttpRequest;
import com.renvozo.grace.http.utils.FileUtils;
import com.renvozo.grace.http.utils.LogUtils;
import com.renvozo.grace.http.utils.PersistenceFileSQLiteHelper;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Chain 中对于断点续传的 Request 的改造
 * <p><br>
 * Chain 收到一个 断点续传的 Request --- 经过本实现自动添加 Range <br>
 * <p><br>
 * {@link #tryModifyRequestRangeHeader(HttpRequest, String)} 的工作: <br>
 * 比如： task 认为断点续传开始的条件不成立（文件不存在、数据库没开始记录、etc）<br>
 */
public class InterceptorResumeRequestRangeModify implements Interceptor {

    private static final String TAG = InterceptorResumeRequestRangeModify.class.getSimpleName();

    /**
     * intercept treats a request without this header as ineligible for rewriting, and strips the
     * header from the rebuilt request before adding Range.
     */
    public static final String HTTP_HEADER_GRACE_RFBP = "RFBP"; // 存在时代表不是 【使用者】添加的 RANGE 头部
    public static final String HTTP_HEADER_RANGE = "Range";

    /**
     * Registered requests in insertion order, mapped to their local save paths. All access goes
     * through synchronized methods so that put calls from callers and lookups inside intercept
     * don't interleave.
     */
    private LinkedHashMap<HttpRequest, String> mModifyMap = new LinkedHashMap<>();

    /**
     * Must be called before the request enters the chain; otherwise intercept finds no entry and
     * passes the request through untouched. A second put with an equal key replaces the path.
     */
    public synchronized void put(HttpRequest request, String path) {
        mModifyMap.put(request, path);
    }

    private synchronized void romove(HttpRequest request) {
        mModifyMap.remove(request);
    }

    /**
     * map get method is not thread-safe
     */
    private synchronized HttpRequest getHttpRequest(Request request) {
        // Linear scan on the full URL string. When several entries share a URL, the first
        // registered one wins; returns null when none match.
        for (Map.Entry<HttpRequest, String> entry : mModifyMap.entrySet()) {
            HttpRequest key = entry.getKey();
            if (request.url().toString().equals(key.getUrl())) {
                return key;
            }
        }
        return null;
    }

    /**
     * map get method is not thread-safe
     */
    private synchronized String getSavePath(HttpRequest request) {
        return mModifyMap.get(request);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        HttpRequest key = getHttpRequest(request);
        if (key == null) {
            LogUtils.doggy.d(TAG, LogUtils.logThread() + "Chain no task in map: " + request.url());
            return chain.proceed(request);
        }

        // Without RFBP, any Range present is the caller's own, so the entry is dropped and the
        // request proceeds unchanged.
        if (TextUtils.isEmpty(request.header(HTTP_HEADER_GRACE_RFBP))) {
            LogUtils.doggy.d(TAG, LogUtils.logThread() + "Chain arrive a NO-RFBP request : " + request.url());
            romove(key); // 释放
            return chain.proceed(request);
        }

        // An existing Range is kept as it is rather than overwritten.
        if (!TextUtils.isEmpty(request.header(HTTP_HEADER_RANGE))) {
            LogUtils.doggy.d(TAG, LogUtils.logThread() + "Chain arrive a RFBP request but Range has value :" + request.url() + "  Range:" + request.header(HTTP_HEADER_RANGE));
            romove(key); // 释放
            return chain.proceed(request);
        }

        // An empty result means "don't resume". By then tryModifyRequestRangeHeader may already
        // have deleted the file and record, so the request proceeds as a fresh download.
        String range = tryModifyRequestRangeHeader(key, getSavePath(key));
        if (TextUtils.isEmpty(range)) {
            LogUtils.doggy.d(TAG, LogUtils.logThread() + "Chain arrive a RFBP request but Range modify nothing :" + request.url());
            romove(key); // 释放
            return chain.proceed(request);
        }

        // 构造新的请求体、添加 Range
        Request.Builder newBuilder = request.newBuilder();
        newBuilder.removeHeader(HTTP_HEADER_GRACE_RFBP);
        newBuilder.addHeader(HTTP_HEADER_RANGE, range);
        romove(key); // 释放
        LogUtils.doggy.d(TAG, LogUtils.logThread() + "Chain a RFBP request success : " + request.url());
        return chain.proceed(newBuilder.build());
    }

    /**
     * 此处灵活处理 异常情况 例如： 文件被删、记录被清、状态位错误...
     */
    private String tryModifyRequestRangeHeader(HttpRequest key, String filePath) {
        // This guard returns without touching any file or record.
        if (key == null || TextUtils.isEmpty(key.getUrl()) || TextUtils.isEmpty(filePath)) {
            LogUtils.doggy.d(TAG, LogUtils.logThread() + "tryModifyRequestRangeHeader no helper request is not breakpoint resume");
            return "";
        }

        PersistenceFileSQLiteHelper helper = new PersistenceFileSQLiteHelper(key.getRequestFileResumeFromBreakPointContext());
        JSONObject queryTask = helper.queryFileDownloadInfo(key.getUrl());
        // Without a record holding both filesize and write, the partial file can't be matched to
        // anything, so it is deleted and the download starts from zero.
        if (queryTask == null || !queryTask.has("filesize") || !queryTask.has("write")) {
            FileUtils.delete(filePath);
            LogUtils.doggy.d(TAG, LogUtils.logThread() + "tryModifyRequestRangeHeader no record request is not breakpoint resume");
            return "";
        }

        // Both keys exist at this point, but a non-numeric value reads as 0, which fails the
        // filelength > 0 test below and leads to deletion.
        long filelength = queryTask.optLong("filesize", 0);
        long writeLength = queryTask.optLong("write", 0);
        LogUtils.doggy.d(TAG, LogUtils.logThread() + "tryModifyRequestRangeHeader query in record [FileSize/Write][" + filelength + "/" + writeLength + "]");

        // Resumes only when the total is positive and larger than what was written, and the file
        // on disk has exactly the written length. For example, filesize 1000, write 400 and a
        // 400-byte file give "bytes=400-", which asks for offset 400 to the end.
        if (filelength > writeLength && filelength > 0 && FileUtils.length(filePath) == writeLength) {
            String range = "bytes=" + String.valueOf(writeLength) + "-"; // Range: bytes=232781- 单位：字节(byte)
            LogUtils.doggy.d(TAG, LogUtils.logThread() + "tryModifyRequestRangeHeader url : " + key.getUrl() + " the header is : " + range);
            return range;
        } else {
            // 校正：记录总长度有异常情况 or 记录长度与文件长度不一致，删除记录和文件
            helper.deleteFileDownloadInfo(key.getUrl());
            // A finished record also lands here: filesize 1000 with write 1000 fails filelength >
            // writeLength, so its record and file are removed.
            FileUtils.delete(filePath);
            LogUtils.doggy.w(TAG, LogUtils.logThread() + "tryModifyRequestRangeHeader find the record error or file error, delete it : " + key.getUrl());
            return "";
        }
    }

}
