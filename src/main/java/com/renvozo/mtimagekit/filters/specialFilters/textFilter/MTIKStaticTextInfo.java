/*
 * Forwards a text-size query to a native routine unchanged: canvas width and height, an option
 * value, a material path, font paths and one text struct go in, and the native int comes back as
 * is.
 */
package com.renvozo.mtimagekit.filters.specialFilters.textFilter;

import com.renvozo.mtimagekit.libInit.NativeBaseClass;
import com.renvozo.mtimagekit.param.MTIKTextInteractionStruct;

public class MTIKStaticTextInfo extends NativeBaseClass {
    private String TAG = "MTIKStaticTextInfo";
    /**
     * Holds no state and does no checking on the Java side, so how to read the result is up to the
     * native code and the caller.
     */
    public static int getTextWHForTextAllData(int total_width, int total_height, int option, String materialPath, String fontPaths, MTIKTextInteractionStruct textData) {
        return nGetTextWHForTextAllData(total_width, total_height, option, materialPath, fontPaths, textData);
    }

    //JNI接口
    private static native int nGetTextWHForTextAllData(
            int total_width,
            int total_height,
            int option,
            String materialPath,
            String fontPaths,
            MTIKTextInteractionStruct textData);
}
