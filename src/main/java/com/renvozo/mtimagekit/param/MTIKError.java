package com.renvozo.mtimagekit.param;

/**
 * Result codes of the engine; native code returns them by ordinal.
 */
public enum MTIKError {
    MTIKError_No_Error,
    ;

    public static boolean isSuccess(int error) {
        return error == MTIKError_No_Error.ordinal();
    }
}
