/*
 * Runs a native optimizer that reads from an input path and writes to an output path, built from a
 * model folder path and a Context. run returns an int, and the class constants name zero as
 * success and ten negative values as distinct failures. enableDebug and stop return native success
 * flags. GetTotalFrame and GetOptimizNumber read two counts from the same instance. release
 * destroys the instance and sets the handle back to zero.
 */
package com.renvozo.mtlab.MTAiInterface.MT3rdpartyModule.MTSubVideoOptimizerLocal;

import android.content.Context;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class MTSubVideoOptimizerLocal {
    /**
     * Status codes: zero is success and each failure kind has its own value from -1 to -10.
     */
    public static final int success = 0;
    public static final int unknown_error = -1;
    public static final int open_input_error = -2;
    public static final int open_output_error = -3;
    public static final int decorder_error = -4;
    public static final int recorder_error = -5;
    public static final int algorithm_error = -6;
    public static final int param_error = -7;
    public static final int load_model_error = -8;
    public static final int gl_error = -9;
    public static final int stop_error = -10;

    /**
     * SOURCE retention means the compiler drops this marker, so it only documents intent and has
     * no effect at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface status {

    }

    /**
     * Zero until the constructor stores the nativeCreate result, and zero again after release.
     */
    private long mInstance = 0;

    public MTSubVideoOptimizerLocal(String strModelFolderPath, Context context) {
        mInstance = nativeCreate(strModelFolderPath, context);
    }

    public void release() {
        nativeDestroy(mInstance);
        mInstance = 0;
    }

    /**
     * param strInputPath: video input file path
     * param strOutputPath:output file path
     */
    public int run(String strInputPath, String strOutputPath, boolean enableOpenGL, Context context) {
        // Takes its own Context and GL flag on every call, apart from the Context given at
        // construction.
        return nativeRun(mInstance, strInputPath, strOutputPath, enableOpenGL, context);
    }

    /**
     * param bDebug: enable debug message
     * return: Returns true on success or false on failure
     */
    public boolean enableDebug(boolean bDebug) {
        return nativeEnableDebug(mInstance, bDebug);
    }

    /**
     * param bForce: Forced to stop immediately
     * return: Returns true on success or false on failure
     */
    public boolean stop(boolean bForce) {
        // The bForce flag is passed straight through; the boolean result is native success.
        return nativeStop(mInstance, bForce);
    }

    /**
     * return: total frame
     */
    public int GetTotalFrame() {
        return nativeGetTotalFrame(mInstance);
    }

    /**
     * Count read from the same native instance as GetTotalFrame.
     */
    public int GetOptimizNumber() {
        return  nativeGetOptimizeNumber(mInstance);
    }

    private static native long nativeCreate(String strModelFolderPath, Context context);

    private static native void nativeDestroy(long ptr);

    private static native int nativeRun(long ptr, String strInputPath, String strOutputPath, boolean enableOpenGL, Context context);

    private static native boolean nativeEnableDebug(long ptr, boolean bDebug);

    private static native boolean nativeStop(long ptr, boolean bForce);

    private static native int nativeGetTotalFrame(long ptr);

    private static native int nativeGetOptimizeNumber( long ptr);
}
