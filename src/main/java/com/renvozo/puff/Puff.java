/*
 * Defines the upload client. A Puff builds PuffBean upload descriptions and wraps each one in a
 * Call, which runs either synchronously through execute or asynchronously through enqueue with
 * Callback updates. newPuff creates a PuffImpl from a PuffConfig. The nested classes carry the
 * result (Response), per-server upload settings and failover URLs (Server), credentials issued for
 * an upload (Token), and failure details (Error).
 */
package com.renvozo.puff;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.renvozo.puff.interceptor.Interceptor;
import com.renvozo.puff.log.PLog;
import com.renvozo.puff.token.S3Credentials;
import com.renvozo.puff.uploader.library.recorder.ChunkRecorder;
import com.renvozo.puff.uploader.library.recorder.KeyGenerator;
import com.renvozo.puff.utils.PuffStatics;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public abstract class Puff {
    public abstract PuffBean newPuffBean(String sourcePath, String key);

    public abstract PuffBean newPuffBean(String sourcePath, String key, PuffFileType fileType);

    public abstract Call newCall(PuffBean puffBean);

    /**
     * Package-private, so only code in this package can close an instance.
     */
    abstract void close();// package private

    public abstract List<Interceptor> copyInterceptors();

    public abstract PuffOption newPuffOption();

    public abstract void preloadTokens(String bucket, PuffFileType fileType, String accessKey);

    public abstract void cancelAll();

    public interface Call {
        /**
         * Returns the response and its statistics together as one pair.
         */
        Pair<Response, PuffStatics> execute();

        Response getResponse();

        PuffStatics getStatics();

        PuffBean getPuffBean();

        void enqueue(Callback responseCallback);

        void cancel();

        boolean isCancelled();

        boolean isRunning();

        boolean isCompleted();
    }

    public interface Callback {
        void onStarted(PuffBean puffBean);

        void onComplete(Response response, PuffStatics statics);

        void onProgress(String url, long size, double progress);

        void quicReportOnFailOver(PuffStatics statics);

        void onUploadRetryWhenFailed(int uploadRetryCount);
    }

    public static Puff newPuff(Context context) {
        // Builds a config from the Builder's default settings for the given context.
        return new PuffImpl(new PuffConfig.Builder(context).build());
    }

    public static Puff newPuff(PuffConfig config) {
        return new PuffImpl(config);
    }

    public static class Response {
        public static final int STATUS_OK = 200;
        public static final int STATUS_CREATE = 201;

        public final int statusCode;
        public final Error error;
        public String requestId;    //上传的requestId

        public JSONObject response;
        /**
         * Starts empty rather than null, so callers can read headers without a null check.
         */
        public HashMap<String, List<String>> headers = new HashMap<>();

        public Response(int statusCode, JSONObject response) {
            this.statusCode = statusCode;
            this.response = response;
            this.error = null;
        }

        /**
         * The error must be non-null, because its code is read at once; the non-null error also
         * means this Response never passes isSuccess.
         */
        public Response(Error error) {
            this.error = error;
            this.statusCode = error.code;
            this.response = null;
        }


        /**
         * 是否请求成功
         */
        public boolean isSuccess() {
            // Success needs all three conditions: a 200 or 201 status, no error and a JSON body.
            // For example, Response(200, null) still fails.
            return (statusCode == STATUS_OK || statusCode == STATUS_CREATE) && error == null && response != null;
        }

        @Override
        public String toString() {
            return "Response{" +
                    "statusCode=" + statusCode +
                    ", error=" + error +
                    ", requestId='" + requestId + '\'' +
                    ", response=" + response +
                    ", headers=" + headers +
                    '}';
        }
    }

    public static class Server {
        public final String url;
        public final String quicUrl;
        public final String backupUrl;
        public final String name;
        public final String fop_url;// fop url

        public String bucket;
        public String region;
        public String chunkDataUrl;
        public boolean isPublic;
        public boolean useVirtualHost;

        /**
         * Transient, so Java serialization leaves these helpers out.
         */
        private transient KeyGenerator keyGenerator;
        private transient ChunkRecorder chunkRecorder;

        /**
         * Zero by default; the setter turns negative values into 0.
         */
        private long fileSizeLimit = 0;     //断点续传文件大小上限

        /**
         * Defaults are a 256 KiB chunk, a 512 KiB threshold and a 4 MiB block; setSize falls back
         * to these when given zero or a negative value.
         */
        private long chunkSize = 256 * 1024;      //分片默认256K
        private long thresholdSize = 512 * 1024;  //断点续传文件大小阀值
        private long blockSize = 4 * 1024 * 1024; //断点续传块大小
        private long connectTimeoutMillis = 5000;
        private long writeTimeoutMillis = 30000;
        private int uploadThreads = 4;


        public HashMap<String, String> headerFields;

        public transient PuffUrlDeque<String> serverUrlStack;

        public Server(String name, String quicUrl, String url, String backupUrl, String fop_url) {
            this.name = name;
            this.quicUrl = quicUrl;
            this.url = url;
            this.backupUrl = backupUrl;
            this.fop_url = fop_url;
        }

        public void setSize(long chunkSize, long thresholdSize, long blockSize) {
            // For example, setSize(0, -1, 8 MiB) on a server named "other" gives a 256 KiB chunk,
            // a 512 KiB threshold and an 8 MiB block; the same call on "qiniu" gives a 4 MiB
            // block.
            this.chunkSize = chunkSize > 0 ? chunkSize : 256 * 1024;
            this.thresholdSize = thresholdSize > 0 ? thresholdSize : 512 * 1024;

            // 七牛和mtyun强制设置为4MB
            if ("qiniu".equals(this.name) || "mtyun".equals(this.name)) {
                this.blockSize = 4 * 1024 * 1024;
            } else {
                this.blockSize = blockSize > 0 ? blockSize : 4 * 1024 * 1024;
            }
        }

        public void setTimeout(long connectTimeoutMillis, long writeTimeoutMillis) {
            this.connectTimeoutMillis = connectTimeoutMillis > 0 ? connectTimeoutMillis : 5000;
            this.writeTimeoutMillis = writeTimeoutMillis > 0 ? writeTimeoutMillis : 30000;
        }

        public boolean isPublic() {
            return isPublic;
        }

        public void setPublic(boolean aPublic) {
            isPublic = aPublic;
        }

        public String getRegion() {
            return region;
        }

        public void setRegion(String region) {
            this.region = region;
        }

        public String getChunkDataUrl() {
            return chunkDataUrl;
        }

        public void setChunkDataUrl(String chunkDataUrl) {
            this.chunkDataUrl = chunkDataUrl;
        }

        public KeyGenerator getKeyGenerator() {
            return keyGenerator;
        }

        public void setKeyGenerator(KeyGenerator keyGenerator) {
            this.keyGenerator = keyGenerator;
        }

        public ChunkRecorder getChunkRecorder() {
            return chunkRecorder;
        }

        public void setChunkRecorder(ChunkRecorder chunkRecorder) {
            this.chunkRecorder = chunkRecorder;
        }

        public int getUploadThreads() {   //控制上传分片线程的数量，大于0，默认为4
            // Never returns less than 1, although the setter already replaces non-positive values
            // with 4.
            return Math.max(1, uploadThreads);
        }

        public void setUploadThreads(int uploadThreads) {
            this.uploadThreads = uploadThreads > 0 ? uploadThreads : 4;
        }

        public long getConnectTimeoutMillis() {
            return connectTimeoutMillis;
        }

        public long getWriteTimeoutMillis() {
            return writeTimeoutMillis;
        }

        public long getFileSizeLimit() {
            return fileSizeLimit;
        }

        public void setFileSizeLimit(long resumeFileSizeLimit) {
            this.fileSizeLimit = resumeFileSizeLimit < 0 ? 0 : resumeFileSizeLimit;
        }

        public long getChunkSize() {
            return chunkSize;
        }

        public long getThresholdSize() {
            return thresholdSize;
        }

        public long getBlockSize() {
            // 七牛和mtyun强制设置为4MB
            if ("qiniu".equals(this.name) || "mtyun".equals(this.name)) {
                return 4 * 1024 * 1024;
            }
            // The getter forces 4 MiB for the two named servers whatever value is stored. It also
            // covers a zero or negative value stored through setBlockSize, which does not check
            // its input.
            return blockSize > 0 ? blockSize : 4 * 1024 * 1024;
        }

        public void setBlockSize(long blockSize) {
            // 七牛和mtyun强制设置为4MB
            if ("qiniu".equals(this.name) || "mtyun".equals(this.name)) {
                this.blockSize = 4 * 1024 * 1024;
            } else {
                this.blockSize = blockSize;
            }
        }

        public boolean isQuicUrl(String targetUrl) {
            // A null quicUrl always gives false; the match is exact string equality.
            return quicUrl != null && quicUrl.equals(targetUrl);
        }

        /**
         * Rebuilds the deque on each call. Each round adds the QUIC URL (when enabled and
         * non-empty) and the main URL, and adds the backup URL only when fewer than two were
         * added. For example, with failCount 2 and all three URLs set: QUIC on gives two QUIC and
         * two main entries and no backup; QUIC off gives two main and two backup entries.
         */
        public void checkServerUrlStackInit(boolean enableQuic, int failCount) {
            // Values below 1 become 1, so at least one round fills the deque, whose capacity of
            // failCount * 2 fits the most a round can add.
            failCount = failCount < 1 ? 1 : failCount; // 至少初始化1个
            serverUrlStack = new PuffUrlDeque<>(failCount * 2);

            for (int i = 0; i < failCount; i++) {
                int itemCount = 0;

                if (enableQuic && !TextUtils.isEmpty(quicUrl)) {
                    this.serverUrlStack.add(quicUrl);
                    itemCount++;
                }

                if (!TextUtils.isEmpty(url)) {
                    this.serverUrlStack.offer(url);
                    itemCount++;
                }

                if (itemCount < 2 && !TextUtils.isEmpty(backupUrl)) {
                    this.serverUrlStack.offer(backupUrl);
                }
            }
            PLog.debug("init serverUrlStack " + failCount + " " + this.serverUrlStack.size());
        }

        public void setHeaderFields(HashMap<String, String> headerFields) {
            this.headerFields = headerFields;
        }

        public boolean isUseVirtualHost() {
            return useVirtualHost;
        }

        public void setUseVirtualHost(boolean userVirtualHost) {
            this.useVirtualHost = userVirtualHost;
        }

        @Override
        public String toString() {
            return "Server{" +
                    "url='" + url + '\'' +
                    ", quicUrl='" + quicUrl + '\'' +
                    ", backupUrl='" + backupUrl + '\'' +
                    ", name='" + name + '\'' +
                    ", chunkSize=" + chunkSize +
                    ", thresholdSize=" + thresholdSize +
                    ", useVirtualHost=" + useVirtualHost +
                    ", connectTimeoutMillis=" + connectTimeoutMillis +
                    ", writeTimeoutMillis=" + writeTimeoutMillis +
                    '}';
        }
    }

    public static class Token {
        public String token;
        public String key;
        public S3Credentials credentials;
        public String bucket;
        public String accessUrl;

        public long expireTimeMillis;

        public Server server;

        /**
         * Retry is off by default, with zero count and interval. A null enableS3LocalCache means
         * "not set", which is distinct from an explicit true or false.
         */
        public boolean retryEnable = false;            //禁用重试机制
        public int retryCount = 0;                     // 重试次数
        public int retryInterval = 0;                  //重试间隔时间
        public Boolean enableS3LocalCache = null;

        @Override
        public String toString() {
            return "Token{" +
                    "token='" + token + '\'' +
                    ", key='" + key + '\'' +
                    ", credentials=" + credentials +
                    ", accessUrl=" + accessUrl +
                    ", expireTimeMillis=" + expireTimeMillis +
                    ", server=" + server +
                    '}';
        }
    }

    public static class Error {
        public String step;
        public String sub_step;
        public String message;
        public int code;

        public boolean rescueMe = true;

        public Error(String step, String message, int code) {
            this.step = step;
            this.message = message;
            this.code = code;
            // Every Error built with this constructor logs itself as a warning at once; the
            // no-argument constructor logs nothing.
            PLog.warn("OnError " + this);
        }

        public Error() {
        }

        @Override
        public String toString() {
            return "Error{" +
                    "step='" + step + '\'' +
                    ", sub_step='" + (TextUtils.isEmpty(sub_step) ? "none" : sub_step) + '\'' +
                    ", message='" + message + '\'' +
                    ", code=" + code +
                    ", rescueMe=" + rescueMe +
                    '}';
        }
    }
}
