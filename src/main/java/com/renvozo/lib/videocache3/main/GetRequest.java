/*
 * Parses the raw text of an HTTP GET request into a range start, a partial flag, a target uri, a
 * dispatch flag, proxy URL parameters and the headers to forward. read collects header lines from
 * a stream until the blank line, then the string constructor pulls the range and path out with
 * regexes. ProxyUrlUtils.parseUrl splits the path and hands its parts back through a callback that
 * sets uri, isDispatch and proxyUrlParams. The second constructor builds a request straight from a
 * uri and byte range, with no parsing and no headers.
 */
package com.renvozo.lib.videocache3.main;

import android.text.TextUtils;

import com.renvozo.lib.videocache3.bean.ProxyUrlParams;
import com.renvozo.lib.videocache3.util.ProxyUrlUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

/**
 * eg:
 * GET /6aceffe578c1345ea8e815bc1305b5bc HTTP/1.1
 * Host: 127.0.0.1:65112
 * Keep-Alive: 300
 * Connection: Keep-Alive
 * User-Agent: Lavf/56.15.102/Media Center PC
 * Range: bytes=4692-
 * Accept-Encoding: gzip,deflate,identity
 * <p>
 */
public class GetRequest {
    /**
     * Only the digits before "-" are captured. "bytes=0-1000" gives 0 and ignores the end value,
     * and "bytes=-500" gives an empty group.
     */
    private static final Pattern RANGE_HEADER_PATTERN = Pattern.compile("[R,r]ange:[ ]?bytes=(\\d*)-");
    /**
     * `.` does not cross newlines, so the match stays inside the request line and captures the
     * path after the leading slash.
     */
    private static final Pattern URL_PATTERN = Pattern.compile("GET /(.*) HTTP");
    private static final Pattern REFERER_HEADER_PATTERN = Pattern.compile("[R,r]eferer:[ ]?(.*)");
    private static final Pattern UA_HEADER_PATTERN = Pattern.compile("[U,u]ser-[A,a]gent:[ ]?(.*)");

    public long rangeStart = 0;
    /**
     * A value of -1 means the range is open-ended. Only the second constructor sets any other
     * value.
     */
    public long rangeEnd = -1;

    public final boolean partial;
    public String uri;

    public boolean isDispatch;
    public ProxyUrlParams proxyUrlParams;

    final Map<String, String> headers = new HashMap<>();

    public GetRequest(String request) {
        VideoCacheLog.d("GetRequest : " + request);
        checkNotNull(request);
        // "Range: bytes=4692-" gives an offset of 4692, so rangeStart is 4692 and partial is true.
        // With no Range header the offset is -1, so rangeStart is 0 and partial is false.
        long offset = findRangeOffset(request);
        rangeStart = Math.max(0, offset);
        partial = offset >= 0;
        // findUri throws IllegalArgumentException if there is no GET line. uri, isDispatch and
        // proxyUrlParams are set only by this callback.
        ProxyUrlUtils.parseUrl(findUri(request), new Function3<String, Boolean, ProxyUrlParams, Unit>() {
            @Override
            public Unit invoke(String s, Boolean aBoolean, ProxyUrlParams proxyUrlParams) {
                uri = s;
                isDispatch = aBoolean;
                GetRequest.this.proxyUrlParams = proxyUrlParams;
                return null;
            }
        });
        VideoCacheLog.d("GetRequest uri:" + uri + " " + proxyUrlParams);
        buildHeaders(request);
    }

    public GetRequest(String uri, long rangeStart, long contentLength, boolean isDispatch) {
        this.rangeStart = rangeStart;
        // With rangeStart 100 and contentLength 50, rangeEnd is 150 and partial is true. With
        // contentLength -1, rangeEnd is -1 and partial is false.
        this.rangeEnd = contentLength == -1 ? -1 : rangeStart + Math.max(0, contentLength);
        partial = contentLength >= 0;
        this.isDispatch = isDispatch;
        this.uri = uri;
    }

    private String findHttpUrl(String str) {
        for (int i = 0; i < str.length(); i++) {
            if (str.charAt(i) == 'h') {
                if (str.substring(i, i + 4).toLowerCase().equals("http")) {
                    return str.substring(i);
                }
            }
        }
        return null;
    }

    private void buildHeaders(String request) {
        //headers
        String referer = null;
        String ua = null;
        // Any exception from the header lookups is printed and leaves the values null, so the
        // defaults below are used.
        try {
            referer = findHeader(REFERER_HEADER_PATTERN, request);
            ua = findHeader(UA_HEADER_PATTERN, request);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A missing user agent becomes the fixed Lavf string. An agent of "MyPlayer/2" becomes
        // "MyPlayer/2;Lavf/56.15.102/Media Center PC".
        if (TextUtils.isEmpty(ua)) {
            ua = "Lavf/56.15.102/Media Center PC";
        } else {
            ua += ";" + "Lavf/56.15.102/Media Center PC";
        }
        headers.put("User-Agent", ua);
        if (!TextUtils.isEmpty(referer)) headers.put("Referer", referer);
    }

    private void buildHeaders(HashMap<String, String> requestHeaders) {
        if (requestHeaders == null) return;
        String ua = null;
        //headers
        ua = requestHeaders.get("User-Agent");
        if (TextUtils.isEmpty(ua)) {
            ua = "Lavf/56.15.102/Media Center PC";
        } else {
            ua += ";" + "Lavf/56.15.102/Media Center PC";
        }
        requestHeaders.put("User-Agent", ua);

        headers.putAll(requestHeaders);
    }

    public static GetRequest read(InputStream in) throws IOException {
        StringBuilder headers = new StringBuilder();
        String line;
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
        while (true) {
            line = reader.readLine();
            // readLine returns null at end of stream, and TextUtils.isEmpty treats null like "",
            // so either the blank line ending the headers or end of stream stops the loop.
            if (TextUtils.isEmpty(line)) {
                break;
            }
            // Lines are joined with '\n' so that each header regex, whose `.` stops at a newline,
            // captures a single line.
            headers.append(line).append('\n');
        }
        return new GetRequest(headers.toString());
    }

    private long findRangeOffset(String request) {
        Matcher matcher = RANGE_HEADER_PATTERN.matcher(request);
        // No Range header, or an empty start such as "bytes=-500", returns -1. A digit run too
        // long for a long makes parseLong throw NumberFormatException.
        if (!matcher.find() || TextUtils.isEmpty(matcher.group(1))) {
            return -1;
        }
        return Long.parseLong(matcher.group(1));
    }

    private String findUri(String request) {
        Matcher matcher = URL_PATTERN.matcher(request);
        if (matcher.find()) {
            return matcher.group(1);
        }
        throw new IllegalArgumentException("Invalid request `" + request + "`: url not found!");
    }

    /**
     * Returns group 1 of the first match, or null if the pattern does not match.
     */
    private String findHeader(Pattern p, String request) {
        String filed = null;
        Matcher matcher = p.matcher(request);
        if (matcher.find()) {
            filed = matcher.group(1);
        }
        return filed;
    }

    @Override
    public String toString() {
        return "GetRequest{" +
                "rangeOffset=" + rangeStart +
                ", partial=" + partial +
                ", uri='" + uri + '\'' +
                '}';
    }

    /**
     * The null request is rejected with NullPointerException before any regex runs on it.
     */
    private static <T> T checkNotNull(T value) {
        if (value == null) {
            throw new NullPointerException();
        }
        return value;
    }

}
