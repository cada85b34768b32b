package com.renvozo.mtimagekit.staticClass.imageprocess;

import com.renvozo.mtimagekit.libInit.NativeBaseClass;

import java.util.ArrayList;

/**
 * This is a wrapper around a single native enhancer call that returns a list of strings.
 */
public class MTIKStaticEnhancerProcess extends NativeBaseClass {

    /**
     * 运行增强器处理
     *
     * @param list modelPath modelDir
     * @param rList modelRunName
     * @param mode mode
     * @param resultDir resultDir
     * @return 返回结果图列表
     */
    static public ArrayList<String> runEnhancerProcess(ArrayList<String> list, ArrayList<String> rList, String mode, String resultDir) {
        // All four arguments must be non-null, or null is returned without a native call. Empty
        // lists become zero-length arrays.
        if (list != null && rList != null && mode != null && resultDir != null) {
            String[] modelPaths = list.toArray(new String[0]);
            String[] modelRunNames = rList.toArray(new String[0]);
            return nRunEnhancerProcess(modelPaths, modelRunNames, mode, resultDir);
        }
        return null;
    }

    /**
     * 运行增强器处理
     *
     * @param modelPath modelPath
     * @param modelRunName modelRunName
     * @param mode mode
     * @param resultDir resultDir
     * @return 返回结果图列表
     */
    static public ArrayList<String> runEnhancerProcess(String[] modelPath, String[] modelRunName, String mode, String resultDir) {
        // This is the same null rule as the list overload; the arrays are passed to native as
        // given.
        if (modelPath != null && modelRunName != null && mode != null && resultDir != null) {
            return nRunEnhancerProcess(modelPath, modelRunName, mode, resultDir);
        }
        return null;
    }

    // ----------------------------------------------------------------------------------------------------
    // native
    private static native ArrayList<String> nRunEnhancerProcess(String[] modelPath, String[] modelRunName, String mode, String resultDir);
    
}
