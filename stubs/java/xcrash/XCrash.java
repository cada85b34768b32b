// Stand-in for the XCrash facade of the app maker's xCrash fork (not served; the registry serves
// xcrash-android-lib 3.0.0, whose XCrash lacks the fork's members that AppCIA calls). It takes the
// place of the served xcrash.XCrash and hands the Java crash work on to the served package's own
// JavaCrashHandler and FileManager (same package), which write the tombstone file and call the
// callback. The fork's native half (native crash, ANR dump, native-side strings) can't be had:
// those members install nothing.
package xcrash;

import android.app.Application;
import android.content.Context;
import android.os.Process;
import android.text.TextUtils;

import xcrash.extend.IExtendService;

public final class XCrash {

    private static boolean initialized = false;
    private static String appId = null;
    private static String appVersion = null;
    private static String logDir = null;
    private static ILogger logger = new DefaultLogger();
    private static InitParameters lastParams = null;
    private static Context appContext = null;

    public static String nativeLibDir = null;

    private XCrash() {
    }

    public static synchronized int init(Context ctx, InitParameters params) {
        if (initialized) {
            return 0;
        }
        initialized = true;
        if (ctx == null) {
            return -1;
        }
        Context context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        if (params == null) {
            params = new InitParameters();
        }
        if (params.logger != null) {
            logger = params.logger;
        }
        appContext = context;
        appId = context.getPackageName();
        if (TextUtils.isEmpty(appId)) {
            appId = "unknown";
        }
        if (TextUtils.isEmpty(params.appVersion)) {
            params.appVersion = Util.getAppVersion(context);
        }
        appVersion = params.appVersion;
        nativeLibDir = context.getApplicationInfo().nativeLibraryDir;
        if (TextUtils.isEmpty(params.logDir)) {
            params.logDir = context.getFilesDir() + "/tombstones";
        }
        logDir = params.logDir;
        lastParams = params;

        FileManager.getInstance().initialize(params.logDir, params.javaLogCountMax, params.nativeLogCountMax,
                params.anrLogCountMax, params.placeholderCountMax, params.placeholderSizeKb,
                params.logFileMaintainDelayMs);
        if (context instanceof Application) {
            ActivityMonitor.getInstance().initialize((Application) context);
        }
        if (params.enableJavaCrashHandler) {
            initJavaHandler(params);
        }
        // Only a log line results: the native and ANR settings and their callbacks are kept in
        // InitParameters but nothing here reads them.
        if (params.enableNativeCrashHandler || params.enableAnrHandler) {
            logger.i("xcrash", "native crash and ANR capture need the native library, not installed here");
        }
        FileManager.getInstance().maintain();
        return 0;
    }

    private static void initJavaHandler(InitParameters params) {
        JavaCrashHandler.getInstance().initialize(Process.myPid(), Util.getProcessName(appContext, Process.myPid()),
                appId, params.appVersion, params.logDir, params.javaRethrow, params.javaLogcatSystemLines,
                params.javaLogcatEventsLines, params.javaLogcatMainLines, params.javaDumpFds,
                params.javaDumpNetworkInfo, params.javaDumpAllThreads, params.javaDumpAllThreadsCountMax,
                params.javaDumpAllThreadsWhiteList, params.javaCallback);
    }

    public static boolean isInit() {
        return initialized;
    }

    /**
     * Replaces the callbacks of an XCrash that is already set up; the Java handler is set up again
     * with the new callback.
     */
    public static synchronized void registerCallbacks(Context ctx, boolean isForeground, int startState,
                                                      ICrashCallback javaCallback, ICrashCallback nativeCallback,
                                                      ICrashCallback anrCallback, ICrashCallback traceCallback) {
        InitParameters params = lastParams;
        if (!initialized || params == null) {
            return;
        }
        params.setAppForeground(isForeground, startState);
        params.javaCallback = javaCallback;
        params.nativeCallback = nativeCallback;
        params.anrCallback = anrCallback;
        if (params.enableJavaCrashHandler) {
            initJavaHandler(params);
        }
    }

    // The members below hand their values to the fork's native half, which isn't here.

    public static void setExtendService(IExtendService service) {
    }

    public static void notifyNativeForeground(boolean isForeground, int startState) {
    }

    public static void setBuildInfo(String buildNumber, String variantId) {
    }

    public static void saveCustomStringToNative(String custom) {
    }

    public static void saveExtraStringToNative(String extra) {
    }

    public static void setNativeSimpleDump(boolean simpleDump) {
    }

    public static void controlNativeCrash(boolean control) {
    }

    public static String getLogDir() {
        return logDir;
    }

    static String getAppId() {
        return appId;
    }

    static String getAppVersion() {
        return appVersion;
    }

    static ILogger getLogger() {
        return logger;
    }

    public static class InitParameters {
        String appVersion = null;
        String logDir = null;
        int logFileMaintainDelayMs = 5000;
        ILogger logger = null;
        ILibLoader libLoader = null;
        int placeholderCountMax = 0;
        int placeholderSizeKb = 128;
        boolean appForeground = false;
        int appStartState = -1;

        boolean enableJavaCrashHandler = true;
        boolean javaRethrow = true;
        int javaLogCountMax = 10;
        int javaLogcatSystemLines = 50;
        int javaLogcatEventsLines = 50;
        int javaLogcatMainLines = 200;
        boolean javaDumpFds = true;
        boolean javaDumpNetworkInfo = true;
        boolean javaDumpAllThreads = true;
        int javaDumpAllThreadsCountMax = 0;
        String[] javaDumpAllThreadsWhiteList = null;
        ICrashCallback javaCallback = null;

        boolean enableNativeCrashHandler = true;
        boolean nativeRethrow = true;
        int nativeLogCountMax = 10;
        boolean nativeDumpFds = true;
        boolean nativeDumpNetworkInfo = true;
        boolean nativeDumpCollectGwp = false;
        boolean nativeDumpWithAppProcess = false;
        ICrashCallback nativeCallback = null;

        boolean enableAnrHandler = true;
        boolean anrRethrow = true;
        boolean anrCheckProcessState = true;
        int anrLogCountMax = 10;
        int anrReportSpanInMS = 30 * 1000;
        boolean anrDumpNetworkInfo = true;
        ICrashCallback anrCallback = null;

        public InitParameters setAppVersion(String appVersion) {
            this.appVersion = appVersion;
            return this;
        }

        public InitParameters setLogDir(String logDir) {
            this.logDir = logDir;
            return this;
        }

        public InitParameters setLogger(ILogger logger) {
            this.logger = logger;
            return this;
        }

        /**
         * The loader is kept but never called, since this stub loads no native library; xCrash
         * calls it to load its native library, falling back to System.loadLibrary when none is
         * set.
         */
        public InitParameters setLibLoader(ILibLoader libLoader) {
            this.libLoader = libLoader;
            return this;
        }

        public InitParameters setPlaceholderCountMax(int countMax) {
            this.placeholderCountMax = countMax;
            return this;
        }

        public InitParameters setAppForeground(boolean isForeground, int startState) {
            this.appForeground = isForeground;
            this.appStartState = startState;
            return this;
        }

        public InitParameters disableJavaCrashHandler() {
            this.enableJavaCrashHandler = false;
            return this;
        }

        public InitParameters setJavaRethrow(boolean rethrow) {
            this.javaRethrow = rethrow;
            return this;
        }

        public InitParameters setJavaDumpFds(boolean dumpFds) {
            this.javaDumpFds = dumpFds;
            return this;
        }

        public InitParameters setJavaDumpNetworkInfo(boolean dumpNetworkInfo) {
            this.javaDumpNetworkInfo = dumpNetworkInfo;
            return this;
        }

        public InitParameters setJavaCallback(ICrashCallback callback) {
            this.javaCallback = callback;
            return this;
        }

        public InitParameters disableNativeCrashHandler() {
            this.enableNativeCrashHandler = false;
            return this;
        }

        public InitParameters setNativeRethrow(boolean rethrow) {
            this.nativeRethrow = rethrow;
            return this;
        }

        public InitParameters setNativeDumpFds(boolean dumpFds) {
            this.nativeDumpFds = dumpFds;
            return this;
        }

        public InitParameters setNativeDumpNetwork(boolean dumpNetwork) {
            this.nativeDumpNetworkInfo = dumpNetwork;
            return this;
        }

        public InitParameters setNativeDumpCollectGwp(boolean collectGwp) {
            this.nativeDumpCollectGwp = collectGwp;
            return this;
        }

        public InitParameters setNativeDumpWithAppProcess(boolean withAppProcess) {
            this.nativeDumpWithAppProcess = withAppProcess;
            return this;
        }

        public InitParameters setNativeCallback(ICrashCallback callback) {
            this.nativeCallback = callback;
            return this;
        }

        public InitParameters disableAnrCrashHandler() {
            this.enableAnrHandler = false;
            return this;
        }

        public InitParameters setAnrRethrow(boolean rethrow) {
            this.anrRethrow = rethrow;
            return this;
        }

        public InitParameters setAnrCheckProcessState(boolean checkProcessState) {
            this.anrCheckProcessState = checkProcessState;
            return this;
        }

        public InitParameters setAnrReportSpanInMS(int spanInMS) {
            this.anrReportSpanInMS = spanInMS;
            return this;
        }

        public InitParameters setAnrDumpNetwork(boolean dumpNetwork) {
            this.anrDumpNetworkInfo = dumpNetwork;
            return this;
        }

        public InitParameters setAnrCallback(ICrashCallback callback) {
            this.anrCallback = callback;
            return this;
        }
    }
}
