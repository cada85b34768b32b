/*
 * Fetches upload tokens from a remote policy service and turns them into token-cache entries.
 * requestTokens gets a signed query from getTokenParams, which calls appendHttpSig, then sends it
 * through requestStrategy and parses the JSON array it returns. requestStrategy takes its host
 * from the option's token URL or from getApiEnvString. On each failure it raises the call's
 * token-failed count, and getApiEnvString uses that count to rotate to the next host. Each request
 * also records a step in the call's statistics and may set the config's clock offset through
 * setServerTimeOffset.
 */
package com.renvozo.puff.meitu;

import android.text.TextUtils;

import com.renvozo.puff.Puff;
import com.renvozo.puff.PuffBean;
import com.renvozo.puff.PuffCall;
import com.renvozo.puff.PuffConfig;
import com.renvozo.puff.PuffContext;
import com.renvozo.puff.PuffOption;
import com.renvozo.puff.PuffStepInfo;
import com.renvozo.puff.error.HttpException;
import com.renvozo.puff.error.PuffError;
import com.renvozo.puff.interceptor.PrepareToken;
import com.renvozo.puff.log.PLog;
import com.renvozo.puff.token.S3Credentials;
import com.renvozo.puff.token.TokenCache;
import com.renvozo.puff.uploader.wrapper.AwsUploaderFactory;
import com.renvozo.puff.utils.DeviceUtil;
import com.renvozo.puff.utils.PuffStatics;
import com.renvozo.secret.SigEntity;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class MTPrepareToken extends PrepareToken {
    /** 正式环境使用 */
    private static final String[] HOST_FORMAL_APIS = {
            "https://policy-a1.example/",
            "https://policy-a2.example/"
    };

    /** Starii线上环境使用的接口 */
    private static final String[] HOST_STARII_APIS = {
            "https://policy-b1.example/",
            "https://policy-b2.example/",
    };

    /** Starii预览环境使用的接口 */
    private static final String HOST_STARII_PRE = "https://pre-policy-b.example/";

    /** 发布测试 */
    private static final String HOST_TEST = "https://pre-policy-a.example/";

    private static final String HOST_PIXOCIAL_API = "https://policy-c.example/";
    private static final String HOST_PIXOCIAL_PRE = "https://pre-policy-c.example/";
    private static final String HOST_EVELAB_API = "https://policy-d.example/";

    /**
     * Serves both as the path appended to the host and as the path signed in appendHttpSig, so the
     * two always agree.
     */
    private static final String TOKEN_PATH = "upload/policy";
    /**
     * Application id handed to SigEntity.generatorSig with every signature.
     */
    private static final String HTTPSIG_APPID = "YOUR_HTTPSIG_APP_ID";

    @Override
    public String getInterceptorName() {
        return "MTPrepareToken";
    }

    @Override
    protected List<TokenCache.TokenItem> requestTokens(PuffCall puffCall, int needCount) throws Exception {

        HashMap<String,String> params = getTokenParams(puffCall,needCount);
        String responseData = requestStrategy(params, puffCall);

        List<TokenCache.TokenItem> tokenItemList = new ArrayList<>();
        try {
            // Malformed JSON is logged by the catch below and rethrown to the caller.
            JSONArray jsonArray = new JSONArray(responseData);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                JSONArray order = object.optJSONArray("order");
                if (order != null) {
                    List<Puff.Token> tokens = new ArrayList<>();
                    for (int j = 0; j < order.length(); j++) {
                        String type = order.optString(j);
                        JSONObject tokenObject = object.optJSONObject(type);
                        if (tokenObject != null) {
                            Puff.Token token = new Puff.Token();
                            token.key = tokenObject.optString("key");

                            // A token carries either a plain token string or S3 credentials. If
                            // neither is present, both fields stay unset.
                            if (tokenObject.has("token")) {
                                token.token = tokenObject.getString("token");
                            } else {
                                JSONObject tokenCredentials = tokenObject.optJSONObject("credentials");
                                if (tokenCredentials != null) {
                                    String accessKeyId = tokenCredentials.optString("access_key");
                                    String secretAccessKey = tokenCredentials.optString("secret_key");
                                    String sessionToken = tokenCredentials.optString("session_token");
                                    token.credentials = new S3Credentials(accessKeyId, secretAccessKey, sessionToken);
                                }
                            }
                            token.accessUrl =tokenObject.optString("access_url");
                            token.bucket = tokenObject.optString("bucket");
                            // ttl is in seconds, so 3600 gives now + 3,600,000 ms. A missing ttl
                            // reads as 0, so the token counts as already expiring.
                            token.expireTimeMillis = System.currentTimeMillis() + tokenObject.optLong("ttl") * 1000;
                            String uploadUrl = tokenObject.optString("url");
                            String backupUrl = tokenObject.optString("backup_url");
                            String quicUrl = tokenObject.optString("quic_url");
                            String fopUrl = tokenObject.optString("fop_url");
                            String chunkDataUrl = tokenObject.optString("data");

                            Puff.Server server = new Puff.Server(type, quicUrl, uploadUrl, backupUrl, fopUrl);
                            server.bucket = token.bucket;
                            // Absent size and thread fields fall back to 0. The server keeps these
                            // values through the setters below.
                            long fsizeLimit = tokenObject.optLong("fsizeLimit", 0);
                            long chunkSize = tokenObject.optInt("chunk_size", 0);
                            long thresholdSize = tokenObject.optInt("threshold_size", 0);
                            long blockSize = tokenObject.optInt("block_size", 0);
                            int threadNum = tokenObject.optInt("thread_num", 0);
                            boolean isPublic = tokenObject.optBoolean("is_public", false);
                            String region = tokenObject.optString("region");
                            // Unlike the other flags, virtual-host addressing defaults to true
                            // when the field is missing.
                            boolean useVirtualHost = tokenObject.optBoolean("use_virtual_host", true);

                            JSONObject retryObject = tokenObject.optJSONObject("retry_strategy");
                            if(null != retryObject){
                                token.retryEnable =  retryObject.optBoolean("retryEnable");
                                token.retryCount = retryObject.optInt("retryCount");
                                token.retryInterval = retryObject.optInt("retryInterval");
                            }
                            
                            // The flag is written only when the key exists, so the Token's own
                            // default stays otherwise.
                            if (tokenObject.has("enable_s3_local_cache")) {
                                token.enableS3LocalCache = tokenObject.optBoolean("enable_s3_local_cache", false);
                            }
                            server.setChunkDataUrl(chunkDataUrl);
                            HashMap<String, String> headerFields = new HashMap<>(6);
                            // Only gcs and azure servers take extra headers, and only when a
                            // "header" object is sent.
                            if (type.equals("gcs") || type.equals("azure")) {
                                JSONObject headerObj = tokenObject.optJSONObject("header");//GCS和AZURE 添加header头
                                if (null != headerObj) {
                                    Iterator<String> iterator = headerObj.keys();
                                    while (iterator.hasNext()) {
                                        String key = iterator.next();
                                        String value = headerObj.optString(key);
                                        headerFields.put(key, value);
                                    }
                                    server.setHeaderFields(headerFields);
                                }
                            }
                            server.setPublic(isPublic);
                            server.setRegion(region);
                            server.setFileSizeLimit(fsizeLimit);
                            server.setSize(chunkSize, thresholdSize, blockSize);
                            server.setUploadThreads(threadNum);
                            server.setUseVirtualHost(useVirtualHost);
                            // Both timeouts arrive in seconds and are converted to milliseconds. A
                            // missing field gives 0.
                            server.setTimeout(tokenObject.optLong("connect_timeout") * 1000,
                                    tokenObject.optLong("socket_timeout") * 1000);
                            token.server = server;
                            tokens.add(token);
                        }
                    }
                    Puff.Token[] myTokens = tokens.toArray(new Puff.Token[tokens.size()]);
                    TokenCache.TokenItem tokenItem = new TokenCache.TokenItem(myTokens);
                    // Each item is stamped with the config's test-server flag as it was at request
                    // time.
                    tokenItem.isTest = puffCall.getPuffConfig().isTestServer;
                    tokenItemList.add(tokenItem);
                }
            }
        } catch (Throwable e){
            PLog.error(e);
            throw e;
        }
        PLog.debug("请求获得token 数量: %d",tokenItemList.size());
        return tokenItemList;
    }
    /**
     * A LinkedHashMap keeps insertion order, and appendHttpSig signs the values positionally in
     * that order. The same order is later written into the query string. app_version is added only
     * when a context exists.
     */
    protected  HashMap<String, String> getTokenParams(PuffCall puffCall, int needCount) {
        PuffBean puffBean = puffCall.getPuffBean();
        LinkedHashMap<String,String> params = new LinkedHashMap<>();
        params.put("app", puffBean.getModule());
        params.put("type", puffBean.getPuffFileType().getTag());
        params.put("count", String.valueOf(needCount));
        params.put("version", "1.1.11.0");
        if (PuffContext.getContext() != null) {
            params.put("app_version", DeviceUtil.getAppVersionName(PuffContext.getContext()));
        }
        params.put("support_s3_upload",String.valueOf(AwsUploaderFactory.isSupportS3()));
        String suffix = puffBean.getFileSuffix();
        // A null suffix becomes empty because requestStrategy passes every value to
        // URLEncoder.encode, which throws on null.
        if (null == suffix) {
            suffix = "";
        }
        params.put("suffix", suffix);
        params.put("platform", "android");

        // Signing must come last, because it reads all values added so far and then appends sig,
        // sigTime and sigVersion.
        appendHttpSig(TOKEN_PATH, params, puffCall);

        return params;
    }
    /**
     * Uses the first proxy the system default selector picks for the URL, or a direct connection
     * when it picks none.
     */
    private  Proxy getRequestProxy(String url, PuffConfig puffConfig) {
        ProxySelector def = ProxySelector.getDefault();
        List<Proxy> proxies = def.select(URI.create(url));
        if (proxies != null && proxies.size() > 0) {
            return proxies.get(0);
        }
        return Proxy.NO_PROXY;
    }

    /**
     * Builds the query URL and sends a GET. It returns the body only when the status is 200 and
     * the body has no "err_msg". Every failure raises the call's token-failed count before it
     * propagates.
     */
    protected  String requestStrategy(Map<String, String> params, PuffCall puffCall) throws Exception {
        final PuffConfig config = puffCall.getPuffConfig();
        PuffOption puffOption = puffCall.getPuffBean().getPuffOption();
        final PuffStatics statics = puffCall.getStatics();
        // The access token is sent as a header here and is also part of the signature built in
        // appendHttpSig.
        final String accessToken =  (String)puffOption.getExtra("accessToken");
        // The long config timeouts are narrowed to int for HttpURLConnection.
        int connectTimeout = (int) config.tokenConnectTimeoutMillis;
        int readTimeout = (int) config.tokenReadTimeoutMillis;

        String uri = null;
        int code = -1;
        Throwable e = null;
        HttpURLConnection con = null;
        BufferedReader br = null;
        try {
            String url = null;
            if (puffCall.getPuffBean() != null && puffCall.getPuffBean().getPuffOption() != null) {
                url = puffCall.getPuffBean().getPuffOption().getRequestTokenUrl();
            }
            // An explicit request-token URL overrides environment selection. That URL must end
            // with a separator, because TOKEN_PATH is appended directly.
            StringBuilder hostStringBuilder =
                    TextUtils.isEmpty(url) ? getApiEnvString(config, puffCall.getTokenFailedCount()) : new StringBuilder(url);

            hostStringBuilder.append(TOKEN_PATH);
            // Each pair is written as key=encodedValue&, and the trailing ampersand is removed
            // afterwards. Keys are not encoded.
            if(null != params && !params.isEmpty()){
                hostStringBuilder.append("?");
                Set<Map.Entry<String,String>> entrys =  params.entrySet();
                for (Map.Entry<String,String> entry :  entrys){
                    String key = entry.getKey();
                    String value = entry.getValue();
                    hostStringBuilder.append(key).append("=").append(URLEncoder.encode(value,"utf-8"));
                    hostStringBuilder.append("&");
                }
                hostStringBuilder.deleteCharAt(hostStringBuilder.length() -1);
            }
            uri = hostStringBuilder.toString();
            PLog.debug("strategy url : %s",uri);
            con = (HttpURLConnection) new URL(uri)
                    .openConnection(getRequestProxy(uri, config));
            con.setRequestMethod("GET");
            con.addRequestProperty("Access-Token", accessToken);
            con.setConnectTimeout(connectTimeout);
            con.setReadTimeout(readTimeout);
            con.setDoOutput(false);
            con.connect();
            code = con.getResponseCode();

            // The clock offset is read from the response headers before the body is consumed.
            setServerTimeOffset(config, con);

            InputStream is = null;
            // getInputStream throws on error statuses, so the error stream is read instead and its
            // body can go into the HttpException. The original error is rethrown only if there is
            // no error stream.
            try {
                is = con.getInputStream();
            } catch (Throwable e1) {
                PLog.debug("请求token 的时候发生读取流异常! error: %s",e1.toString());
                is = con.getErrorStream();
                if (is == null) {
                    throw e1;
                }
            }
            InputStreamReader isr = new InputStreamReader(is);
            br = new BufferedReader(isr);

            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
            String response = sb.toString();
            // the response carries upload credentials, so only its length is logged
            PLog.debug("Token Response length:" + response.length());
            // A non-200 status raises an HttpException that carries the status and the body.
            if (con.getResponseCode() != 200) {
                PLog.warn("Puff token response code: " + con.getResponseCode());
                throw new HttpException(uri, con.getResponseCode(), response);
            }
            // Even a 200 response fails, with code -102, if its body contains "err_msg".
            if (response.contains("err_msg")) {
                throw new HttpException(uri, -102, response);
            }

            return response;
        } catch (Throwable t) {
            // This also counts the two HttpExceptions thrown above, so the next attempt goes to
            // the next host in the rotation.
            puffCall.increaseTokenFailedCount();
            e = t;
            PLog.debug(t);
            // Throwables that PuffError maps to status 1 are rethrown as an HttpException with
            // code -1. All others propagate unchanged.
            if (PuffError.statusCodeByThrowable(t) == 1) {
                throw new HttpException(uri, -1, t.toString());
            }
            throw t;
        } finally {
            // Runs on success and failure alike. code stays -1 if no response code was read, and
            // the exception part reads "no" on success.
            statics.addStepInfo(new PuffStepInfo(getInterceptorName()+ ".requestStrategy(httpCode:"+code
                    + ",exception:"+((e != null)?e.getMessage():"no")
                    +",timeoutConfig:connect="+connectTimeout+",read="+readTimeout+")"));
            // The reader is closed before the connection is released. Close errors are only
            // logged, so they never hide the result or the original exception.
            try {
                if (br != null) {
                    br.close();
                }
                if (con != null) {
                    con.disconnect();
                }
            } catch (Throwable e2) {
                PLog.error(e2);
            }
        }
    }

    /**
     * X-Server-Unix holds server time in seconds. The offset is local minus server, so local 1000
     * and server 990 give 10.
     */
    private void setServerTimeOffset(PuffConfig puffConfig, HttpURLConnection con) {

        try {
            Map<String, List<String>> headFieldsMap = con.getHeaderFields();
            if(null != headFieldsMap ){
                List<String> serverTimeList = headFieldsMap.get("X-Server-Unix");
                if ( serverTimeList != null && !serverTimeList.isEmpty() ) {
                    long serverTime = Long.parseLong(serverTimeList.get(0));
                    long localTime = System.currentTimeMillis() / 1000;
                    int timeOffset = (int)(localTime - serverTime);
                    // The offset is stored only while the config still holds 0, so the first
                    // nonzero value sticks. A measured 0 leaves the next request free to set it.
                    if (puffConfig.timeOffset == 0) {
                        puffConfig.timeOffset = timeOffset;
                    }
                    PLog.debug("请求获得 timeOffset : %d ",timeOffset);
                }
            }

        } catch (Throwable e) {
            // A missing or unparsable header never fails the token request. It is only logged.
            PLog.error("setServerTimeOffset error : %s ",e.getMessage());
        }
    }

    /**
     * Picks the host for GLOBAL_API_ENV. In the Starii and default production cases, the failed
     * count modulo 2 alternates between two hosts: 0 picks the first, 1 the second and 2 the first
     * again. Evelab ignores the test-server flag. A new builder is returned each time, so the
     * caller can append to it.
     */
    private StringBuilder getApiEnvString(PuffConfig puffConfig, int tokenFailedCount) {

        StringBuilder sb;
        switch (PuffConfig.GLOBAL_API_ENV) {
            case STARII:
                if (puffConfig.isTestServer) {
                    sb = new StringBuilder(HOST_STARII_PRE);
                } else {
                    sb = new StringBuilder(HOST_STARII_APIS[tokenFailedCount%HOST_STARII_APIS.length]);
                }
                break;

            case PIXOCIAL:
                if (puffConfig.isTestServer) {
                    sb = new StringBuilder(HOST_PIXOCIAL_PRE);
                } else {
                    sb = new StringBuilder(HOST_PIXOCIAL_API);
                }
                break;

            case EVELAB:
                sb = new StringBuilder(HOST_EVELAB_API);

                break;

            default:
                if (puffConfig.isTestServer) {
                    sb = new StringBuilder(HOST_TEST);
                } else {
                    sb = new StringBuilder(HOST_FORMAL_APIS[tokenFailedCount%HOST_STARII_APIS.length]);
                }
                break;
        }
        // With the setting "wearwow.server" set, the host goes there, kept as the first path segment.
        final String server = System.getProperty("wearwow.server");
        if (server != null) {
            sb.replace(0, sb.indexOf("://") + 3, server + "/");
        }
        PLog.debug("getApiEnvString = " + sb.toString() +" "+ tokenFailedCount);
        return sb;
    }

    /**
     * Signs the map's values in iteration order, with the access token appended as the last value
     * when present. The results are written back into the same map, so they join the query.
     */
    protected void appendHttpSig(String upload_path, Map<String, String> treeMap, PuffCall puffCall) {
        String[] params;
        Object accessToken =  puffCall.getPuffBean().getPuffOption().getExtra("accessToken");
        String accessTokenString = String.valueOf(accessToken);
        // String.valueOf turns a null extra into the text "null", which is not empty, so null has
        // to be checked separately.
        if (accessToken == null || TextUtils.isEmpty(accessTokenString)) {
            params = new String[treeMap.size()];
        } else {
            params = new String[treeMap.size() + 1];
            params[treeMap.size()] = accessTokenString; //Access-Token 要在签名中
        }
        Set<Map.Entry<String, String>> entries = treeMap.entrySet();
        int index = 0;
        for (Map.Entry<String, String> m : entries) {
            params[index] = m.getValue();
            index++;
        }
        SigEntity sigEntity = SigEntity.generatorSig(upload_path, params, HTTPSIG_APPID);
        treeMap.put("sig", sigEntity.sig);
        treeMap.put("sigTime", sigEntity.sigTime);
        treeMap.put("sigVersion", sigEntity.sigVersion);
    }
}
