/*
 * Collects statistics for one proxied video download and flattens them into a key/value map for
 * reporting. During the download, callers feed events through onResponse, onDownload, onError,
 * putResponseResult and the other setters. At the end, putStatisticsParams writes everything into
 * the caller's map, and the getters expose a few values for decisions such as hasProxyError.
 * Per-response lists store pairs keyed by the caller's position value and are each guarded by a
 * lock on the list itself; clientMessages is guarded by a lock on the instance, while the plain
 * counters and flags take no lock. Reporting also changes state: it clears proxy_error_records
 * when proxy_error_info is non-empty, and it turns an empty dispatchUrl into "".
 */
package com.renvozo.lib.videocache3.statistic;

import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Pair;

import com.renvozo.lib.videocache3.main.MTVideoCache;
import com.renvozo.lib.videocache3.util.CommonUtils;
import com.renvozo.lib.videocache3.util.NetUtils;
import com.renvozo.lib.videocache3.util.ProxyUrlUtils;
import com.renvozo.lib.videocache3.util.RemoteIpParser;

import java.io.InterruptedIOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ProxyDownloadParams {
    /**
     * Becomes 1 once onResponse sees a non-null CDN that differs from the previous recorded cdn
     * entry; nothing shown resets it to 0.
     */
    private int has_change_cdn = 0;
    /**
     * Each pair holds a position and either the comma-joined host addresses, the IP from
     * RemoteIpParser, or "unknown".
     */
    private final ArrayList<Pair<Integer, String>> remote_ip = new ArrayList<>();
    private final ArrayList<Pair<Integer, String>> cdn = new ArrayList<>();
    /**
     * Response times are narrowed from long to int when stored.
     */
    private final ArrayList<Pair<Integer, Integer>> first_response_time = new ArrayList<>();
    /**
     * Only non-206 statuses are kept, so normal partial-content responses leave this empty.
     */
    private final ArrayList<Pair<Integer, Integer>> response_code = new ArrayList<>();
    /**
     * Pairs of host and count; a repeat response for the same URL as the last one increments the
     * count of the last entry instead of adding a new one.
     */
    private final ArrayList<Pair<String, Integer>> req_hosts = new ArrayList<>();
    /**
     * Holds 404 once any response was 404, otherwise 0; reporting only checks for 404.
     */
    private int http404Mark;
    /**
     * Maps an error message to its comma-joined statuses, for example "500,503"; onRetrySuccess
     * empties it.
     */
    private final HashMap<String, String> proxy_error_info = new HashMap<>();
    /**
     * Outlives onRetrySuccess and also takes per-IP CDN errors, so it is reported only when
     * proxy_error_info is empty.
     */
    private final HashMap<String, String> proxy_error_records = new HashMap<>();
    /**
     * Starts at -2; useCache overwrites it only until it holds 0 or 1, after which that value
     * sticks.
     */
    private int use_buffer_info = -2;
    /**
     * -1 means not yet set; setFileSize keeps the first value it receives.
     */
    private int file_size = -1;
    private int download_time = 0;
    private int download_file_size = 0;
    /**
     * Both stay -1 until dispatchInfo is called.
     */
    private int is_sche_req = -1;
    private int sche_time = -1;
    /**
     * Read once, on the first onResponse that gets past the duplicate check while a config is
     * available.
     */
    private String dns = null;

    /**
     * Created lazily under the instance lock by onClientMessage.
     */
    private LinkedList<Throwable> clientMessages;
    /**
     * Together with moveTempCount, gives the average move time that is reported as move_temp_time.
     */
    private long moveTempTotalTime = 0;
    private int moveTempCount = 0;
    /**
     * Starts at -1, follows the latest recorded status, and is forced to 403 by onHttpForbidden;
     * onResponse compares against it to drop duplicates.
     */
    private int lastResponseCode = -1;
    private String lastResponseUrl = null;

    /**
     * 使用旧有方法，记录是否有网络异常
     */
    private boolean netWorkError = false;

    //当前视频编号
    private volatile String currentVideoCoding = "";
    //当前找到的视频的片源是否有问题
    private boolean isBitrateFileError = false;
    //本次下载使用的url
    private String dispatchUrl = null;

    //http/https请求response记录
    private final List<ResponseTraceBean> responseTrace = new ArrayList<>();

    //用ArrayMap除了不支持多线程处理外，开销会比HashMap小一点
    private final ArrayMap<String, String> errorContentType = new ArrayMap<>();
    //本次从CDN下载的文件大小
    private Long mLastDownloadSize = null;

    private String headerUrl = null;
    //历史记录的缓存大小
    private Integer historyContentLength = null;

    private int dispatchFrom = 0;
    //记录当前请求的range
    private final ArrayMap<String, String> contentRange = new ArrayMap<>();

    private StringBuffer reDispatchInfo = null;
    /**
     * Starts at -1; setHttpRequestInfo applies a precedence rule to later codes.
     */
    private int httpRequestInfo = -1;

    public void dispatchInfo(int is_sche_req, int sche_time) {
        this.is_sche_req = is_sche_req;
        this.sche_time = sche_time;
    }

    /**
     * Once the info is 0 or 1 it is locked in; for example, calls with 2, 1 and then 0 leave it at
     * 1.
     */
    public void useCache(int length, int useCacheInfo) {
        if(use_buffer_info != 0 && use_buffer_info != 1) {
            use_buffer_info = useCacheInfo;
        }
        setFileSize(length);
    }

    /**
     * Only the first call sets the value, which stays null until then.
     */
    public void setLastDownloadSize(long downloadSize){
        if(mLastDownloadSize == null) {
            //只在第一次下载的时候，记录缓存大小，因为后来可能存在换片段的情况
            mLastDownloadSize = downloadSize;
        }
    }

    /**
     * Records one HTTP response, collapsing repeats: if the URL equals the last one, only the host
     * count goes up, and if the status also matches, the method returns before any other list
     * changes. For example, URL A giving 200 twice yields req_hosts [(hostA,2)] and one entry in
     * each other list; A giving 200 and then 404 adds a second entry to those lists.
     */
    public void onResponse(final String url, final String host, final List<InetAddress> address, final int position, final String CDN,
                           final int status, final long responseTime) {
        if (status == 404) {
            http404Mark = status;
        }
        synchronized (req_hosts) {
            if (!TextUtils.isEmpty(lastResponseUrl) && lastResponseUrl.equals(url)) {
                if(req_hosts.size() > 0) {
                    int last = req_hosts.size() - 1;
                    Pair<String, Integer> info = req_hosts.get(last);
                    req_hosts.set(last, new Pair(info.first, info.second + 1));
                }
                if(status == lastResponseCode) {
                    return;
                }
            } else {
                // A null host adds no entry, so a later repeat of this URL increments whichever
                // host entry came before it.
                if(host != null) {
                    req_hosts.add(new Pair(host, 1));
                }
            }
        }

        if(dns == null && MTVideoCache.getConfig() != null) {
            dns = NetUtils.getDns(MTVideoCache.getConfig().getContext());
        }
        synchronized (first_response_time) {
            first_response_time.add(new Pair(position, (int) responseTime));
        }
        // 206 is expected for range requests, so only other codes are kept as worth reporting.
        if(status != 206 ){
            synchronized (response_code) {
                response_code.add(new Pair(position, status));
            }
        }
        // These are updated after the lists so that the next call compares against this response.
        lastResponseCode = status;
        lastResponseUrl = url;

        synchronized (cdn) {
            if (cdn.size() > 0) {
                Pair<Integer, String> last = cdn.get(cdn.size() - 1);
                // The comparison is with the last stored value, which may be "unknown"; a null CDN
                // never flags a change but is stored as "unknown".
                if (CDN != null && !CDN.equals(last.second)) {
                    //如果上一次请求存在（说明不是初次请求）
                    //如果这一次请求是cdn地址，并且与上次不同，说明发生了CDN的切换
                    has_change_cdn = 1;
                }

            }
            if (CDN != null) {
                cdn.add(new Pair(position, CDN));
            } else {
                cdn.add(new Pair(position, "unknown"));
            }
        }

        synchronized (remote_ip) {
            if (address != null && address.size() > 0) {
                // Sizes the buffer for about 28 characters per address.
                StringBuilder sb = new StringBuilder(address.size() * 28);
                for (int i = 0; i < address.size(); i++) {
                    InetAddress adr = address.get(i);
                    if (adr != null) {
                        if(i > 0)
                            sb.append(",");
                        sb.append(adr.getHostAddress());
                    }
                }
                remote_ip.add(new Pair(position, sb.toString()));
            } else {
                // When no addresses are given, the IP comes from the URL through a callback. The
                // callback takes its own lock on remote_ip, and no entry exists for this position
                // until it runs.
                RemoteIpParser.parse(url, new RemoteIpParser.IParserCallback() {
                    @Override
                    public void onParseSuccess(String ip) {
                        synchronized (remote_ip) {
                            if (ip != null) {
                                remote_ip.add(new Pair(position, ip));
                            } else {
                                remote_ip.add(new Pair(position, "unknown"));
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Same as the overload above, except that the host for req_hosts comes from parsing the URL
     * with ProxyUrlUtils.
     */
    public void onResponse(final String url, final List<InetAddress> address, final int position, final String CDN,
                           final int status, final long responseTime) {
        if (status == 404) {
            http404Mark = status;
        }
        synchronized (req_hosts) {
            if (!TextUtils.isEmpty(lastResponseUrl) && lastResponseUrl.equals(url)) {
                if(req_hosts.size() > 0) {
                    int last = req_hosts.size() - 1;
                    Pair<String, Integer> info = req_hosts.get(last);
                    req_hosts.set(last, new Pair(info.first, info.second + 1));
                }
                if(status == lastResponseCode) {
                    return;
                }
            } else {
                // Only reached for a URL different from the last response, so each host entry
                // starts a new run of consecutive responses.
                String host = ProxyUrlUtils.getUrlHost(url);
                if(host != null) {
                    req_hosts.add(new Pair(host, 1));
                }
            }
        }

        if(dns == null && MTVideoCache.getConfig() != null) {
            dns = NetUtils.getDns(MTVideoCache.getConfig().getContext());
        }
        synchronized (first_response_time) {
            first_response_time.add(new Pair(position, (int) responseTime));
        }
        if(status != 206 ){
            synchronized (response_code) {
                response_code.add(new Pair(position, status));
            }
        }
        lastResponseCode = status;
        lastResponseUrl = url;

        synchronized (cdn) {
            if (cdn.size() > 0) {
                Pair<Integer, String> last = cdn.get(cdn.size() - 1);
                if (CDN != null && !CDN.equals(last.second)) {
                    //如果上一次请求存在（说明不是初次请求）
                    //如果这一次请求是cdn地址，并且与上次不同，说明发生了CDN的切换
                    has_change_cdn = 1;
                }

            }
            if (CDN != null) {
                cdn.add(new Pair(position, CDN));
            } else {
                cdn.add(new Pair(position, "unknown"));
            }
        }

        synchronized (remote_ip) {
            if (address != null && address.size() > 0) {
                StringBuilder sb = new StringBuilder(address.size() * 28);
                for (int i = 0; i < address.size(); i++) {
                    InetAddress adr = address.get(i);
                    if (adr != null) {
                        if(i > 0)
                            sb.append(",");
                        sb.append(adr.getHostAddress());
                    }
                }
                remote_ip.add(new Pair(position, sb.toString()));
            } else {
                RemoteIpParser.parse(url, new RemoteIpParser.IParserCallback() {
                    @Override
                    public void onParseSuccess(String ip) {
                        synchronized (remote_ip) {
                            if (ip != null) {
                                remote_ip.add(new Pair(position, ip));
                            } else {
                                remote_ip.add(new Pair(position, "unknown"));
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Adds the bytes and the time cost to the running totals; the status is not used, and the
     * result is true in every case.
     */
    public boolean onDownload(int status, int availableBytes, long cost) {
        download_file_size += availableBytes;
        download_time += cost;
        return true;
    }

    /**
     * Appends the status to the list for this message, for example calls with (500,"timeout") and
     * then (503,"timeout") give "500,503". The records map receives the same string built from
     * proxy_error_info, so it is overwritten rather than appended to.
     */
    public void onError(final int status, final String message) {
        synchronized (proxy_error_info) {
            String lastMessage = proxy_error_info.get(message);
            if (lastMessage == null) {
                lastMessage = "";
            } else {
                lastMessage = lastMessage + ",";
            }
            proxy_error_info.put(message, lastMessage + status);
            proxy_error_records.put(message, lastMessage + status);
        }
    }

    /**
     * Keys the record by IP and keeps only the latest status for that IP; the lock on
     * proxy_error_info also guards proxy_error_records.
     */
    public void onCDNErrorRecord(int status, String ip) {
        if (!TextUtils.isEmpty(ip)) {
            synchronized (proxy_error_info) {
                proxy_error_records.put(ip, "" + status);
            }
        }
    }

    /**
     * Only the live error map is cleared, so hasProxyError and the report fall back to the
     * retained records; the empty check before the lock skips locking when there is nothing to
     * clear.
     */
    public void onRetrySuccess() {
        if (proxy_error_info.isEmpty()) {
            return;
        }
        synchronized (proxy_error_info) {
            proxy_error_info.clear();
        }
    }

    /**
     * Interrupt-type throwables mean the request was cancelled, so they are not reported.
     */
    public void onClientMessage(Throwable t) {
        if(t instanceof InterruptedException || t instanceof InterruptedIOException) {
            //取消的异常，就不记录
            return;
        }
        synchronized (this) {
            if (clientMessages == null) {
                clientMessages = new LinkedList<>();
            }
            clientMessages.add(t);
        }
    }

    /**
     * Makes getLastHttpResponseCode return 403, and a following response for the same URL with
     * status 403 is then treated as a duplicate.
     */
    public void onHttpForbidden() {
        lastResponseCode = 403;
    }

    /**
     * Writes the collected values into params, which must not be null; several keys are written
     * only when their data is present.
     */
    public void putStatisticsParams(HashMap<String, Object> params) {
        params.put("has_change_cdn", has_change_cdn);
        if (http404Mark == 404) {
            params.put("http_not_found", Integer.valueOf(1));
        }
        synchronized (first_response_time) {
            if (first_response_time.size() > 0) {
                params.put("first_response_time", CommonUtils.arrayListToString(first_response_time));
            }
        }
        synchronized (response_code) {
            if (response_code.size() > 0) {
                params.put("response_code", CommonUtils.mapListToArrayString(response_code));
            }
        }
        params.put("use_buffer_info", use_buffer_info);
        params.put("download_time", download_time);
        params.put("download_file_size", download_file_size);
        if (!contentRange.isEmpty()) {
            //cdn_content_range:2975:fff*-fff*,3297-4318:fff*-fff*
            synchronized (contentRange) {
                StringBuilder sb = new StringBuilder();
                Iterator<Map.Entry<String, String>> it = contentRange.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<String, String> entry = it.next();
                    sb.append(entry.getKey()).append(":").append(entry.getValue()).append(",");
                }
                if(sb.length() > 0) {
                    sb.deleteCharAt(sb.length() - 1);
                }
                params.put("cdn_content_range", sb.toString());
            }
        }

        if (!TextUtils.isEmpty(headerUrl)) {
            params.put("head_request", headerUrl);
        }
        if (historyContentLength != null) {
            params.put("history_content_length", historyContentLength);
        }
        if (mLastDownloadSize != null) {
            params.put("already_download_size", mLastDownloadSize);
        }
        params.put("dispatch_from", dispatchFrom);
        synchronized (cdn) {
            if (cdn.size() > 0) {
                params.put("cdn", CommonUtils.mapListToArrayString(cdn));
            }
        }
        synchronized (remote_ip) {
            if (remote_ip.size() > 0) {
                params.put("remote_ip", CommonUtils.mapListToArrayString(remote_ip));
            }
        }
        // Writes exactly one of proxy_error_info and proxy_error_record. Reporting live errors
        // clears the records, so a later report after onRetrySuccess sends an empty
        // proxy_error_record.
        synchronized (proxy_error_info) {
            if (proxy_error_info.size() > 0) {
                params.put("proxy_error_info", CommonUtils.mapToString(proxy_error_info));
                proxy_error_records.clear();
            } else {
                params.put("proxy_error_record", CommonUtils.mapToString(proxy_error_records));
            }
        }
        // req_hosts_count is the number of runs of consecutive URLs, not the total number of
        // responses.
        if (!req_hosts.isEmpty()) {
            synchronized (req_hosts) {
                if (req_hosts.size() > 0) {
                    params.put("req_hosts", CommonUtils.arrayListToArraryString(req_hosts));
                    params.put("req_hosts_count", req_hosts.size());
                }
            }
        }
        if(moveTempCount > 0){
            // Integer division of longs: for example, 3 moves totalling 100 ms report 33.
            params.put("move_temp_time", moveTempTotalTime / moveTempCount);
        }
        if(reDispatchInfo != null){
            params.put("redispatch_log", reDispatchInfo.toString());
        }
        if (!responseTrace.isEmpty()) {
            //汇总每个url的请求日志
            synchronized (responseTrace) {
                if(!responseTrace.isEmpty()) {
                    StringBuilder sb = new StringBuilder();
                    // Entries are written as url[resp,resp], one after another with no separator
                    // between URLs; a URL with no responses gets [].
                    for (ResponseTraceBean item : responseTrace) {
                        sb.append(item.getUrl());
                        ArrayList<Response> trace = item.getTrace();
                        if (trace != null && !trace.isEmpty()) {
                            sb.append("[");
                            for (Response response : trace) {
                                sb.append(response.toString()).append(",");
                            }
                            if(sb.length() > 0) {
                                sb.deleteCharAt(sb.length() - 1);
                            }
                            sb.append("]");
                        }else{
                            sb.append("[]");
                        }
                    }
                    if(sb.length() > 0){
                        params.put("http_res", sb.toString());
                    }
                }
            }
        }

        // Normalised so that dispatcherUrl is reported as a string even when dispatch gave no URL;
        // this also changes the field.
        if(TextUtils.isEmpty(dispatchUrl)){
            //如果没有发现调度到的URL，说明可能方法调度没有成功
            dispatchUrl = "";
        }
        if (!errorContentType.isEmpty()) {
            synchronized (errorContentType) {
                // Unlike cdn_content_range, the trailing comma is kept here.
                StringBuilder sb = new StringBuilder();
                Iterator<Map.Entry<String, String>> it = errorContentType.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<String, String> entry = it.next();
                    sb.append(entry.getKey()).append(":").append(entry.getValue()).append(",");
                }
                params.put("error_content_type", sb.toString());
            }
        }
        params.put("dispatcherUrl", dispatchUrl);
        if (dns != null) {
            params.put("dns", dns);
        }
        params.put("is_sche_req", is_sche_req);
        params.put("sche_time", sche_time);
        params.put("file_size", file_size);
        params.put("http_request_info", httpRequestInfo);

        // Messages are joined with a trailing comma and null messages are skipped. The length
        // check comes after appending, so the message that crosses 2048 is still included:
        // messages of 2000 and 100 characters are both sent, and the loop then stops.
        synchronized (this) {
            if (clientMessages != null && clientMessages.size() > 0) {
                StringBuilder sb = new StringBuilder();
                int dropLength = 0;
                for (Throwable t : clientMessages) {
                    String message = t.getMessage();
                    if (message != null) {
                        sb.append(message).append(',');
                        dropLength += message.length();
                    }
                    //消息总长度超过2048后不再追加
                    if (dropLength > 2048) {
                        break;
                    }
                }
                params.put("client_msg", sb.toString());
            }
        }
    }

    public int getUseCacheInfo() {
        return use_buffer_info;
    }

    /**
     * True when nothing has been downloaded and no live error exists; otherwise true only for
     * netWorkError or live errors. For example, 0 bytes with no errors gives true, and 1000 bytes
     * with no errors gives false.
     */
    public boolean hasProxyError() {
        if (download_file_size <= 0 && proxy_error_info.size() == 0) {
            return true;
        }
        return netWorkError || proxy_error_info.size() > 0;
    }

    public int getDownloadFileSize() {
        return download_file_size;
    }

    public int getProxyErrorInfoSize() {
        return proxy_error_info.size();
    }

    public String getCurrentVideoCode() {
        return currentVideoCoding;
    }

    public boolean isBitrateFileError() {
        return isBitrateFileError;
    }

    /**
     * First value wins; passing -1 leaves it unset.
     */
    public void setFileSize(int fileSize) {
        if(file_size == -1) {
            file_size = fileSize;
        }
    }

    public int getLastHttpResponseCode() {
        return lastResponseCode;
    }

    public void moveTempStatistics(long time){
        moveTempTotalTime += time;
        moveTempCount ++;
    }

    /**
     * Groups responses by URL in first-seen order, using a linear search. The errorCode is stored
     * only when a URL's bean is first created, so later error codes for that URL are dropped. An
     * empty URL is ignored.
     */
    public void putResponseResult(String url, String range, int http_code, int errorCode, long cost) {
        if (!TextUtils.isEmpty(url)) {
            synchronized (responseTrace) {
                Response response = new Response();
                response.setRange(range);
                response.setCode(http_code);
                response.setCost(cost);

                ArrayList<Response> trace = null;
                if (!responseTrace.isEmpty()) {
                    Iterator<ResponseTraceBean> it = responseTrace.iterator();
                    while (it.hasNext()) {
                        ResponseTraceBean next = it.next();
                        if (url.equals(next.getUrl())) {
                            trace = next.getTrace();
                            break;
                        }
                    }
                }
                if (trace == null) {
                    trace = new ArrayList<>();
                    responseTrace.add(new ResponseTraceBean(url, trace, errorCode));
                }
                trace.add(response);
            }
        }
    }

    public void appendContentType(String url, String contentType) {
        // Only non-video content types are kept, one per URL, with a later call for the same URL
        // overwriting the earlier one.
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(contentType) && !contentType.contains("video")) {
            synchronized (errorContentType) {
                errorContentType.put(url, contentType);
            }
        }
    }

    public void setDispatchUrl(String url) {
        dispatchUrl = url;
    }

    /**
     * Clears only the byte and time totals; all other statistics are kept, so hasProxyError can
     * report true again until more data arrives.
     */
    public void resetDownloadInfo() {
        download_file_size = 0;
        download_time = 0;
    }

    public Long getLastDownloadSize() {
        return mLastDownloadSize;
    }

    public void setHttpRequestInfo(int errorCode) {
        // Code 5 always replaces; from the initial -1 any code is taken; a stored 1 may become 3
        // or 4; otherwise the value is kept. For example, the sequence 1, 2, 3, 5, 1 ends at 5.
        if (httpRequestInfo == -1 || (httpRequestInfo == 1 && (errorCode == 3 || errorCode == 4)) || (errorCode == 5)) {
            httpRequestInfo = errorCode;
        }
    }
}
