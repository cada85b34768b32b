/*
 * Collects the download statistics of one playback from the caching proxy's IProxyProcessor
 * callbacks and flattens them into a report map. Callbacks such as onResponse, onDownload, onError
 * and onBitrateChange add to lists of (offset, value) pairs, per-host maps and counters. Each of
 * these is guarded by its own monitor or by this object's monitor. putStatisticsParams reads all
 * of that state into the caller's HashMap under the same locks. It also changes some state, so
 * values seen after a report can differ from those seen before it. Several recorders keep only the
 * first value they receive, while others accumulate.
 */
package com.renvozo.chaos.reporter.params;

import android.text.TextUtils;
import android.util.Pair;

import androidx.collection.ArrayMap;

import com.danikula.videocache.lib3.Lib3HttpClient;
import com.renvozo.chaos.ChaosCoreService;
import com.renvozo.chaos.dispatcher.strategy.StrategyFactory;
import com.renvozo.chaos.utils.CommonUtil;
import com.renvozo.chaos.utils.NetUtil;
import com.renvozo.chaos.utils.RemoteIpParser;
import com.renvozo.library.mtajx.runtime.BaseMethodJoint;
import com.renvozo.library.mtajx.runtime.MethodInfo;
import com.renvozo.wearwow.aspect.WearwowInfoAspect;

import java.io.InterruptedIOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ProxyDownloadParams implements IProxyProcessor {

    /**
     * Throws the given Throwable unchanged without a throws clause: T is inferred as an unchecked
     * type at the call site and the cast is erased, so checked exceptions from
     * HostAddressCallStub.handle leave the onResponse methods as they are. The return type only
     * lets callers write throw rethrow(t), so the compiler sees that branch end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable $ex) throws T {
        throw (T) $ex;
    }

    /**
     * Stays 0 until onResponse sees a CDN header that differs from the previous cdn entry, then
     * stays 1; only the constructor sets it back to 0.
     */
    private int has_change_cdn;

    @Deprecated
    private String local_ip;

    /**
     * 前向槽遇到404，回调里面没有设置，手动设置
     */
    private int http404Mark;
    /**
     * Holds at most the first onBitrateChange, always with key 0.
     */
    private final ArrayList<Pair<Integer, String>> bitrate_change;

    /**
     * Each entry is (offset, comma-joined host addresses), or (offset, "unknown") when the parser
     * callback gives null.
     */
    private final ArrayList<Pair<Integer, String>> remote_ip;

    /**
     * Holds (offset, CDN header) for each recorded response, with "unknown" for a null header.
     */
    private final ArrayList<Pair<Integer, String>> cdn;

    /**
     * Holds (offset, first response time), with the long time cast to int.
     */
    private final ArrayList<Pair<Integer, Integer>> first_response_time;

    /**
     * Holds (offset, HTTP code) for every recorded response except 206.
     */
    private final ArrayList<Pair<Integer, Integer>> response_code;

    /**
     * Holds (host, request count). A repeat of the last response URL only bumps the last entry's
     * count, so the same host can appear again after the URL changes.
     */
    private final ArrayList<Pair<String, Integer>> req_hosts;

    /**
     * Maps each CDN to its comma-joined error reasons and is cleared by onRetrySuccess. Its
     * monitor also guards proxy_error_records.
     */
    private final HashMap<String, String> proxy_error_info;

    /**
     * Gets the same reasons as proxy_error_info but survives onRetrySuccess and is overwritten by
     * onCDNErrorRecord. It is reported only while proxy_error_info is empty.
     */
    private final HashMap<String, String> proxy_error_records;

    /**
     *其它媒体文件错误
     */
    private final HashMap<String, String> other_error_info;

    /**
     * Cache status: -2 until useCache sets it, fixed once it becomes 0 or 1, and turned from -2
     * into 2 by putStatisticsParams.
     */
    private int use_buffer_info;

    /**
     * file_size stays -1 until the first setFileSize. The two download totals are summed by
     * onDownload.
     */
    private int file_size, download_time, download_file_size;

    /**
     * Both stay -1 until dispatchInfo stores them.
     */
    private int is_sche_req, sche_time;

    /**
     * bitrate或者是缓存文件文件出错
     */
    private boolean isBitrateFileError;

    /**
     * Looked up once, on the first onResponse that gets past the early return for an unchanged
     * code.
     */
    private String dns;

    /**
     * Summed by moveTempStatistics together with moveTempCount and reported as their integer
     * average.
     */
    private long moveTempTotalTime;

    private int moveTempCount;

    /**
     * Stays -1 until the first recorded response, and onHttpForbidden forces it to 403. Together
     * with lastResponseUrl it tells a repeated response from a switch.
     */
    private int lastResponseCode;
    private String lastResponseUrl;

    /**
     * Set by onNetError and never cleared; only hasProxyError reads it.
     */
    private boolean netWorkError;

    /**
     * It is volatile, so isH265Url and getCurrentVideoCode see the codec written by
     * onBitrateChange without taking a lock.
     */
    private volatile String currentVideoCoding;
    private String dispatchUrl;
    private int dispatchUrlUsed;

    /**
     * Holds one bean per source URL, in first-seen order, guarded by its own monitor.
     */
    private final List<ResponseTraceBean> responseTrace = new ArrayList<>();


    /**
     * Maps each host to the last non-video content type seen for it.
     */
    private final ArrayMap<String, String> errorContentType = new ArrayMap<>();

    /**
     * Boxed so that null means unset. Only the first setLastDownloadSize value is kept, and null
     * leaves already_download_size out of the report.
     */
    private Long mLastDownloadSize;

    private String headerUrl;

    /**
     * null keeps history_content_length out of the report.
     */
    private Integer historyContentLength;

    private int dispatchFrom;

    /**
     * Maps each host to the first content range value recorded for it.
     */
    private final ArrayMap<String, String> contentRange = new ArrayMap<>();
    /**
     * Both lists are created lazily under this object's monitor. Each entry's duration becomes one
     * "Nms" item in the report.
     */
    private List<TimeTrace> cdnAvgTime;
    private List<TimeTrace> ioAvgTime;

    /**
     * Created lazily under this object's monitor by onClientMessage.
     */
    private LinkedList<Throwable> clientMessages;
    /**
     * Stays null until the first non-empty tag, so redispatch_log is left out when no tag was
     * recorded.
     */
    private StringBuffer reDispatchInfo = null;

    /**
     * Appends the tag followed by ';'. For example, tags a then b give "a;b;". Empty or null tags
     * are ignored.
     */
    public void addReDispatchRecord(String tag) {
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        if (reDispatchInfo == null) {
            reDispatchInfo = new StringBuffer();
        }
        reDispatchInfo.append(tag).append(";");
    }

    /**
     * Synchronized on this object, the same lock putStatisticsParams takes when it reads
     * cdnAvgTime.
     */
    public synchronized void onCdnRangeTime(String from, long time) {
        if (TextUtils.isEmpty(from)) {
            return;
        }
        if (cdnAvgTime == null) {
            cdnAvgTime = new ArrayList<>();
        }
        cdnAvgTime.add(new TimeTrace(from, time));
    }

    /**
     * Follows the pattern of onCdnRangeTime, but feeds io_avg_time.
     */
    public synchronized void onDiskIORangeTime(String from, long time) {
        if (TextUtils.isEmpty(from)) {
            return;
        }
        if (ioAvgTime == null) {
            ioAvgTime = new ArrayList<TimeTrace>();
        }
        ioAvgTime.add(new TimeTrace(from, time));
    }

    public void setDispatchFrom(int dispatchFrom) {
        this.dispatchFrom = dispatchFrom;
    }

    public void setHistoryContentLength(int historyContentLength) {
        this.historyContentLength = historyContentLength;
    }

    /**
     * The first call wins, and later sizes are ignored.
     */
    public void setLastDownloadSize(long size) {
        if (mLastDownloadSize == null) {
            mLastDownloadSize = size;
        }
    }

    /**
     * Keeps the first value for each host and drops later values for that host. An empty host or
     * value is ignored.
     */
    public void putContentRange(String host, String value) {
        if (TextUtils.isEmpty(host) || TextUtils.isEmpty(value)) {
            return;
        }

        synchronized (contentRange) {
            if (contentRange.containsKey(host)) {
                return;
            }
            this.contentRange.put(host, value);
        }
    }


    public void setHeaderUrl(String headerUrl) {
        this.headerUrl = headerUrl;
    }

    public void setDispatchUrl(String dispatchUrl) {
        this.dispatchUrl = dispatchUrl;
    }

    public void setDispatchUrlUsed(int dispatchUrlUsed) {
        this.dispatchUrlUsed = dispatchUrlUsed;
    }

    /** How the cache was used (useCache's status; -2 while unset). */
    public int getUseCacheInfo() {
        return use_buffer_info;
    }

    /**
     * Sets the sentinel defaults: -1 marks unset sizes, schedule info and last code, and -2 marks
     * an unset cache status. Boxed and URL fields start as null so the report leaves them out.
     */
    public ProxyDownloadParams() {
        super();
        has_change_cdn = 0;
        currentVideoCoding = "";
        bitrate_change = new ArrayList<>();
        remote_ip = new ArrayList<>();
        cdn = new ArrayList<>();
        first_response_time = new ArrayList<>();
        response_code = new ArrayList<>();
        req_hosts = new ArrayList<>();
        proxy_error_info = new HashMap<>();
        proxy_error_records = new HashMap<>();
        other_error_info = new HashMap<>();
        use_buffer_info = -2;
        file_size = -1;
        download_time = 0;
        download_file_size = 0;
        is_sche_req = -1;
        sche_time = -1;
        dns = null;
        moveTempTotalTime = 0;
        moveTempCount = 0;
        lastResponseCode = -1;
        lastResponseUrl = null;
        netWorkError = false;
        dispatchUrl = null;
        dispatchUrlUsed = 0;
        headerUrl = null;
        historyContentLength = null;
        dispatchFrom = 0;
    }

    /**
     * 只记录首次的码率及编码
     */
    @Override
    public void onBitrateChange(String codec, String url) {

        // Runs only while the list is empty, so later calls change neither the list nor
        // currentVideoCoding. With url a.m3u8 and codec H265 the stored entry is (0,
        // "a.m3u8-H265"). If either value is empty, the url is stored unchanged.
        if (0 == bitrate_change.size()) {
            currentVideoCoding = codec;
            synchronized (bitrate_change) {
                if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(codec)) {
                    url = url + '-' + codec;
                }
                bitrate_change.add(new Pair<>(0, url));
            }
        }
    }

    @Override
    public void onBitrateFileNotFound(String val) {
        // Sets the flag read by isBitrateFileError and replaces any earlier value stored under
        // bitrate_file_error.
        isBitrateFileError = true;
        synchronized (other_error_info) {
            other_error_info.put("bitrate_file_error", val);
        }
    }

    @Override
    public void dispatchInfo(int is_sche_req, int sche_time) {
        this.is_sche_req = is_sche_req;
        this.sche_time = sche_time;
    }

    @Override
    public void useCache(int file_size, int status) {
        // The status sticks once it is 0 or 1. Starting from -2, a status of 3 is stored, then a
        // status of 1 is stored, and every later call leaves 1. The file size is passed on in
        // every case, but setFileSize keeps only its first value.
        if (use_buffer_info != 0
                && use_buffer_info != 1) {
            use_buffer_info = status;
        }

        setFileSize(file_size);
    }

    @Override
    public void useLocalFile() {
    }

    /**
     * 如果前向槽返回206，是Range请求，则不添加到response_code数组
     */
    @Override
    public void onResponse(String response_url, String req_host, List<InetAddress> address,
            final int offset, String xwnsHeader, final int responseCode, long firsttime) {
        // The body is wrapped so that a Throwable from HostAddressCallStub.handle is rethrown
        // unchanged through rethrow.
        try {
            // Only the value 404 is kept, and later codes never clear it. putStatisticsParams
            // turns it into http_not_found=1.
            if (responseCode == 404) {
                http404Mark = responseCode;
            }

            synchronized (req_hosts) {
                // A response for the same URL as the previous one counts as a retry: the last
                // host's count rises, so (h,1) becomes (h,2). If the code also matches, nothing
                // else is recorded. A new URL adds (req_host,1), which is skipped when req_host is
                // null.
                if (!TextUtils.isEmpty(this.lastResponseUrl) && this.lastResponseUrl
                        .equals(response_url)) {
                    final int size = req_hosts.size();
                    if (size > 0) {// 只计算最后一个请求host次数
                        final int last = size - 1;
                        Pair<String, Integer> last_host = req_hosts.get(last);
                        // 累加请求次数
                        req_hosts.set(last,
                                new Pair<>(last_host.first, last_host.second + 1));
                    }

                    if (responseCode == this.lastResponseCode) {
                        return;// 如果http code相同，则代表不是发生了切换，所以不进行记录
                    }
                } else {
                    if (null != req_host) {
                        req_hosts.add(new Pair<>(req_host, 1));
                    }
                }
            }

            if (null == this.dns) {
                this.dns = NetUtil
                        .getDns(ChaosCoreService.getInstance().getAppContext());
            }

            synchronized (first_response_time) {
                first_response_time.add(new Pair<>(offset, (int) firsttime));
            }

            if (responseCode != 206) {//206表示Range请求
                synchronized (response_code) {
                    response_code.add(
                            new Pair<>(offset, responseCode));

                }
            }
            // Updated before the CDN and address steps, so the next call compares against this
            // response.
            lastResponseCode = responseCode;
            lastResponseUrl = response_url;
            synchronized (cdn) {
                // Compares against the previous entry before appending. A null header never sets
                // the flag, but it is stored as "unknown", so a later real header differs from it
                // and sets has_change_cdn.
                if (cdn.size() > 0) {
                    Pair<Integer, String> last = cdn.get(cdn.size() - 1);
                    if (xwnsHeader != null && !xwnsHeader.equals(last.second)) {
                        has_change_cdn = 1;
                    }
                }
                if (xwnsHeader != null) {
                    cdn.add(new Pair<>(offset, xwnsHeader));
                } else {
                    cdn.add(new Pair<Integer, String>(offset, "unknown"));
                }
            }
            synchronized (remote_ip) {
                // When addresses are given, the host address string of each non-null address is
                // joined with commas into one entry for this offset. Otherwise the URL goes to
                // RemoteIpParser.parse, and its callback adds the result.
                if (address != null && address.size() > 0) {
                    StringBuilder val = new StringBuilder(28 * address.size());
                    for (int index = 0; index < address.size(); index++) {
                        InetAddress ip = address.get(index);
                        if (null != ip) {
                            if (index > 0) {
                                val.append(",");
                            }
                            val.append(HostAddressCallStub.handle(ip));
                        }
                    }
                    remote_ip.add(new Pair<>(offset, val.toString()));
                } else {
                    RemoteIpParser.parse(response_url,
                            new RemoteIpParser.IParserCallback() {
                                @Override
                                public void onParseSuccess(String val) {
                                    // Locks remote_ip on its own, so the add is guarded whether or
                                    // not the callback runs inside the outer block.
                                    synchronized (remote_ip) {
                                        if (null != val) {
                                            remote_ip.add(new Pair<>(offset, val));
                                        } else {
                                            remote_ip
                                                    .add(new Pair<Integer, String>(offset,
                                                            "unknown"));
                                        }
                                    }

                                }
                            });
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Takes the same steps as the other onResponse, except that the host comes from the URL via
     * CommonUtil.getUrlHost and a 404 is not marked in http404Mark.
     */
    @Override
    @Deprecated
    public void onResponse(String response_url, List<InetAddress> address,
            final int offset, String xwnsHeader, final int responseCode, long firsttime) {
        try {
            synchronized (req_hosts) {
                if (!TextUtils.isEmpty(this.lastResponseUrl) && this.lastResponseUrl
                        .equals(response_url)) {
                    final int size = req_hosts.size();
                    if (size > 0) {// 只计算最后一个请求host次数
                        final int last = size - 1;
                        Pair<String, Integer> last_host = req_hosts.get(last);
                        // 累加请求次数
                        req_hosts.set(last,
                                new Pair<>(last_host.first, last_host.second + 1));
                    }

                    if (responseCode == this.lastResponseCode) {
                        return;// 如果http code相同，则代表不是发生了切换，所以不进行记录
                    }
                } else {
                    String host = CommonUtil.getUrlHost(response_url);
                    if (null != host) {
                        req_hosts.add(new Pair<>(host, 1));
                    }
                }
            }

            if (null == this.dns) {
                this.dns = NetUtil
                        .getDns(ChaosCoreService.getInstance().getAppContext());
            }

            synchronized (first_response_time) {
                first_response_time.add(new Pair<>(offset, (int) firsttime));
            }

            if (responseCode != 206) {//206表示Range请求
                synchronized (response_code) {
                    response_code.add(
                            new Pair<>(offset, responseCode));

                }
            }
            lastResponseCode = responseCode;
            lastResponseUrl = response_url;
            synchronized (cdn) {
                if (cdn.size() > 0) {
                    Pair<Integer, String> last = cdn.get(cdn.size() - 1);
                    if (xwnsHeader != null && !xwnsHeader.equals(last.second)) {
                        has_change_cdn = 1;
                    }
                }
                if (xwnsHeader != null) {
                    cdn.add(new Pair<>(offset, xwnsHeader));
                } else {
                    cdn.add(new Pair<Integer, String>(offset, "unknown"));
                }
            }
            synchronized (remote_ip) {
                if (address != null && address.size() > 0) {
                    StringBuilder val = new StringBuilder(28 * address.size());
                    for (int index = 0; index < address.size(); index++) {
                        InetAddress ip = address.get(index);
                        if (null != ip) {
                            if (index > 0) {
                                val.append(",");
                            }
                            val.append(HostAddressCallStub.handle(ip));
                        }
                    }
                    remote_ip.add(new Pair<>(offset, val.toString()));
                } else {
                    RemoteIpParser.parse(response_url,
                            new RemoteIpParser.IParserCallback() {
                                @Override
                                public void onParseSuccess(String val) {
                                    synchronized (remote_ip) {
                                        if (null != val) {
                                            remote_ip.add(new Pair<>(offset, val));
                                        } else {
                                            remote_ip
                                                    .add(new Pair<Integer, String>(offset,
                                                            "unknown"));
                                        }
                                    }

                                }
                            });
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    @Override
    public boolean onDownload(int downloaded, int cur_download, long cdn_download_time) {
        // Sums chunk sizes and CDN times, and the compound assignment narrows the long time to
        // int. Each chunk is also passed to the strategy support. The method always returns true.
        download_file_size += cur_download;

        download_time += cdn_download_time;

        StrategyFactory.getStrategySupport()
                .addDownloadState(cur_download, cdn_download_time);

        return true;
    }

    @Override
    public void onError(int reason, String cdn) {
        String old_reason;
        synchronized (proxy_error_info) {
            // Reasons build up per CDN: onError(5, "c1") followed by onError(7, "c1") leaves "5,7"
            // in both maps.
            old_reason = proxy_error_info.get(cdn);
            if (null == old_reason) {
                old_reason = "";
            } else {
                old_reason += ",";
            }
            proxy_error_info.put(cdn,
                    old_reason + String.valueOf(reason));

            proxy_error_records.put(cdn, old_reason + String.valueOf(reason));
        }
    }

    @Override
    public void onCDNErrorRecord(int reason, String cdn) {
        if (!TextUtils.isEmpty(cdn)) {
            synchronized (proxy_error_info) {
                // Replaces the record with just this reason and leaves proxy_error_info alone. It
                // runs under proxy_error_info's lock because that lock guards both maps.
                proxy_error_records.put(cdn, "" + reason);
            }
        }
    }

    @Override
    public void onRetrySuccess() {
        // Clears only the live errors. proxy_error_records keeps them, so the report can still
        // show proxy_error_record.
        if (proxy_error_info.isEmpty()) {
            return;
        }
        synchronized (proxy_error_info) {
            proxy_error_info.clear();
        }
    }

    @Override
    public void onClientMessage(Throwable t) {
        // Interruptions are dropped. Other throwables are queued, and their messages end up in
        // client_msg.
        if (t instanceof InterruptedException || t instanceof InterruptedIOException) {
            return;
        }
        synchronized (this) {
            if (clientMessages == null) {
                clientMessages = new LinkedList<Throwable>();
            }
            clientMessages.add(t);
        }
    }

    @Override
    public void onClientMessage(String msg) {
    }

    @Override
    public void onNetError() {
        netWorkError = true;
    }

    @Override
    public void onHttpForbidden() {
        // Sets only the code, not lastResponseUrl. A following onResponse for the last URL that
        // also returns 403 is therefore treated as unchanged and returns early.
        this.lastResponseCode = 403;
    }

    @Override
    public void setFileSize(int file_size) {
        if (this.file_size == -1) {
            this.file_size = file_size;
        }
    }

    /**
     * Each call adds one sample. For example, times 10, 20 and 25 give move_temp_time 55 / 3 = 18
     * by integer division.
     */
    public void moveTempStatistics(long time) {
        moveTempTotalTime += time;
        ++moveTempCount;
    }

    /**
     * Groups responses by source URL. The first call for a URL creates a bean with this type;
     * later calls only append (range, code), so their type is ignored. The local list named
     * responseTrace is that bean's trace, not the field.
     */
    public void putResponseResult(String from, String range, int code, int type) {
        if (TextUtils.isEmpty(from)) {
            return;
        }

        synchronized (responseTrace) {
            //记录相应调用的情况
            ResponseTraceBean traceBean = null;
            ArrayList<Response> responseTrace = null;

            Response response = new Response();
            response.setRange(range);
            response.setCode(code);

            if (!this.responseTrace.isEmpty()) {
                for (ResponseTraceBean next : this.responseTrace) {
                    if (from.equals(next.getUrl())) {
                        traceBean = next;
                        responseTrace = next.getTrace();
                        break;
                    }
                }
            }

            if (responseTrace == null) {
                responseTrace = new ArrayList<>();
                traceBean = new ResponseTraceBean(from, responseTrace, type);
                this.responseTrace.add(traceBean);
            }

            responseTrace.add(response);
        }

    }

    public void appendContentType(String host, String contentType) {
        if (TextUtils.isEmpty(host) || TextUtils.isEmpty(contentType)) {
            return;
        }

        // Content types containing "video" (a case-sensitive check) are skipped. A later type for
        // the same host replaces the earlier one.
        if (contentType.contains("video")) {
            return;
        }

        synchronized (errorContentType) {
            errorContentType.put(host, contentType);
        }
    }

    public boolean hasProxyError() {
        // Returns true when nothing was downloaded and no live errors exist; otherwise it returns
        // true only for a network error or live errors. For example, 100 bytes downloaded with no
        // errors and no network error gives false.
        if (download_file_size <= 0 && proxy_error_info.size() == 0) {
            return true;
        }

        return netWorkError || proxy_error_info.size() > 0;
    }

    /**
     * 获取 前向槽已经下载的文件大小
     */
    public int getDownloadFileSize() {
        return download_file_size;
    }

    public int getProxyErrorInfoSize() {
        return proxy_error_info.size();
    }

    public boolean isH265Url() {
        return "H265".equalsIgnoreCase(currentVideoCoding);
    }

    /**
     * 返回当前播放的url编码
     */
    public String getCurrentVideoCode() {
        return currentVideoCoding;
    }

    public boolean isBitrateFileError() {
        return this.isBitrateFileError;
    }

    public int getLastHttpResponseCode() {
        return this.lastResponseCode;
    }

    /**
     * Keys with nothing recorded are left out, while counters and sentinel values such as -1 and 0
     * are always written. Each block takes the lock its recorder uses.
     */
    public void putStatisticsParams(HashMap<String, Object> params) {
        params.put("has_change_cdn", has_change_cdn);
        if (this.http404Mark == 404) {
            params.put("http_not_found", 1);
        }
        synchronized (first_response_time) {
            if (first_response_time.size() > 0) {
                params.put("first_response_time",
                        CommonUtil.arrayListToString(first_response_time));
            }
        }

        synchronized (response_code) {
            if (response_code.size() > 0) {
                params.put("response_code",
                        CommonUtil.mapListToArrayString(response_code));
            }
        }

        // -2 means useCache was never called. The 2 is written back into the field, so later
        // reports and getUseCacheInfo also see 2.
        if (use_buffer_info == -2) {
            use_buffer_info = 2;
        }
        params.put("use_buffer_info", use_buffer_info);
        params.put("download_time", download_time);
        params.put("download_file_size", download_file_size);
        params.put("dispatch_timeout", Lib3HttpClient.getDispatchTimeout());

        // Checked both before and after locking. The durations are joined with "ms": 120 and 80
        // give "120ms,80ms" once the trailing comma is deleted.
        if (cdnAvgTime != null && !cdnAvgTime.isEmpty()) {
            synchronized (this) {
                if (cdnAvgTime != null && !cdnAvgTime.isEmpty()) {
                    StringBuilder oneBuilder = new StringBuilder();
                    for (TimeTrace cdnData : cdnAvgTime) {
                        oneBuilder.append(cdnData.getDuration()).append("ms").append(",");
                    }
                    oneBuilder.deleteCharAt(oneBuilder.length() - 1);
                    params.put("cdn_avg_time", oneBuilder.toString());
                }
            }
        }

        if (ioAvgTime != null && !ioAvgTime.isEmpty()) {
            synchronized (this) {
                if (ioAvgTime != null && !ioAvgTime.isEmpty()) {
                    StringBuilder oneBuilder = new StringBuilder();
                    for (TimeTrace cdnData : ioAvgTime) {
                        oneBuilder.append(cdnData.getDuration()).append("ms").append(",");
                    }
                    oneBuilder.deleteCharAt(oneBuilder.length() - 1);
                    params.put("io_avg_time", oneBuilder.toString());
                }
            }
        }

        // Joined as key:value pairs separated by commas, for example "h1:v1,h2:v2".
        if (!contentRange.isEmpty()) {
            synchronized (contentRange) {
                StringBuilder result = new StringBuilder();
                for (Map.Entry<String, String> entry : contentRange.entrySet()) {
                    result.append(entry.getKey()).append(":").append(entry.getValue()).append(",");
                }
                if (result.length() > 0) {
                    result.deleteCharAt(result.length() - 1);
                }
                params.put("cdn_content_range", result.toString());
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
                params.put("cdn", CommonUtil.mapListToArrayString(cdn));
            }

        }

        synchronized (remote_ip) {
            if (remote_ip.size() > 0) {
                String ip = CommonUtil.mapListToArrayString(remote_ip);
                params.put("remote_ip", ip);

            }
        }
        // Live errors are reported as proxy_error_info, and the records are then cleared. With no
        // live errors the records are reported instead, even when the map is empty.
        synchronized (proxy_error_info) {

            if (proxy_error_info.size() > 0) {
                params.put("proxy_error_info",
                        CommonUtil.mapToString(proxy_error_info));
                proxy_error_records.clear();
            } else {
                params.put("proxy_error_record",
                        CommonUtil.mapToString(proxy_error_records));
            }
        }

        synchronized (bitrate_change) {
            if (bitrate_change.size() > 0) {
                params.put("bitrate_change",
                        CommonUtil.arrayListToString(bitrate_change));
            }
        }

        if (!other_error_info.isEmpty()) {
            synchronized (other_error_info) {
                if (other_error_info.size() > 0) {
                    params.put("other_error_info",
                            CommonUtil.mapToString(other_error_info));
                }
            }
        }

        // req_hosts_count is the number of entries, which can be larger than the number of
        // distinct hosts.
        if (!req_hosts.isEmpty()) {
            synchronized (req_hosts) {
                if (req_hosts.size() > 0) {
                    params.put("req_hosts", CommonUtil
                            .arrayListToArraryString(req_hosts));
                    params.put("req_hosts_count", req_hosts.size());
                }
            }
        }

        if (moveTempCount > 0) {
            params.put("move_temp_time", moveTempTotalTime / moveTempCount);
        }

        if (reDispatchInfo != null) {
            params.put("redispatch_log", reDispatchInfo.toString());
        }

        // The format is url[response,response] with no separator between beans, for example
        // "u1[r1,r2]u2[]". Each response is rendered by its toString, and the comma after the last
        // response is deleted.
        if (!responseTrace.isEmpty()) {
            synchronized (responseTrace) {
                if (!responseTrace.isEmpty()) {
                    StringBuilder builder = new StringBuilder();

                    ArrayList<Response> responses;
                    for (ResponseTraceBean error : responseTrace) {
                        builder.append(error.getUrl());

                        responses = error.getTrace();
                        if (responses != null && !responses.isEmpty()) {
                            builder.append("[");
                            for (Response next : responses) {
                                builder.append(next.toString()).append(",");
                            }

                            if (builder.length() > 0) {
                                builder.deleteCharAt(builder.length() - 1);
                            }

                            builder.append("]");
                        } else {
                            builder.append("[]");
                        }
                    }

                    if (builder.length() > 0) {
                        params.put("http_res", builder.toString());
                    }
                }
            }
        }


        // Normalized in the field itself, so dispatchUrl stays "" after the first report if it was
        // empty.
        if (TextUtils.isEmpty(dispatchUrl)) {
            dispatchUrl = "";
        }

        if (!errorContentType.isEmpty()) {
            synchronized (errorContentType) {
                StringBuilder builder = new StringBuilder();
                for (Map.Entry<String, String> entry : errorContentType.entrySet()) {
                    builder.append(entry.getKey()).append(":").append(entry.getValue()).append(",");
                }
                params.put("error_content_type", builder.toString());
            }
        }

        params.put("dispatcherUrl", dispatchUrl);
        params.put("dispatchUrlUsed", dispatchUrlUsed);

        if (null != dns) {
            params.put("dns", dns);
        }
        params.put("is_sche_req", is_sche_req);
        params.put("sche_time", sche_time);
        params.put("file_size", file_size);

        // Messages are each followed by a comma, and null messages are skipped. The length check
        // comes after each append, so the last message stays whole: messages of 2000 and 100 chars
        // give 2100 and stop any further ones.
        synchronized (this) {
            if (clientMessages != null && clientMessages.size() > 0) {
                StringBuilder builder = new StringBuilder();
                String msg;
                int chars = 0;
                for (Throwable t : clientMessages) {
                    msg = t.getMessage();
                    if (msg != null) {
                        builder.append(msg).append(',');
                        chars += msg.length();
                    }
                    // 避免产生太多消息, 限制追加到2048个文字为止
                    if (chars > 2048) {
                        break;
                    }
                }

                params.put("client_msg", builder.toString());
            }
        }
    }

    /**
     * 通过切面运行时调用 InetAddress#getHostAddress
     */
    public static class HostAddressCallStub extends BaseMethodJoint {

        /**
         * Holds the MethodInfo built by handle for the inherited invoke.
         */
        public HostAddressCallStub(MethodInfo methodInfo) {
            super(methodInfo);
        }

        /**
         * Builds a MethodInfo that names InetAddress.getHostAddress with its caller and signature,
         * runs it through the inherited invoke, and casts the result to String. Any Throwable
         * passes through, which is why the onResponse methods wrap their calls.
         */
        public static String handle(InetAddress address) throws Throwable {
            MethodInfo methodInfo = obtain(new Object[]{address}, "getHostAddress", new Class[]{void.class}, String.class, false, false, false);
            methodInfo.setCallerClass("com.renvozo.chaos.reporter.params.ProxyDownloadParams");
            methodInfo.setCallerPackage("com.renvozo.chaos.reporter.params");
            methodInfo.setCallerMethod("getHostAddress");
            methodInfo.setSign("()Ljava/lang/String;");
            methodInfo.setMethodDeclaredClass("java.net.InetAddress");
            Object result = (new ProxyDownloadParams.HostAddressCallStub(methodInfo)).invoke();
            return (String) result;
        }

        @Override
        public Object proceed() {
            // Makes the plain call on the target that obtain received in handle.
            return ((InetAddress) this.getThat()).getHostAddress();
        }

        @Override
        public Object redirect() throws Throwable {
            // Passes this joint to WearwowInfoAspect.aroundGetHostAddress instead of calling
            // getHostAddress directly.
            return WearwowInfoAspect.aroundGetHostAddress(this);
        }
    }
}
