/*
 * Asks the native library whether a named model exists inside the SDK, using a one-element array
 * to carry the boolean out of the Runnable that handleUnsatisfiedLinkError runs.
 */
package com.renvozo.mtlab.MTAiInterface.common;

/**
 *
 * Model管理类,用来查询模型的存在与否
 */
public class MTAiModelSeeker extends MTAiEngineNativeBase {

    /**
     * 模型是否已经存在SDK内部
     * @param model_name 模型名
     * @return true : 存在 / false : 不存在
     */
    public static boolean exists(String model_name) {
        // If both attempts throw, the exception propagates, so a false return always comes from
        // nativeExists itself.
        final boolean result[] = { false };
        MTAiEngineNativeBase.handleUnsatisfiedLinkError(new Runnable() {
            @Override
            public void run() {
                result[0] = nativeExists(model_name);
            }
        });

        return result[0];
    }

    private static native boolean nativeExists(String model_name);

}
