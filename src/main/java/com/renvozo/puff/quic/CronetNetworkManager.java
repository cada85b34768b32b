/*
 * Lazily builds one process-wide Cronet engine for QUIC uploads and hands it out through
 * getCronetEngine, creating a log handler at the same moment. The engine gets an HTTP cache on
 * disk under the external cache directory when that directory can be made, or in memory otherwise,
 * plus QUIC tuning passed as a JSON string. shutdown stops the engine and clears both static
 * references, so the next getCronetEngine call builds a fresh engine and handler.
 */
package com.renvozo.puff.quic;

import android.text.TextUtils;

import com.renvozo.library.util.io.FileUtils;
import com.renvozo.puff.Puff;
import com.renvozo.puff.PuffContext;
import com.renvozo.puff.log.PLog;
import com.renvozo.puff.utils.PuffStatics;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.chromium.net.CronetEngine;
import org.chromium.net.ExperimentalCronetEngine;
import org.chromium.net.impl.LogMessageHandler;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Quic 初始化管理
 */
public class CronetNetworkManager {

    /**
     * Cap on the net-log file size: 5 × 1024 × 1024 = 5,242,880 bytes, passed to
     * startNetLogToDisk.
     */
    private static final int MAX_LOG_WRITE_BYTES = 5 * 1024 * 1024;//5M

    /**
     * Volatile so that the unlocked null check in getCronetEngine sees a fully built engine
     * published by another thread; null before first use and after shutdown.
     */
    private static volatile CronetEngine sCronetEngine;

    /**
     * Set together with the engine and nulled with it, so obtainQuicLog reports false whenever no
     * engine exists.
     */
    private static volatile CronetLogHandler sLogHandler;

    public static void shutdown() {
        if (sCronetEngine != null) {
            try {
                // Takes the same class monitor as getCronetEngine, so shutdown cannot interleave
                // with engine construction.
                synchronized (CronetNetworkManager.class) {
                    getCronetEngine().shutdown();
                    sCronetEngine = null;
                    sLogHandler = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    static CronetEngine getCronetEngine() {
        // Double-checked locking: the outer check skips the lock once built, and the inner one
        // stops two threads that both saw null from building two engines.
        if (sCronetEngine == null) {
            synchronized (CronetNetworkManager.class) {
                if (sCronetEngine == null) {
                    ExperimentalCronetEngine.Builder builder = new ExperimentalCronetEngine.Builder(PuffContext.getContext());
                    String cacheDirPath = obtainCronetCacheDirPath();
                    // A null or empty path means the cache directory could not be created, so a 5
                    // MiB in-memory cache is used instead of the 20 MiB disk cache.
                    if (TextUtils.isEmpty(cacheDirPath)) {
                        builder.enableHttpCache(CronetEngine.Builder.HTTP_CACHE_IN_MEMORY,
                            5 * 1024 * 1024);
                    } else {
                        builder.setStoragePath(cacheDirPath);
                        builder.enableHttpCache(CronetEngine.Builder.HTTP_CACHE_DISK, 20 * 1024 * 1024);
                    }
                    // HTTP/2 is off and QUIC is on, so requests go either over QUIC or over
                    // HTTP/1.1.
                    // The served Cronet has no native log level or log message handler (those were
                    // members of a patched Cronet), so the handler collects no native messages.
                    sCronetEngine = builder
                            .setExperimentalOptions(constructCronetOptions())
                            .enableHttp2(false)
                            .enableQuic(true)
                            .build();
                    sLogHandler = new CronetLogHandler();
                }
            }
        }

        return sCronetEngine;
    }

    private static String constructCronetOptions() {
        // Builds an object with a single "QUIC" member holding 10-second idle and handshake
        // timeouts, the connection option strings and persisted server configs. If any put throws,
        // the nested object is never attached and "{}" is returned.
        JSONObject cronetOptions = new JSONObject();
        JSONObject quicOptions = new JSONObject();

        try {
            quicOptions.put("idle_connection_timeout_seconds", 10L)
                    .put("max_time_before_crypto_handshake_seconds", 10L)
                    .put("max_idle_time_before_crypto_handshake_seconds", 10L)
                    .put("connection_options", "TBBR")
                    .put("client_connection_options", "TBBR")
                    .put("store_server_configs_in_properties", true);
            cronetOptions.putOpt("QUIC", quicOptions);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return cronetOptions.toString();
    }


    /**
     * 开始日志保存
     */
    private static void startNetLog() {
        try {
            CronetEngine cronetEngine = getCronetEngine();
            // Disk net logging exists only on the experimental engine type, and without a usable
            // directory nothing starts; failures are logged, not thrown.
            if (cronetEngine instanceof ExperimentalCronetEngine) {
                String obtainNetLogDirPath = obtainNetLogDirPath();
                PLog.debug("startNetLog file path" + obtainNetLogDirPath);
                if (!TextUtils.isEmpty(obtainNetLogDirPath)) {
                    ((ExperimentalCronetEngine) cronetEngine).startNetLogToDisk(obtainNetLogDirPath, false, MAX_LOG_WRITE_BYTES);
                }
            }
        } catch (Exception e) {
            PLog.warn("startCronetLog exception....", e);
        }
    }

    /**
     * 停止日志保存
     */
    private static void stopNetLog() {
        getCronetEngine().stopNetLog();
    }

    /**
     * Returns the cronetPuff directory under the external cache directory, or null when there is
     * no context or FileUtils.createDir returns null.
     */
    private static String obtainNetLogDirPath() {
        if (PuffContext.getContext() != null) {
            String filePath = PuffContext.getContext().getExternalCacheDir() + File.separator +
                    "cronetPuff";
            boolean ret = FileUtils.createDir(filePath) != null;
            if (!ret) {
                return null;
            }
            return filePath;
        }
        return null;
    }

    private static String obtainCronetCacheDirPath() {
        if (PuffContext.getContext() != null) {
            String filePath = PuffContext.getContext().getExternalCacheDir() + File.separator +
                    "cronet-cache";
            boolean ret = FileUtils.createDir(filePath) != null;
            if (!ret) {
                return null;
            }
            return filePath;
        }
        return null;
    }


    /**
     * Both methods lock the handler itself through mutex, so adding a message and draining the
     * list never overlap.
     */
    public static class CronetLogHandler implements LogMessageHandler {

        private final List<String> logList = new LinkedList<>();
        private final Object mutex = this;

        @Override
        public void onMessageCallback(int level, String file, long line, String logMsg) {
            PLog.debug("logMsg:" + logMsg);
            synchronized (mutex) {
                logList.add(logMsg);
            }

        }

        /**
         * Moves every queued message into the array in insertion order, removing each in the same
         * pass so it is returned only once; with nothing queued the array is empty.
         */
        public String[] obtainAllLogAndClear() {
            synchronized (mutex) {
                String[] logArray = new String[logList.size()];
                int index = 0;
                for (Iterator<String> logMsgIterator = logList.iterator();
                     logMsgIterator.hasNext(); index++) {
                    logArray[index] = logMsgIterator.next();
                    logMsgIterator.remove();
                }
                return logArray;
            }
        }
    }

    /**
     * Returns false and leaves status untouched when there is no handler; otherwise replaces
     * quic_log with the drained messages.
     */
    public static boolean obtainQuicLog(PuffStatics status) {
        if (sLogHandler != null) {
            status.quic_log = sLogHandler.obtainAllLogAndClear();
            return true;
        }
        return false;
    }

    public static final QuicAddressInfo[] QUIC_HOST_ARRAY = new QuicAddressInfo[]{
            new QuicAddressInfo("pre-quic.upload.example", 443, 443),
            new QuicAddressInfo("up-quic.upload.example", 443, 443)
    };

    /**
     * True only for codes strictly between -35000 and -30000: -32001 matches, while -30000 and
     * -35000 do not.
     */
    public static boolean isQuicCronetError(Puff.Response response) {
        int statusCode = response.statusCode;
        return (statusCode < -30000 && statusCode > -35000);
    }
}
