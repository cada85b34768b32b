/*
 * Carries the settings for an upload client, filled in through the nested Builder, whose setters
 * each write straight into one PuffConfig and return the builder for chaining. Fields start from
 * the defaults in the nested Constant class. build() hands back that same instance, so later
 * setter calls on the builder still change it. Static fields hold process-wide switches shared by
 * every config. A config can cross a Parcel, but writeToParcel and the Parcel constructor move
 * only eight values, in matching order; every other field of a rebuilt config keeps its initial
 * value.
 */
package com.renvozo.puff;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.renvozo.puff.log.PLog;

public class PuffConfig implements Parcelable {
    /**
     * Starts at MAX_TOKEN_RETRY_COUNT and, through the builder, can only be raised by
     * setMaxRetryConfig, never lowered.
     */
    public int maxRetryCount = Constant.MAX_TOKEN_RETRY_COUNT;
    public int retryInterval = 0;
    public int maxTaskSize = Constant.MAX_TASK_SIZE;
    public long tokenConnectTimeoutMillis = Constant.TOKEN_CONNECT_TIMEOUT_MILLIS;
    public long tokenReadTimeoutMillis = Constant.TOKEN_READ_TIMEOUT_MILLIS;
    public long uploadReadTimeoutMillis = Constant.UPLOAD_READ_TIMEOUT_MILLIS;
    public int maxCacheTokenSize = Constant.MAX_CACHE_TOKEN_SIZE;
    public boolean isTestServer = false;
    public PuffOption puffOption = new PuffOption();
    public boolean enableQuic = false;
    public boolean dynamicChunkSize = false;
    public boolean enableAutoUploadAmp = false;

    /**
     * These two flags are private and set through the setters below, so they can still change
     * after build(); only disableParallelMode is carried through a Parcel.
     */
    private boolean disableParallelMode;
    private boolean forceFormUpload;

    public static final boolean ENABLE_CLOUD_BACKUP = true;
    public static final boolean ENABLE_KEEP_FILE_SUFFIX = false;
    public static final boolean ENABLE_TIME_PRINT = false;
    public static Constant.ApiEnv GLOBAL_API_ENV = Constant.ApiEnv.Normal;
    public static boolean ENABLE_NEW_MD5 = true;

    public static int GLOBAL_TIME_OFFSET = 0;
    public boolean disableTimeOffset = false;

    public int timeOffset = 0;

    public boolean ctxExtraInfoReport;          // 是否启用 ctx 的额外信息上报
    public boolean enableS3LocalCache = false;  // 是否启用 S3 本地缓存
    public PuffS3CacheKeyGenerator puffS3CacheKeyGenerator = null; // S3 本地缓存的主键生成规则

    /**
     * Rebuilds a config through the protected Parcel constructor, which reads fields in the order
     * writeToParcel wrote them.
     */
    public static final Parcelable.Creator<PuffConfig> CREATOR = new Parcelable.Creator<PuffConfig>() {
        @Override
        public PuffConfig createFromParcel(Parcel source) {
            return new PuffConfig(source);
        }

        @Override
        public PuffConfig[] newArray(int size) {
            return new PuffConfig[size];
        }
    };

    /**
     * Protected so that callers create configs through Builder; every field takes its declared
     * initializer.
     */
    protected PuffConfig() {

    }

    public static class Builder {

        private final PuffConfig config;

        /**
         * Creates a fresh config and hands the context to PuffContext before any setter can run.
         */
        public Builder(Context context) {
            config = new PuffConfig();
            PuffContext.holdContext(context);
        }

        /**
         * A value of zero or less is ignored through checkValid. For example, (0, 5000) keeps the
         * connect timeout at 10000 and sets the read timeout to 5000.
         */
        public Builder setTokenTimeoutMillis(long connectTimeoutMillis, long readTimeoutMillis) {
            config.tokenConnectTimeoutMillis = checkValid(connectTimeoutMillis, config.tokenConnectTimeoutMillis);
            config.tokenReadTimeoutMillis = checkValid(readTimeoutMillis, config.tokenReadTimeoutMillis);
            return this;
        }

        /**
         * Stored as given, with no range check.
         */
        public Builder setMaxTokenCacheSize(int maxTokenCacheSize) {
            config.maxCacheTokenSize = maxTokenCacheSize;
            return this;
        }

        public Builder setMaxTaskSize(int maxTaskSize) {
            config.maxTaskSize = maxTaskSize;
            return this;
        }

        public Builder isTestServer(boolean testServer) {
            config.isTestServer = testServer;
            return this;
        }

        /**
         * Replaces the default option object; the passed instance itself is kept, not a copy of
         * it.
         */
        public Builder setPuffOption(PuffOption puffOption) {
            config.puffOption = puffOption;
            return this;
        }

        public Builder enableQuic(boolean enableQuic) {
            // Starts true so that, when QUIC is not requested, the class lookup is skipped and the
            // result depends on enableQuic alone.
            boolean containCronetClz = true;
            if (enableQuic) {
                try {
                    // Loads the Cronet engine class by name; any Exception, such as
                    // ClassNotFoundException, counts as Cronet being absent.
                    Class.forName("org.chromium.net.CronetEngine");
                    containCronetClz = true;
                } catch (Exception e) {
                    PLog.debug("enableQuic()" + " find class fail.");
                    containCronetClz = false;
                }
            }
            // QUIC is on only when it is both requested and the class is present, so
            // enableQuic(true) without Cronet leaves the flag false.
            config.enableQuic = enableQuic && containCronetClz;
            // The guard skips building the formatted message when info logging is off.
            if (PLog.isPrintInfoLogPriority()) {
                PLog.info("enableQuic() config.enableQuic = %b , containCronetClz = %b", config.enableQuic, containCronetClz);
            }
            return this;
        }

        public Builder forceFormUpload(boolean forceFormUpload) {
            config.forceFormUpload = forceFormUpload;
            return this;
        }

        public Builder ctxExtraInfoReport(boolean ctxExtraInfoReport) {
            config.ctxExtraInfoReport = ctxExtraInfoReport;
            return this;
        }

        public Builder enableDynamicChunkSize(boolean enable) {
            config.dynamicChunkSize = enable;
            return this;
        }

       public Builder enableAutoUploadAmp(boolean enableAutoUploadAmp) {
           config.enableAutoUploadAmp = enableAutoUploadAmp;
           return this;
       }

       public Builder disableTimeOffset(boolean disable) {
           config.disableTimeOffset = disable;
           return this;
       }

       /**
        * Unlike the token timeouts, this value is not passed through checkValid, so zero or
        * negative values are stored as given.
        */
       public Builder setUploadReadTimeoutMills(long readTimeoutMills) {
           config.uploadReadTimeoutMillis = readTimeoutMills;
           return this;
       }

       public Builder setTimeOffset(int timeOffset) {
           config.timeOffset = timeOffset;
           return this;
       }

       /**
        * Each value is taken only if it exceeds the current one. From the defaults (count 1,
        * interval 0), (3, 500) sets 3 and 500, while (0, -1) leaves 1 and 0.
        */
       public Builder setMaxRetryConfig(int maxRetryCount, int retryInterval) {
           if(maxRetryCount > config.maxRetryCount) {
               config.maxRetryCount = maxRetryCount;
           }
           if(retryInterval > config.retryInterval) {
               config.retryInterval = retryInterval;
           }
           return this;
       }

        public Builder setS3LocalCacheEnabled(boolean enable) {
            config.enableS3LocalCache = enable;
            return this;
        }

        public Builder setS3CacheKeyGenerator(PuffS3CacheKeyGenerator generator) {
            config.puffS3CacheKeyGenerator = generator;
            return this;
        }

        /**
         * Returns the builder's own instance, not a copy.
         */
        public PuffConfig build() {
            return config;
        }

        /**
         * Returns value only if it is strictly positive; otherwise returns the fallback.
         */
        private long checkValid(long value, long defaultValue) {
            if (value > 0) {
                return value;
            }
            return defaultValue;
        }
    }

    /**
     * Reads in exactly the order writeToParcel writes; changing the order in one without the other
     * shifts every later field.
     */
    protected PuffConfig(Parcel in) {
        maxTaskSize = in.readInt();
        tokenConnectTimeoutMillis = in.readLong();
        tokenReadTimeoutMillis = in.readLong();
        maxCacheTokenSize = in.readInt();
        isTestServer = in.readByte() != 0;
        puffOption = in.readParcelable(PuffOption.class.getClassLoader());
        enableQuic = in.readByte() != 0;
        disableParallelMode = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(maxTaskSize);
        dest.writeLong(tokenConnectTimeoutMillis);
        dest.writeLong(tokenReadTimeoutMillis);
        dest.writeInt(maxCacheTokenSize);
        dest.writeByte((byte) (isTestServer ? 1 : 0));
        dest.writeParcelable(puffOption, flags);
        dest.writeByte((byte) (enableQuic ? 1 : 0));
        dest.writeByte((byte) (disableParallelMode ? 1 : 0));
    }

    public boolean isDisableParallelMode() {
        return disableParallelMode;
    }

    public void setDisableParallelMode(boolean disableParallelMode) {
        this.disableParallelMode = disableParallelMode;
    }

    public boolean isForceFormUpload() {
        return forceFormUpload;
    }

    public void setForceFormUpload(boolean forceFormUpload) {
        this.forceFormUpload = forceFormUpload;
    }

    public static class Constant {

        /**
         * Default for maxTaskSize.
         */
        public static final int MAX_TASK_SIZE = 1;

        public static final int UPLOAD_THREADS = 4;

        public static final int MAX_CONTEXT_VALID_DAYS = 60 * 24 * 60 * 6;

        public static final int MAX_TOKEN_RETRY_COUNT = 1;

        public static final long TOKEN_CONNECT_TIMEOUT_MILLIS = 10000L;

        public static final long TOKEN_READ_TIMEOUT_MILLIS = 30000L;

        public static final long UPLOAD_CONNECT_TIMEOUT_MILLIS = 5000L;

        public static final long UPLOAD_WRITE_TIMEOUT_MILLIS = 30000L;

        public static final long UPLOAD_READ_TIMEOUT_MILLIS = 60000L;

        public static final int MAX_CACHE_TOKEN_SIZE = 10;

        /**
         * 4194304 bytes, which is 4 MiB.
         */
        public static final long BLOCK_SIZE = 4194304;

        /**
         * 512 * 1024 = 524288 bytes.
         */
        public static final long DEFAULT_THRESHOLD_SIZE = 512 * 1024;

        /**
         * 256 * 1024 = 262144 bytes.
         */
        public static final int DEFAULT_CHUNK_SIZE = 256 * 1024;

        /**
         * The active value is held in the static GLOBAL_API_ENV, which defaults to Normal.
         */
        public enum ApiEnv {
            Normal, STARII, EVELAB, PIXOCIAL;
        }
    }
}
