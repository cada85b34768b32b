// Stand-in for the XCrash facade of the app maker's xCrash fork (not served; the registry serves
// xcrash-android-lib 3.0.0, whose XCrash lacks the fork's members that AppCIA calls). It takes the
// place of the served xcrash.XCrash and hands the Java crash work on to the served package's own
// JavaCrashHandler and FileManager (same package), which write the tombstone file and call the
// callback. The fork's native half (native crash, ANR dump, native-side strings) can't be had:
// those members keep their values and install nothing.
package xcrash;

import android.app.Application;
import android.content.Context;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import xcrash.extend.IExtendService;

public final class XCrash {

    private static boolean initialized = false;
    private static String appId = null;
    private static String appVersion = null;
    private static String logDir = null;
    private static ILogger logger = new AndroidLogger();
    private static InitParameters lastParams = null;
    private static Context appContext = null;
    private static IExtendService extendService = null;
    private static boolean appForeground = false;
    private static int appStartState = -1;
    private static String buildNumber = null;
    private static String variantId = null;
    private static String customString = null;
    private static String extraString = null;
    private static boolean nativeSimpleDump = false;
    private static boolean nativeCrashControlled = false;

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
        appForeground = params.appForeground;
        appStartState = params.appStartState;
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
        appForeground = isForeground;
        appStartState = startState;
        params.javaCallback = javaCallback;
        params.nativeCallback = nativeCallback;
        params.anrCallback = anrCallback;
        if (params.enableJavaCrashHandler) {
            initJavaHandler(params);
        }
    }

    public static void setExtendService(IExtendService service) {
        extendService = service;
    }

    public static void notifyNativeForeground(boolean isForeground, int startState) {
        appForeground = isForeground;
        appStartState = startState;
    }

    public static void setBuildInfo(String buildNumber, String variantId) {
        XCrash.buildNumber = buildNumber;
        XCrash.variantId = variantId;
    }

    public static void saveCustomStringToNative(String custom) {
        customString = custom;
    }

    public static void saveExtraStringToNative(String extra) {
        extraString = extra;
    }

    public static void setNativeSimpleDump(boolean simpleDump) {
        nativeSimpleDump = simpleDump;
    }

    public static void controlNativeCrash(boolean control) {
        nativeCrashControlled = control;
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

    private static final class AndroidLogger implements ILogger {
        public void v(String tag, String msg) { Log.v(tag, msg); }
        public void v(String tag, String msg, Throwable tr) { Log.v(tag, msg, tr); }
        public void d(String tag, String msg) { Log.d(tag, msg); }
        public void d(String tag, String msg, Throwable tr) { Log.d(tag, msg, tr); }
        public void i(String tag, String msg) { Log.i(tag, msg); }
        public void i(String tag, String msg, Throwable tr) { Log.i(tag, msg, tr); }
        public void w(String tag, String msg) { Log.w(tag, msg); }
        public void w(String tag, String msg, Throwable tr) { Log.w(tag, msg, tr); }
        public void e(String tag, String msg) { Log.e(tag, msg); }
        public void e(String tag, String msg, Throwable tr) { Log.e(tag, msg, tr); }
    }
}
