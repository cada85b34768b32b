/*
 * Keeps the file paths the native image kit reads for its face, skin and face-remodel effects, and
 * sends them to native code as one JSON text. register stores all eleven paths in static fields
 * and then passes generateRawJSON's output to nRegisterConfig2, so native code sees the values
 * from that call. The remaining static setters forward one directory, path or flag each, straight
 * to a native setter, with no Java-side state.
 */
package com.renvozo.mtimagekit.config;

import com.renvozo.mtimagekit.libInit.NativeBaseClass;

public class MTIKCommonConfig extends NativeBaseClass {

    /**
     * Each field defaults to an empty string, so a path that was never registered appears in the
     * JSON as an empty value.
     */
    public static String plistPathFaceFull = "";
    public static String plistPathWakeSkin = "";
    public static String plistPathSmoothSkin = "";
    public static String plistPathSmoothSkinManual = "";
    public static String plistPathShinyCleanAuto = "";
    public static String plistPathShinyCleanManual = "";
    public static String maskPathWrinkleClean = "";

    public static String plistPathDeepSmoothSkin = ""; // 极致磨皮模式配置路径
    public static String plistPathDeepSmoothSkinManual = ""; // 极致磨皮手动配置路径
    public static String plistPathARFaceRemodel = ""; // 极致塑颜配置路径
    public static String plistPathEyeARFaceRemodel = ""; // 极致美眸配置路径

    public static String generateRawJSON() {
        // Each field is written under a key of the same name, inserted verbatim by String.format.
        // For example, plistPathFaceFull set to /a/face.plist gives the line "plistPathFaceFull":
        // "/a/face.plist", and an unset field gives "". The key order differs from register's
        // parameter order, but each key is tied to its field by name.
        return String.format("{\n" +
                        "  \"plistPathFaceFull\": \"%s\",\n" +
                        "  \"plistPathWakeSkin\": \"%s\",\n" +
                        "  \"plistPathSmoothSkin\": \"%s\",\n" +
                        "  \"plistPathSmoothSkinManual\": \"%s\",\n" +
                        "  \"plistPathShinyCleanAuto\": \"%s\",\n" +
                        "  \"plistPathShinyCleanManual\": \"%s\",\n" +
                        "  \"maskPathWrinkleClean\": \"%s\",\n" +
                        "  \"plistPathDeepSmoothSkin\": \"%s\",\n" +
                        "  \"plistPathDeepSmoothSkinManual\": \"%s\",\n" +
                        "  \"plistPathEyeARFaceRemodel\": \"%s\",\n" +
                        "  \"plistPathARFaceRemodel\": \"%s\"\n" +
                        "}",
                plistPathFaceFull,
                plistPathWakeSkin,
                plistPathSmoothSkin,
                plistPathSmoothSkinManual,
                plistPathShinyCleanAuto,
                plistPathShinyCleanManual,
                maskPathWrinkleClean,
                plistPathDeepSmoothSkin,
                plistPathDeepSmoothSkinManual,
                plistPathEyeARFaceRemodel,
                plistPathARFaceRemodel);
    }

    /**
     * Synchronized on the class, so two concurrent calls can't interleave their field writes or
     * the JSON built from them. Every field is overwritten, including with null or an empty
     * string. Note that plistPathARFaceRemodel comes before plistPathEyeARFaceRemodel in the
     * parameter list.
     */
    public static synchronized void register(
            String plistPathFaceFull,
            String plistPathWakeSkin,
            String plistPathSmoothSkin,
            String plistPathSmoothSkinManual,
            String plistPathShinyCleanAuto,
            String plistPathShinyCleanManual,
            String maskPathWrinkleClean,
            String plistPathDeepSmoothSkin,
            String plistPathDeepSmoothSkinManual,
            String plistPathARFaceRemodel,
            String plistPathEyeARFaceRemodel) {
        MTIKCommonConfig.plistPathFaceFull = plistPathFaceFull;
        MTIKCommonConfig.plistPathWakeSkin = plistPathWakeSkin;
        MTIKCommonConfig.plistPathSmoothSkin = plistPathSmoothSkin;
        MTIKCommonConfig.plistPathSmoothSkinManual = plistPathSmoothSkinManual;
        MTIKCommonConfig.plistPathShinyCleanAuto = plistPathShinyCleanAuto;
        MTIKCommonConfig.plistPathShinyCleanManual = plistPathShinyCleanManual;
        MTIKCommonConfig.maskPathWrinkleClean = maskPathWrinkleClean;
        MTIKCommonConfig.plistPathDeepSmoothSkin = plistPathDeepSmoothSkin;
        MTIKCommonConfig.plistPathDeepSmoothSkinManual = plistPathDeepSmoothSkinManual;
        MTIKCommonConfig.plistPathARFaceRemodel = plistPathARFaceRemodel;
        MTIKCommonConfig.plistPathEyeARFaceRemodel = plistPathEyeARFaceRemodel;
        // The JSON is built only after all the fields are assigned, so it reflects this call's
        // arguments.
        nRegisterConfig2(generateRawJSON());
    }

    public static void setAppDir(String dir) {
        nSetAppDir(dir);
    }

    /**
     * This boolean overload forwards its flag to the native dump-enable setter; it does not set
     * any directory.
     */
    public static void setAppDir(boolean enabled) {
        nSetDumpEnable(enabled);
    }

    public static void setRteBundlePath(String path) {
        nSetRteBundleDir(path);
    }

    /**
     * Forwards the path on the caller thread; nothing is stored on the Java side.
     */
    public static void setScanModeCacheDir(String path) {
        nSetScanModeCacheDir(path);
    }

    private static native void nRegisterConfig();

    private static native void nRegisterConfig2(String rawJSON);

    private static native void nSetAppDir(String dir);

    private static native void nSetDumpEnable(boolean enable);

    private static native void nSetRteBundleDir(String path);

    private static native void nSetScanModeCacheDir(String path);
}
